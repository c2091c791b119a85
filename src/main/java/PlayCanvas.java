/*
 * Runs a skydiving formation game on one full-screen canvas, and all of its game state lives in
 * fields. paint() draws one frame per call and also advances the state, switching on screenState:
 * 0 plays a level, 1 shows the level list or a preview, 2 shows the intro story, and paused draws
 * a box. In play, a frame runs the opening camera sweep, moves the diver by pose, scrolls the sky,
 * tests the diver against the level's target slots with overlaps(), then hands off to
 * drawFailure(), showResult() or drawScorecard(). keyPressed() and keyReleased() only set flags
 * and counters, which the next paint() acts on. resetLevel() must run before a new level starts,
 * and finishRun() ends the session by comparing totalScore with the stored high scores.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nokia FullCanvas gives the whole display to paint(); nothing moves between paint calls, since
 * every counter and position changes inside paint() or the key handlers.
 */
public final class PlayCanvas extends FullCanvas  {
    /**
     * Owning game object, used for the display, the cloud sound player and images and state held
     * by mainCanvas.
     */
    FeetandFalling game;
    Random random;
    /**
     * Play area used as scroll and movement limits; areaHeight leaves 20 pixels of the screen
     * height out of it.
     */
    int width, height, areaWidth, areaHeight;
    boolean paused=false,soundOn=true;
    /**
     * totalScore is summed in drawScorecard and compared in finishRun; finished is set once
     * finishRun runs.
     */
    int totalScore=0,started=0, finished=0;
    /**
     * Starts at 1 and only grows while phase is 0 and the level is not done, so it measures play
     * time against endFrame.
     */
    int frameCount=1;
    int animCount, level;
    /**
     * scrollX/scrollY move the sky between -areaWidth/-areaHeight and 0; diveX/diveY are the
     * diver's screen position; camX/camY are the opening sweep offsets and return to 0 when it
     * ends.
     */
    int scrollX, scrollY, diveX, diveY, camX, camY;
    int planeOffsetX, planeOffsetY;
    /**
     * phase 1 to 4 are the four legs of the camera sweep and 0 is normal play; speed is pixels per
     * frame for the diver, and the sky scrolls at half of it.
     */
    int phase, speed;
    /**
     * screenState 0 = level play, 1 = menu, 2 = intro; inside the menu, subState 0 is the level
     * list and 1 the level preview.
     */
    int screenState, subState;
    /**
     * Position of the formation image on the sky image, set per level in paint so each formation
     * sits where the diver can reach it.
     */
    int offsetX, offsetY;
    /**
     * pendingMove 1 or 2 asks paint to rotate the diver forward or back; moveStep stays 1 until
     * key release, blocking more requests and driving acceleration; randomChoice picks the respawn
     * side.
     */
    int pendingMove, formationId, moveStep, randomChoice;
    /**
     * formX/formY is where the formation image lands on screen this frame; planeX/planeY is where
     * the diver is drawn.
     */
    int formX, formY, planeX, planeY;
    /**
     * Slow drift added to the formation position; jitterStep walks a fixed cycle that brings both
     * offsets back to 0.
     */
    int jitterStep, jitterY, jitterX;
    /**
     * formationDone set to 1 after any new link makes paint respawn the diver; endFrame is the
     * frame limit of the level; lastLevel is the scorecard's row count.
     */
    int formationDone, endFrame, lastLevel;
    /**
     * Makes the scorecard row layout be computed once per scorecard; resetLevel clears it.
     */
    boolean layoutReady;
    /**
     * Ping-pong offsets and direction flags for the level 5 sideways and level 10 vertical preview
     * scrolls.
     */
    int menuScrollX, menuDirX, menuScrollY, menuDirY;

    Image skyImage;
    /**
     * Diver sprites indexed 1 to 16 by formationId (slot 0 stays empty); each id is one heading of
     * the same diver.
     */
    Image formationPlanes[] = new Image[17];
    /**
     * Hint arrows with the same 1 to 16 indexing, flashed over a target slot that wants that
     * heading.
     */
    Image arrowImages[] = new Image[17];
    /**
     * One formation picture per level, indexed 1 to 10; levels 6 and 8 both use entry 6.
     */
    Image formationImages[] = new Image[11];
    Image cloudImage, popupImage, altimeterImage, timerImage, redLight, greenLight, teamImage;
    Image bronzeMedal, silverMedal, goldMedal, lockImage;

    /**
     * altFrame indexes the 40-point altimeter table; timeUp freezes the needle; timeLeft counts
     * down from 20000 and becomes the level score.
     */
    int altFrame, timeUp, timeLeft;
    /**
     * Score per level, stored at index level-1 by showResult and summed by drawScorecard.
     */
    int levelScores[] = new int[10];
    /**
     * exitFlag 1 shows the scorecard and makes the next select press finish the run; scoreDone
     * stops re-summing; pose 1 to 8 is the movement direction; moveCount counts held frames for
     * acceleration.
     */
    int exitFlag, totalPoints, scoreDone, pose, moveCount;

    /**
     * Live cloud positions, moved every play frame; the two start arrays below keep the initial
     * layout so resetLevel can restore it.
     */
    int cloudX[] = {4, 117, 250, -126, -135, 54, 248, -7, -94, 114, 204, -56,0,-32,105,-152,148,-37};//x-coordinate cloud
    int cloudY[] = {208, -46, 25, 18, 78, 64, 230, 112, 300, 155, 162, 280,248,226,270,277,273,309};//y-coordinate of clouds
    int cloudStartX[]={4, 117, 250, -126, -135,54, 248, -7, -94, 114, 204, -56,0,-32,105,-152,148,-37};//x-coordinate cloud 
    int cloudStartY[]={208, -46, 25, 18, 78,64, 230, 112, 300, 155, 162, 280,248,226,270,277,273,309};//y-coordinate of clouds

    /**
     * Two extra clouds drawn after the formation and diver, so they pass in front of them.
     */
    int skyCloudX[]={-150,-200};
    int skyCloudY[]={30,130};

    /**
     * hitTop is level 1's single link, hitMid and hitSide are level 2's two links in order;
     * resetKey is set on key release and consumed by the next frame.
     */
    boolean hitTop,hitMid,hitSide,resetKey;
    /**
     * Blink counters for the linked diver in levels 1 and 2: drawn on even counts below 10, then
     * steady.
     */
    int popupTimer,popupTimer2;

    //Snowflake-In-out Block
    int snowflakeHit[][]={{0,0},{-305,-305},{31,97},{-305,-305},{4,72},{-305,-305},{1,26},{-305,-305},{30,1},
            {-305,-305},{68,1},{-305,-305},{96,26},{-305,-305},{94,72},{-305,-305},{67,97}};
    /**
     * For each formationId, Hit is the target slot on the formation image, HitOffset the point on
     * the diver sprite that must land there, and Trail where the linked diver is then drawn; the
     * odd rows are never tested, because matchedSlots starts true for odd ids.
     */
    int snowflakeHitOffset[][]={{0,0},{16,4},{22,4},{25,6},{28,8},{28,16},{28,23},{25,26},{21,28},{16,28},{12,28},
            {8,26},{6,22},{3,16},{6,9},{8,5},{13,3}};
    /**
     * Draw positions for linked divers, relative to the formation origin.
     */
    int snowflakeTrail[][]={{0,0},{-305,-305},{11,98},{-305,-305},{-25,69},{-305,-305},{-24,3},{-305,-305},
            {11,-30},{-305,-305},{58,-29},{-305,-305},{95,2},{-305,-305},{94,66},{-305,-305},{58,97}};
    /**
     * Indexed by formationId; odd ids and 0 start true, so only the eight even headings are
     * targets, and hitCount reaching 8 completes level 3.
     */
    boolean matchedSlots[] = new boolean[17];
    /**
     * Per-slot blink counters for level 3's linked divers.
     */
    int slotTimer[] = new int[17];
    //Compas formation 
    int compasHit[][]={{0,0},{9,1},{71,68},{38,68},{92,1}};
    /**
     * Slots 1 and 2 need formationId 12, slots 3 and 4 need formationId 6; the offsets follow the
     * same split.
     */
    int compasHitOffset[][]={{0,0},{2,21},{2,21},{26,20},{26,20}};
    int compasTrail[][]={{0,0},{10,-20},{70,47},{9,47},{64,-20}};
    /**
     * found4, hit4 and timer4 all use index 1 to 4: found4 marks a slot as already counted so
     * hitCount rises once per slot, and timer4 runs its blink.
     */
    int found4[]={0,0,0,0,0};
    boolean hit4[] = new boolean[5];
    int timer4[] = new int[5];
    //Penta bipoles
    int pentaHit[][]={{0,0},{36,-5},{86,49},{134,-5},{183,49},{232,-5},{35,18},{84,-38},{134,18},
            {183,-38},{232,18}};
    /**
     * Level 5 has ten slots: 1 to 5 accept formationId 9 and 6 to 10 accept formationId 1,
     * matching the two offset rows here.
     */
    int pentaHitOffset[][]={{0,0},{14,29},{14,29},{14,29},{14,29},{14,29},{14,0},{14,0},{14,0},{14,0},{14,0}};
    int pentaTrail[][]={{0,0},{23,-38},{72,20},{121,-36},{170,20},{218,-36},{22,22},{71,-35},{120,22},
            {170,-35},{218,22}};
    /**
     * Same found/hit/timer roles as for level 4, for the ten Penta Bipole slots.
     */
    int found5[]={0,0,0,0,0,0,0,0,0,0,0};
    boolean hit5[] = new boolean[11];
    int timer5[] = new int[11];
    //16-way and Quadra Snowflakes
    int telemarkHit[][]={{0,0},{-11,-5},{25,-5},{61,-5},{100,-5},{24,66},{61,66},{100,66},{136,66}};
    /**
     * Shared by levels 6 and 8: slots 1 to 4 take formationId 9 and 5 to 8 take formationId 1;
     * level 8 shifts the x values of Hit and Trail in place before use.
     */
    int telemarkHitOffset[][]={{0,0},{14,29},{14,29},{14,29},{14,29},{14,0},{14,0},{14,0},{14,0}};
    int telemarkTrail[][]={{0,0},{-27,-33},{13,-33},{48,-33},{87,-33},{12,67},{48,67},{86,67},{124,67}};
    /**
     * found/hit/timer for the eight slots shared by levels 6 and 8.
     */
    int found8[]={0,0,0,0,0,0,0,0,0};
    boolean hit8[] = new boolean[9];
    int timer8[] = new int[9];
    //Zipper-Opals
    int zipperHit[][]={{0,0},{27,-12},{64,-12},{99,-12},{136,-12},{28,66},{65,66},{101,66},{138,66}};
    /**
     * Level 7 slots 1 to 4 take formationId 6 and slots 5 to 8 take formationId 4.
     */
    int zipperHitOffset[][]={{0,0},{27,22},{27,22},{27,22},{27,22},{26,5},{26,5},{26,5},{26,5}};
    int zipperTrail[][]={{0,0},{0,-34},{37,-34},{72,-34},{109,-34},{0,64},{37,64},{72,64},{109,64}};
    /**
     * found/hit/timer for the eight Zipper-Opals slots.
     */
    int found7[]={0,0,0,0,0,0,0,0,0};
    boolean hit7[] = new boolean[9];
    int timer7[] = new int[9];
    /**
     * Set to 1 once level 8 has shifted the shared slot arrays, so the shift happens only once
     * until resetLevel clears it.
     */
    int snowflakesSpread;
    //Double Stereo Bipoles
    int stereoHit[][]={{0,0},{30,-2},{48,-4},{104,-7},{121,-3},{37,59},{54,65},{106,65},{123,57}};
    /**
     * Level 9 pairs slots with headings: 1 with 7, 2 and 3 with 9, 4 with 11, 5 with 3, 6 and 7
     * with 1, 8 with 15.
     */
    int stereoHitOffset[][]={{0,0},{22,24},{14,30},{14,30},{5,24},{24,1},{14,0},{14,0},{4,1}};
    int stereoTrail[][]={{0,0},{9,-25},{34,-34},{89,-34},{115,-25},{15,58},{40,67},{91,67},{117,57}};
    /**
     * found/hit/timer for the eight Double Stereo Bipole slots.
     */
    int found9[]={0,0,0,0,0,0,0,0,0};
    boolean hit9[] = new boolean[9];
    int timer9[] = new int[9];
    //otter Trail 
    int otterHit[][]={{0,0},{100,13},{125,-4},{103,136},{30,169},{30,124}};
    /**
     * Level 10 slots: 1 and 2 take formationId 9, 3 takes 13, 4 and 5 take 5.
     */
    int otterHitOffset[][]={{0,0},{14,29},{14,29},{-3,14},{30,14},{30,14}};
    int otterTrail[][]={{0,0},{87,-15},{111,-33},{105,122},{2,153},{0,110}};
    /**
     * found/hit/timer for the five Otter Trail slots.
     */
    int found10[]={0,0,0,0,0,0};
    boolean hit10[] = new boolean[6];
    int timer10[] = new int[6];

