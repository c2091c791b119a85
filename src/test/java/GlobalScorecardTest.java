/*
 * Starts the score server as a child Java process on a free port, waits for its ready line, and
 * sets the JVM's HTTP proxy to it, so the game's requests reach it whatever host they name. The
 * lines the server prints are read back to check what a submission carried. Tests run in name
 * order, and the last one stops the server, so it must keep a name that sorts last.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// Submitting and retrieving scores against the score server stand-in, reached as the game's host through a proxy setting
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GlobalScorecardTest {

    static FeetandFalling midlet;
    static Process server;
    static BufferedReader serverOutput;

    @BeforeClass
    public static void startTheServerAndTheGame() throws Exception {
        int port;
        // Port 0 lets the system pick a free port, which is then passed to the server.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "" + port)
                .redirectErrorStream(true).start();
        serverOutput = new BufferedReader(new InputStreamReader(server.getInputStream()));
        assertEquals("score server on port " + port, serverOutput.readLine());
        // The proxy is set before the MIDlet starts, so its HTTP connections go to localhost at
        // that port.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + port);
        midlet = Phone.start();
        Phone.press(Phone.SELECT);
    }

    @AfterClass
    public static void stopTheServer() {
        server.destroy();
    }

    // The "submit your score" screen after a run, and Yes on it
    static GlobalScorecardForm openForm(int totalScore) {
        Phone.toMenu();
        // The run's total and the prompt state are set on the event thread instead of playing a
        // run. Left soft then opens scorecardForm.
        Phone.onUi(() -> {
            midlet.gameCanvas.totalScore = totalScore;
            midlet.mainCanvas.screenState = "wannacompete";
        });
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(midlet.scorecardForm);
        return midlet.scorecardForm;
    }

    static HallOfFameScreen openHallOfFame() {
        Phone.toMenu();
        // Item 4 opens the "HOF" screen, and Left soft there opens the global scorecard.
        Phone.onUi(() -> midlet.mainCanvas.selectedItem = 4);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(midlet.hallOfFameScreen);
        return midlet.hallOfFameScreen;
    }

    @Test
    public void mandatoryFieldsAreAskedForAndCancelGoesBack() {
        GlobalScorecardForm form = openForm(10);
        // A nick alone must fail the mandatory check. The alert then gives way to the form by
        // itself, and Cancel returns to the menu.
        form.nickField.setString("Nick");
        Phone.command(form, form.submitCommand);
        assertTrue(midlet.display.getCurrent() instanceof Alert);
        assertEquals("Please enter mandatory fields marked with '*'.", ((Alert) midlet.display.getCurrent()).getString());
        Phone.waitFor("the form again", () -> midlet.display.getCurrent() == form);
        Phone.command(form, form.cancelCommand);
        Phone.waitForScreen(midlet.mainCanvas);
        assertEquals("menu", midlet.mainCanvas.screenState);
    }

    @Test
    public void submittedScoreReachesTheServerAndTheScorecardShowsIt() throws Exception {
        GlobalScorecardForm form = openForm(4321);
        form.nickField.setString("Sky Diver");
        form.emailField.setString("sky+diver@mail.example");
        form.countryField.setString("New Zealand");
        Phone.command(form, form.submitCommand);
        // readLine blocks until the server has handled the submission. The expected line shows the
        // nick sent with an underscore for its space and the country with its space kept. It also
        // shows the plus in the email kept, since an unencoded plus would have decoded to a space.
        assertEquals("submitted Sky_Diver 4321 New Zealand sky+diver@mail.example", serverOutput.readLine());
        Phone.waitForScreen(midlet.mainCanvas);
        assertEquals("menu", midlet.mainCanvas.screenState);

        HallOfFameScreen scorecard = openHallOfFame();
        // The scorecard is fetched on its own thread, so its text is polled until the new entry
        // shows.
        Phone.waitFor("the scorecard", () -> Phone.text(scorecard).contains("Sky_Diver 4321 New Zealand"));
        Phone.command(scorecard, scorecard.backCommand);
        Phone.waitForScreen(midlet.mainCanvas);
        assertEquals("menu", midlet.mainCanvas.screenState);
    }

    @Test
    public void withTheServerStoppedBothScreensShowConnectionFailed() throws Exception {
        server.destroy();
        // Waiting for the process to exit ensures no listener is left on the port before either
        // request is made.
        server.waitFor();
        HallOfFameScreen scorecard = openHallOfFame();
        Phone.waitFor("Connection Failed", () -> Phone.text(scorecard).contains("Connection Failed"));

        // A nick and a country pass the mandatory check, so the failure shown comes from the
        // connection.
        GlobalScorecardForm form = openForm(5);
        form.nickField.setString("Nick");
        form.countryField.setString("Chile");
        Phone.command(form, form.submitCommand);
        Phone.waitFor("Connection Failed", () -> Phone.text(form).contains("Connection Failed"));
    }
}
