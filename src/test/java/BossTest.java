/*
 * Runs one shared canvas, hero and boss through key presses and polling helpers. Each test first
 * calls pausedStage, which steers back to the menu, so no test relies on the screen an earlier one
 * left. pausedStage starts the chosen stage empty and paused; fight then places boss and hero by
 * hand and resumes. Other tests call checkBossHits, animate or bossBeaten directly on the paused
 * game to trace single steps.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The boss fight and the stage flow. Stages 2 to 4 are reached with their charge flags set as
 * paid by the test itself.
 */
public class BossTest
{
  static GameCanvas canvas;
  static Hero hero;
  static PlayerShip boss;

  @BeforeClass
  public static void openMenu()
  {
    canvas = Game.start();
    hero = canvas.hero;
    boss = GameCanvas.boss;
    // A stage whose open flag is false needs no charge prompt, so stages two and three start
    // straight away.
    canvas.saveStore.stageTwoOpen = false;
    canvas.saveStore.stageThreeOpen = false;
    Game.openMainMenu();
  }

  /** Starts stage (the menu's continue plays the current stage) with no waves, then pauses it. */
  static void pausedStage(int stage)
  {
    // Screen 2 is the menu; key -21 returns there from wherever an earlier test stopped.
    if (GameCanvas.screenState != 2)
      Game.press(-21);
    canvas.stageNum = stage;
    Game.newGame(2);
    canvas.mode = 3;
    canvas.spawnCount = 0;
    Game.pause();
  }

  /** The boss in the field, the hero entered and hittable but not firing, the game running. */
  static void fight(int stage)
  {
    pausedStage(stage);
    GameCanvas.weaponSlots[0] = 0;
    boss.gone = false;
    // At y 10 move stops descending and starts to sway.
    boss.posY = 10;
    hero.entered = true;
    hero.invulnerable = false;
    hero.posY = 130;
    // Key -22 resumes the paused game.
    Game.press(-22);
  }

  static int[] hp()
  {
    return new int[] { boss.hpLeft, boss.hpMid, boss.hpRight, boss.hpFarLeft, boss.hpFarRight };
  }

  @Test
  public void bossComesDownAtTheBackgroundsEndAndSways()
  {
    pausedStage(1);
    canvas.waveTable[0][1] = -6;
    canvas.waveTable[0][2] = 0;
    Game.press(-22);
    // scrollWave clears gone; by then the waves must have stopped.
    Game.waitFor("boss", () -> !boss.gone);
    assertFalse(canvas.waveActive);
    Game.waitFor("in the field", () -> boss.posY == 10);
    int x = boss.posX;
    Game.waitFor("sway", () -> boss.posX != x);
  }

  @Test
  public void eachStageHasItsPartsAndBandsAndNeedsThemAllAtZero()
  {
    // Each shot x falls in a successive band of its stage: stage 4's bands start at 0, 26, 47 and
    // 69 with width 95, so x 10, 30, 50 and 80 hit left, far left, far right and right, which is
    // why its parts read 0, 3, 4, 2.
    int[][] shotX = { { 10, 40, 60 }, { 10, 70 }, { 10, 50, 80 }, { 10, 30, 50, 80 } };
    int[][] parts = { { 0, 1, 2 }, { 0, 2 }, { 0, 1, 2 }, { 0, 3, 4, 2 } };
    int[][] startHp = { { 40, 40, 40, 0, 0 }, { 40, 0, 40, 0, 0 }, { 40, 40, 40, 0, 0 }, { 40, 0, 40, 40, 40 } };
    pausedStage(1);
    for (int s = 0; s < 4; s++) {
      canvas.stageNum = s + 1;
      canvas.deactivateAll();
      boss.reset();
      assertArrayEquals("stage " + (s + 1), startHp[s], hp());
      boss.posX = 0;
      boss.posY = 10;
      for (int p = 0; p < shotX[s].length; p++) {
        int[] before = hp();
        canvas.spawnBullet(0, 20, 0, 0, 0, 1);
        canvas.enemyShots[0].posX = shotX[s][p];
        canvas.checkBossHits();
        assertTrue(canvas.enemyShots[0].dead);
        before[parts[s][p]] -= 1;
        assertArrayEquals("stage " + (s + 1) + " band " + p, before, hp());
      }
      canvas.spawnBullet(0, 20, 0, 0, 0, 1);
      // At x 120 the shot lies past every boss width, the widest being 116, so it stays alive;
      // leftHit is still set from the first band's hit.
      canvas.enemyShots[0].posX = 120;
      canvas.checkBossHits();
      assertFalse(canvas.enemyShots[0].dead);
      assertTrue(boss.leftHit);
      // animate clears the flags once hitTimer passes 2, on its third call.
      for (int t = 0; t < 3; t++)
        boss.animate();
      assertFalse(boss.leftHit);
      boss.hpLeft = 0;
      boss.hpRight = 0;
      boss.hpMid = 0;
      // Only stage 4 keeps HP in its far parts, so only there is the boss not yet beaten.
      assertEquals(s != 3, canvas.bossBeaten());
      boss.hpFarLeft = 0;
      boss.hpFarRight = 0;
      assertTrue(canvas.bossBeaten());
    }
  }