    /**
     * Scorecard row index drawn first, taken from the number of played levels whose score is 0.
     */
    int firstScoreRow;
    /**
     * scrollPos counts remaining upward scroll steps on the scorecard and starts equal to
     * maxScroll.
     */
    int scrollPos,maxScroll;
    /**
     * Set to 1 by showResult; freezes the frame counter and timer and makes select advance to the
     * next level.
     */
    int levelDone;
    /**
     * hitCount counts links in the current level; roundEnd 0 = running, 1 = time ran out, 2 =
     * formation complete.
     */
    int hitCount,roundEnd;
    /**
     * 40 needle tip points; paint adds 111 to each y and draws from a fixed pivot, stepping one
     * entry every second frame.
     */
    int altimeter[][]={{28,157},{33, 157},{35, 158},{38, 159},{40, 162},{44, 163},{46, 164},{47, 168},{48, 172},{49, 174},{49, 178},{49, 181},
    					{48, 184},{46, 188},{45, 190},{42, 192},{41, 195},{37, 196},{36, 198},{32, 198},{28, 199},{26, 199},{22,199},{19, 197},
    					{16, 195},{15, 193},{12, 197},{10, 187},{9, 185},{9, 181},{9,178},{9, 174},{9, 172},{11, 169},{12, 166},{14, 164},{16, 161},
    				        {20, 160},{22, 157},{26, 157}};//display altimeter
    /**
     * Two label lines and a unit per level, indexed by level-1 on the scorecard.
     */
    String scoreLabels[][]={{"Simple","4-way","ft"},{"Zig Zag -","Marquie Blk","ft"},{"Snowflake-","In-out Block","ft"},
            {"Compass","","ft"},{"Penta Bipole","16-way","ft"},{"16-way","","ft"},
            {"Zipper-Opals","16-way","ft"},{"Quadra ","Snowflakes","ft"},{"DoubleStereo","Bipoles ","ft"},
            {"Otter Trail","","ft"}};
    /**
     * Index 0 is empty so the array can be indexed by level number directly.
     */
    String levelNames[]={"","Simple 4-way","Zig Zag-Marquie Block","Snowflake-In-out Block","Compass","Penta Bipole 16-way","16-way",
                    			 "Zipper-Opals 16-way","Quadra Snowflakes","Double Stereo Bipoles ","Otter Trail"}; 
    /**
     * 1 after up, 2 after down, 0 after release; the medal text scrolls only while it is non-zero.
     */
    int keyDir;
    /**
     * Shared vertical offset: the scorecard moves it in steps of 25 per key press, the medal text
     * in steps of 5 per frame.
     */
    int scrollOffset;

    /**
     * Story lines drawn on the intro screen, 15 pixels apart.
     */
    String introStory[]={"Jump into the extreme sport of","Sky diving. Experience the","excitement as you take charge",
    	                                  "of a team of dare-devils.","Plummet towards the Earth's ","surface at scorching speeds",
    					                  "and pull off incredible","formations. There are 10","death defying formations",
    					                  "for you to lead your team","through. Take the plunge !"};

    /**
     * Lines for the bronze medal popup after level 3; only three fit the text window at once.
     */
    String level3[]={"Your team has","successfully","completed","Round 3 ","(Novice levels)","and has","qualified",
	     		                      "for the","Intermediate","levels in ","the Championship."};
       
    /**
     * Lines for the silver medal popup after level 6.
     */
    String level6[]={"Your team has","successfully","completed","Round 6 ","(Intermediate","levels) and",
     		                      "has qualified","for the Expert","levels in the","Championship."};

    /**
     * Sets the starting state and loads every image; play begins on the intro screen.
     */
    PlayCanvas(FeetandFalling game) {
    	this.game=game;
        width=getWidth();
        height=getHeight();
        
        random = new Random();
        GameFont.load();
        new SoundPlayer();
        
    	// Only even headings start as open level 3 targets; resetLevel repeats these same two
    	// assignments.
    	matchedSlots[16] = matchedSlots[14] = matchedSlots[12] = matchedSlots[10] = matchedSlots[8] = matchedSlots[6]= matchedSlots[4] = matchedSlots[2] = false;
    	matchedSlots[15] = matchedSlots[13] = matchedSlots[11] = matchedSlots[9] = matchedSlots[7] = matchedSlots[5]= matchedSlots[3] = matchedSlots[1] = matchedSlots[0] = true;
    	
        areaWidth = width;
        // With a 320-pixel-high screen this is 300, so scrollY can run from 0 down to -300.
        areaHeight = height - 20;
        this.level = 1;
        // Level score budget; paint subtracts from it each play frame.
        this.timeLeft = 20000;
        scrollX = scrollY = camX = camY = 0;
        // Diver starts horizontally centred and above the visible top, then falls in once the
        // sweep gives it pose 5.
        diveX = width / 2;
        diveY = -80;
        planeOffsetX = planeOffsetY = 0;
        // Phase 1 starts the camera sweep; pose keeps its default of 0 until the sweep ends.
        phase = 1;
        speed = 2;
        // Heading 9 is the downward-facing sprite, matching the pose 5 set at the end of the
        // sweep.
        formationId = 9;
        // Opens on the intro screen; select moves on to the level menu.
        screenState=2;
        offsetX=198;
        offsetY=198;
        
       	// Images load in order inside one try, so an exception leaves every image after the
       	// failing one null and only prints a message.
       	try{
       		skyImage=Image.createImage("/bg.png"); //Sky Background            
       		// Entries 1 to 16 are filled and index 0 stays unset, matching the 1-based
       		// formationId.
       		for(int i=1;i<=16;i++)
       		{
       			formationPlanes[i]=Image.createImage("/blu_r"+i+".png");
       			arrowImages[i]=Image.createImage("/arrow/a"+i+".png");
       		}
       		
       		// One formation picture per level, 1 to 10.
       		for(int i=1;i<=10;i++)
       			formationImages[i]=Image.createImage("/formation"+i+".png");
       		
       		cloudImage=Image.createImage("/cloud.png");
       			popupImage=Image.createImage("/popup.png");
       			altimeterImage=Image.createImage("/altimeter.png");
       			timerImage=Image.createImage("/timer.png");
       			redLight=Image.createImage("/redlight.png");
       			greenLight=Image.createImage("/greenlight.png");
       			teamImage=Image.createImage("/team.png");
       			bronzeMedal=Image.createImage("/bronzmedal.png");
       			silverMedal=Image.createImage("/silvermedal.png");
       			goldMedal=Image.createImage("/goldmedal.png"); 
       			lockImage=Image.createImage("/lock.png");
       	}catch (Exception Exp) {
    		   System.out.println("Image Not Found"+Exp);
    	    }

    }

