/*
 * Runs the game once per JVM in the emulator's headless host on a daemon thread and gives the
 * tests blocking helpers. Key presses and commands pause after each step, changes run on the event
 * thread, and waits poll with a 30 second limit. Compound helpers chain these steps to reach play,
 * link the first slot or time a level out, and each waits for the resulting state before
 * returning. start sets midlet and display, and the other helpers need both.
 */
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

// Runs the MIDlet in MicroEmulator's headless host, as the phone does, and presses its keys
final class Phone {

    /**
     * Key codes sent through the display's keyPressed and keyReleased.
     */
    static final int SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static FeetandFalling midlet;
    private static DisplayAccess display;

    static synchronized FeetandFalling start() {
        // The synchronized null check starts the host only once, and later calls return the same
        // MIDlet. The "memory" store keeps its records only in this process.
        if (midlet == null) {
            Thread host = new Thread(() -> Headless.main(new String[] {
                "--resizableDevice", "240", "320", "--rms", "memory", "--appclassloader", "system", "FeetandFalling" }));
            // As a daemon, the host thread does not keep the JVM alive after the tests end.
            host.setDaemon(true);
            host.start();
            // The wait needs the main canvas to be current before the fields below are read, then
            // needs the intro state.
            waitFor("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof FeetandFalling
                    && ((FeetandFalling) MIDletBridge.getCurrentMIDlet()).display != null
                    && ((FeetandFalling) MIDletBridge.getCurrentMIDlet()).display.getCurrent() instanceof MainCanvas);
            midlet = (FeetandFalling) MIDletBridge.getCurrentMIDlet();
            display = MIDletBridge.getMIDletAccess().getDisplayAccess();
            waitFor("the intro banner", () -> midlet.mainCanvas.screenState.equals("intro"));
        }
        return midlet;
    }

    // A key pressed and released as a player does, a few frames apart
    static void press(int key) {
        display.keyPressed(key);
        // The 150 ms pauses give the game's frames time to act on a press before the next step
        // reads its state.
        sleep(150);
        display.keyReleased(key);
        sleep(150);
    }

    static void command(Form form, javax.microedition.lcdui.Command command) {
        // The command reaches the form's listener as if chosen on screen, and the pause lets the
        // resulting screen change take effect.
        display.commandAction(command, form);
        sleep(150);
    }

    // Runs on the event thread, between two paints
    static void onUi(Runnable change) {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially queues the change on the event thread, and the latch holds the test until
        // it has run, failing after 10 seconds.
        midlet.display.callSerially(() -> {
            change.run();
            done.countDown();
        });
        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 20 ms and fails the test once 30 seconds pass without the condition holding.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void waitForScreen(Displayable screen) {
        waitFor(screen.getClass().getName(), () -> midlet.display.getCurrent() == screen);
    }

    static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            // Only StringItems are read, which covers text added with append(String).
            if (form.get(i) instanceof StringItem) {
                text.append(((StringItem) form.get(i)).getText());
            }
        }
        return text.toString();
    }

    static void toMenu() {
        onUi(() -> {
            midlet.mainCanvas.screenState = "menu";
            midlet.mainCanvas.selectedItem = 0;
            midlet.display.setCurrent(midlet.mainCanvas);
        });
    }

    // From the main menu through the intro story, the level select and the preview into play
    static PlayCanvas playLevel(int level) {
        PlayCanvas play = midlet.gameCanvas;
        toMenu();
        press(SELECT);
        waitFor("the play canvas", () -> midlet.display.getCurrent() == play);
        // The intro story, state 2, is not shown on every entry, so Select is pressed only when it
        // is up.
        if (play.screenState == 2) {
            press(SELECT);
        }
        // Down steps the level select until it shows the wanted level, failing after ten presses.
        for (int presses = 0; play.level != level; presses++) {
            assertTrue("level " + level + " is not in the level select", presses < 10);
            press(DOWN);
        }
        // The two Selects go through the preview and then into play, and the wait needs state 0
        // with the sweep over.
        press(SELECT);
        press(SELECT);
        waitFor("the opening sweep to end", () -> play.screenState == 0 && play.phase == 0);
        return play;
    }

    // Turns the diver into the pose of level 1's slot (formationId 11), then sets it on that slot
    static void linkFirstSlot(PlayCanvas play) {
        // Each Right turns the pose by one id, so starting from 9 takes two presses. Twenty
        // presses is the limit.
        for (int presses = 0; play.formationId != 11; presses++) {
            assertTrue("the diver does not turn", presses < 20);
            press(RIGHT);
        }
        onUi(() -> {
            // An offset of 36 by 8 from the formation's position is where level 1 counts the diver
            // as linked. The wait then needs both levelDone and scoreDone.
            play.diveX = play.formX + 36;
            play.diveY = play.formY + 8;
        });
        waitFor("the level's scorecard", () -> play.levelDone == 1 && play.scoreDone == 1);
    }

    static void timeOut(PlayCanvas play) {
        // frameCount is set one short of endFrame, so the next frame runs out the time, and then
        // roundEnd is awaited.
        onUi(() -> play.frameCount = play.endFrame - 1);
        waitFor("the failure screen", () -> play.roundEnd == 1);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interruption becomes an AssertionError, so callers need not declare it.
            throw new AssertionError(e);
        }
    }
}
