/*
 * Entry point that builds the game's shared objects and starts the app. startApp creates a
 * VSERV_BCI_CLASS_000 with this MIDlet and calls showAtStart. VSERV_BCI_orgApp_Start_000 creates
 * the display, menu canvas, repaint thread and game canvas. VSERV_BCI_orgApp_Start_001 uses all of
 * those, so it must run after it. The other screens reach one another only through this MIDlet's
 * fields.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class FeetandFalling extends MIDlet{
    
    Display display;
    MainCanvas mainCanvas;
    RepaintThread repaintThread;
    PlayCanvas gameCanvas;
    GlobalScorecardForm scorecardForm;
    HallOfFameScreen hallOfFameScreen;
    TopScoreForm topScoreForm;
    Player introPlayer, cloudPlayer;
    
    protected void startApp() {
        new VSERV_BCI_CLASS_000(this).showAtStart();
    }
   
    public void VSERV_BCI_orgApp_Start_000(){
        display = Display.getDisplay(this);
        mainCanvas = new MainCanvas(this);
        repaintThread = new RepaintThread(this);
        gameCanvas = new PlayCanvas(this);
    }
    
    public final void VSERV_BCI_orgApp_Start_001() {
        
	// Load the music players
	try
	{
	    // Failures to load the music are only printed, and any player not yet created stays null;
	    // startup still continues to the menu.
	    introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/" + "intros.mid"), "audio/midi");
	    introPlayer.prefetch();
	    introPlayer.realize();
	    cloudPlayer = Manager.createPlayer(getClass().getResourceAsStream("/" + "cloud.mid"), "audio/midi");
	    cloudPlayer.prefetch();
	    cloudPlayer.realize();
	}
	catch(IOException e)
	{
	    System.out.println("not created" + e);
	}
	catch(MediaException e)
	{
	    System.out.println("not created" + e);
	}
        catch(Exception e)
	{
	    System.out.println("created" + e);
	}
        // Scores are loaded before the menu canvas is made current, so the top score screen
        // already has data to sort.
        HighScores.loadScores();
	// Start repainting and show the main canvas
	repaintThread.start();
	display.setCurrent(mainCanvas);
    }

    public final void pauseApp() {}
    
    public final void destroyApp(boolean unconditional){}
}