    /**
     * Called once per frame; it both draws and advances the game, so what it does depends on
     * screenState and paused.
     */
    public final void paint(Graphics g) {
    	if(!paused && screenState==0){//Level screens
        // Later levels get 2500 frames instead of 1800; this also moves the light, timer and
        // respawn cutoffs.
        if(level<=2)endFrame=1800;
    	else if(level>2)endFrame=2500;
    	// Frames are counted only after the camera sweep and before the level ends, so sweep time
    	// and result screens take nothing from the time limit.
    	if(phase==0 && levelDone==0){
    		frameCount++;
    	}	
    	// Restarts the cloud sound every 200 counted frames, at frames 100, 300, 500 and so on; a
    	// failure there is printed and play goes on.
    	if(frameCount%200==100){
    		if(soundOn) {
    			try {game.cloudPlayer.start();//sound is on so play sound
	            }
   				 catch(Exception e) {System.out.println("exception caught");
	            }
    		}
    	}
    	// opening camera sweep
    	if(phase>=1){
    		// The sweep moves 8 pixels per frame: left to -240 in 30 frames, up to -240, back
    		// right to 0, then down to 0, 120 frames in all.
    		if(phase==1){
    			camX-=8;
    			if(camX<=-240)phase=2;
    		} else if(phase==2){
    			camY-=8;
    			if(camY<=-240)phase=3;
    		} else if(phase==3){
    			camX+=8;
    			if(camX>=0)phase=4;
    		} else if(phase==4){
    			camY+=8;
    			if(camY>=0){
    				// Play starts facing down at base speed, which matches heading 9.
    				phase=0;
    				pose=5;
    				speed=2;
    			}
    		}
    	}
            // Each pose first moves the diver toward screen centre, then scrolls the sky at half
            // speed up to its limit, then moves the diver on toward the edge, stopping 40 pixels
            // short of the right or bottom side.
            if(frameCount<endFrame){
	      	// Poses run clockwise from up: 1 up, 2 up-right, 3 right, 4 down-right, 5 down, 6
	      	// down-left, 7 left, 8 up-left.
	      	if(pose==1){ // going up
			    if(diveY>areaHeight/2)diveY-=speed;
					else if(scrollY<0){scrollY+=speed/2; // move down
					   // Clamps the scroll so an odd step cannot pass the sky's edge.
					   if(scrollY>0)scrollY=0;
				} else if(diveY>0) diveY-=speed;
			} else if(pose==5){ // going down
				// From diveY -80 at speed 2 the diver falls to the middle (150 when areaHeight is
				// 300) in 115 frames before the sky starts scrolling.
				if(diveY<areaHeight/2)diveY+=speed;
			    else if(scrollY>-areaHeight) {scrollY-=speed/2;// move up
			        if(scrollY<-areaHeight)scrollY=-areaHeight;
			} else if(diveY<areaHeight-40)diveY+=speed;
		    } else if(pose==7){ // going left
		    	if(diveX>areaWidth/2)diveX-=speed;   
		        else if(scrollX<0) {scrollX+=speed/2;
			        if(scrollX>0)scrollX=0;
		        } else if(diveX>0)diveX-=speed;
		    } else if(pose==3){ // going right
		        if(diveX<areaWidth/2)diveX+=speed;
			    else if(scrollX>-areaWidth) {scrollX-=speed/2;
				  if(scrollX<-areaWidth)scrollX=-areaWidth;
			    } else if(diveX<areaWidth-40)diveX+=speed;
		    } else if(pose==8){ // going up-left
			    // Diagonals need both axes in range at once: the diver moves only while both are
			    // beyond centre, and the sky scrolls only while both scrolls have room.
			    if(diveX>areaWidth/2 && diveY>areaHeight/2){diveX-=speed;diveY-=speed;
			    } else if(scrollX<0 && scrollY<0) { scrollX+=speed/2;scrollY+=speed/2;
    		        if(scrollX>0)scrollX=0;
				    if(scrollY>0)scrollY=0;
				} else if(diveX>0 && diveY>0) {diveX-=speed;diveY-=speed;}
	        } else if(pose==4){ // going down-right
			    if(diveX<areaWidth/2 && diveY<areaHeight/2) {diveX+=speed;diveY+=speed;
				} else if(scrollX>-areaWidth && scrollY>-areaHeight) { scrollX-=speed/2;scrollY-=speed/2;
				    if(scrollX<-areaWidth)scrollX=-areaWidth;
					if(scrollY<-areaHeight)scrollY=-areaHeight;
				} else if(diveX<areaWidth-40 && diveY<areaHeight-40){diveX+=speed;diveY+=speed;}
			} else if(pose==2){ // going up-right
				if(diveX<areaWidth/2 && diveY>areaHeight/2) {diveX+=speed;diveY-=speed;
				} else if(scrollX>-areaWidth && scrollY<0) {scrollX-=speed/2;scrollY+=speed/2;
				    if(scrollX<-areaWidth)scrollX=-areaWidth;
    				if(scrollY>0)scrollY=0;
				} else if(scrollX>-areaWidth){ scrollX-=speed;
				    if(diveY>0)diveY-=speed;
			    } else if(diveX<areaWidth-40 && diveY>0){diveX+=speed;diveY-=speed;}
		    }else if(pose==6){             // going down-left    
			    if(diveX>areaWidth/2 && diveY<areaHeight/2){diveX-=speed;diveY+=speed;
				} else if(scrollX<0 && scrollY>-areaHeight){scrollX+=speed/2;scrollY-=speed/2;
					if(scrollX>0)scrollX=0;
					if(scrollY<-areaHeight)scrollY=-areaHeight;
				} else if(scrollY>-areaHeight){ scrollY-=speed;
				    if(diveX>0)diveX-=speed;
			    }else if(diveX>0 && diveY<areaHeight-40){diveX-=speed;diveY+=speed;}
		    }	
		} else{
			// Set every frame once the limit is reached; a finished level freezes frameCount below
			// endFrame, so it never reaches this branch.
			roundEnd=1;// time is up
	             }
            
            // Key release resets acceleration before this frame's rotation, so the next turn
            // starts again at speed 2.
            if(resetKey){
            	moveCount=0;
            	moveStep=0;
            	speed=2;
            	resetKey=false;
            }
            // Rotation keeps pose equal to (formationId+1)/2: from 9 with pose 5, forward gives 10
            // with pose 5, then 11 with pose 6; forward from 16 wraps to 1 with pose 1, back from
            // 1 wraps to 16 with pose 8.
            if(pendingMove==1 || pendingMove==2){
    			if(pendingMove==1){
    				if(formationId<16){
    						formationId++;
    					if(formationId%2==1) pose++;
				      } else {formationId=1;pose=1;}
			     } else if(pendingMove==2){
			    	 if(formationId>1){
						formationId--;
						if(formationId%2==0)pose--;
				      }else {formationId=16;pose=8;}
    			}
		       // Clears the request and sets moveStep, so keyPressed ignores further turns until
		       // the key is released.
		       pendingMove=0;
		       moveStep=1;
		    }
            // Speed grows while the key is held: 2 on the first counted frame, 4 on the second, 6
            // on the third and fourth, 8 after that.
            if(moveStep==1){
			       moveCount++;
			       if(moveCount<=1)speed=2;
			      else if(moveCount<=2)speed=4;
			      else if(moveCount<=4)speed=6;
                  else if(moveCount>4)speed=8;
	        }
            
            //Background.
            g.drawImage(skyImage,scrollX+camX,scrollY+camY,20);
            // The sky, camera and clouds all share the camera offset, so everything sweeps
            // together at the start.
            for(int j=0;j<18;j++) {  //Drawing clouds
            	// Clouds drift right 2 pixels per play frame until x reaches 280; they then
            	// restart between -219 and -121 on the left, except in the last 300 frames, when
            	// they stay off-screen and the sky clears.
            	if(cloudX[j]<280 && phase==0){
    				cloudX[j] += 2;
    				
    			}else if(phase==0 && frameCount<endFrame-300){
    				cloudX[j] = -Math.abs(random.nextInt() % 50 +170);
    				
               	}
            	g.drawImage(cloudImage,cloudX[j]+camX,cloudY[j]+camY,20);
            }
    		 
            // The 240 drift steps leave x and y back at 0 after a full cycle; at step 240 neither
            // moves and the counter wraps to 0, so one cycle takes 241 frames.
            if(frameCount<endFrame) // small drift of the target formation
    		{
    		   if(jitterStep<20)			{jitterX--;jitterY--;		}
    		   else if(jitterStep<40)		{jitterX++;     }
    		   else if(jitterStep<60)		{jitterY++; 	}
    		   else if(jitterStep<80)		{jitterX++;jitterY++; }
    		   else if(jitterStep<100)	{jitterX--;}
    		   else if(jitterStep<120)	{jitterY--;}
    		   else if(jitterStep<140)	{jitterX--;jitterY++;}
    		   else if(jitterStep<160)	{jitterY--;}
    		   else if(jitterStep<180)	{jitterX++;}
    		   else if(jitterStep<200)	{jitterX++;jitterY--; }
    		   else if(jitterStep<220)	{jitterY++; }
    		   else if(jitterStep<240)	{jitterX--; }
    	       jitterStep++;
    	       if(jitterStep>240)		{jitterStep=0;}
        	}
            
    	    // The formation is fixed to the sky image, so it moves with the sky scroll and the
    	    // sweep, plus its own drift.
    	    formX=scrollX+offsetX+camX+jitterX;
    		formY=scrollY+offsetY+camY+jitterY;
    		
    		planeX=diveX+planeOffsetX;
    	    planeY=diveY+planeOffsetY;
    		//Simple 4-way
    		if(level==1){
             	g.drawImage(formationImages[1],formX,formY,20);
    			if(formationId==11){
    				// The target box is 12 by 14 and the diver box 9 by 9, each moved up and left
    				// by 2; once linked, speed 0 freezes the diver for the rest of the level.
    				if(!hitTop)	hitTop=overlaps(g,formX+40-2,formY+30-2,12,14,planeX+8-2,planeY+27-2,9,9);
    				else if(hitTop)	speed=0;
    				if(frameCount%5==0){
        	    		 g.drawImage(arrowImages[11],formX+40+20,formY+30-20,20);//drawarrow
        	     }
    			}
    			if(hitTop){
    				// The linked diver blinks on counts 2, 4, 6 and 8, then stays on; from count
    				// 11 roundEnd becomes 2 and the result shows.
    				popupTimer++;
    				if(popupTimer%2==0 && popupTimer<10)
    					g.drawImage(formationPlanes[12],formX+40,formY+6,20);
    				if(popupTimer>10){
    					g.drawImage(formationPlanes[12],formX+40,formY+6,20);
            			roundEnd=2;
            		}
    				
    			} else if(!hitTop) g.drawImage(formationPlanes[formationId],planeX,planeY,20);
    			
    		}
            
    		//Zig Zag-Marquie Block
    		else if(level==2){
    			g.drawImage(formationImages[2],formX,formY,20);
    			// Level 2 links in order: heading 12 onto the middle slot first, and only after
    			// that heading 7 onto the side slot.
    			if(formationId==12 && !hitMid){
    				hitMid=overlaps(g,formX+31-2,formY+3-2,12,14,planeX+2-2,planeY+22-2,9,9);
    				// Marks a new link so the block after the level branches respawns a fresh
    				// diver.
    				if(hitMid)formationDone=1;
    				if(frameCount%5==0){
    					g.drawImage(arrowImages[12],formX+31+20,formY+3-20,20);
    				}
    			}else if(formationId==7 && hitMid){
    				if(!hitSide)hitSide=overlaps(g,formX+38-2,formY-16-2,12,14,planeX+25-2,planeY+27-2,9,9);
    				if(frameCount%5==0){
    					g.drawImage(arrowImages[7],formX+38-10,formY-16-10,20);
    				}
    			}
    			
    			if(hitMid){
    				popupTimer++;
    				if(popupTimer%2==0 && popupTimer<10)
    					g.drawImage(formationPlanes[12],formX+28,formY-19,20);
    				if(popupTimer>10){
    					g.drawImage(formationPlanes[12],formX+28,formY-19,20);
            		}
    			}
    			
    	    			// Only the second link ends the level, after its own 10-frame blink.
    	    			if(hitSide){
    	    				popupTimer2++;
    	    				if(popupTimer2%2==0 && popupTimer2<10)
    	    					g.drawImage(formationPlanes[7],formX+14,formY-42,20);
    	    				if(popupTimer2>10){
    	    					g.drawImage(formationPlanes[7],formX+14,formY-42,20);
    	        				roundEnd=2;
    	            		} 
    	    			}
    	    			
        	               // The free diver keeps being drawn until both links exist.
        	               if(!hitMid || !hitSide)
    	    			 g.drawImage(formationPlanes[formationId],planeX,planeY,20);
    		}
    		//Snowflake-In-out Block
    		else if(level==3){
    			// Offsets are set every frame for the current level, so the formation appears at
    			// that level's place on the sky.
    			offsetX=198;
    			offsetY=198;
    			g.drawImage(formationImages[3],formX,formY,20);
    			// Only the slot whose index equals the current heading is tested, so the diver
    			// must face that slot's heading to link.
    			for(int i=1;i<=16;i++){
    				if(!matchedSlots[i] && formationId==i){
    				  		matchedSlots[i]=overlaps(g,formX+snowflakeHit[i][0]-2,formY+snowflakeHit[i][1]-2,12,14,planeX+snowflakeHitOffset[i][0]-2,planeY+snowflakeHitOffset[i][1]-2,9,9);
    				  	// hitCount counts the even slots linked; eight of them complete the level.
    				  	if(matchedSlots[i]){hitCount++;formationDone=1;}
    				  	if(frameCount%5==0) 	    
    				  		 g.drawImage(arrowImages[i],formX+snowflakeHit[i][0],formY+snowflakeHit[i][1],20);    	
    			    }
    				// Each linked slot blinks for 10 frames, then its diver stays drawn.
    				if(matchedSlots[i]){
    					slotTimer[i]++;
    					if(slotTimer[i]%2==0 && slotTimer[i]<10)
	    					g.drawImage(formationPlanes[i],formX+snowflakeTrail[i][0],formY+snowflakeTrail[i][1],20);
	    				if(slotTimer[i]>10)
	    					g.drawImage(formationPlanes[i],formX+snowflakeTrail[i][0],formY+snowflakeTrail[i][1],20);
	    				if(hitCount>=8){
		        			roundEnd=2;
		        		} 
    				}
    			}
    			// Draws the free diver once per still-open slot, all at the same position, so it
    			// shows while any slot is open.
    			for(int i=1;i<=16;i++){
    				if(!matchedSlots[i])g.drawImage(formationPlanes[formationId],planeX,planeY,20);
    				}
    		    
    		}
    		//Compass
    		else if(level==4){
    			offsetX=193;
    			offsetY=205;
    			g.drawImage(formationImages[4],formX,formY,20);
    			// found4 stops a slot from being tested or counted again once linked.
    			for(int i=1;i<=4;i++){
    				if(!hit4[i] && found4[i]==0){
    					if(i>=1 && i<=2 && formationId==12){
    						// The compass uses larger boxes, 14 by 14 for the target and 10 by 10
    						// for the diver.
    						hit4[i]=overlaps(g,formX+compasHit[i][0]-2,formY+compasHit[i][1]-2,14,14,planeX+compasHitOffset[i][0]-2,planeY+compasHitOffset[i][1]-2,10,10);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[12],formX+compasHit[i][0],formY+compasHit[i][1],20);    	
    					}
    					else if(i>=3 && i<=4 && formationId==6){
    						hit4[i]=overlaps(g,formX+compasHit[i][0]-2,formY+compasHit[i][1]-2,14,14,planeX+compasHitOffset[i][0]-2,planeY+compasHitOffset[i][1]-2,10,10);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[6],formX+compasHit[i][0],formY+compasHit[i][1],20);    	
    					}
    					if(hit4[i]){
    						found4[i]=1;
    						hitCount++;
    						formationDone=1;
    					}
    					}
    				
    				if(hit4[i]){
    					if(i>=1 && i<=2){
    					timer4[i]++;
	    				if(timer4[i]%2==0 && timer4[i]<10)
	    					g.drawImage(formationPlanes[12],formX+compasTrail[i][0],formY+compasTrail[i][1],20);
	    				if(timer4[i]>10){
	    					g.drawImage(formationPlanes[12],formX+compasTrail[i][0],formY+compasTrail[i][1],20);
	            		} 
    					}
	    				if(i>=3 && i<=4){
	    					timer4[i]++;
		    				if(timer4[i]%2==0 && timer4[i]<10)
		    					g.drawImage(formationPlanes[6],formX+compasTrail[i][0],formY+compasTrail[i][1],20);
		    				if(timer4[i]>10){
		    					g.drawImage(formationPlanes[6],formX+compasTrail[i][0],formY+compasTrail[i][1],20);
		            		} 
	    					}
	    				// Completion also waits until this slot's blink counter passes 25, so the
	    				// last linked diver stays on screen a little longer first.
	    				if(hitCount>=4 && timer4[i]>25){
		        			roundEnd=2;
		        		} 
    				}
    			}
    			for(int i=1;i<=4;i++){
    				if(!hit4[i])g.drawImage(formationPlanes[formationId],planeX,planeY,20);
    				}
    		}
    		//Penta Bipole 16-way
    		else if(level==5){
    			offsetX=109;
    			offsetY=230;
    			g.drawImage(formationImages[5],formX,formY,20);
    			for(int i=1;i<=10;i++){
    				if(!hit5[i] && found5[i]==0){
    					if(i>=1 && i<=5 && formationId==9){
    						// These levels move only x by 2 and use flatter boxes, 14 by 10
    						// against 10 by 6, so the diver must line up vertically more closely.
    						hit5[i]=overlaps(g,formX+pentaHit[i][0]-2,formY+pentaHit[i][1],14,10,planeX+pentaHitOffset[i][0]-2,planeY+pentaHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[9],formX+pentaHit[i][0],formY+pentaHit[i][1],20);    	
    					}
    					else if(i>=6 && i<=10 && formationId==1){
    						hit5[i]=overlaps(g,formX+pentaHit[i][0]-2,formY+pentaHit[i][1],14,10,planeX+pentaHitOffset[i][0]-2,planeY+pentaHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[1],formX+pentaHit[i][0],formY+pentaHit[i][1],20);    	
    					}
    					if(hit5[i]){
    						found5[i]=1;
    						hitCount++;
    						formationDone=1;
    					}
    					}
    				
    				if(hit5[i]){
    					if(i>=1 && i<=5){
    					timer5[i]++;
	    				if(timer5[i]%2==0 && timer5[i]<10)
	    					g.drawImage(formationPlanes[9],formX+pentaTrail[i][0],formY+pentaTrail[i][1],20);
	    				if(timer5[i]>10){
	    					g.drawImage(formationPlanes[9],formX+pentaTrail[i][0],formY+pentaTrail[i][1],20);
	            		} 
    					}
    				 if(i>=6 && i<=10){
	    					timer5[i]++;
		    				if(timer5[i]%2==0 && timer5[i]<10)
		    					g.drawImage(formationPlanes[1],formX+pentaTrail[i][0],formY+pentaTrail[i][1],20);
		    				if(timer5[i]>10){
		    					g.drawImage(formationPlanes[1],formX+pentaTrail[i][0],formY+pentaTrail[i][1],20);
		            		} 
	    					}
	    				if(hitCount>=10){
		        			roundEnd=2;
		        		} 
    				} 
    			}
    			for(int i=1;i<=10;i++){
    				if(!hit5[i])g.drawImage(formationPlanes[formationId],planeX,planeY,20);
    				}
    		}
    		//Double Stereo Bipoles
    		else if(level==9){
    			offsetX=169;
    			offsetY=159;
    			g.drawImage(formationImages[9],formX,formY,20);
    			for(int i=1;i<=8;i++){
    				if(!hit9[i] && found9[i]==0){
    					// Each slot accepts one heading, so the player must turn the diver to
    					// match the slot before reaching it.
    					if(i==1 && formationId==7){
    						hit9[i]=overlaps(g,formX+stereoHit[i][0]-2,formY+stereoHit[i][1],14,10,planeX+stereoHitOffset[i][0]-2,planeY+stereoHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[7],formX+stereoHit[i][0],formY+stereoHit[i][1],20);    	
    					}
    					else if(i>=2 && i<=3 && formationId==9){
    						hit9[i]=overlaps(g,formX+stereoHit[i][0]-2,formY+stereoHit[i][1],14,10,planeX+stereoHitOffset[i][0]-2,planeY+stereoHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[9],formX+stereoHit[i][0],formY+stereoHit[i][1],20);    	
    					}
    					else if(i==4 && formationId==11){
    						hit9[i]=overlaps(g,formX+stereoHit[i][0]-2,formY+stereoHit[i][1],14,10,planeX+stereoHitOffset[i][0]-2,planeY+stereoHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[11],formX+stereoHit[i][0],formY+stereoHit[i][1],20);    	
    					}
    					else if(i==5 && formationId==3){
    						hit9[i]=overlaps(g,formX+stereoHit[i][0]-2,formY+stereoHit[i][1],14,10,planeX+stereoHitOffset[i][0]-2,planeY+stereoHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[3],formX+stereoHit[i][0],formY+stereoHit[i][1],20);    	
    					}
    					else if(i>=6 && i<=7 && formationId==1){
    						hit9[i]=overlaps(g,formX+stereoHit[i][0]-2,formY+stereoHit[i][1],14,10,planeX+stereoHitOffset[i][0]-2,planeY+stereoHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[1],formX+stereoHit[i][0],formY+stereoHit[i][1],20);    	
    					}
    					else if(i==8 && formationId==15){
    						hit9[i]=overlaps(g,formX+stereoHit[i][0]-2,formY+stereoHit[i][1],14,10,planeX+stereoHitOffset[i][0]-2,planeY+stereoHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[15],formX+stereoHit[i][0],formY+stereoHit[i][1],20);    	
    					}
    					if(hit9[i]){
    						found9[i]=1;
    						hitCount++;
    						formationDone=1;
    					}
    					}
    				
    				if(hit9[i]){
    					if(i==1){
    					timer9[i]++;
	    				if(timer9[i]%2==0 && timer9[i]<10)
	    					g.drawImage(formationPlanes[7],formX+stereoTrail[i][0],formY+stereoTrail[i][1],20);
	    				if(timer9[i]>10){
	    					g.drawImage(formationPlanes[7],formX+stereoTrail[i][0],formY+stereoTrail[i][1],20);
	            		} 
    					}
    				 if(i>=2 && i<=3){
	    					timer9[i]++;
		    				if(timer9[i]%2==0 && timer9[i]<10)
		    					g.drawImage(formationPlanes[9],formX+stereoTrail[i][0],formY+stereoTrail[i][1],20);
		    				if(timer9[i]>10){
		    					g.drawImage(formationPlanes[9],formX+stereoTrail[i][0],formY+stereoTrail[i][1],20);
		            		} 
	    					}
    				 if(i==4){
		    					timer9[i]++;
			    				if(timer9[i]%2==0 && timer9[i]<10)
			    					g.drawImage(formationPlanes[11],formX+stereoTrail[i][0],formY+stereoTrail[i][1],20);
			    				if(timer9[i]>10){
			    					g.drawImage(formationPlanes[11],formX+stereoTrail[i][0],formY+stereoTrail[i][1],20);
			            		} 
		    					}
    				 if(i==5){
		    					timer9[i]++;
			    				if(timer9[i]%2==0 && timer9[i]<10)
			    					g.drawImage(formationPlanes[3],formX+stereoTrail[i][0],formY+stereoTrail[i][1],20);
			    				if(timer9[i]>10){
			    					g.drawImage(formationPlanes[3],formX+stereoTrail[i][0],formY+stereoTrail[i][1],20);
			            		} 
		    					}
    				 if(i>=6 && i<=7){
		    					timer9[i]++;
			    				if(timer9[i]%2==0 && timer9[i]<10)
			    					g.drawImage(formationPlanes[1],formX+stereoTrail[i][0],formY+stereoTrail[i][1],20);
			    				if(timer9[i]>10){
			    					g.drawImage(formationPlanes[1],formX+stereoTrail[i][0],formY+stereoTrail[i][1],20);
			            		} 
		    					}
    				 if(i==8){
		    					timer9[i]++;
			    				if(timer9[i]%2==0 && timer9[i]<10)
			    					g.drawImage(formationPlanes[15],formX+stereoTrail[i][0],formY+stereoTrail[i][1],20);
			    				if(timer9[i]>10){
			    					g.drawImage(formationPlanes[15],formX+stereoTrail[i][0],formY+stereoTrail[i][1],20);
			            		} 
		    					}
    				if(hitCount>=8){
		        			roundEnd=2;
		        		} 
    				} 
    			}
    			for(int i=1;i<=8;i++){
    				if(!hit9[i])g.drawImage(formationPlanes[formationId],planeX,planeY,20);
    				}
    		}
    		//Otter Trail
    		else if(level==10){
    			offsetX=173;
    			offsetY=149;
    			g.drawImage(formationImages[10],formX,formY,20);
    			for(int i=1;i<=5;i++){
    				if(!hit10[i] && found10[i]==0){
    					if(i>=1 && i<=2 && formationId==9){
    						hit10[i]=overlaps(g,formX+otterHit[i][0]-2,formY+otterHit[i][1],14,10,planeX+otterHitOffset[i][0]-2,planeY+otterHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[9],formX+otterHit[i][0],formY+otterHit[i][1],20);    	
    					}
    					else if(i==3 && formationId==13){
    						hit10[i]=overlaps(g,formX+otterHit[i][0]-2,formY+otterHit[i][1],14,10,planeX+otterHitOffset[i][0]-2,planeY+otterHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[13],formX+otterHit[i][0],formY+otterHit[i][1],20);    	
    					}
    					else  if(i>=4 && i<=5 && formationId==5){
    						hit10[i]=overlaps(g,formX+otterHit[i][0]-2,formY+otterHit[i][1],14,10,planeX+otterHitOffset[i][0]-2,planeY+otterHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[5],formX+otterHit[i][0],formY+otterHit[i][1],20);    	
    					}
    					if(hit10[i]){
    						found10[i]=1;
    						hitCount++;
    						formationDone=1;
    					}
    					}
    				
    				if(hit10[i]){
    					if(i>=1 && i<=2){
    					timer10[i]++;
	    				if(timer10[i]%2==0 && timer10[i]<10)
	    					g.drawImage(formationPlanes[9],formX+otterTrail[i][0],formY+otterTrail[i][1],20);
	    				if(timer10[i]>10){
	    					g.drawImage(formationPlanes[9],formX+otterTrail[i][0],formY+otterTrail[i][1],20);
	            		} 
    					}
    				 if(i==3){
	    					timer10[i]++;
		    				if(timer10[i]%2==0 && timer10[i]<10)
		    					g.drawImage(formationPlanes[13],formX+otterTrail[i][0],formY+otterTrail[i][1],20);
		    				if(timer10[i]>10){
		    					g.drawImage(formationPlanes[13],formX+otterTrail[i][0],formY+otterTrail[i][1],20);
		            		} 
	    					}
    				 if(i>=4 && i<=5){
		    					timer10[i]++;
			    				if(timer10[i]%2==0 && timer10[i]<10)
			    					g.drawImage(formationPlanes[5],formX+otterTrail[i][0],formY+otterTrail[i][1],20);
			    				if(timer10[i]>10){
			    					g.drawImage(formationPlanes[5],formX+otterTrail[i][0],formY+otterTrail[i][1],20);
			            		} 
		    					}
    				if(hitCount>=5){
		        			roundEnd=2;
		        		} 
    				} 
    			}
    			for(int i=1;i<=5;i++){
    				if(!hit10[i])g.drawImage(formationPlanes[formationId],planeX,planeY,20);
    				}
    		}
    		//16-way and Quadra Snowflakes
    		else if(level==8 || level==6){
    			// Moves the top row 20 pixels right and the bottom row 20 pixels left, in place in
    			// the shared arrays, to turn the 16-way layout into the Quadra layout.
    			if(level==8 && snowflakesSpread==0){
    			// Quadra Snowflakes spreads the two rows apart
    			for(int i=1;i<=8;i++){
    				if(i>=1 && i<=4){
    					telemarkHit[i][0]+=20;
    					telemarkTrail[i][0]+=20;
    				}else if(i>=5 && i<=8){
    					telemarkHit[i][0]-=20;
    					telemarkTrail[i][0]-=20;
    				}
    			}
    			snowflakesSpread=1;
    			}
    			
    			offsetX=183;
    			offsetY=225;
    			// Both levels draw the same formation picture; they differ only in the shifted
    			// slot positions.
    			g.drawImage(formationImages[6],formX,formY,20);
    			for(int i=1;i<=8;i++){
    				if(!hit8[i] && found8[i]==0){
    					if(i>=1 && i<=4 && formationId==9){
    						hit8[i]=overlaps(g,formX+telemarkHit[i][0]-2,formY+telemarkHit[i][1],14,10,planeX+telemarkHitOffset[i][0]-2,planeY+telemarkHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[9],formX+telemarkHit[i][0],formY+telemarkHit[i][1],20);    	
    					}
    					else if(i>=5 && i<=8 && formationId==1){
    						hit8[i]=overlaps(g,formX+telemarkHit[i][0]-2,formY+telemarkHit[i][1],14,10,planeX+telemarkHitOffset[i][0]-2,planeY+telemarkHitOffset[i][1],10,6);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[1],formX+telemarkHit[i][0],formY+telemarkHit[i][1],20);    	
    					}
    					if(hit8[i]){
    						found8[i]=1;
    						hitCount++;
    						formationDone=1;
    					}
    					}
    				
    				if(hit8[i]){
    					if(i>=1 && i<=4){
    					timer8[i]++;
	    				if(timer8[i]%2==0 && timer8[i]<10)
	    					g.drawImage(formationPlanes[9],formX+telemarkTrail[i][0],formY+telemarkTrail[i][1],20);
	    				if(timer8[i]>10){
	    					g.drawImage(formationPlanes[9],formX+telemarkTrail[i][0],formY+telemarkTrail[i][1],20);
	            		} 
    					}
    				 if(i>=5 && i<=8){
	    					timer8[i]++;
		    				if(timer8[i]%2==0 && timer8[i]<10)
		    					g.drawImage(formationPlanes[1],formX+telemarkTrail[i][0],formY+telemarkTrail[i][1],20);
		    				if(timer8[i]>10){
		    					g.drawImage(formationPlanes[1],formX+telemarkTrail[i][0],formY+telemarkTrail[i][1],20);
		            		} 
	    					}
    				if(hitCount>=8){
		        			roundEnd=2;
		        		} 
    				} 
    			}
    			for(int i=1;i<=8;i++){
    				if(!hit8[i])g.drawImage(formationPlanes[formationId],planeX,planeY,20);
    				}
    			
    		}
    		//Zipper-Opals
    		else if(level==7){
    			offsetX=183;
    			offsetY=191;
    			g.drawImage(formationImages[7],formX,formY,20);
    			for(int i=1;i<=8;i++){
    				if(!hit7[i] && found7[i]==0){
    					if(i>=1 && i<=4 && formationId==6){
    						// Zipper-Opals uses smaller boxes, 12 by 12 against 8 by 8, moved by
    						// 1, and the diver's y has no shift.
    						hit7[i]=overlaps(g,formX+zipperHit[i][0]-1,formY+zipperHit[i][1]-1,12,12,planeX+zipperHitOffset[i][0]-1,planeY+zipperHitOffset[i][1],8,8);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[6],formX+zipperHit[i][0],formY+zipperHit[i][1],20);    	
    					}
    					else if(i>=5 && i<=8 && formationId==4){
    						hit7[i]=overlaps(g,formX+zipperHit[i][0]-1,formY+zipperHit[i][1]-1,12,12,planeX+zipperHitOffset[i][0]-1,planeY+zipperHitOffset[i][1],8,8);
    						if(frameCount%5==0)
    		    				  		g.drawImage(arrowImages[4],formX+zipperHit[i][0],formY+zipperHit[i][1],20);    	
    					}
    					if(hit7[i]){
    						found7[i]=1;
    						hitCount++;
    						formationDone=1;
    					}
    					}
    				
    				if(hit7[i]){
    					if(i>=1 && i<=4){
    					timer7[i]++;
	    				if(timer7[i]%2==0 && timer7[i]<10)
	    					g.drawImage(formationPlanes[6],formX+zipperTrail[i][0],formY+zipperTrail[i][1],20);
	    				if(timer7[i]>10){
	    					g.drawImage(formationPlanes[6],formX+zipperTrail[i][0],formY+zipperTrail[i][1],20);
	            		} 
    					}
    				 if(i>=5 && i<=8){
	    					timer7[i]++;
		    				if(timer7[i]%2==0 && timer7[i]<10)
		    					g.drawImage(formationPlanes[4],formX+zipperTrail[i][0],formY+zipperTrail[i][1],20);
		    				if(timer7[i]>10){
		    					g.drawImage(formationPlanes[4],formX+zipperTrail[i][0],formY+zipperTrail[i][1],20);
		            		} 
	    					}
    				if(hitCount>=8){
		        			roundEnd=2;
		        		} 
    				} 
    			}
    			for(int i=1;i<=8;i++){
    				if(!hit7[i])g.drawImage(formationPlanes[formationId],planeX,planeY,20);
    				}
    		}
    		// after a successful link a new diver comes in from a random side
    		if(formationDone==1){
    			// The absolute value of the remainder gives 0 to 3.
    			randomChoice=Math.abs(random.nextInt() % 4);   			
    			if(randomChoice==0){
    				formationId=9;pose=5;diveX=width/2;diveY=-40;
    			} else if(randomChoice==1){
    				formationId=1;pose=1;diveX=width/2+20;diveY=height;
    			} else if(randomChoice==2){
    				formationId=5;pose=3;diveX=-30;diveY=height/2-10;
    			}else if(randomChoice==3){
    				formationId=13;pose=7;diveX=width;diveY=height/2-10;
    			}
    			// Cleared so the respawn happens only once per link.
    			formationDone=0;
    		}
    		
            //Drawing Sky Clouds.
            for(int j=0;j<2;j++) {  
            	// Front clouds move 4 pixels per frame up to x 350, then restart between -475 and
            	// -125 with a new y between 0 and 319, except in the last 300 frames.
            	if(skyCloudX[j]<=350 ){
    				skyCloudX[j] += 4;
    			}else if(skyCloudX[j]>250 && frameCount<endFrame-300){
    				skyCloudX[j] = -Math.abs(random.nextInt() % 176 +300);
    				skyCloudY[j] = Math.abs(random.nextInt() % 280 +40);
               	}
            	g.drawImage(cloudImage,skyCloudX[j],skyCloudY[j],20);
            }
            //altimeter.
            g.drawImage(altimeterImage,0,260,20);
            // The light stays green until 300 frames before the limit, then flashes red one frame
            // in three, and stays red after the limit.
            if(frameCount<endFrame-300)g.drawImage(greenLight,49,305,20);       	        
    		else if(frameCount<endFrame){
    	  		if(frameCount%3==0)g.drawImage(redLight,49,305,20);
    			else g.drawImage(greenLight,49,305,20);
    		}else g.drawImage(redLight,49,305,20);
            // The needle advances every second frame and wraps from entry 39 back to 0; timeUp
            // stops it.
            if(frameCount%2==0 && timeUp==0)altFrame++;
            if(altFrame>39)altFrame=0;
            if(frameCount>endFrame || levelDone==1)timeUp=1;//time expired
    		//timer.
            g.drawImage(timerImage,10,284,20);
            // Level 1 lasting its full 1800 frames at 10 per frame leaves about 2000; from level 3
            // on, 2500 frames at 7 leave about 2500, and a faster finish leaves more.
            if(levelDone==0 && frameCount<=endFrame){if(phase==0 && level<=2)timeLeft-=10;else if(phase==0 && level>2)timeLeft-=7;}
    	            	
            GameFont.drawText(g,""+timeLeft,32,286,20,0,GameFont.hudFont);
            g.setClip(0,0,width, height);
        	g.setColor(255,255,255);
        	// The needle goes from a fixed pivot to the current altimeter point, with 111 added to
        	// the table's y.
        	g.drawLine(28,290,altimeter[altFrame][0],altimeter[altFrame][1]+111);
          	g.setColor(255,0,0);
    		// Time ran out: the failure text covers the frame, and the unlocked level and saved
    		// progress are updated again on each frame it shows.
    		if(roundEnd==1) {
    			drawFailure(g);
    			if(HighScores.unlockedLevel<level)HighScores.unlockedLevel=level;
    			HighScores.saveProgress();
    			try {
    				game.cloudPlayer.stop();
                    }
           		    catch(Exception e) {
           	        	  System.out.println("Exception in Playing Intro Sound "+e);
    			}
    		}else if(roundEnd==2){
    			showResult(g);
    			try {
    				game.cloudPlayer.stop();
                    }
           		    catch(Exception e) {
           	        	  System.out.println("Exception in Playing Intro Sound "+e);
    			}
    		}
    		// The scorecard covers everything drawn above once exitFlag is set.
    		if(exitFlag==1){
    			drawScorecard(g);
    			return;
    		}
     } 
      else if(!paused && screenState==1){////Menu Screens
     
    	 // Level list: rows are 21 pixels apart under a translate of (20,50), which is undone
    	 // below because translations add up on the Graphics object.
    	 if(subState==0){
    		 g.drawImage(game.mainCanvas.menuBackgroundImage, 0, 0, 20);
    		 g.translate(20,50);
         for(int i=1;i<=10;i++) 
         {	
      	   g.drawImage(game.mainCanvas.menuButtonImage,27,20+(i*21)-23,20);
      	   GameFont.drawText(g,levelNames[i],30,20+(i*21)-18,0,0,GameFont.hudFont);
            g.setClip(0,0,width, height);
          	
          	// Pointer beside the currently selected level.
          	if(i==level) g.drawImage(game.mainCanvas.selectArrowImage,3,20+(i*21)-25,20);
           }
         // One lock icon for each index from the unlocked level up to 9.
         for(int i=HighScores.unlockedLevel;i<10;i++)
       	  g.drawImage(lockImage,15,20+(i*21)-5,20);
         
         g.translate(-20,-50);
    	 } else if(subState==1){
    		 // Preview of the selected level: the formation with its target divers already in
    		 // place, under a framed title box.
    		 int boxWidth=width-20;
    		 // Level 5's wide picture pans sideways and level 10's tall one pans vertically, with
    		 // the background moving along.
    		 if(level==5)g.drawImage(skyImage,0+menuScrollX,0,20);
    		 else if(level==10)g.drawImage(skyImage,0,0+menuScrollY,20);
    		 else g.drawImage(skyImage,0,0,20);
       		 g.drawImage(cloudImage,0,280,20);
       		 g.drawImage(cloudImage,width/2,40,20);
       		 g.drawImage(cloudImage,30,height/2,20);
       		g.drawImage(cloudImage,30,height-70,20);
       		g.drawImage(cloudImage,191,18,20);
       		g.drawImage(cloudImage,167,64,20);
       		g.drawImage(cloudImage,214,112,20);
           	g.drawImage(cloudImage,148,273,20);
           	g.drawImage(cloudImage,123,326,20);
           	g.drawImage(cloudImage,180,248,20);
           	g.drawImage(cloudImage,width/2,height/2,20);
           	g.drawImage(cloudImage,105,216,20);
           	if(level==1){
   			  	 // Three stacked rectangles, dark, white, then dark one step inside, draw the
   			  	 // title box with a white border line.
   			  	 g.setColor(57,59,65);//Border Color
                 g.fillRect(10, -5 ,boxWidth,45 );
                 g.setColor(255,255,255);//White Color
                 g.fillRect(11,-4,boxWidth-2,43);
                 g.setColor(57,59,65);//Border Color
                 g.fillRect(13,-2,boxWidth-6,39 );
                 g.translate(40,60);
                 g.drawImage(formationImages[1],50,70,20);
                 g.drawImage(formationPlanes[12],90,76,20);
                 g.translate(-40,-60);
                 g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                 GameFont.drawText(g,"Simple 4-way",width/2-2,15,20,0,GameFont.menuFont);
   		 }else if(level==2){
   			 		 
   			 g.setColor(57,59,65);//Border Color
   	                 g.fillRect(10, -5 ,boxWidth,45 );
   	                 g.setColor(255,255,255);//White Color
   	                 g.fillRect(11,-4,boxWidth-2,43);
   	                 g.setColor(57,59,65);//Border Color
   	                 g.fillRect(13,-2,boxWidth-6,39 );
   			
   	                g.translate(40,60);	                 
   	                 g.drawImage(formationImages[2],55,105,20);
   	                 g.drawImage(formationPlanes[12],83,86,20);
   	                 g.drawImage(formationPlanes[7],69,63,20);
   	                 g.translate(-40,-60);
   	                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
   	                 GameFont.drawText(g,"Zig Zag",width/2-2,7,20,0,GameFont.menuFont);
   	                 GameFont.drawText(g,"Marquie Block",width/2-2,22,20,0,GameFont.menuFont);
   			    }
   		 else if(level==3){
 			 		 
 			 g.setColor(57,59,65);//Border Color
 	                 g.fillRect(10, -15 ,boxWidth,45 );
 	                 g.setColor(255,255,255);//White Color
 	                 g.fillRect(11,-14,boxWidth-2,43);
 	                 g.setColor(57,59,65);//Border Color
 	                 g.fillRect(13,-12,boxWidth-6,39 );
 			
 	                g.translate(40,60);	                 
 	                 g.drawImage(formationImages[3],33,60,20);
 	                 g.drawImage(formationPlanes[10],90,32,20);
 	                 g.drawImage(formationPlanes[12],127,63,20);
 	                 g.drawImage(formationPlanes[14],126,127,20);
 	                 g.drawImage(formationPlanes[16],90,158,20);
 	                g.drawImage(formationPlanes[2],43,159,20);
 	               g.drawImage(formationPlanes[4],7,130,20);
 	              g.drawImage(formationPlanes[6],8,64,20);
 	             g.drawImage(formationPlanes[8],43,31,20);
 	                 g.translate(-40,-60);
 	               GameFont.drawText(g,"Snowflake",width/2-2,2,20,0,GameFont.menuFont);
	                 GameFont.drawText(g,"In-out Block",width/2-2,14,20,0,GameFont.menuFont);
 			    }
   	else if(level==4){
			 		 
			 g.setColor(57,59,65);//Border Color
	                 g.fillRect(10, -5 ,boxWidth,45 );
	                 g.setColor(255,255,255);//White Color
	                 g.fillRect(11,-4,boxWidth-2,43);
	                 g.setColor(57,59,65);//Border Color
	                 g.fillRect(13,-2,boxWidth-6,39 );
			
	                g.translate(40,60);	                 
	                 g.drawImage(formationImages[4],30,72,20);
	                 g.drawImage(formationPlanes[12],40,52,20);
	                 g.drawImage(formationPlanes[12],99,120,20);
	                 g.drawImage(formationPlanes[6],39,120,20);
	                 g.drawImage(formationPlanes[6],94,52,20);
	                 g.translate(-40,-60);
	                GameFont.drawText(g,"Compass",width/2-2,15,20,0,GameFont.menuFont);
	                 
			}
   	else if(level==5){// wide formation scrolls sideways
			 // Ping-pong pan: menuScrollX falls by 4 from 0 to -172, where the direction flips and
			 // it rises again by 4; above 0 it flips back, so it swings between about -172 and 4.
			 if(menuScrollX>=-170 && menuDirX==0)menuScrollX-=4;
			 else if(menuScrollX<-170)menuDirX=1;
			 if(menuScrollX<=0 && menuDirX==1)menuScrollX+=4;
			 else if(menuScrollX>0)menuDirX=0;
			 g.setColor(57,59,65);//Border Color
	                 g.fillRect(10, -5 ,boxWidth,45 );
	                 g.setColor(255,255,255);//White Color
	                 g.fillRect(11,-4,boxWidth-2,43);
	                 g.setColor(57,59,65);//Border Color
	                 g.fillRect(13,-2,boxWidth-6,39 );
			
	                 // Every diver here is placed relative to the same menuScrollX, so the whole
	                 // formation pans as one piece.
	                 g.translate(0,40);
	                 g.drawImage(formationImages[5],34+menuScrollX,92,20);
	                 g.drawImage(formationPlanes[9],57+menuScrollX,54,20);
	                 g.drawImage(formationPlanes[9],106+menuScrollX,112,20);
	                 g.drawImage(formationPlanes[9],155+menuScrollX,56,20);
	                 g.drawImage(formationPlanes[9],204+menuScrollX,112,20);
	                 g.drawImage(formationPlanes[9],252+menuScrollX,56,20);
	                 g.drawImage(formationPlanes[1],56+menuScrollX,114,20);	                
	                 g.drawImage(formationPlanes[1],105+menuScrollX,57,20);
	                 g.drawImage(formationPlanes[1],154+menuScrollX,114,20);	                
	                 g.drawImage(formationPlanes[1],204+menuScrollX,57,20);
	                 g.drawImage(formationPlanes[1],252+menuScrollX,114,20);	                
	                 g.translate(0,-40);
	                GameFont.drawText(g,"Penta Bipole",width/2,7,20,0,GameFont.menuFont);
	                 GameFont.drawText(g,"16-way",width/2,22,20,0,GameFont.menuFont);
	                 
			}
   	else if(level==6){//16way
			 
			 g.setColor(57,59,65);//Border Color
	                 g.fillRect(10, -13 ,boxWidth,45 );
	                 g.setColor(255,255,255);//White Color    		               
	                 g.fillRect(11,-12,boxWidth-2,43);
	                 g.setColor(57,59,65);//Border Color
	                 g.fillRect(13,-10,boxWidth-6,39 );
	                 g.translate(40,60);
	                 g.drawImage(formationImages[6],21,68,20);
	                 g.drawImage(formationPlanes[9],-5,35,20);
	                 g.drawImage(formationPlanes[9],34,35,20);
	                 g.drawImage(formationPlanes[9],70,35,20);
	                 g.drawImage(formationPlanes[9],108,35,20);
	                 g.drawImage(formationPlanes[1],33,135,20);	                
	                 g.drawImage(formationPlanes[1],69,135,20);
	                 g.drawImage(formationPlanes[1],108,135,20);	                
	                 g.drawImage(formationPlanes[1],145,135,20);
	                 g.translate(-40,-60);
	                GameFont.drawText(g,"16-way",width/2,10,20,0,GameFont.menuFont);
	                 
			}
   else if(level==7){//zipperOpals 16-way
			 
			 g.setColor(57,59,65);//Border Color
	                 g.fillRect(10, -5 ,boxWidth,45 );
	                 g.setColor(255,255,255);//White Color
	                 g.fillRect(11,-4,boxWidth-2,43);
	                 g.setColor(57,59,65);//Border Color
	                 g.fillRect(13,-2,boxWidth-6,39 );
			
	                g.translate(40,60);	                 
	                 g.drawImage(formationImages[7],11,85,20);
	                 g.drawImage(formationPlanes[6],11,52,20);
	                 g.drawImage(formationPlanes[6],48,52,20);
	                 g.drawImage(formationPlanes[6],83,52,20);
	                 g.drawImage(formationPlanes[6],120,52,20);
	                 g.drawImage(formationPlanes[4],11,149,20);	                
	                 g.drawImage(formationPlanes[4],48,149,20);
	                 g.drawImage(formationPlanes[4],83,149,20);	                
	                 g.drawImage(formationPlanes[4],120,149,20);
	                 g.translate(-40,-60);
	                GameFont.drawText(g,"Zipper-Opals",width/2,7,20,0,GameFont.menuFont);
	                 GameFont.drawText(g,"16-way",width/2,22,20,0,GameFont.menuFont);
			}
   else if(level==8){ //Quadra Snowflakes
			 
			 g.setColor(57,59,65);//Border Color
	                 g.fillRect(10, -5 ,boxWidth,45 );
	                 g.setColor(255,255,255);//White Color
	                 g.fillRect(11,-4,boxWidth-2,43);
	                 g.setColor(57,59,65);//Border Color
	                 g.fillRect(13,-2,boxWidth-6,39 );
			
	                g.translate(40,60);	                 
	                 g.drawImage(formationImages[6],21,93,20);
	                 g.drawImage(formationPlanes[9],15,60,20);
	                 g.drawImage(formationPlanes[9],54,60,20);
	                 g.drawImage(formationPlanes[9],90,60,20);
	                 g.drawImage(formationPlanes[9],128,60,20);
	                 g.drawImage(formationPlanes[1],13,160,20);	                
	                 g.drawImage(formationPlanes[1],49,160,20);
	                 g.drawImage(formationPlanes[1],88,160,20);	                
	                 g.drawImage(formationPlanes[1],125,160,20);
	                 g.translate(-40,-60);
	                GameFont.drawText(g,"Quadra Snowflakes",width/2,7,20,0,GameFont.menuFont);
	                 GameFont.drawText(g,"16-way",width/2,22,20,0,GameFont.menuFont);
			}
   else if(level==9){//Double Stereo Bipoles
		 
		 g.setColor(57,59,65);//Border Color
               g.fillRect(10, -5 ,boxWidth,45 );
               g.setColor(255,255,255);//White Color
               g.fillRect(11,-4,boxWidth-2,43);
               g.setColor(57,59,65);//Border Color
               g.fillRect(13,-2,boxWidth-6,39 );
               g.translate(40,60);
               g.drawImage(formationImages[9],5,81,20);
                g.drawImage(formationPlanes[1],96,148,20);
                g.drawImage(formationPlanes[1],45,148,20);
                g.drawImage(formationPlanes[3],20,139,20);
                g.drawImage(formationPlanes[7],14,56,20);
                g.drawImage(formationPlanes[9],40,47,20);                
                g.drawImage(formationPlanes[9],94,47,20);
                g.drawImage(formationPlanes[11],120,56,20);
                g.drawImage(formationPlanes[15],122,138,20);
               g.translate(-40,-60);               
               GameFont.drawText(g,"Double Stereo",width/2,7,20,0,GameFont.menuFont);
                GameFont.drawText(g,"Bipoles 16-way",width/2,22,20,0,GameFont.menuFont);
		}
   
   else if(level==10){//otter Trail, tall formation scrolls vertically
			 // Same ping-pong as level 5 but on y, flipping below -150 and above 0.
			 if(menuScrollY>=-150 && menuDirY==0)menuScrollY-=4;
			 else if(menuScrollY<-150)menuDirY=1;
			 if(menuScrollY<=0 && menuDirY==1)menuScrollY+=4;
			 else if(menuScrollY>0)menuDirY=0;
			 // The formation is drawn before the title box, so the box covers it as it scrolls up.
			 g.translate(30,0);     
			 g.drawImage(formationImages[10],15,74+menuScrollY,20);
		     g.drawImage(formationPlanes[9],102,59+menuScrollY,20);
		 	  g.drawImage(formationPlanes[9],126,41+menuScrollY,20);
		 	  g.drawImage(formationPlanes[13],120,196+menuScrollY,20);
		 	  g.drawImage(formationPlanes[5],16,227+menuScrollY,20);
		 	  g.drawImage(formationPlanes[5],16,184+menuScrollY,20);
		 	g.translate(-30,0);
		 	 g.setColor(57,59,65);//Border Color
		      g.fillRect(10, -15 ,boxWidth,45 );
		      g.setColor(255,255,255);//White Color
		      g.fillRect(11,-14,boxWidth-2,43);
		      g.setColor(57,59,65);//Border Color
		      g.fillRect(13,-12,boxWidth-6,39 );
        	 GameFont.drawText(g,"Otter Trail",width/2,10,20,0,GameFont.menuFont);
       }
   // Restores a full-screen clip after GameFont drawing, for the next frame.
   g.setClip(0,0,width, height);
     }
     }
    else if(!paused && screenState==2){ //Intro
    // Story text is drawn from a point just left of centre, 15 pixels per line starting at y 100.
    int refX=width/2-7;
    animCount++;
				g.drawImage(game.mainCanvas.menuBackgroundImage, 0, 0, 20);
			   	g.drawImage(game.mainCanvas.titleImage,3, 0, 20);	 
    	for(int i=0;i<introStory.length;i++){
    		GameFont.drawText(g,introStory[i],refX,100+(i*15),20,0,GameFont.menuFont);
    	   }
    }
    else {
    	 //pause text
         g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
         g.setColor(255,255,255);
         g.fillRoundRect(5,height/2-10,width-10,20,10,10);
         g.setColor(0,0,0);
         // Drawn for any screen while paused; state does not advance, because every branch above
         // requires !paused.
         g.drawString("PAUSED",width/2,height/2-10,Graphics.TOP | Graphics.HCENTER );
         }
}


    // true if a corner or the centre of box B lies inside box A
    public final boolean overlaps(Graphics g, int Ax, int Ay, int Awidth, int Aheight, int Bx, int By, int Bwidth, int Bheight) {
        // Counts a hit only when a corner or the centre of B lies strictly inside A; edges that
        // only touch are a miss. With A = (10,10,12,14) and B = (5,15,9,9), B's top-right point
        // (14,15) lies inside, so it is a hit.
        boolean hit = false;
        if ((Bx > Ax) && (Bx < Ax + Awidth) && (By > Ay) && (By < Ay + Aheight)) /* Top Left */ {
            hit = true;
        } else if ((Bx + Bwidth > Ax) && (Bx + Bwidth < Ax + Awidth) && (By > Ay) && (By < Ay + Aheight)) /* Top Right */ {
            hit = true;
        } else if ((Bx + Bwidth > Ax) && (Bx + Bwidth < Ax + Awidth) && (By + Bheight > Ay) && (By + Bheight < Ay + Aheight)) /* Bottom Right */ {
            hit = true;
        } else if ((Bx > Ax) && (Bx < Ax + Awidth) && (By + Bheight > Ay) && (By + Bheight < Ay + Aheight)) /* Bottom Left */ {
            hit = true;
        } else if ((Bx + Bwidth / 2 > Ax) && (Bx + Bwidth / 2 < Ax + Awidth) && (By + Bheight / 2 > Ay) && (By + Bheight / 2 < Ay + Aheight)) /* Centre */ {
            hit = true;
        }
        return hit;
    }

    public final void drawScorecard(Graphics g){
		  // Sums the scores once per scorecard, since paint calls this every frame while it shows.
		  if(scoreDone==0){
			  //Calculate score
			  totalPoints=0;
              // Adds every level up to and including the current one; unplayed levels hold 0.
              for(int i=0;i<=level-1;i++){
            	  totalPoints+=levelScores[i];
            	  }
              totalScore=totalPoints;
              scoreDone=1;
              }
	  	g.drawImage(game.mainCanvas.menuBackgroundImage, 0, 0, 20);
         //level scorecard
         GameFont.drawText(g,"Level Scorecard",width/2,8,20,0,GameFont.menuFont);
         // The current level's score, which showResult stored from timeLeft.
         GameFont.drawText(g,"Altimeter Reading "+levelScores[level-1]+" ft", 30,27,0,0,GameFont.menuFont);
  	   GameFont.drawText(g,""+levelNames[level],width/2,46,20,0,GameFont.menuFont);
  	   GameFont.drawText(g,"Championship Scorecard",width/2,75,20,0,GameFont.menuFont);       
  	   
         g.setClip(0,0,width, height);
    	 g.setColor(255,255,255);
         g.drawLine( 66, 17, width-36-30, 17);
         g.drawLine( 42, 84, width-12-30, 84);
         lastLevel=level;
         // Runs once per scorecard: firstScoreRow counts zero-score played levels, not counting
         // the current one, and scrollOffset = -25*firstScoreRow puts row firstScoreRow at y 80.
         if(!layoutReady){
        	 // skip the levels without a score
        	 for(int i=0;i<lastLevel;i++){
        		 if(levelScores[i]==0)firstScoreRow++;
        	 }
        	 if(levelScores[level-1]==0)firstScoreRow--;
        	 scrollOffset=-(firstScoreRow*25);
        	 layoutReady=true;
        	 // The window shows four rows, so a run after six scored levels gives maxScroll 2,
        	 // while after level 2 it gives -2 and neither arrow shows.
        	 maxScroll=scrollPos=lastLevel-firstScoreRow-4;
         }
       // Shifts the scorecard down 40 pixels; the visible row range 80 to 155 lands at 120 to 195
       // on screen.
       g.translate(0,40);
         for(int row=firstScoreRow;row<lastLevel;row++){
        	 // Only rows that fall inside the four-row window are drawn.
        	 if(row*25+80+scrollOffset<=155 && row*25+80+scrollOffset>=80){
        		 GameFont.drawText(g,""+scoreLabels[row][0],width/2-40-15,row*25+80+scrollOffset,20,0,GameFont.menuFont);
        		 GameFont.drawText(g,""+scoreLabels[row][1],width/2-40-15,row*25+80+10+scrollOffset,20,0,GameFont.menuFont);
        		 GameFont.drawText(g,""+scoreLabels[row][2],width/2+58,row*25+80+10+scrollOffset,20,0,GameFont.menuFont);
        		 GameFont.drawText(g,""+levelScores[row],width/2+64,row*25+80+scrollOffset,20,0,GameFont.menuFont);
        	 }
         }
            GameFont.drawText(g,"Total  "+totalPoints+" pts",width/2+5,height-20-100,20,0,GameFont.menuFont);
         g.setClip(0,0,width, height);
    	// The up arrow shows once the view has moved down, and the down arrow while more rows lie
    	// below.
    	if(scrollPos<maxScroll)g.drawImage(game.mainCanvas.arrowUpImage,width/2,65,17);
     	if(scrollPos>0)g.drawImage(game.mainCanvas.arrowDownImage,width/2,181,17);	        		
    	 g.setColor(255,255,255);
         if(level>=4){
         for(int i2=0;i2<5;i2++){
        	 g.drawLine(5,75+i2*(25),width-5,75+i2*(25));
         }
         for(int j2=0;j2<3;j2++){
        	 g.drawLine(5+j2*((width/2 -5)),75,5+j2*((width/2 -5)),175);
         }
         }
         else if(level<4){
        	 for(int i2=0;i2<level+1;i2++){
            	 g.drawLine(5,75+i2*25,width-5,75+i2*25);
             }
             for(int j2=0;j2<3;j2++){
            	 g.drawLine(5+j2*((width/2 -5)),75,5+j2*((width/2 -5)),75+(level)*25);
         }       
         }
         g.translate(0,-40);
}

