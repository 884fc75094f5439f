/*
 * Each test starts from a due stage-one charge in mode 1 and ends with the test SMS protocol
 * closed, so whether a send succeeds depends only on what that test sets. pickUp reaches the
 * prompt through a bomb pickup in a paused new game. On the prompt, key -21 goes back to the menu
 * and key -22 sends the charge. After that, a failed send returns to the menu, while a sent one
 * goes on to screen 4 and clears the stage's stored flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/**
 * The charge prompt (screen 9). Nothing in the host can send an SMS; only the tests that set
 * the test-only sms: protocol open see a charge go through.
 */
public class ChargeTest
{
  static GameCanvas canvas;
  static Hero hero;

  @BeforeClass
  public static void openMenu()
  {
    canvas = Game.start();
    hero = canvas.hero;
    Game.openMainMenu();
  }

  /** The stage-one charge is due at every start. */
  @Before
  public void stageOneDue()
  {
    // A paid test clears stageOneOpen and leaves mode 3, so both are restored before every test.
    canvas.saveStore.stageOneOpen = true;
    canvas.mode = 1;
  }

  @After
  public void closeSms()
  {
    Connection.open = false;
  }

  /** Opens the stage-one prompt through a pickup of kind 6, a bomb. */
  static void pickUp()
  {
    Game.newGame(1);
    Game.pause();
    int bombs = hero.bombs;
    Powerup p = canvas.powerups[0];
    p.collected = false;
    p.kind = 6;
    p.posX = hero.posX;
    p.posY = hero.posY;
    canvas.checkPowerupPickup();
    assertEquals(9, GameCanvas.screenState);
    assertEquals(1, canvas.modeParam);
    // The bomb is granted even though the pickup opens the prompt.
    assertEquals(bombs + 1, hero.bombs);
  }

  @Test
  public void backOnThePromptReturnsToTheMenu()
  {
    pickUp();
    Game.press(-21);
    assertEquals(2, GameCanvas.screenState);
    assertEquals(21, canvas.subScreen);
  }

  @Test
  public void unpaidChargeReturnsToTheMenuAndStaysDue()
  {
    pickUp();
    Game.press(-22);
    Game.waitFor("menu", () -> GameCanvas.screenState == 2);
    Game.settle();
    assertEquals(1, canvas.mode);
    assertTrue(canvas.saveStore.stageOneOpen);
    // validate sets charged only after send succeeds, so a failed send leaves it false.
    assertFalse(canvas.frameTimer.isExpired());
  }

  @Test
  public void paidChargeGoesOnAndSavesTheStageFlag()
  {
    Connection.open = true;
    pickUp();
    Game.press(-22);
    Game.waitFor("paid", () -> canvas.mode == 3);
    Game.settle();
    assertEquals(4, GameCanvas.screenState);
    assertEquals("sms://YOUR_SERVICE_NUMBER", Connection.sentTo);
    assertEquals("YOUR_SERVICE_CODE", Connection.sentText);
    assertFalse(canvas.saveStore.stageOneOpen);
    assertFalse(new SaveStore().readFlag(1));
    // Slot 1 holds false, yet a fresh SaveStore starts stageOneOpen true, since its constructor
    // reads only slots 2 and 3.
    assertTrue(new SaveStore().stageOneOpen);
  }

  @Test
  public void promptOnReachingStagesTwoAndThreeUnpaidThenPaid()
  {
    for (int stage = 2; stage <= 3; stage++) {
      // Each stage runs first unpaid, which must keep its flag due, then paid.
      for (int paid = 0; paid < 2; paid++) {
        Connection.open = (paid == 1);
        if (GameCanvas.screenState != 2)
          Game.press(-21);
        canvas.stageNum = stage;
        canvas.mode = 1;
        Game.select(2);
        Game.waitFor("prompt", () -> GameCanvas.screenState == 9);
        assertEquals(stage, canvas.modeParam);
        Game.press(-22);
        if (paid == 0) {
          Game.waitFor("menu", () -> GameCanvas.screenState == 2);
          Game.settle();
          assertTrue(new SaveStore().readFlag(stage));
        } else {
          int s = stage;
          // The flag is written as false only once the send has gone through, so the test polls
          // for it.
          Game.waitFor("paid", () -> !new SaveStore().readFlag(s));
          Game.settle();
          assertEquals(4, GameCanvas.screenState);
        }
      }
    }
    assertFalse(new SaveStore().stageTwoOpen);
    assertFalse(new SaveStore().stageThreeOpen);
  }

  @Test
  public void chargeClientAnswersWhetherAChargeWentThroughSinceReset()
  {
    FrameTimer timer = new FrameTimer();
    // With the protocol closed, opening or sending throws and validate answers false.
    assertFalse(timer.validate("1", "x"));
    assertFalse(timer.isExpired());
    Connection.open = true;
    assertTrue(timer.validate("1", "x"));
    assertTrue(timer.isExpired());
    timer.reset();
    assertFalse(timer.isExpired());
  }
}
