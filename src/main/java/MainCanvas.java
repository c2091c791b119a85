/*
 * Full-screen canvas that draws and drives every menu screen of the game through one string field,
 * screenState. That field selects the branch paint draws and how keyPressed and keyReleased react.
 * paint does no timing of its own: it is called repeatedly from outside, and the loading and
 * instruction screens advance one step per call. The first loading frame starts run on a new
 * thread, which loads the images while the progress bar fills. Menu choices switch state, reset or
 * resume the game canvas, toggle sound, save progress or show another displayable. Other forms set
 * screenState and selectedItem directly to return here.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends FullCanvas implements Runnable {
    
    FeetandFalling midlet;
    int screenWidth, screenHeight;
    /**
     * Recognised states are loading, intro, menu, submenu, instruction, topscore, wannacompete,
     * about and HOF; any other value paints only the white background.
     */
    String screenState = "loading";
    /**
     * Index of the highlighted row: into menuItems in the menu state and into submenuItems in the
     * submenu state, with this one field serving both.
     */
    int selectedItem = 0;
    /**
     * In the loading state this is the red bar's width in pixels, rising from 0 to 105 in steps of
     * 5; during the intro it keeps counting up by one per frame.
     */
    int loadProgress = 0;
    /**
     * scrollOffset shifts the instruction lines up and is zero or negative; in paint,
     * scrollDirection 1 scrolls up, 2 scrolls down and 0 stops.
     */
    int scrollOffset, scrollDirection = 0;
    int frameCount = 0;
    
    Image arrowUpImage, arrowDownImage;
    Image menuButtonImage;
    Image introImage;
    Image menuBackgroundImage;
    Image menuBarImage, selectArrowImage, titleImage, logoImage;
    
    /**
     * keyPressed acts on these entries by position, so reordering them changes what each one does;
     * paint rewrites entry 0, and keyPressed toggles entry 2 in place.
     */
    String[] menuItems = { "Start Game", "Instructions","Sound(on)",
    "Top Score", "Global Scorecard", "About Nimbus Games", "Exit" };
    
    /**
     * Positions matter here as well: 0 resumes, 1 starts a new game, 2 goes to the menu and 3
     * exits.
     */
    String[] submenuItems = { "Continue", "New Game", "Menu", "Exit", };
    
    public String[] aboutLines = {
        "Did you know that Fugu is",
        "a fatal delicacy ? Now",
        "experience the same",
        "heart pounding but yet",
        "deliciously prepared",
        "menu of games @",
        "www.nimbusgames.example.",
        "What r u waiting for ?",
        "Get Hooked !", };
        
    public String[] instructionLines = {
        "keys 4/LEFT to turn",
        "anti-clockwise",
        "keys 6/RIGHT to turn",
        "clockwise", };
        
    MainCanvas(FeetandFalling midlet){
        
        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        
        //Loading logoImage
        try{
            // The logo is loaded here rather than in run because the very first loading frame
            // draws it, before the loader thread can have finished.
            logoImage = Image.createImage("/"+"fuguLogo.gif");
        } catch(Exception e){
            System.out.println("fugulogo exception"+e);
        }
    }
    
    /**
     * Runs on the thread started by the first loading frame. titleImage is assigned last, and
     * paint takes a non-null titleImage as the sign that the images are ready. If any load throws,
     * the images after it stay null, titleImage among them, and the loading bar stops at 100
     * without reaching the intro.
     */
    public final void run() {
        
        try {
            // Loading images
            arrowUpImage = Image.createImage("/" + "arrup.png");
            arrowDownImage = Image.createImage("/" + "arrdown.png");
            menuButtonImage = Image.createImage("/" + "menu_btn.png");
            introImage = Image.createImage("/" + "intro.png");
            menuBackgroundImage = Image.createImage("/" + "menu.png");
            menuBarImage = Image.createImage("/" + "menubar.png");
            selectArrowImage = Image.createImage("/" + "selectarrow.png");
            titleImage = Image.createImage("/" + "menu_title.png");
            System.out.println("images loaded");
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
        
    }
    
    public final void paint(Graphics g) {
        
        // Clear the screen to white
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);
        frameCount++;
        
        if (screenState.equals("loading")) {
            
            // loadProgress is 0 only on the first loading frame, because that same frame raises it
            // by 5, so the loader thread starts just once.
            if(loadProgress == 0) {
                new Thread(this).start();
            }
            //drawing fugulogo
            g.drawImage(logoImage, screenWidth/2, screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
            //draw loading
            g.translate(25, 50);
            g.setColor(0x000000);
            // After the translate the bar sits at x 64, y 242 and is 105 pixels wide; the red fill
            // of width loadProgress covers it fully at 105.
            g.fillRect(39, 192, 105, 8);
            g.setColor(0xFF0000);
            g.fillRect(39, 192, loadProgress, 8);
            g.translate(-25, -50);
            //the bar fills only once the images are loaded (titleImage is the last)
            if (loadProgress < 100 || titleImage != null) {
                loadProgress += 5;
            }
            // Trace: twenty frames raise the bar from 0 to 100. It then waits at 100 until
            // titleImage is set, and the next frame makes it 105 and moves to the intro.
            if (loadProgress >= 105) {
                screenState = "intro";
            }
            
        } else if(screenState.equals("intro")){
            
            // The logo is released here because no later screen draws it.
            logoImage = null;
            //drawing intro banner
            loadProgress++;
            // The intro stays up until fire or the right softkey changes the state.
            g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            return;
            
        } else if(screenState.equals("submenu")){
            
            int xPos, yPos;
            yPos = xPos = 0;
            
            g.drawImage(menuBackgroundImage, xPos, yPos, Graphics.LEFT | Graphics.TOP);
            
            //draw game screen  heading
            g.drawImage(titleImage, 8, 0, Graphics.LEFT | Graphics.TOP);
            g.setColor(0x00457B);
            
            // Draw the menu button images
            for(int i = 0; i < submenuItems.length; i++) {
                // Rows are 27 pixels apart from y 120: for row 2 the button is drawn at y 173, the
                // selection arrow at 171 and the text at 178.
                g.drawImage(menuButtonImage, 10, 120 + i*27 - 1, Graphics.TOP | Graphics.LEFT);
            }
            //draw current selection
            for (int i = 0; i < submenuItems.length; i++) {
                //current selected item has arrow
                if (i == selectedItem) {
                    g.drawImage(selectArrowImage, 10, 120 + i*27 - 3, Graphics.TOP | Graphics.LEFT);
                }
            }
            g.drawImage(menuBarImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(menuBarImage, 0, 150, Graphics.TOP | Graphics.LEFT);
            // Draw the menu item text
            for(int i = 0; i < submenuItems.length; i++){
                GameFont.drawText(g, submenuItems[i], 25,118 + i*27 + 6, 0, 0, GameFont.menuFont);
            }
            //reset the clip to original
            g.setClip(0, 0, screenWidth, screenHeight);
            
        } else if(screenState.equals("menu")){
            
            int xPos, yPos;
            yPos = xPos = 0;
            
            // The intro image is dropped once the menu has been reached.
            introImage = null;
            g.setColor(0x00457b);
            //Drawing main menu background
            g.drawImage(menuBackgroundImage, xPos, yPos, Graphics.LEFT | Graphics.TOP);
            
            //draw game screen  heading
            g.drawImage(titleImage, 8, 0, Graphics.LEFT | Graphics.TOP);
            //Modify menu items when game is paused
            if (midlet.gameCanvas.started == 1 && midlet.gameCanvas.finished == 0) {
                menuItems[0] = "Continue";
            } else if (midlet.gameCanvas.started == 1 && midlet.gameCanvas.finished == 1) {
                menuItems[0] = "Play Again";
            }
            
            // Draw the menu button images
            for(int i = 0; i < menuItems.length; i++){
                // Menu rows start at y 95 and are 27 pixels apart, so the seventh entry, Exit, has
                // its button at y 256.
                g.drawImage(menuButtonImage, 10, 95 + i*27 - 1, Graphics.TOP | Graphics.LEFT);
            }
            //draw current selection
            for (int i = 0; i < menuItems.length; i++) {
                //current selected item has arrow
                if (i == selectedItem) {
                    g.drawImage(selectArrowImage, 10, 95 + i*27 - 3, Graphics.TOP | Graphics.LEFT);
                }
            }
            g.drawImage(menuBarImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(menuBarImage, 0, 150, Graphics.TOP | Graphics.LEFT);
            // Draw the menu item text
            for(int i = 0; i < menuItems.length; i++){
                GameFont.drawText(g, menuItems[i], 25,93 + i*27 + 6, 0, 0, GameFont.menuFont);
            }
            //reset the clip to original
            g.setClip(0, 0, 240, 320);
            
        }else if(screenState.equals("instruction") ){
            
            int xPos, yPos;
            yPos = xPos = 0;
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            
            g.setColor(0x000000);
            g.drawImage(menuBackgroundImage, xPos, yPos, Graphics.LEFT | Graphics.TOP);
            //draw game screen  heading
            g.drawImage(titleImage, 3, 0, Graphics.LEFT | Graphics.TOP);
            
            //Draw the menu title
            GameFont.drawText(g, "Instructions", screenWidth/2, 138, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            
            // Draw the menu item text
            for(int i = 0; i < instructionLines.length; i++){
                // Each instruction line is 15 pixels below the one before, shifted by
                // scrollOffset.
                GameFont.drawText(g, instructionLines[i], screenWidth/2, 160 + i*15 + scrollOffset, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            }
            //reset the clip to original
            g.setClip(0, 0, screenWidth, screenHeight);
            
            //scroll while a direction is held
            if(160 + instructionLines.length*15 > screenHeight - (90 + 70)) {
                if(scrollDirection == 1) {
                    if(scrollOffset < 0) {
                        scrollOffset += 5;
                    }
                } else if(scrollDirection == 2) {
                    if((160 + instructionLines.length*15) + scrollOffset > screenHeight - (90 + 70)) {
                        scrollOffset -= 5;
                    }
                }
            }
            //reset the clip to original
            g.setClip(0, 0, screenWidth, screenHeight);
            
            
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            //Drawing 'back' text
            GameFont.drawText(g, "Back", screenWidth - 30, screenHeight - 12, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            
            //reset the clip to original
            g.setClip(0, 0, screenWidth, screenHeight);
            
        }else if(screenState.equals("topscore")){
            
            int xPos, yPos;
            xPos = yPos = 0;
            
            
            g.setColor(0xFFFFFF);
            g.drawImage(menuBackgroundImage, xPos, yPos, Graphics.LEFT | Graphics.TOP);
            //draw game screen  heading
            g.drawImage(titleImage, 3, 0, Graphics.LEFT | Graphics.TOP);
            
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            //Draw the menu title
            GameFont.drawText(g, "Top Score", screenWidth/2, 103, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            //reset the clip to original
            g.setClip(0, 0, screenWidth, screenHeight);
            
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            
            // The arrays are sorted on each frame, before any row is drawn.
            HighScores.sortScores(HighScores.names, HighScores.scores);
            // Rows stop one short of the array length, so the last array slot is not listed;
            // TopScoreForm writes its new entry into slot 5.
            for(int i = 0; i<HighScores.scores.length - 1; i++) {
                g.drawString("" + HighScores.names[i], 40, 135 + i*20, Graphics.TOP | Graphics.LEFT);
                g.drawString("" + HighScores.scores[i], 130, 135 +i*20, Graphics.TOP| Graphics.LEFT);
            }
            
            //draw table
            g.setColor(0xFFFFFF);
            // One horizontal rule per array slot, 20 pixels apart from y 130, so each text row at
            // 135 + i*20 sits 5 pixels under its rule.
            for (int i=0; i < HighScores.scores.length; i++) {
                g.drawLine(15, 130 + (i*20), (screenWidth - 25), 130 + (i*20));
            }
            for(int i =0;i<3;i++) {
                // Three vertical rules at 15 + i*(screenWidth/2 - 20). On a 240-wide screen they
                // fall at x 15, 115 and 215, and the last matches the right end of the horizontal
                // rules at screenWidth - 25.
                g.drawLine(15+i*(screenWidth/2 - 20),130,15+i*(screenWidth/2 - 20),130+(HighScores.scores.length -1)*20);
            }
            
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            //Drawing 'back' text
            GameFont.drawText(g, "Back", screenWidth - 30, screenHeight - 12, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            
            //reset the clip to original
            g.setClip(0, 0, screenWidth, screenHeight);
            
        } else if(screenState.equals("wannacompete")){
            
            int xPos, yPos;
            xPos = yPos = 0;
            
            // Draw the menu background
            g.setColor(96,155,243); //light blue
            // The blue fill shows through wherever the background image leaves the screen
            // uncovered.
            g.fillRect(xPos,yPos,screenWidth,screenHeight);
            
            g.setColor(0xFFFFFF);
            g.drawImage(menuBackgroundImage, xPos, yPos, Graphics.LEFT | Graphics.TOP);
            //draw game screen  heading
            g.drawImage(titleImage, 3, 0, Graphics.LEFT | Graphics.TOP);
            
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("Submit your score to", screenWidth/2, 110, Graphics.HCENTER | Graphics.TOP);
            g.drawString("compete with gamers", screenWidth/2, 125, Graphics.HCENTER | Graphics.TOP);
            g.drawString("all round the globe.", screenWidth/2, 140, Graphics.HCENTER | Graphics.TOP);
            g.drawString("(This feature will", screenWidth/2, 155, Graphics.HCENTER | Graphics.TOP);
            g.drawString("depend on carrier ", screenWidth/2, 170, Graphics.HCENTER | Graphics.TOP);
            g.drawString("networks and handset", screenWidth/2, 185, Graphics.HCENTER | Graphics.TOP);
            g.drawString("compatibility.)", screenWidth/2, 200, Graphics.HCENTER | Graphics.TOP);
            
            g.setColor(0xffffff);
            // Yes and No label the softkeys: the left softkey (-6) opens the global scorecard
            // form, and the right softkey (-7) returns to the menu.
            g.drawString("Yes", 10, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
            g.drawString("No", screenWidth - 20, screenHeight - 15, Graphics.TOP | Graphics.LEFT);
            
        } else if(screenState.equals("about")){
            
            int xPos, yPos;
            xPos = yPos = 0;
            // Draw the menu background
            g.drawImage(menuBackgroundImage, xPos, yPos, Graphics.LEFT | Graphics.TOP);
            //draw game screen  heading
            g.drawImage(titleImage, 3, 0, Graphics.LEFT | Graphics.TOP);
            //Draw the menu title
            GameFont.drawText(g, "About Nimbus Games ", screenWidth/2, 100, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            //Draw the menu item text
            //about line contains array of strings
            for(int i = 0; i < aboutLines.length; i++){
                // About lines are 16 pixels apart, starting at y 133.
                GameFont.drawText(g, aboutLines[i], screenWidth/2,  127 + (16* i)+6, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            }

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            //Drawing 'back' text
            GameFont.drawText(g, "Back", screenWidth - 30+10, screenHeight - 9, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            
            //reset the clip to original
            g.setClip(0, 0, screenWidth, screenHeight);
        } else if(screenState.equals("HOF")) { 
            int xPos, yPos ;
            xPos = yPos = 0;
            g.drawImage(menuBackgroundImage, xPos, yPos, Graphics.LEFT | Graphics.TOP);
            //draw game screen  heading
            g.drawImage(titleImage, 3, 0, Graphics.LEFT | Graphics.TOP);
            // The translate moves the whole notice 50 pixels down. It is undone before the two
            // softkey labels, so those stay anchored to the screen bottom.
            g.translate(0,50);
            GameFont.drawText(g, "Global Scorecard", screenWidth/2, 65, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            GameFont.drawText(g, "Retrieval of Global", screenWidth/2, 90, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            GameFont.drawText(g, "Scorecard will depend", screenWidth/2, 105, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            GameFont.drawText(g, "on carrier networks", screenWidth/2, 120, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            GameFont.drawText(g, "and handset ", screenWidth/2, 135, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            GameFont.drawText(g, "compatibility.", screenWidth/2, 150, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            g.translate(0,-50);
            GameFont.drawText(g, "Back", screenWidth - 30, screenHeight - 12, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            // Continue labels the left softkey, which builds a new HallOfFameScreen and shows it.
            GameFont.drawText(g, "Continue", 30, screenHeight - 12, Graphics.TOP | Graphics.LEFT, 0, GameFont.textFont);
            //reset the clip to original
            g.setClip(0, 0, screenWidth, screenHeight);
        }
    }
    
    
    /**
     * Codes -5 and -1 to -4 share each case with the number keys 5, 2, 8, 4 and 6; -6 and -7 are
     * handled as the left and right softkeys in the default branch.
     */
    public final void keyPressed( int keyCode) {
        
        switch(keyCode) {
            
            // Fire / select
            case -5:
            case KEY_NUM5:
                // Fire skips the rest of the intro and goes straight to the menu.
                if(screenState.equals("intro")){
                    screenState = "menu";
                } else if(screenState.equals("menu")){
                    if(selectedItem == 0) {
                        
                        // Marking the game as started makes paint relabel entry 0 on the next menu
                        // frame.
                        midlet.gameCanvas.started = 1;
                        // After a finished game, the level, score and scroll fields are reset
                        // before the game canvas is shown; otherwise the game canvas resumes as it
                        // was left.
                        if(midlet.gameCanvas.finished == 1) {
                            midlet.gameCanvas.resetLevel();
                            midlet.gameCanvas.finished = 0;
                            midlet.gameCanvas.level = 1;
                            for(int i=0;i<10;i++)
                            midlet.gameCanvas.levelScores[i] = 0;
                            midlet.gameCanvas.totalPoints = 0;
                            midlet.gameCanvas.scoreDone = 0;
                            midlet.gameCanvas.subState = 0;
                            midlet.gameCanvas.layoutReady = false;
                            midlet.gameCanvas.firstScoreRow = 0;
                            midlet.gameCanvas.scrollPos = 0;
                            midlet.gameCanvas.maxScroll = 0;
                            midlet.gameCanvas.scrollOffset = 0;
                        }
                        midlet.display.setCurrent(midlet.gameCanvas);
                        
                    } else if(selectedItem == 1) {
                        // The instructions always open scrolled to the top.
                        scrollOffset = 0;
                        screenState = "instruction";
                    } else if(selectedItem == 2) {
                        // The label itself records the sound setting, and soundOn on the game
                        // canvas is set to match on each toggle.
                        if(menuItems[selectedItem].equals("Sound(on)")){
                            menuItems[selectedItem] = "Sound(off)";
                            midlet.gameCanvas.soundOn = false;
                        } else if(menuItems[selectedItem].equals("Sound(off)")) {
                            menuItems[selectedItem] = "Sound(on)";
                            midlet.gameCanvas.soundOn = true;
                        }
                    } else if(selectedItem == 3) {
                        screenState = "topscore";
                    } else if(selectedItem == 4){
                        screenState = "HOF";
                    } else if(selectedItem == 5) {
                        screenState = "about";
                    } else if(selectedItem == 6) {
                        showEndScreen();
                    }
                } else if(screenState.equals("submenu")){
                    if(selectedItem == 0) {
                        midlet.display.setCurrent(midlet.gameCanvas);
                    } else if(selectedItem == 1) {
                        // The highest level reached is stored and saved before level is reset to 1
                        // below; doing this afterwards would lose the level just reached.
                        if(HighScores.unlockedLevel < midlet.gameCanvas.level) {
                            HighScores.unlockedLevel = midlet.gameCanvas.level;
                        }
                        HighScores.saveProgress();
                        
                        midlet.gameCanvas.resetLevel();
                        midlet.gameCanvas.finished = 0;
                        midlet.display.setCurrent(midlet.gameCanvas);
                        midlet.gameCanvas.level = 1;
                        for(int i=0;i<10;i++)
                        midlet.gameCanvas.levelScores[i] = 0;
                        midlet.gameCanvas.totalPoints = 0;
                        midlet.gameCanvas.scoreDone = 0;
                        midlet.gameCanvas.subState = 0;
                        midlet.gameCanvas.layoutReady = false;
                        midlet.gameCanvas.firstScoreRow = 0;
                        midlet.gameCanvas.scrollPos = 0;
                        midlet.gameCanvas.maxScroll = 0;
                        midlet.gameCanvas.scrollOffset = 0;
                    } else if(selectedItem == 2) {
                        screenState = "menu";
                        // Going back to the menu selects its first entry.
                        selectedItem = 0;
                    } else if(selectedItem == 3) {
                        showEndScreen();
                    }
                }
                break;
                
                // Move selection up
            case -1:
            case KEY_NUM2:
                if(screenState.equals("menu")){
                    // Moving up from the first entry wraps to the last one: index 6 in the menu
                    // and 3 in the submenu.
                    selectedItem--;
                    if(selectedItem < 0) {
                        selectedItem = menuItems.length - 1;
                    }
                } else if(screenState.equals("submenu")){
                    selectedItem--;
                    if(selectedItem < 0) {
                        selectedItem = submenuItems.length - 1;
                    }
                }
                break;
                
                // Move selection down
            case -2:
            case KEY_NUM8:
                if(screenState.equals("menu")){
                    // Moving down from the last entry wraps back to index 0.
                    selectedItem++;
                    if(selectedItem > menuItems.length - 1) {
                        selectedItem = 0;
                    }
                } else if(screenState.equals("submenu")){
                    selectedItem++;
                    if(selectedItem > submenuItems.length - 1) {
                        selectedItem = 0;
                    }
                }
                break;
                
            case -3:
            case KEY_NUM4:
                
                break;
            case -4:
            case KEY_NUM6:
                
                break;
                
            default:
                if(keyCode == -6) { //left softkey
                    if(screenState.equals("HOF")) {
                        midlet.hallOfFameScreen = new HallOfFameScreen(midlet);
                        midlet.display.setCurrent(midlet.hallOfFameScreen);
                    } else if(screenState.equals("wannacompete")) {
                        midlet.scorecardForm =  new GlobalScorecardForm(midlet);
                        midlet.display.setCurrent(midlet.scorecardForm);
                    }
                } else if(keyCode == -7 && !screenState.equals("loading")) { //right softkey
                    screenState = "menu";
                }
                break;
        }
    }
    
    public final void keyReleased( int keyCode) {
        switch(keyCode) {
            // Fire / select
            case -5:
            case KEY_NUM5:
                
                break;
                
                // Move selection up
            case -1:
            case KEY_NUM2:
                // Releasing up or down on the instructions sets scrollDirection to 0, which stops
                // paint from scrolling further.
                if(screenState.equals("instruction")){
                    scrollDirection = 0;
                }
                break;
                
                // Move selection down
            case -2:
            case KEY_NUM8:
                if(screenState.equals("instruction")){
                    scrollDirection = 0;
                }
                break;
                
            case -3:
            case -4:
            case KEY_NUM4:
                
                break;
            case KEY_NUM6:
                
                break;
        }
    }
    
    
    //Saves the highest level reached and shows the exit screen
    final void showEndScreen() {
                            // This is the same highest-level update as New Game, saved before
                            // VSERV_BCI_CLASS_000 is created and showAtEnd is called.
                            if(HighScores.unlockedLevel < midlet.gameCanvas.level) {
                            HighScores.unlockedLevel = midlet.gameCanvas.level;
                            }
                            HighScores.saveProgress();
                            
                            VSERV_BCI_CLASS_000 endScreen =  new VSERV_BCI_CLASS_000(midlet);
                            endScreen.showAtEnd();
    }
}