public final void showResult(Graphics g) {
	
	// Stored on every frame the result shows, but timeLeft no longer changes once levelDone is 1,
	// so the value stays fixed.
	levelScores[level-1]=timeLeft;
	// Levels 3, 6 and 10 show a medal popup; all other levels go straight to the scorecard.
	if(level!=3 && level!=6 && level!=10){
		drawScorecard(g);
	} else {
		g.setColor(57,59,65);
		g.fillRect(0,0,width,height);
		// The popup is drawn translated by (30,60), and the matching translate back comes at the
		// end of this branch.
		g.translate(30,60);	
		g.drawImage(popupImage,11,5,20);
		g.drawImage(teamImage,11,116,20);
		if(level==3){
		g.drawImage(bronzeMedal,14,26,20);
		int xM=width/2+20-30;
		animCount++;
		for(int i=0;i<level3.length;i++){
			// Text lines sit at 20+15*i+scrollOffset, and only those from 20 to 64 are drawn, so
			// three lines show at once.
			if((20+((i)*15)+scrollOffset)<(65) && (20+((i)*15)+scrollOffset)>=20)
				GameFont.drawText(g,level3[i],xM,(20+((i)*15)+scrollOffset)+5,20,0,GameFont.hudFont);
		}
		g.setClip(0,0,width, height);
		// With 11 lines the text reaches 185, past the 65 limit, so holding down moves it 5 pixels
		// per frame until scrollOffset is -120, and holding up moves it back to 0.
		if((20+(level3.length*15))>65){
			if(keyDir==1){
				if(scrollOffset<0)scrollOffset+=5;}
				else if(keyDir==2 && (20+(level3.length*15)+scrollOffset)>(65)){
				scrollOffset-=5;
			}}
		if((20+(level3.length*15))>65){
		// The arrows are hidden on frames where animCount is a multiple of 8, which makes them
		// blink.
		if(scrollOffset<0 && animCount%8!=0)g.drawImage(game.mainCanvas.arrowUpImage,width/2+60-30,15,17);
		if((20+(level3.length*15)+scrollOffset)>90 && animCount%8!=0)
	         g.drawImage(game.mainCanvas.arrowDownImage,width/2+60-30,80,33);
		}
		}
	// A separate if rather than an else-if, tested after the level 3 block; only one of them can
	// match.
	if(level==6){
		g.drawImage(silverMedal,14,26,20);
		int xM=width/2+20-30;
		animCount++;
		for(int i=0;i<level6.length;i++){
			if((20+((i)*15)+scrollOffset)<(65) && (20+((i)*15)+scrollOffset)>=20)
				GameFont.drawText(g,level6[i],xM,(20+((i)*15)+scrollOffset)+5,20,0,GameFont.hudFont);
		}
		g.setClip(0,0,width, height);
		if((20+(level6.length*15))>65){
			if(keyDir==1){
				if(scrollOffset<0)scrollOffset+=5;}
				else if(keyDir==2 && (20+(level6.length*15)+scrollOffset)>(65)){
				scrollOffset-=5;
			}}
		if((20+(level6.length*15))>65){
		if(scrollOffset<0 && animCount%8!=0)g.drawImage(game.mainCanvas.arrowUpImage,width/2+60-30,15,17);
		if((20+(level6.length*15)+scrollOffset)>90 && animCount%8!=0)
	         g.drawImage(game.mainCanvas.arrowDownImage,width/2+60-30,80,33);
		}
	}else if(level==10){
		g.drawImage(goldMedal,14,26,20);
		GameFont.drawText(g,"Congratulation !",width/2+20-30,20,20,0,GameFont.hudFont);
		GameFont.drawText(g,"Your team is ",width/2+20-30,35,20,0,GameFont.hudFont);
		GameFont.drawText(g,"now the world ",width/2+20-30,50,20,0,GameFont.hudFont);
		GameFont.drawText(g,"Champions of the ",width/2+20-30,65,20,0,GameFont.hudFont);
		GameFont.drawText(g,"sky driving",width/2+20-30,80,20,0,GameFont.hudFont);
	}
	// Undoes the popup translate, so later drawing and the next frame start from the origin.
	g.translate(-30,-60);
	}
	g.setClip(0,0,width, height);
	// Ends the level: stops the counter and timer, and lets select move to the next level.
	levelDone=1;
}

