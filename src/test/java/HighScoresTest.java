/*
 * Checks the record store through the running game and through HighScores directly, with tests in
 * name order that build on each other. In order, a run that ends with no level played, the
 * defaults an empty store loads, the saving of level progress, a top-scoring run that is given a
 * name, and last the sort and its round trip through the store.
 */
import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

// The top scores and the level progress in the record store, from an empty store on
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HighScoresTest {

    static FeetandFalling midlet;

    @BeforeClass
    public static void startAtTheMenu() {
        midlet = Phone.start();
        Phone.press(Phone.SELECT);
    }

    @Test
    public void aRunThatBeatsNoStoredScoreGoesStraightToTheSubmitScreen() {
        // With no level played, finishRun goes straight to the submit prompt without asking for a
        // name.
        Phone.onUi(() -> midlet.gameCanvas.finishRun());
        assertSame(midlet.mainCanvas, midlet.display.getCurrent());
        assertEquals("wannacompete", midlet.mainCanvas.screenState);
        // finishRun leaves finished set, as a run's end does, so it is cleared for the tests that
        // follow.
        Phone.onUi(() -> midlet.gameCanvas.finished = 0);
    }

    @Test
    public void anEmptyStoreLoadsDashesNoScoresAndTheFirstLevel() {
        // Nothing has been saved yet, so loadScores keeps the defaults it sets before reading.
        HighScores.loadScores();
        for (int i = 0; i < HighScores.names.length; i++) {
            assertEquals("---", HighScores.names[i]);
            assertEquals(0, HighScores.scores[i]);
        }
        assertEquals(1, HighScores.unlockedLevel);
    }

    @Test
    public void progressIsSavedAndUnlocksTheLevelSelect() {
        PlayCanvas play = midlet.gameCanvas;
        Phone.toMenu();
        Phone.press(Phone.SELECT);
        // With level set to 2, New Game from the Left soft menu must restart at level 1 and still
        // save level 2 as reached. Resetting unlockedLevel and reloading proves the 2 came from
        // the store, and Down in the level select then reaches level 2.
        Phone.onUi(() -> play.level = 2);
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
        assertEquals("New Game starts at level 1", 1, play.level);
        HighScores.unlockedLevel = 1;
        HighScores.loadScores();
        assertEquals("level 2 was saved", 2, HighScores.unlockedLevel);
        Phone.press(Phone.DOWN);
        assertEquals("level 2 is unlocked", 2, play.level);
    }

    @Test
    public void runWithATopScoreAsksForTheNameAndShowsItSorted() {
        // The stored 99999 and 1 bracket the run below, so its total ranks second and brings up
        // the name form.
        HighScores.names[0] = "Top";
        HighScores.scores[0] = 99999;
        HighScores.names[1] = "Low";
        HighScores.scores[1] = 1;
        HighScores.saveScores(HighScores.names, HighScores.scores);
        PlayCanvas play = Phone.playLevel(1);
        // Level 1 is linked and scored, two Selects start level 2, and level 2 times out. Two more
        // Selects show its scorecard and then end the run.
        Phone.linkFirstSlot(play);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        Phone.waitFor("the opening sweep to end", () -> play.phase == 0);
        Phone.timeOut(play);
        Phone.press(Phone.SELECT);
        Phone.press(Phone.SELECT);
        TopScoreForm form = midlet.topScoreForm;
        assertSame(form, midlet.display.getCurrent());

        // OK with an empty name gives an alert, which returns to the form by itself.
        Phone.command(form, form.okCommand);
        assertTrue(midlet.display.getCurrent() instanceof Alert);
        assertEquals("Please enter your name.", ((Alert) midlet.display.getCurrent()).getString());
        Phone.waitFor("the form again", () -> midlet.display.getCurrent() == form);

        form.nameField.setString("Ace");
        // With "Ace" entered, the scores are saved sorted, so a reload puts Ace between Top and
        // Low.
        Phone.command(form, form.okCommand);
        assertEquals("wannacompete", midlet.mainCanvas.screenState);
        HighScores.loadScores();
        assertArrayEquals(new String[] { "Top", "Ace", "Low", "---", "---", "---" }, HighScores.names);
        assertEquals(play.totalScore, HighScores.scores[1]);

        Phone.toMenu();
        // Item 3 opens the "topscore" screen over the static arrays just reloaded.
        Phone.onUi(() -> midlet.mainCanvas.selectedItem = 3);
        Phone.press(Phone.SELECT);
        assertEquals("topscore", midlet.mainCanvas.screenState);
        assertEquals("Ace", HighScores.names[1]);
    }

    @Test
    public void sortPutsTheBestFirstKeepsTiesInOrderAndDropsTheSixth() {
        // There are three 400s. Bob and Cid keep their order, and New, last in the input, moves up
        // only past 100 and 200 to end fourth, with Eve's 100 last.
        String[] names = { "Ann", "Bob", "Cid", "Dan", "Eve", "New" };
        int[] scores = { 500, 400, 400, 200, 100, 400 };
        HighScores.saveScores(names, scores);
        assertArrayEquals(new String[] { "Ann", "Bob", "Cid", "New", "Dan", "Eve" }, names);
        assertArrayEquals(new int[] { 500, 400, 400, 400, 200, 100 }, scores);
        // Reloading must give back the sorted arrays, so write and loadScores agree on the layout.
        HighScores.loadScores();
        assertArrayEquals(names, HighScores.names);
        assertArrayEquals(scores, HighScores.scores);
    }
}