  @Test
  public void bombTakesThirtyOncePerFlashAndContactKillsBeyondStageOne()
  {
    fight(1);
    Game.press(49);
    Game.waitFor("flash", () -> !canvas.flashActive);
    Game.pause();
    // Each part goes from 40 to 10, so the bomb took 30 once for the whole flash.
    assertArrayEquals(new int[] { 10, 10, 10, 0, 0 }, hp());
    hero.posX = boss.posX;
    hero.posY = boss.posY;
    canvas.checkPlayerCollisions();
    assertFalse(hero.dying);
    canvas.stageNum = 2;
    canvas.checkPlayerCollisions();
    assertTrue(hero.dying);
    canvas.stageNum = 1;
  }

  @Test
  public void columnHangsBelowTheBossKillsTheHeroUnderItAndABombClearsIt()
  {
    pausedStage(1);
    boss.gone = false;
    for (int t = 0; t < 100; t++)
      boss.animate();
    assertTrue(canvas.bossActive);
    assertEquals(4, canvas.enemyBullets[12].bulletType);
    // The assertion after the next 130 calls shows clearScreen leaves attackTimer at 100: 30 calls
    // reach 130 and restart it, and 100 more raise the column again.
    canvas.clearScreen();
    assertFalse(canvas.bossActive);
    for (int t = 0; t < 130; t++)
      boss.animate();
    assertTrue(canvas.bossActive);
    hero.entered = true;
    hero.invulnerable = false;
    // Segments sit at the centre minus 4 and are 8 px wide; the 23 px hero starting 10 px left of
    // the centre covers them.
    hero.posX = boss.posX + boss.width / 2 - 10;
    Game.press(-22);
    Game.waitFor("hero under the column", () -> hero.dying);
  }

  @Test
  public void defeatedBossLeadsToTheNextStage()
  {
    fight(1);
    Game.pause();
    boss.hpLeft = 0;
    boss.hpMid = 0;
    boss.hpRight = 0;
    Game.press(-22);
    Game.waitFor("defeat", () -> boss.defeated);
    Game.waitFor("hero flies off", () -> GameCanvas.screenState == 77);
    Game.waitFor("victory text", () -> GameCanvas.screenState == 7);
    Game.waitFor("stage 2", () -> canvas.stageNum == 2 && GameCanvas.screenState == 4);
    assertEquals(116, boss.width);
    assertTrue(boss.gone);
    assertEquals(new LevelDataB().rows.length, canvas.spawnCount);
  }

  @Test
  public void clearingStageFourReturnsToTheMenuAndAsksForARankingName()
  {
    fight(4);
    Game.pause();
    boss.hpLeft = 0;
    boss.hpRight = 0;
    boss.hpFarLeft = 0;
    boss.hpFarRight = 0;
    // Far above the lowest ranked score, so insertScore lets the name box open.
    canvas.score = 500000;
    Game.press(-22);
    Game.waitFor("name entry", () -> Game.shown() instanceof TextBox);
    assertEquals(2, GameCanvas.screenState);
    assertEquals(4, canvas.stageNum);
    Game.midlet.commandAction(Game.midlet.okCommand, Game.shown());
    Game.waitFor("canvas", () -> Game.shown() == canvas);
  }

  @Test
  public void lastDeathInTheFightShowsFailureWithTheBossMoving()
  {
    fight(3);
    Game.waitFor("in the field", () -> boss.posY == 10);
    Game.pause();
    hero.lives = 1;
    // With one life left the kill leaves none, so after the explosion Hero.advance shows the
    // failure screen instead of re-entering.
    canvas.killPlayer();
    Game.press(-22);
    Game.waitFor("failure screen", () -> GameCanvas.screenState == 6);
    int x = boss.posX;
    Game.waitFor("boss moving", () -> boss.posX != x);
    Game.waitFor("menu", () -> GameCanvas.screenState == 2);
    Game.settle();
  }
}