/**
 * Covers the frame with the failure text centred near mid-screen; paint redraws it each frame
 * while roundEnd is 1.
 */
public final void drawFailure(Graphics g) {
	g.drawImage(game.mainCanvas.menuBackgroundImage, 0, 0, 20);
	g.drawImage(game.mainCanvas.titleImage, 3, 0, 20);
	GameFont.drawText(g,"Unfortunately the",width/2,height/2-45+15,20,0,GameFont.menuFont);
	GameFont.drawText(g,"Championship ends",width/2,height/2-30+15,20,0,GameFont.menuFont);
	GameFont.drawText(g,"for your team here",width/2,height/2-15+15,20,0,GameFont.menuFont);
	GameFont.drawText(g,"Better Luck",width/2,height/2+5+15,20,0,GameFont.menuFont);
	GameFont.drawText(g,"Next Time !",width/2,height/2+20+15,20,0,GameFont.menuFont);
	g.setClip(0,0,width, height);
}

    /**
     * Clears all per-level state before the next level and returns to the menu; subState is
     * unchanged, so the preview of the new level shows first.
     */
    public final void resetLevel(){
						frameCount = 1;
    					scrollX = 0;
    					scrollY = 0;
    					camX = 0;
    					camY = 0;
    					diveX = width / 2;
    					// The diver starts further above the screen than at first launch, with
    					// height/2 added on.
    					diveY = -100 -height/2;
    					planeOffsetX = 0;planeOffsetY = 0;
    					// Restarts the camera sweep, so the next level opens the same way the
    					// first did.
    					phase = 1;
    					speed=2;
    					popupTimer=0;
    					formationId=9;
    					pose=5;
    					
    					hitTop=false;
    					roundEnd=0;
    					exitFlag=0;
    					screenState=1;
    					offsetX=198;
    	    			offsetY=198;
    	    			levelDone=0;
    	    			hitCount=0;
    	    			jitterStep=0;
    	    			jitterY=0;
    	    			jitterX=0;
    	    			
    	    			altFrame=0;timeUp=0;
    	    			timeLeft=20000;
    	    			// Allows level 8's slot shift to run again the next time that level is
    	    			// played.
    	    			snowflakesSpread = 0;
    	    			
    	    			hitTop=false;
			    	    hitMid=false;
			    	    hitSide=false;
			    	    resetKey = false;
			    	    popupTimer=popupTimer2=0;
    	    		    	for(int i=0;i<=16;i++)
    	    		    	{	
    	    		    	slotTimer[i] = 0;
    	    		    	}
    	    		    	// Reopens the eight even level 3 slots; odd ones stay closed.
    	    		    	matchedSlots[16] = matchedSlots[14] = matchedSlots[12] = matchedSlots[10] = matchedSlots[8] = matchedSlots[6]= matchedSlots[4] = matchedSlots[2] = false;
    	    		    	matchedSlots[15] = matchedSlots[13] = matchedSlots[11] = matchedSlots[9] = matchedSlots[7] = matchedSlots[5]= matchedSlots[3] = matchedSlots[1] = matchedSlots[0] = true;
    	    		    	// Clears the found/hit/timer state for every level's slots so that any
    	    		    	// level can be played again.
    	    		    	for(int i=1;i<=4;i++)
	    		    		{
	    		    		found4[i]=0;
	    		    		hit4[i] = false;
	    		    		timer4[i] = 0;
	    		    		}
    	    		    	for(int i=1;i<=10;i++)
	    		    		{
	    		    		found5[i]=0;
	    		    		hit5[i] = false;
	    		    		timer5[i] = 0;
	    		    		}
    	    		    	for(int i=1;i<=8;i++)
	    		    		{
	    		    		found8[i]=0;
	    		    		hit8[i] = false;
	    		    		timer8[i] = 0;
	    		    		found7[i]=0;
	    		    		hit7[i] = false;
	    		    		timer7[i] = 0;
	    		    		found9[i]=0;
	    		    		hit9[i] = false;
	    		    		timer9[i] = 0;
	    		    		}
	    		    		//level 10 otterTrail
	 	    		    	for(int i=1;i<=5;i++)
		    		    		{
		    		    		found10[i]=0;
		    		    		hit10[i] = false;
		    		    		timer10[i] = 0;
		    		    		}
    	    		    
    	    			// Puts every cloud back at its starting position.
    	    			for(int i=0;i<18;i++) {  //cloud clearing again.
    	    		    	cloudX[i] = cloudStartX[i];
    	    		        cloudY[i] = cloudStartY[i];
    	    		        }
	    		    			//Scorecard
	    		    			scoreDone=0;
	    		    			layoutReady=false;
	    		    			firstScoreRow=0;
	    		    			}

