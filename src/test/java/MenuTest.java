/*
 * Exercises the main menu and the pages behind it in one headless run, on a canvas started once in
 * openMenu. firstRankings is read before any test can store a score, so the check of the built-in
 * table holds whatever order the tests run in. Rankings and flags are also read back through a new
 * SaveStore, to show they reached storage and do not live only on the canvas.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main menu and the pages behind it. Each test starts and ends on the main menu.
 */
public class MenuTest
{
  static GameCanvas canvas;
  static String[][] firstRankings;

  @BeforeClass
  public static void openMenu()
  {
    canvas = Game.start();
    firstRankings = new SaveStore().getRankings();
    Game.openMainMenu();
  }

  @Test
  public void cursorWrapsBetweenFirstAndLastItem()
  {
    // Key -1 on item 1 wraps the cursor to 7, and key 56 on 7 wraps it back to 1.
    while (canvas.menuSelection != 1)
      Game.press(-1);
    Game.press(-1);
    assertEquals(7, canvas.menuSelection);
    Game.press(56);
    assertEquals(1, canvas.menuSelection);
  }

  @Test
  public void aboutHasThreePagesAndBackReturnsToMenu()
  {
    Game.select(5);
    Game.waitForPage(22);
    // infoPage stops at 3 rather than wrapping, and -1 brings it back down to 1.
    int[] pages = new int[6];
    int[] keys = { -1, -6, -6, -6, -1, -1 };
    for (int i = 0; i < keys.length; i++) {
      Game.press(keys[i]);
      pages[i] = canvas.infoPage;
    }
    assertArrayEquals(new int[] { 1, 2, 3, 3, 2, 1 }, pages);
    Game.press(-21);
    Game.waitForPage(21);
  }

  @Test
  public void helpOpensStoryControlsAndRules()
  {
    Game.select(6);
    Game.waitForPage(24);
    // The help cursor wraps: -1 from the first entry goes to 3, and -6 from 3 goes back to 1.
    Game.press(-1);
    assertEquals(3, canvas.helpPage);
    Game.press(-6);
    assertEquals(1, canvas.helpPage);
    int[] pages = { 26, 23, 25 };
    int[] lastPage = { 2, 3, 1 };
    // Entries 1 to 3 open pages 26, 23 and 25. After four -6 presses their infoPage reads 2, 3 and
    // 1. The -6 after each return moves the cursor to the next entry.
    for (int p = 0; p < 3; p++) {
      Game.press(-20);
      Game.waitForPage(pages[p]);
      for (int i = 0; i < 4; i++)
        Game.press(-6);
      assertEquals(lastPage[p], canvas.infoPage);
      Game.press(-21);
      Game.waitForPage(24);
      Game.press(-6);
    }
    Game.press(-21);
    Game.waitForPage(21);
  }

  @Test
  public void musicChoiceIsSavedAndKeptAcrossRestart()
  {
    Game.select(4);
    Game.waitForPage(28);
    // On page 28, key -5 turns the music off. Leaving the page stops it and stores flag 1 as
    // false. Keys -5 and -2 then turn it back on.
    Game.press(-5);
    assertFalse(canvas.soundOn);
    Game.press(-21);
    assertFalse(canvas.soundPlaying);
    assertFalse(new SaveStore().readFlag(1));
    Game.waitForPage(21);
    Game.select(4);
    Game.waitForPage(28);
    Game.press(-5);
    Game.press(-2);
    Game.press(-21);
    assertTrue(canvas.soundPlaying);
    assertTrue(new SaveStore().readFlag(1));
    Game.waitForPage(21);
  }

  @Test
  public void rankingShowsStoredEntries()
  {
    // Storing a score one above the top one makes "Ace" first, and the ranking page shows the same
    // table as the store.
    canvas.saveStore.storeRanking("Ace", canvas.saveStore.rankScores[0] + 1);
    Game.select(3);
    Game.waitForPage(27);
    assertEquals("Ace", canvas.rankings[0][0]);
    assertArrayEquals(new SaveStore().getRankings(), canvas.rankings);
    Game.press(-21);
    Game.waitForPage(21);
  }

  @Test
  public void rankingScoreOpensNameEntryAndIsStoredInPlace()
  {
    // A score 100 above the top one opens the name box. Confirming "Top" with okCommand puts the
    // entry first, both on the canvas and in the store.
    canvas.score = canvas.saveStore.rankScores[0] + 100;
    String[] entry = { "Top", String.valueOf(canvas.score) };
    canvas.saveScore();
    Game.waitFor("name box", () -> Game.shown() instanceof TextBox);
    TextBox box = (TextBox) Game.shown();
    box.setString("Top");
    Game.midlet.commandAction(Game.midlet.okCommand, box);
    Game.waitFor("canvas", () -> Game.shown() == canvas);
    assertArrayEquals(entry, canvas.rankings[0]);
    assertArrayEquals(entry, new SaveStore().getRankings()[0]);

    // nameBox is cleared first, so a box left over from before cannot pass the check. A score of
    // 100 opens no box, and the menu stays shown.
    Game.midlet.nameBox = null;
    canvas.score = 100;
    canvas.saveScore();
    assertEquals(null, Game.midlet.nameBox);
    assertEquals(2, GameCanvas.screenState);
  }

  @Test
  public void rankingKeepsOrderAndDropsTheLowest()
  {
    SaveStore store = new SaveStore();
    int lowest = Integer.parseInt(store.getRankings()[2][1]);
    // insertScore refuses a score equal to the lowest entry and accepts one point more.
    assertFalse(store.insertScore(lowest));
    assertTrue(store.insertScore(lowest + 1));
    int middle = Integer.parseInt(store.getRankings()[1][1]);
    String[] top = store.getRankings()[0];
    // A score equal to the middle entry goes below it, into third place, and the old lowest entry
    // drops out.
    store.storeRanking("Mid", middle);
    String[][] after = new SaveStore().getRankings();
    assertArrayEquals(top, after[0]);
    assertEquals(String.valueOf(middle), after[1][1]);
    assertArrayEquals(new String[] { "Mid", String.valueOf(middle) }, after[2]);
  }

  @Test
  public void defaultsWhileNothingIsStored()
  {
    // The built-in table while nothing is stored. Flag 7 reads true until it is written false.
    assertArrayEquals(new String[][] { { "雷", "3000" }, { "凯", "2000" }, { "安", "1000" } }, firstRankings);
    SaveStore store = new SaveStore();
    assertTrue(store.readFlag(7));
    store.writeFlag(false, 7);
    assertFalse(new SaveStore().readFlag(7));
  }
}
