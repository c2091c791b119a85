/*
 * Form that asks for a name after a game and records it with the game canvas's total score. OK
 * with a name entered and Cancel both lead back to the main canvas in the wannacompete state,
 * which offers global score submission next.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class TopScoreForm extends Form implements CommandListener{
    
    FeetandFalling midlet;
    TextField nameField;
    Command okCommand, cancelCommand;
    Alert alert;
    
    TopScoreForm(FeetandFalling midlet ) {
        super("Top Score");
        this.midlet = midlet;
        
        alert = new Alert("Top Score");
        alert.setString("Please enter your name.");
        alert.setType(AlertType.ERROR);
        alert.setTimeout(1000);
        nameField = new TextField("Enter your name", "", 8, TextField.ANY);
        okCommand = new Command("OK", Command.OK, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        append(nameField);
        addCommand(okCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }
    
    public final void commandAction(Command c, Displayable d) {
        
        if(c == okCommand){
            
            // An empty name shows the error alert, which returns to this form after 1000 ms.
            if(nameField.getString().equals("")){
                midlet.display.setCurrent(alert, this);
            } else {
                // The new entry always overwrites slot 5 before the arrays are saved; MainCanvas
                // sorts them each time it draws the top score screen.
                HighScores.scores[5] = midlet.gameCanvas.totalScore;
                HighScores.names[5] = nameField.getString();
                HighScores.saveScores(HighScores.names, HighScores.scores);
                nameField = null;
                okCommand = null;
                midlet.display.setCurrent(midlet.mainCanvas);
                midlet.mainCanvas.screenState = "wannacompete";
                // selectedItem goes back to 0, so the menu highlights its first entry once the
                // user reaches it from the next screen.
                midlet.mainCanvas.selectedItem = 0;
            }
            
        } else if(c == cancelCommand) {
            okCommand = null;
            cancelCommand = null;
            nameField = null;
            midlet.mainCanvas.screenState = "wannacompete";
            midlet.mainCanvas.selectedItem = 0;
            midlet.display.setCurrent(midlet.mainCanvas);
        }
    }
}
