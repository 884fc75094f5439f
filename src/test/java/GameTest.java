/*
 * Plays stage 1 of a new game through the headless emulator, mostly by calling GameCanvas methods
 * directly. Game.pause first stops the game thread's ticks, so only the test moves the game on.
 * The canvas and hero are shared statics set by the single start in openMenu, and newGame brings
 * each test back to state 4 from wherever the previous test stopped. Tests that need live play
 * (entry, full charge, flash, music) wait for it before pausing. Several call deactivateAll before
 * spawning, so that the object they create lands in slot 0, where the asserts on enemies[0] or
 * enemyShots[0] look for it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Playing stage 1. Each test starts a new game from the menu. The stage-one charge prompt is the
 * ChargeTest's: here it is taken as paid (mode 3), so that pickups apply without it.
 */
public class GameTest
{
  /**
   * Shared by every test and set once in openMenu; hero is the canvas's own object, so changes to
   * it affect the game directly.
   */
  static GameCanvas canvas;
  static Hero hero;

  /**
   * Starts the MIDlet once for the class and reaches the main menu, the page newGame waits for
   * before the first test.
   */
  @BeforeClass
  public static void openMenu()
  {
    canvas = Game.start();
    hero = canvas.hero;
    Game.openMainMenu();
  }

  @Before
  public void newGame()
  {
    Game.newGame(1);
    canvas.mode = 3;
  }

  @Test
  public void heroEntersThenMovesTiltsAndStaysInField()
  {
    assertEquals(1, canvas.stageNum);
    assertFalse(hero.entered);
    // Records the first wave row's y value, so that after the entry the test can show the table
    // has moved on.
    int sliceY = canvas.waveTable[0][1];
    canvas.spawnCount = 0;
    Game.waitFor("entry", () -> hero.entered && !hero.invulnerable);
    assertTrue(canvas.waveTable[0][1] > sliceY);
    // Tilt follows the held key: 3 while -5 is down, back to 2 on release, and 4 while 52 is down.
    canvas.keyPressed(-5);
    assertEquals(3, hero.tilt);
    // x 103 is where the hero stops while -5 is held; if it never gets there, waitFor fails on its
    // timeout.
    Game.waitFor("right edge", () -> hero.posX == 103);
    canvas.keyReleased(-5);
    assertEquals(2, hero.tilt);
    canvas.keyPressed(52);
    assertEquals(4, hero.tilt);
    canvas.keyReleased(52);
  }

  @Test
  public void gunFiresByItselfAndAFullChargeFiresTheFlame()
  {
    canvas.spawnCount = 0;
    // enemyShots is the pool the hero's own shots go into, as the flame read from slot 0 below
    // shows; type 1 is the shot the gun fires with no key held.
    Game.waitFor("primary shot", () -> {
      for (int s = 0; s < 30; s++)
        if (!canvas.enemyShots[s].dead && canvas.enemyShots[s].shotType == 1)
          return true;
      return false;
    });
    canvas.keyPressed(-20);
    assertTrue(hero.charging);
    Game.waitFor("full charge", () -> hero.releaseFlag);
    // Pausing and clearing the pools before the release leaves the flame as the only shot, so it
    // is in slot 0 with type 7 and width 43.
    Game.pause();
    canvas.deactivateAll();
    canvas.keyReleased(-20);
    assertFalse(hero.charging);
    assertEquals(0, hero.chargeLevel);
    EnemyShot flame = canvas.enemyShots[0];
    assertEquals(7, flame.shotType);
    assertEquals(43, flame.width);
  }

