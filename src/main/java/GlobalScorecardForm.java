/*
 * Form that collects a nickname, an optional e-mail and a country, and sends them with the game's
 * total score as an HTTP GET query. commandAction runs on the UI thread; it checks the two
 * mandatory fields and starts run on a new thread, so waiting on the network does not block the
 * interface. run replaces the form contents with status text and sends the request. On success it
 * returns to the main canvas menu; on failure it leaves a failure message on the form. encodeParam
 * escapes each value before it goes into the URL.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class GlobalScorecardForm extends Form implements CommandListener, Runnable {
    
    FeetandFalling midlet;
    TextField nickField, emailField, countryField;
    Command submitCommand, cancelCommand;
    Thread submitThread;
    HttpConnection connection;
    Alert alert;
    
    GlobalScorecardForm(FeetandFalling midlet){
        
        super("Global Scorecard");
        this.midlet = midlet;
        alert = new Alert("Global Scorecard");
        alert.setString("Please enter mandatory fields marked with '*'.");
        alert.setType(AlertType.ERROR);
        alert.setTimeout(1000);
        nickField = new TextField("* Enter your nick:", "", 10, TextField.ANY);
        emailField = new TextField("Enter your e-mail address:", "", 50, TextField.EMAILADDR);
        countryField = new TextField("* Enter your Country:", "", 30, TextField.ANY);
        submitCommand = new Command("OK", Command.OK, 1); 
        cancelCommand = new Command("Cancel", Command.CANCEL, 2); 
        append(nickField);
        append(emailField);
        append(countryField);
        addCommand(submitCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }
    
    public final void commandAction(Command c, Displayable d) {
        
        if(c == submitCommand){
            
            // Only nick and country are required; an empty e-mail is sent as an empty parameter.
            if(  nickField.getString().equals("")
            || countryField.getString().equals("") ){
                // The alert times out after 1000 ms and then returns to this form, with its
                // entries kept.
                midlet.display.setCurrent(alert, this);
            } else {
                submitThread = new Thread(this);
                submitThread.start();
                // Removing OK stops a second press from starting another submission thread while
                // one is running.
                removeCommand(submitCommand);
                return;
            }
        } else if(c == cancelCommand) {
            submitCommand = null;
            cancelCommand = null;
            nickField = null;
            emailField = null;
            countryField = null;
            // Cancel returns to the main menu with its first entry selected.
            midlet.mainCanvas.screenState = "menu";
            midlet.mainCanvas.selectedItem = 0;
            midlet.display.setCurrent(midlet.mainCanvas);
        }
    }

    public final void run() {
        
        try{
            System.out.println(this.size());
            // Deletes items from the end until the form is empty, so only the status lines are
            // shown.
            while(this.size() > 0){
                this.delete(size() - 1);
            }
            append("\nsubmitting your score...");
            append("\nNick " + nickField.getString()
            + "\nScore " + midlet.gameCanvas.totalScore
            + "\ne-mail Address " + emailField.getString()
            + "\nCountry " + countryField.getString()
            + "\n");
            // Spaces in the nick become underscores before encoding, and encodeParam leaves
            // underscores as they are.
            connection = (HttpConnection) Connector.open("http://www.nimbusgames.example/backend/scoresubmission.asp?game="
            + "20000FeetandFalling"
            + "&name=" + encodeParam(nickField.getString().replace(' ', '_'))
            + "&score=" + midlet.gameCanvas.totalScore
            + "&series=" + "N4"
            + "&email=" + encodeParam(emailField.getString())
            + "&country=" + encodeParam(countryField.getString())
            );
            System.out.println("Connection accepted " + connection );
            connection.getResponseCode(); // connects, and throws when the server cannot be reached
            while(this.size() > 0){
                this.delete(size() - 1);
            }
            removeCommand(submitCommand);
            submitCommand = null;
            cancelCommand = null;
            nickField = null;
            emailField = null;
            countryField = null;
            // Unlike cancel, success leaves the menu's selectedItem where it was.
            midlet.mainCanvas.screenState = "menu";
            midlet.display.setCurrent(midlet.mainCanvas);
        }catch(Exception e){
            System.out.println("Exception caught "+e );
            e.printStackTrace();
            while(size() >= 1) {
                this.delete(size()-1);
            }
            // OK was removed when the thread started, so Cancel is the only way back to the menu
            // from this message.
            append("Connection Failed\n");
        }finally {
            try {
                // Closing in finally releases the connection after both success and failure; an
                // error while closing is ignored.
                if(connection != null){
                    connection.close();
                }
            }
            catch(Exception e){ }
        }
    }

    // Percent-encodes characters that would break or alter the query string
    private static String encodeParam(String value) {
        // Letters, digits, '-', '_', '.', '@' and any char above 0xFF pass through unchanged.
        // Every other char becomes '%' plus two upper-case hex digits: a space (0x20) gives %20
        // and '&' (0x26) gives %26, so it cannot split the query. Because ch is at most 0xFF in
        // this branch, both ch >> 4 and ch & 0xF index within the 16-digit table.
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch > 0xFF || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '-' || ch == '_' || ch == '.' || ch == '@') {
                out.append(ch);
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(ch >> 4)).append("0123456789ABCDEF".charAt(ch & 0xF));
            }
        }
        return out.toString();
    }
}
