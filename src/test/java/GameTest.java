/*
 * Drives the running game through the Phone helpers, with the tests run in name order against one
 * MIDlet started once for the class. Before each test, backToTheMenu puts the main canvas back at
 * its first item. Several tests set canvas fields directly on the event thread to skip slow play.
 * The PlayCanvas, the MainCanvas and the HighScores statics are shared by every test in the class.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

// The menu and the play canvas, in the order a player meets them
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    static FeetandFalling midlet;

    @BeforeClass
    public static void startThroughLoadingAndIntro() {
        midlet = Phone.start();
        // start returns only once the intro banner is up, and one Select leaves it for the menu.
        assertEquals("intro", midlet.mainCanvas.screenState);
        Phone.press(Phone.SELECT);
        assertEquals("menu", midlet.mainCanvas.screenState);
    }

    @Before
    public void backToTheMenu() {
        Phone.toMenu();
    }

    @Test
    public void infoScreensOpenAndGoBackWithTheRightSoftKey() {
        // The array is indexed by menu position. A null entry is a position this test skips, and
        // each other entry is the screenState expected after Select on that item.
        String[] screens = { null, "instruction", null, null, "HOF", "about" };
        for (int item = 1; item < screens.length; item++) {
            if (screens[item] == null) {
                continue;
            }
            // Each round starts again at item 0 and presses Down item times, so item 4 takes four
            // presses before Select leads to "HOF".
            Phone.onUi(() -> midlet.mainCanvas.selectedItem = 0);
            for (int i = 0; i < item; i++) {
                Phone.press(Phone.DOWN);
            }
            Phone.press(Phone.SELECT);
            assertEquals(screens[item], midlet.mainCanvas.screenState);
            // Right soft must lead back to the menu from each of these screens, which also readies
            // the next round.
            Phone.press(Phone.RIGHT_SOFT);
            assertEquals("menu", midlet.mainCanvas.screenState);
        }
    }

    @Test
    public void menuArrowMovesAndWraps() {
        Phone.press(Phone.UP);
        // From item 0, Up wraps to the last item, menuItems.length - 1, and one Down from there
        // wraps back to 0.
        assertEquals(midlet.mainCanvas.menuItems.length - 1, midlet.mainCanvas.selectedItem);
        Phone.press(Phone.DOWN);
        assertEquals(0, midlet.mainCanvas.selectedItem);
        Phone.press(Phone.DOWN);
        assertEquals(1, midlet.mainCanvas.selectedItem);
    }

    @Test
    public void loadingWaitsForItsImagesAndIgnoresTheRightSoftKey() {
        // The new canvas is painted into an off-screen image by hand, never through the display,
        // so only this test advances its state.
        Graphics g = Image.createImage(240, 320).getGraphics();
        MainCanvas canvas = new MainCanvas(midlet);
        canvas.loadProgress = 5; // a slow loader: the images are loaded below, by hand
        // Pressed while loading, the right soft key must not leave the loading state.
        canvas.keyPressed(Phone.RIGHT_SOFT);
        // Thirty paints without the images must leave the canvas in "loading". The intro comes
        // only on the first paint after run() has returned.
        for (int i = 0; i < 30; i++) {
            canvas.paint(g);
        }
        assertEquals("loading", canvas.screenState);
        canvas.run();
        canvas.paint(g);
        assertEquals("intro", canvas.screenState);
        // One more paint draws the intro, so an exception thrown while drawing it fails the test.
        canvas.paint(g);
    }

    @Test
    public void overlapsWhenACornerOrTheCentreIsInside() {
        PlayCanvas play = midlet.gameCanvas;
        // Going by the labels, a box at 0, 0 measuring 12 by 14 must not overlap one starting at
        // 12, 14, where only the edges meet. It must overlap one starting at 5, 5.
        assertTrue("top left", play.overlaps(null, 0, 0, 12, 14, 5, 5, 9, 9));
        assertTrue("bottom right", play.overlaps(null, 10, 10, 12, 14, 5, 5, 9, 9));
        assertTrue("centre of a larger box", play.overlaps(null, 10, 10, 4, 4, 8, 8, 9, 9));
        assertFalse("edges only touch", play.overlaps(null, 0, 0, 12, 14, 12, 14, 9, 9));
        assertFalse("apart", play.overlaps(null, 0, 0, 12, 14, 40, 40, 9, 9));
    }

    @Test
    public void runGoesFromTheIntroStoryThroughTheLevelsToItsEnd() {
        PlayCanvas play = midlet.gameCanvas;
        // Select on the menu's first item shows the play canvas in screenState 2, and a second
        // Select moves it to state 1.
        Phone.press(Phone.SELECT);
        assertSame(play, midlet.display.getCurrent());
        assertEquals("intro story", 2, play.screenState);
        Phone.press(Phone.SELECT);
        assertEquals("level select", 1, play.screenState);

        // the level select keeps to the unlocked levels, wrapping at either end
        Phone.press(Phone.DOWN);
        assertEquals(1, play.level);
        // Raising unlockedLevel directly lets the level select offer level 2 without playing level
        // 1 first.
        HighScores.unlockedLevel = 2;
        Phone.press(Phone.DOWN);
        assertEquals(2, play.level);
        Phone.press(Phone.DOWN);
        assertEquals(1, play.level);
        Phone.press(Phone.UP);
        assertEquals(2, play.level);
        Phone.press(Phone.UP);
        assertEquals(1, play.level);

        // The first Select on a level shows its preview as subState 1, and the second starts play
        // in screenState 0.
        Phone.press(Phone.SELECT);
        assertEquals("preview", 1, play.subState);
        Phone.press(Phone.SELECT);
        assertEquals("play", 0, play.screenState);
        // The timer and the altimeter are sampled only after the sweep, so the 300 ms sleep must
        // see both of them change.
        Phone.waitFor("the opening sweep to end", () -> play.phase == 0);
        int timeLeft = play.timeLeft, altFrame = play.altFrame;
        Phone.sleep(300);
        assertTrue("timer runs", play.timeLeft < timeLeft);
        assertNotEquals("altimeter runs", altFrame, play.altFrame);

        // Each press turns the diver by one formationId, so the diver starts at 9, goes to 10 and
        // comes back.
        Phone.press(Phone.RIGHT);
        assertEquals(10, play.formationId);
        Phone.press(Phone.LEFT);
        assertEquals(9, play.formationId);
        // Linking the first slot ends level 1 with the time left as its score, and the total then
        // holds only that score.
        Phone.linkFirstSlot(play);
        assertEquals(play.timeLeft, play.levelScores[0]);
        assertEquals(play.levelScores[0], play.totalScore);
        assertTrue(play.totalScore > 0);

        // Select on the level's scorecard moves on to level 2 and shows its preview.
        Phone.press(Phone.SELECT);
        assertEquals(2, play.level);
        assertEquals("next level's preview", 1, play.screenState);
        Phone.press(Phone.SELECT);
        Phone.waitFor("the opening sweep to end", () -> play.phase == 0);
        // timeOut makes level 2 fail by time. The first Select after it sets exitFlag to 1, and
        // the second finishes the run.
        Phone.timeOut(play);
        assertEquals(2, HighScores.unlockedLevel);
        Phone.press(Phone.SELECT);
        assertEquals("scorecard", 1, play.exitFlag);
        Phone.press(Phone.SELECT);
        assertEquals(1, play.finished);
        assertSame("a score above the stored ones is asked for a name", TopScoreForm.class,
                midlet.display.getCurrent().getClass());
        // Cancelling the name form leads to the "wannacompete" prompt. Right soft leaves that
        // prompt, and the menu's first item then reads "Play Again".
        Phone.command(midlet.topScoreForm, midlet.topScoreForm.cancelCommand);
        assertEquals("wannacompete", midlet.mainCanvas.screenState);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("Play Again", midlet.mainCanvas.menuItems[0]);
    }

    @Test
    public void scorecardTotalsTheLevelsAndMedalLevelsShowTheirScreen() {
        PlayCanvas play = midlet.gameCanvas;
        Image screen = Image.createImage(240, 320);
        // showResult runs on the event thread with a prepared state. Levels 1 to 3 scored 100, 200
        // and 300, and level 4 ends with 400 left, so the total is 100 + 200 + 300 + 400 = 1000.
        Phone.onUi(() -> {
            play.resetLevel();
            play.levelScores = new int[] { 100, 200, 300, 0, 0, 0, 0, 0, 0, 0 };
            play.level = 4;
            play.timeLeft = 400;
            play.showResult(screen.getGraphics());
        });
        assertEquals(1000, play.totalScore);
        assertEquals(1, play.levelDone);
        Phone.onUi(() -> {
            play.resetLevel();
            // At level 3, showResult takes its other branch: levelDone is set, but scoreDone stays
            // 0.
            play.level = 3;
            play.showResult(screen.getGraphics());
        });
        assertEquals("the medal screen, not the scorecard", 0, play.scoreDone);
        assertEquals(1, play.levelDone);
        // The scores are cleared because later tests use this same PlayCanvas.
        play.levelScores = new int[10];
    }

    @Test
    public void slotsOfTheLastLevelAreFreedForTheNextRun() {
        PlayCanvas play = midlet.gameCanvas;
        Phone.onUi(() -> {
            // Every entry is set first, so resetLevel must do the clearing for slots 1 to 5. Slot
            // 0 and any slot past 5 are not checked.
            Arrays.fill(play.hit10, true);
            Arrays.fill(play.found10, 1);
            play.resetLevel();
        });
        for (int slot = 1; slot <= 5; slot++) {
            assertFalse(play.hit10[slot]);
            assertEquals(0, play.found10[slot]);
        }
    }

    @Test
    public void soundTogglesTheCloudMusic() {
        PlayCanvas play = midlet.gameCanvas;
        Phone.onUi(() -> midlet.mainCanvas.selectedItem = 2);
        Phone.press(Phone.SELECT);
        assertEquals("Sound(off)", midlet.mainCanvas.menuItems[2]);
        assertFalse(play.soundOn);
        Phone.onUi(() -> play.finished = 1);
        Phone.playLevel(1);
        Phone.onUi(() -> play.frameCount = 99);
        Phone.waitFor("frame 101", () -> play.frameCount > 100);
        assertEquals(Player.PREFETCHED, midlet.cloudPlayer.getState());

        // Left soft, two Downs and Select lead from play back to the main menu, whose first item
        // then reads "Continue".
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals("Continue", midlet.mainCanvas.menuItems[0]);
        Phone.onUi(() -> midlet.mainCanvas.selectedItem = 2);
        Phone.press(Phone.SELECT);
        assertEquals("Sound(on)", midlet.mainCanvas.menuItems[2]);
        assertTrue(play.soundOn);
        Phone.onUi(() -> midlet.mainCanvas.selectedItem = 0);
        Phone.press(Phone.SELECT);
        Phone.onUi(() -> play.frameCount = 299);
        Phone.waitFor("frame 301", () -> play.frameCount > 300);
        assertEquals(Player.STARTED, midlet.cloudPlayer.getState());
    }

    @Test
    public void theSoftKeysInPlayPauseAndOpenTheMenu() {
        PlayCanvas play = midlet.gameCanvas;
        Phone.onUi(() -> play.finished = 1);
        Phone.playLevel(1);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(play.paused);
        int frame = play.frameCount;
        Phone.sleep(200);
        assertEquals("paused", frame, play.frameCount);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(play.paused);

        Phone.press(Phone.LEFT_SOFT);
        assertEquals("submenu", midlet.mainCanvas.screenState);
        Phone.press(Phone.SELECT);
        assertSame("Continue", play, midlet.display.getCurrent());
        assertEquals(0, play.screenState);

        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertSame("New Game", play, midlet.display.getCurrent());
        assertEquals("level select", 1, play.screenState);
        // New Game lands on the level select with subState 0, not on a preview.
        assertEquals(0, play.subState);

        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.SELECT);
        assertSame("Menu", midlet.mainCanvas, midlet.display.getCurrent());
        assertEquals("menu", midlet.mainCanvas.screenState);
        assertEquals("Continue", midlet.mainCanvas.menuItems[0]);
    }
}
