/*
 * Shows the global scorecard as a form. The constructor puts up a placeholder line and a Back
 * command, then starts a thread whose run fetches the score list over HTTP and swaps it in. The
 * form's items are replaced only after the whole response has been read, or with a failure line if
 * anything throws. Back returns to the main canvas in its menu state whether or not the fetch has
 * ended.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class HallOfFameScreen extends Form implements CommandListener, Runnable {
    
    FeetandFalling midlet;
    Command backCommand;
    Thread retrieveThread;
    HttpConnection connection;
    
    HallOfFameScreen(FeetandFalling midlet){
        
        super("Global Scorecard");
        this.midlet = midlet;
        backCommand = new Command("Back", Command.BACK, 1);
        append("\nretrieving the scorecard...");
        addCommand(backCommand);
        setCommandListener(this);
        // The fetch runs off the event thread, so the form shows and takes Back while the
        // connection waits.
        retrieveThread = new Thread(this);
        retrieveThread.start();
    }
    
    public final void commandAction(Command c, Displayable d) {
        
        if(c == backCommand) {
            midlet.mainCanvas.screenState = "menu";
            midlet.display.setCurrent(midlet.mainCanvas);
        }
    }
    
    public final void run() {
        
        try{
            connection = (HttpConnection) Connector.open("http://www.nimbusgames.example/backend/scoreretrieval.asp?game="
            + "20000FeetandFalling"
            + "&series=" + "N4");
            InputStream in = connection.openInputStream();
            StringBuffer lines = new StringBuffer();
            int ch;
            while((ch = in.read()) != -1) {
                // Each byte read becomes one char, so the reply is taken as one byte per
                // character.
                lines.append((char) ch);
            }
            in.close();
            // Deleting from the last item down empties the form before the whole reply is appended
            // as one item.
            while(size() > 0) {
                delete(size() - 1);
            }
            append(lines.toString());
        }catch(Exception e){
            System.out.println("Exception caught " + e);
            while(size() > 0) {
                delete(size() - 1);
            }
            append("Connection Failed\n");
        }finally {
            try {
                // connection stays null when Connector.open throws, and then there is nothing to
                // close.
                if(connection != null){
                    connection.close();
                }
            }
            catch(Exception e){ }
        }
    }
}