  @Test
  public void pickupsSwitchGunsRaiseLevelAndAddShotsEnergyAndBombs()
  {
    Game.pause();
    hero.energy = 4;
    int bombs = hero.bombs;
    int[] kinds = { 3, 3, 3, 3, 5, 2, 4, 1, 6 };
    int[][] slots = new int[kinds.length][];
    int[] levels = new int[kinds.length];
    // Reuses powerups[0] for each kind, placing it on the hero so that checkPowerupPickup collects
    // it, and records the four weapon slots and the weapon level after each pickup.
    for (int i = 0; i < kinds.length; i++) {
      Powerup p = canvas.powerups[0];
      p.collected = false;
      p.kind = kinds[i];
      p.posX = hero.posX;
      p.posY = hero.posY;
      canvas.checkPowerupPickup();
      assertTrue(p.collected);
      slots[i] = new int[] { GameCanvas.weaponSlots[0], GameCanvas.weaponSlots[1], GameCanvas.weaponSlots[2],
        GameCanvas.weaponSlots[3] };
      levels[i] = hero.weaponLevel;
    }
    // Traced: the first kind 3 turns on only slot 1 at level 1. Three more raise the level to 3,
    // where it stays. Kind 5 leaves only slot 0, kind 2 adds slot 2, and kind 4 swaps slot 2 for
    // slot 3.
    assertArrayEquals(new int[] { 0, 1, 0, 0 }, slots[0]);
    assertArrayEquals(new int[] { 1, 2, 3, 3, 3, 3, 3, 3, 3 }, levels);
    assertArrayEquals(new int[] { 1, 0, 0, 0 }, slots[4]);
    assertArrayEquals(new int[] { 1, 0, 1, 0 }, slots[5]);
    assertArrayEquals(new int[] { 1, 0, 0, 1 }, slots[6]);
    // After all nine pickups, energy has gone from the 4 set above to 20, and there is one bomb
    // more.
    assertEquals(20, hero.energy);
    assertEquals(bombs + 1, hero.bombs);
  }

  @Test
  public void levelRowsEnterAtTheirTimeSideAndPlaceTwoOnOneTick()
  {
    Game.pause();
    canvas.deactivateAll();
    canvas.loadLevelData();
    // The first 30 calls place nothing. The 31st places two rows at once, taking spawnIndex from 0
    // to 2.
    for (int t = 0; t < 30; t++)
      canvas.spawnWave();
    assertEquals(0, canvas.spawnIndex);
    canvas.spawnWave();
    assertEquals(2, canvas.spawnIndex);
    // Rows 0 and 1 enter above the field at y -18, at x 20 and x 90. Only row 0 carries a drop, of
    // type 3.
    assertArrayEquals(new int[] { 20, -18, 90, -18 }, new int[] { canvas.enemies[0].posX, canvas.enemies[0].posY,
      canvas.enemies[1].posX, canvas.enemies[1].posY });
    assertEquals(3, canvas.enemies[0].dropType);
    assertEquals(0, canvas.enemies[1].dropType);
    while (canvas.spawnIndex < 4)
      canvas.spawnWave();
    // Rows 2 and 3 enter from the sides: x -18 moving right at velX 2, and x 128 moving left at
    // -2.
    assertArrayEquals(new int[] { -18, 20, 128, 40 }, new int[] { canvas.enemies[2].posX, canvas.enemies[2].posY,
      canvas.enemies[3].posX, canvas.enemies[3].posY });
    assertArrayEquals(new int[] { 2, 1, -2, 1 }, new int[] { canvas.enemies[2].velX, canvas.enemies[2].velY,
      canvas.enemies[3].velX, canvas.enemies[3].velY });
  }