public final void keyReleased(int keyCode){
	// The next paint frame sees resetKey, resets acceleration and clears moveStep, so one turn is
	// allowed per key press.
	resetKey = true;
	// Stops the medal text scrolling.
	keyDir=0;
}

public final void keyPressed(int keyCode){
	// Only sets flags and counters; paint applies them on the next frame.
	switch (keyCode){
	// Key code -5 takes the same path as KEY_NUM5; the checks go intro, scorecard exit, failure,
	// navigation, then level advance, and each returns as soon as it matches.
	case  -5:
	case KEY_NUM5:
		if(screenState==2){
			screenState=1;//Pressing game Start from the Intro Screen. 
			return;
		}
		// A second press on the scorecard ends the run.
		if(exitFlag==1){
			finishRun();
			return;
		}
		// The first press after a failure opens the scorecard.
		if(roundEnd==1){
			exitFlag=1;
    		return;
		}
		// While the level is not done, select steps through list, preview and play; from play it
		// goes back to the menu without resetting anything.
		if(levelDone==0){//Menu Game selector.
			if(screenState==0){
				screenState=1;
		    	return;
		    }else if(screenState==1){
		    	if(subState==0){
		    		subState=1;
		    		return;
		    	}
		    	else if(subState==1){
		    		screenState=0;
		    		return;
		    	}
		    }
		    break;
		}
		if(levelDone==1){
			// After level 10 there is no next level, so progress is saved and the scorecard opens.
			if(level>=10){
				if(HighScores.unlockedLevel<level)HighScores.unlockedLevel=level;
				HighScores.saveProgress();
				exitFlag=1;return;
				}
			// Otherwise the next level begins with its preview, via resetLevel.
			level++;
			resetLevel();
			return;
		}
		break;
        
    case -4:
    case KEY_NUM6:  
    	// A turn is accepted only after the camera sweep, and only when no turn is active or
    	// waiting.
    	if(pendingMove==0 && moveStep==0 && phase==0)pendingMove=1;   	
    return;
    
    case -3:
    case KEY_NUM4:
    	if(pendingMove==0 && moveStep==0 && phase==0)pendingMove=2;
    return;
    
    case -2:
    case KEY_NUM8: 
    	// Down scrolls the scorecard and medal text, and in the level list selects the next level,
    	// wrapping back to 1 after the highest unlocked one.
    	keyDir=2;
		if(scrollPos>0){scrollOffset-=25; scrollPos--; }
		if(subState==0){
			level++;
		if(level>HighScores.unlockedLevel){
       		level=1;return;}}
		break;
	case -1:
	case KEY_NUM2:
		// Up scrolls the other way, and in the list wraps from level 1 back to the highest
		// unlocked level.
		keyDir=1;
		if(scrollPos<maxScroll){scrollOffset+=25; scrollPos++; }
		if(subState==0){
		level--;
		if(level<1){
			level=HighScores.unlockedLevel;
			return;
			}
		}
		break;
		
	 default://Cancel key for sub-menus
	    	// Key code -6 leaves this canvas for the main canvas submenu, and key code -7 turns
	    	// pause on and off.
	    	if(keyCode==-6){
	    		game.mainCanvas.selectedItem=0;
			    game.mainCanvas.screenState="submenu";
			    game.display.setCurrent(game.mainCanvas);
			   return;	}	
	     if(keyCode==-7){
    		 if(paused){
    			 paused=false;
    			 return;}
    		 if(!paused){
    		 paused=true;}	
    	 }
	     break;
	}
}

/**
 * Beating any one of the five stored scores is the same as beating the lowest of them.
 */
public final void finishRun() {
	finished=1;
	 HighScores.loadScores();
     if (totalScore > HighScores.scores[0] || totalScore > HighScores.scores[1] ||
             totalScore > HighScores.scores[2] || totalScore > HighScores.scores[3] ||
             totalScore > HighScores.scores[4]
     ) //greater than a stored score then go to topScoreForm
     {
         // A qualifying score opens a new TopScoreForm; otherwise the main canvas is shown in its
         // "wannacompete" state.
         game.topScoreForm = new TopScoreForm(game);
         game.display.setCurrent(game.topScoreForm);

     } else {  //else ask the challenge question
     	game.mainCanvas.screenState="wannacompete";
   	 game.display.setCurrent(game.mainCanvas);
     }
}
}