  @Test
  public void enemiesFireTheirPatternsTurnAndCharge()
  {
    Game.pause();
    // Each row holds a pattern, the number of bullets its group fires at once, and the kind of
    // bullets[0]. Pattern 0 fires none, so its kind is not checked.
    int[][] patterns = { { 0, 0, 0 }, { 1, 1, 0 }, { 2, 2, 0 }, { 3, 3, 0 }, { 4, 1, 0 }, { 5, 1, 2 }, { 6, 1, 1 } };
    for (int i = 0; i < patterns.length; i++) {
      canvas.deactivateAll();
      canvas.spawnEnemyGroup(patterns[i][0], 60, 20, 4);
      assertEquals("pattern " + patterns[i][0], patterns[i][1], Game.live(canvas.bullets));
      assertTrue(patterns[i][1] == 0 || patterns[i][2] == canvas.bullets[0].kind);
    }
    // Eleven motion steps take the live count from the single bullet left by pattern 6 to 8.
    for (int t = 0; t < 11; t++)
      canvas.updateBulletMotion();
    assertEquals(8, Game.live(canvas.bullets));

    canvas.deactivateAll();
    hero.posX = 40;
    hero.posY = 100;
    // With the hero at 40,100, this aimMode 2 enemy keeps zero velocity while animStep runs up to
    // animSteps. On the third aim it charges: the offset -64,-32 becomes -16,-8, and its facing
    // becomes 8.
    Enemy charger = Game.enemy(0, 104, 132, 1);
    charger.pattern = 0;
    charger.animStep = 0;
    charger.animSteps = 2;
    charger.velX = 0;
    charger.velY = 0;
    charger.aimMode = 2;
    for (int t = 0; t < 2; t++) {
      canvas.aimEnemies();
      assertEquals(0, charger.velX);
      charger.update();
    }
    canvas.aimEnemies();
    assertArrayEquals(new int[] { -16, -8 }, new int[] { charger.velX, charger.velY });
    canvas.updateEnemyFrames();
    assertEquals(8, charger.facing);
  }

  @Test
  public void shootingDownScoresExplodesDropsAndTheFlameFliesOn()
  {
    Game.pause();
    canvas.deactivateAll();
    // From 9900, the 100 points for the weak enemy reach 10000, and the test expects that to give
    // one more life.
    canvas.score = 9900;
    int lives = hero.lives;
    Enemy weak = Game.enemy(0, 50, 50, 1);
    weak.dropType = 6;
    Enemy strong = Game.enemy(1, 50, 40, 15);
    // A type-7 shot, the flame, at x 60 over both enemies; after deactivateAll it is in
    // enemyShots[0].
    canvas.spawnBullet(60, 50, 0, -5, 0, 7);
    EnemyShot flame = canvas.enemyShots[0];
    canvas.checkShotHitsEnemy(flame);
    assertTrue(weak.dead);
    assertEquals(10000, canvas.score);
    assertEquals(lives + 1, hero.lives);
    assertFalse(canvas.explosions[0].finished);
    assertFalse(canvas.powerups[0].collected);
    assertEquals(6, canvas.powerups[0].kind);
    // The flame is still alive after its first kill. On the second check it takes 10 of the strong
    // enemy's 15 health and is used up.
    assertFalse(flame.dead);
    canvas.checkShotHitsEnemy(flame);
    assertTrue(flame.dead);
    assertEquals(5, strong.health);
    for (int t = 0; t < 12; t++)
      canvas.updateExplosions();
    assertTrue(canvas.explosions[0].finished);
  }

  @Test
  public void bombClearsTheScreenAndShieldAbsorbsEachCostingABomb()
  {
    canvas.spawnCount = 0;
    Game.waitFor("entry", () -> hero.entered && !hero.invulnerable);
    Game.pause();
    canvas.deactivateAll();
    Game.enemy(0, 10, 10, 5);
    canvas.spawnEnemyShot(10, 30, 0, 0, 0, 0, 0, 1);
    hero.bombs = 1;
    int score = canvas.score;
    // Pressing -22 again unpauses, so key 49 is handled in play: it spends the one bomb and starts
    // the flash.
    Game.press(-22);
    Game.press(49);
    assertTrue(canvas.flashActive);
    assertEquals(0, hero.bombs);
    Game.waitFor("flash", () -> !canvas.flashActive);
    Game.pause();
    // Once the flash ends, the enemy has died for 100 points and no enemy bullet is left.
    assertTrue(canvas.enemies[0].dead);
    assertEquals(score + 100, canvas.score);
    assertEquals(0, Game.live(canvas.bullets));
    // Forcing state 4 while the thread stays paused lets keys 49 and 51 be tried with no bombs;
    // neither the flash nor the shield starts.
    GameCanvas.screenState = 4;
    Game.press(49);
    Game.press(51);
    assertFalse(canvas.flashActive);
    assertFalse(hero.shieldUp);

    hero.bombs = 1;
    Game.press(51);
    assertTrue(hero.shieldUp);
    assertEquals(0, hero.bombs);
    Game.pause();
    int energy = hero.energy;
    canvas.spawnEnemyShot(hero.posX, hero.posY, 0, 0, 0, 0, 0, 1);
    // The shield takes both hits: a bullet leaves shieldEnergy at 18 and an enemy's contact takes
    // 8 more, while hero energy and dying are unchanged.
    canvas.checkBulletPlayer();
    assertEquals(18, hero.shieldEnergy);
    Game.enemy(0, hero.posX, hero.posY, 5);
    canvas.checkPlayerCollisions();
    assertEquals(10, hero.shieldEnergy);
    assertEquals(energy, hero.energy);
    assertFalse(hero.dying);
  }

  @Test
  public void bulletsTakeEnergyContactKillsAndTheHeroComesBackUntilTheLastLife()
  {
    Game.pause();
    canvas.deactivateAll();
    hero.invulnerable = false;
    int lives = hero.lives;
    int[] energy = new int[6];
    for (int i = 0; i < 6; i++) {
      canvas.spawnEnemyShot(hero.posX, hero.posY, 0, 0, 0, 0, 0, 1);
      canvas.checkBulletPlayer();
      energy[i] = hero.energy;
    }
    // Each bullet takes 4 from the hero's 20 energy. By the sixth hit, at -4, the hero is dying
    // and has lost one life.
    assertArrayEquals(new int[] { 16, 12, 8, 4, 0, -4 }, energy);
    assertTrue(hero.dying);
    assertEquals(lives - 1, hero.lives);

    // Unpausing lets the death play out. The hero comes back not yet entered, invulnerable and
    // with 20 energy, then flies in again.
    Game.press(-22);
    Game.waitFor("back through the entry", () -> !hero.dying);
    assertFalse(hero.entered);
    assertTrue(hero.invulnerable);
    assertEquals(20, hero.energy);
    Game.waitFor("entry", () -> hero.entered && !hero.invulnerable);

    Game.pause();
    Game.enemy(0, hero.posX, hero.posY, 5);
    // With one life left, contact ends the game: the failure screen, state 6, then gives way to
    // menu page 21.
    hero.lives = 1;
    canvas.checkPlayerCollisions();
    assertTrue(hero.dying);
    // A score of 0 keeps the name box away, as MenuTest shows for a score of 100.
    canvas.score = 0;
    Game.press(-22);
    Game.waitFor("failure screen", () -> GameCanvas.screenState == 6);
    Game.waitFor("menu", () -> GameCanvas.screenState == 2);
    assertEquals(21, canvas.subScreen);
    Game.settle();
  }

  @Test
  public void pauseStopsAndRestartsTheMusicAndHidingPauses()
  {
    // 400 is Player.STARTED. Pausing must stop the music, resuming must start it again, and
    // hideNotify must pause just as the key does.
    Game.waitFor("music", () -> canvas.player.getState() == 400);
    Game.press(-22);
    assertEquals(3, GameCanvas.screenState);
    assertNotEquals(400, canvas.player.getState());
    Game.press(-22);
    assertEquals(4, GameCanvas.screenState);
    Game.waitFor("music again", () -> canvas.player.getState() == 400);
    canvas.hideNotify();
    assertEquals(3, GameCanvas.screenState);
    Game.press(-21);
    assertEquals(2, GameCanvas.screenState);
  }

  @Test
  public void continueRestartsTheStageWithScoreZero()
  {
    // Continue (item 2) must restart stage 1 with score 0 and 4 lives, even after score 700 and
    // one life were set.
    canvas.score = 700;
    hero.lives = 1;
    Game.newGame(2);
    assertEquals(1, canvas.stageNum);
    assertEquals(0, canvas.score);
    assertEquals(4, hero.lives);
  }
}
