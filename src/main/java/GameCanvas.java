/*
 * Runs a vertical shooter on a 128 x 160 canvas. A background thread ticks, then sleeps 60 ms,
 * advancing whichever screen the static screenState selects, and repaint draws that same screen.
 * Game objects live in fixed pools: 20 enemies, 40 enemy bullets, 30 hero shots, 20 explosions, 4
 * powerups and 13 boss columns; each spawn takes the first free slot and is dropped when none is
 * free. Key handlers only set flags such as keyHeld, charging or a new screen, and the tick
 * applies them. A stage is set up on screen 5, its boss appears when the scrolling background
 * ends, and clearing every boss part leads to the next stage or back to the menu.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Nothing here synchronizes. run works on its own thread while paint and the key callbacks come
 * from the platform's event thread, so a key press can change screenState or the pools partway
 * through a tick.
 */
public class GameCanvas extends Canvas
  implements Runnable
{
  int spareCounter = 0;
  /**
   * Loops the MIDI resource opened in the constructor. stopMusic and startMusic need it to be
   * non-null; resumeMusic checks for null itself.
   */
  public Player player = null;
  /**
   * Offsets of the five explosions spawned around the boss's centre when its last part falls to
   * zero.
   */
  int[][] spreadOffsets = { 
    { 0, 0 }, 
    { 45, 45 }, 
    { -45, -45 }, 
    { -45, 45 }, 
    { 45, -45 } };
  /**
   * The four holders are used only inside loadLevelData, which copies their rows into levelData
   * and clears the holder again, so between stages only the current rows stay referenced.
   */
  LevelDataA levelDataHolderA;
  LevelDataB levelDataHolderB;
  LevelDataC levelDataHolderC;
  LevelDataD levelDataHolderD;
  /**
   * Picks the prompt text drawn on screen 9: 1 after a pickup, 2 on stage 2, 3 on stage 3; texts 2
   * and 3 are the same lines.
   */
  int modeParam;
  /**
   * Gate state for the first prompt: 1 means not yet confirmed, 2 means confirmed and waiting for
   * run to check frameTimer, 3 means passed. A failed check sets it back to 1.
   */
  int mode = 1;
  /**
   * The same three-step gate for stages 2 and 3: 1 waiting for the prompt, 2 confirmed, 3 passed.
   * The Unlocked fields become 1 once drawWave has drawn the matching stage, and confirming screen
   * 9 moves a state to 2 only when its Unlocked field is 1.
   */
  int stageTwoState = 1;
  int stageTwoUnlocked;
  int stageThreeState = 1;
  int stageThreeUnlocked;
  /**
   * Width in pixels of one digit cell in the hudImages[0] strip; drawScore uses it for both the
   * clip and the shift.
   */
  final int cellSize = 9;
  FrameTimer frameTimer;
  final int maxLives = 4;
  /**
   * One row per enemy spawn. spawnWave reads column 1 as a negative spawn time, column 3 as the
   * entry coordinate, and columns 0, 2 and 4 to 20 as Enemy fields. Rows must be sorted by spawn
   * time, because spawnWave stops at the first row that is not yet due.
   */
  int[][] levelData;
  Image[] stageImages = new Image[3];
  /**
   * Entry 0 also serves as the charge-up strip that paint draws above the hero, in frames 43 px
   * wide.
   */
  static Image[] explosionFrames = new Image[14];
  /**
   * Used by index in paint: 0 the digit strip, 1 the life icon, 2 the energy bar frame, 3 the bomb
   * icon, 4 and 5 the two shield frames. releaseMenuImages fills it when a game starts and
   * releaseHudImages empties it on the way back to the menu.
   */
  Image[] hudImages = new Image[6];
  /**
   * Slot i is loaded from resource index 53 + i. By their use in paint: 0 and 1 are the menu
   * soldier frames, 2 the menu frame overlay, 3 a logo half drawn twice, 4 the title, 5 the
   * stage-start picture, 6 the intro picture and 7 the press-start prompt.
   */
  Image[] menuImages = new Image[8];
  static Image[] playerImages = new Image[8];
  static Image[] enemyImages = new Image[13];
  Image logoImage;
  int menuScroll = 0;
  /**
   * fadeIn slides the two logo halves apart by 3 px per tick until logoLeft reaches -113. fadeOut
   * slides them back to -64 and then sets fadeIn, so every sub-screen change closes and reopens
   * the logo. Menu keys are accepted only while logoLeft is -113 and menuSlide is false.
   */
  boolean fadeIn = false;
  boolean fadeOut = false;
  int menuOffset = 0;
  /**
   * The left and right logo positions move together with opposite signs: -64 and 64 when closed,
   * -113 and 113 when open.
   */
  int logoLeft = -64;
  int logoRight = 64;
  /**
   * Set false by the first fire or confirm key on the main menu, which also starts the soldier
   * rising and the logo opening.
   */
  boolean showPressStart = true;
  boolean showSoldier = true;
  boolean startFlag = false;
  /**
   * Y of the menu soldier. After the start key it moves up 6 px per tick; at -28 or less the
   * soldier stops being drawn. From 51 this takes 14 ticks and ends at -33.
   */
  int pressY = 51;
  /**
   * Tick counters for the menu animations: run advances them and paint wraps them. The soldier
   * shows image 0 for counts 0 to 3 and image 1 for 4 to 7, resetting at 7. The press-start prompt
   * shows for 0 to 5, hides for 6 to 12 and resets at 12.
   */
  int soldierFrame = 0;
  int pressFrame = 0;
  /**
   * Title slide. With slideDirection true, titleY grows by 5 until it reaches 0, then snaps to -6;
   * if menuReady is still false, it turns back by 3 per tick until -8 or less, which sets
   * menuReady. The next downward pass then stops the slide at -6. From -27 the values run -22,
   * -17, -12, -7, -2, 3, snap to -6, then -9 (ready), -4, 1, and a final snap to -6.
   */
  boolean menuSlide = false;
  boolean menuReady = false;
  boolean slideDirection = true;
  /**
   * slideOut pulls the title up 3 px per tick to -27, and only then does subScreen become
   * nextScreen, so the new page replaces the old one after the old title has left.
   */
  boolean slideOut = false;
  int titleY = -27;
  /**
   * Set once the boss burst has been spawned so that bossBeaten stops returning true.
   * screenStageStart clears it for the next stage.
   */
  boolean bossDone = false;
  /**
   * drawScore empties and refills this buffer on every game frame instead of building a new
   * string.
   */
  StringBuffer scoreBuffer;
  int score = 0;
  /**
   * Lets a bomb flash damage the boss only once. It is cleared after the 30-point hit and set
   * again on the first tick without a flash.
   */
  boolean bombDamageReady = true;
  /**
   * Background script of 35 slices, read from the last row toward row 0. Each value from 1 to 3
   * selects stageImages[value - 1] in drawWaveSlice.
   */
  int[][] sliceCodes = { { 2 }, { 1 }, { 3 }, { 2 }, { 3 }, { 1 }, { 3 }, { 3 }, { 2 }, { 1 }, { 2 }, { 2 }, { 1 }, { 3 }, { 1 }, { 2 }, { 3 }, { 1 }, { 1 }, 
    { 2 }, { 3 }, { 1 }, { 2 }, { 1 }, { 3 }, { 2 }, { 2 }, { 1 }, { 2 }, { 3 }, { 2 }, { 1 }, { 3 }, { 1 }, { 2 } };
  /**
   * Each row is one of five background slices: {slice code, y, sliceCodes row}.
   */
  int[][] waveTable = { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } };
  /**
   * waveActive keeps the background scrolling and waveRunning keeps slices being recycled.
   * waveRunning ends first, when the last recycle loads row 0; waveActive ends when that slice has
   * scrolled down to y -3.
   */
  boolean waveActive = true;
  boolean waveRunning = true;
  /**
   * Current stage, 1 to 4. It selects the images, the level rows, the boss hit bands and the win
   * test. screenWin advances it and returns to the menu after stage 4.
   */
  int stageNum = 1;
  /**
   * Highlighted entry on the help screen, 1 to 3, wrapping in both directions.
   */
  int helpPage = 1;
  /**
   * With menuStep 0, menuCursorY works out to menuStartY for every selection: 38 + 0 * (selection
   * - 1) = 38.
   */
  int menuStep = 0;
  /**
   * Main menu entry, 1 to 7, wrapping in keyPressed; selectMenuItem acts on it.
   */
  int menuSelection = 1;
  int menuBase = 32;
  int menuStartY = 38;
  int menuMax;
  int menuCursorY;
  /**
   * The option highlighted on the music screen. Leaving that screen copies it into soundPlaying,
   * the persisted setting that decides whether the game tick restarts the music.
   */
  boolean soundOn = true;
  /**
   * Page of the about, controls and story screens, at most 3 (story has 2). The up and down keys
   * stop at the ends instead of wrapping.
   */
  int infoPage = 1;
  /**
   * Counted in paint, not in run, so the intro lasts 60 repaints: the logo up to frame 29, then
   * the intro picture from 30 to 59.
   */
  int introFrame = 1;
  /**
   * Static and shared by paint, run and both key handlers. Besides the named codes below it also
   * takes 9, the confirmation prompt, which has no constant.
   */
  static int screenState = 1;
  /**
   * The sub-screen to show once slideOut finishes. Callers set it before openSubScreen or before
   * starting the slide themselves.
   */
  int nextScreen;
  final int screenLogo = 1;
  final int screenMenu = 2;
  final int screenPause = 3;
  final int screenGame = 4;
  final int screenStageStart = 5;
  final int screenFail = 6;
  final int screenWin = 7;
  final int screenStageClear = 77;
  final int subMain = 21;
  final int subAbout = 22;
  final int subControls = 23;
  final int subHelp = 24;
  final int subRules = 25;
  final int subStory = 26;
  final int subRanking = 27;
  final int subMusic = 28;
  /**
   * Which menu page paint and keyPressed handle while screenState is screenMenu.
   */
  int subScreen = subMain;
  Random random;
  /**
   * Set by dropPowerup. It gates updatePowerups, checkPowerupPickup and paintPowerups.
   */
  boolean powerupActive = false;
  /**
   * Per-weapon cooldown counters for fireWeapons. Each one counts only while its weapon slot is on
   * and the hero is able to fire.
   */
  int shotTimer1 = 0;
  int shotTimer2 = 0;
  int shotTimer3 = 0;
  int shotTimer4 = 0;
  /**
   * Held state of up, down, left and right, in that order, 1 while held. keyPressed sets the
   * flags, keyReleased clears them and movePlayer reads them. clearKeys zeroes them on screen
   * changes, since a release on a screen that keyReleased ignores would otherwise leave a flag
   * set.
   */
  static int[] keyHeld = { 0, 0, 0, 0 };
  /**
   * Velocities of the eight fragments a kind-1 enemy bullet bursts into in updateBullet: four axis
   * directions at 4 px per tick, and four diagonals at 2 px on each axis.
   */
  int[][] bulletOffsets = { { 4, 0 }, { -4, 0 }, { 0, -4 }, { 0, 4 }, { 2, 2 }, { 2, -2 }, { -2, -2 }, { -2, 2 } };
  /**
   * Indices 0 to 3 switch on the four hero weapons read by fireWeapons: primary, secondary, spread
   * and side shot. checkPowerupPickup swaps 0 with 1 and 2 with 3 rather than adding weapons.
   */
  static int[] weaponSlots = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
  /**
   * spawnIndex is the first level row not yet spawned, spawnTick counts the ticks since the stage
   * began, and spawnCount is the number of rows. loadLevelData resets all three.
   */
  int spawnIndex = 0;
  int spawnTick = 0;
  int spawnCount = 0;
  /**
   * Powerup pool; collected also marks a free slot.
   */
  Powerup[] powerups = { new Powerup(), 
    new Powerup(), 
    new Powerup(), 
    new Powerup() };
  /**
   * The 13 boss columns. While bossActive is set, run places each one below the boss and tests it
   * against the hero, and paint draws all 13 without a dead check.
   */
  Bullet[] enemyBullets = { new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), 
    new Bullet(), 
    new Bullet() };
  boolean bossActive = false;

  /**
   * Enemy pool; dead marks a free slot. setupEnemy resets a reused slot, because spawnWave writes
   * only the fields that a level row supplies.
   */
  Enemy[] enemies = { new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy(), 
    new Enemy() };

  /**
   * Enemy projectiles. spawnEnemyShot and updateBullet fill this pool, and checkBulletPlayer tests
   * it against the hero.
   */
  Bullet[] bullets = { new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), 
    new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), 
    new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), 
    new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), 
    new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), 
    new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), 
    new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet(), 
    new Bullet(), new Bullet(), new Bullet(), new Bullet(), new Bullet() };

  /**
   * Despite the name, this pool holds the hero's projectiles. spawnBullet fills it,
   * checkShotHitsEnemy tests it against enemies, and checkBossHits tests it against the boss.
   */
  EnemyShot[] enemyShots = { new EnemyShot(), new EnemyShot(), new EnemyShot(), new EnemyShot(), new EnemyShot(), 
    new EnemyShot(), new EnemyShot(), new EnemyShot(), new EnemyShot(), new EnemyShot(), 
    new EnemyShot(), new EnemyShot(), new EnemyShot(), new EnemyShot(), new EnemyShot(), 
    new EnemyShot(), new EnemyShot(), new EnemyShot(), new EnemyShot(), new EnemyShot(), 
    new EnemyShot(), new EnemyShot(), new EnemyShot(), new EnemyShot(), new EnemyShot(), 
    new EnemyShot(), new EnemyShot(), new EnemyShot(), new EnemyShot(), new EnemyShot() };

  /**
   * finished marks a free slot; explosionsFinished waits until all 20 are free.
   */
  Explosion[] explosions = { new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion(), 
    new Explosion() };

  Hero hero;
  myMIDlet midlet;
  /**
   * Y of the fail or win message. Both screens add 2 per tick and act once it passes 60, which is
   * 31 ticks after starting from 0.
   */
  int textY = 0;
  /**
   * Bomb flash. While it is on, run calls clearScreen and advances hero.flashStep on every tick;
   * paint turns the screen white on steps 1 and 3 and ends the flash at step 6.
   */
  boolean flashActive = false;
  /**
   * Alternates between 0 and 1 on each tick while the shield is up, choosing hudImages[4] or
   * hudImages[5].
   */
  int shieldFrame = 0;

  SaveStore saveStore;
  /**
   * Persisted music setting, read in the constructor. musicRestart separately says whether the
   * game tick may restart playback; pausing and hideNotify clear it.
   */
  boolean soundPlaying = true;
  boolean musicRestart = true;
  /**
   * Rows of {name, score} strings. paint reads rows 0 to 2, so the rankings must be loaded before
   * the ranking page is shown; selectMenuItem does this.
   */
  String[][] rankings;
  ImageLoader imageLoader;
  /**
   * The stage's large multi-part target. Hero shots lower its part HP fields in checkBossHits, and
   * the stage ends once bossBeaten sees every part at zero.
   */
  static PlayerShip boss;
  Thread gameThread;
  /**
   * Cleared only by the exit menu entry; run finishes its current tick before the loop ends.
   */
  boolean running = true;

  /**
   * Builds everything run needs and starts the thread last, because run reads screenState, the
   * pools, the images and the player from its first tick. The MIDI player is created here but not
   * started.
   */
  public GameCanvas(myMIDlet midlet)
  {
    int i = 0;

    setFullScreenMode(true);
    this.midlet = midlet;
    this.imageLoader = new ImageLoader();
    screenState = screenLogo;
	
	//播放背景音乐
    InputStream is = getClass().getResourceAsStream("/bgd.mid");
    try
    {
      this.player = Manager.createPlayer(is, "audio/midi");
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
    }
    catch (MediaException e1)
    {
      e1.printStackTrace();
    }
    is = null;

    // A loop count of -1 repeats the tune indefinitely once it is started. Playback begins only
    // when the game tick calls resumeMusic or a gate calls startMusic.
    this.player.setLoopCount(-1);
    
    
    // boss is static and is replaced here; the new PlayerShip is given this canvas.
    boss = new PlayerShip(this);
    this.saveStore = this.midlet.saveStore;
    // Restores the music setting that is written when the music screen is left.
    this.soundPlaying = this.saveStore.readFlag(1);
    this.hero = new Hero(this);
    this.menuMax = this.menuBase;
    this.menuCursorY = this.menuStartY;
    this.scoreBuffer = new StringBuffer();
    // Primes the buffer with 0; drawScore rebuilds it on every game frame.
    this.scoreBuffer.append(this.score);
    try
    {
      this.logoImage = Image.createImage("/logo3.png");
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
    }
    // Loads resource indices 53 to 60 into slots 0 to 7. loadMenuImages later reloads 55 to 58
    // into slots 2 to 5 with the same offset.
    for (i = 0; i < 8; i++) {
      this.menuImages[i] = this.imageLoader.load("/Image.c", 53 + i, 1);
    }
    // Player frames come from indices 0 to 7 and explosion frames from 8 to 21.
    loadImages();
    this.random = new Random();
    this.frameTimer = new FrameTimer();
    this.gameThread = new Thread(this);
    this.gameThread.start();
  }

  /**
   * The draw helpers each skip free slots; paint calls them in back-to-front order.
   */
  public void paintEnemies(Graphics g) {
    for (int s = 0; s < 20; s++)
      if (!this.enemies[s].dead)
        this.enemies[s].paint(g);
  }

  public void paintBullets(Graphics g)
  {
    for (int s = 0; s < 40; s++)
      if (!this.bullets[s].dead)
        this.bullets[s].paint(g);
  }

  public void paintEnemyShots(Graphics g)
  {
    for (int s = 0; s < 30; s++)
      if (!this.enemyShots[s].dead)
        this.enemyShots[s].paint(g);
  }

  public void paintExplosions(Graphics g) {
    for (int s = 0; s < 20; s++)
      if (!this.explosions[s].finished)
        this.explosions[s].paint(g);
  }

  public void paintPowerups(Graphics g) {
    for (int s = 0; s < 4; s++)
      if (!this.powerups[s].collected)
        this.powerups[s].paint(g);
  }

  /**
   * Steers each live pattern-0 enemy whose animStep has reached animSteps toward the hero's
   * top-left corner, re-aiming on every tick. The axis with the larger gap moves 16 px per tick,
   * and the other axis is divided by the same divisor. Example: dx 64 and dy 32 (the enemy is
   * right of and below the hero) give divisor 64 / 16 = 4, velX -16 and velY -32 / 4 = -8. If the
   * larger gap is under 16 the divisor is 0 and the old velocity stays.
   */
  public void aimEnemies() {
    for (int s = 0; s < 20; s++)
      if ((this.enemies[s].pattern == 0) && 
        (!this.enemies[s].dead) && (this.enemies[s].animStep == 
        this.enemies[s].animSteps)) {
        int dx = this.enemies[s].posX - this.hero.posX;
        int dy = this.enemies[s].posY - this.hero.posY;

        int absDx = Math.abs(dx);
        int absDy = Math.abs(dy);

        int steps = 16;
        // On an exact vertical or horizontal line only one axis moves. An enemy level with or
        // above the hero (dy <= 0) moves down at 16; an enemy exactly on the hero's position also
        // takes this branch.
        if (dx == 0) {
          if (dy <= 0) {
            this.enemies[s].velX = 0;
            this.enemies[s].velY = steps;
            continue;
          }
          this.enemies[s].velX = 0;
          this.enemies[s].velY = (-steps);
          continue;
        }
        else if (dy == 0) {
          if (dx <= 0) {
            this.enemies[s].velX = steps;
            this.enemies[s].velY = 0;
            continue;
          }
          this.enemies[s].velX = (-steps);
          this.enemies[s].velY = 0;
          continue;
        }
        else if ((dx > 0) && (dy > 0)) {
          if (absDx >= absDy) {
            int divisor = absDx / steps;
            if (divisor != 0) {
              this.enemies[s].velX = (-steps);
              this.enemies[s].velY = (-absDy / divisor);
            }
          } else {
            int divisor = absDy / steps;
            if (divisor != 0) {
              this.enemies[s].velX = (-absDx / divisor);
              this.enemies[s].velY = (-steps);
            }
          }
        }
        else if ((dx > 0) && (dy < 0)) {
          if (absDx >= absDy) {
            int divisor = absDx / steps;
            if (divisor != 0) {
              this.enemies[s].velX = (-steps);
              this.enemies[s].velY = (absDy / divisor);
            }
          } else {
            int divisor = absDy / steps;
            if (divisor != 0) {
              this.enemies[s].velX = (-absDx / divisor);
              this.enemies[s].velY = steps;
            }
          }
        }
        else if ((dx < 0) && (dy < 0)) {
          if (absDx >= absDy) {
            int divisor = absDx / steps;
            if (divisor != 0) {
              this.enemies[s].velX = steps;
              this.enemies[s].velY = (absDy / divisor);
            }
          } else {
            int divisor = absDy / steps;
            if (divisor != 0) {
              this.enemies[s].velX = (absDx / divisor);
              this.enemies[s].velY = steps;
            }
          }
        }
        else if ((dx < 0) && (dy > 0)) {
          if (absDx >= absDy) {
            int divisor = absDx / steps;
            if (divisor != 0) {
              this.enemies[s].velX = steps;
              this.enemies[s].velY = (-absDy / divisor);
            }
          } else {
            int divisor = absDy / steps;
            if (divisor != 0) {
              this.enemies[s].velX = (absDx / divisor);
              this.enemies[s].velY = (-steps);
            }
          }
        }
      }
  }

  /**
   * Advances the spawn clock and spawns every row that has become due since spawnIndex. A row is
   * due when spawnTick + row[1] > 0, so a row holding -50 spawns on tick 51. Each due row takes
   * the first free enemy slot; if none is free, the row is still counted and is not tried again.
   */
  public void spawnWave()
  {
    int levelIndex = this.spawnIndex;
    int activeCount = 0;
    this.spawnTick += 1;

    while ((levelIndex < this.spawnCount) && 
      (this.spawnTick + this.levelData[levelIndex][1] > 0)) {
      activeCount++;
      for (int pos = 0; pos < 20; pos++) {
        if (!this.enemies[pos].dead) continue;
        // Column 0 is what the enemy drops when shot, 2 its entry side, 4 and 5 its starting
        // velocity, 6 to 8 its fire cycle and 9 its shot pattern; the other columns are copied
        // into the fields of the same name.
        this.enemies[pos].dropType = this.levelData[levelIndex][0];

        this.enemies[pos].entrySide = this.levelData[levelIndex][2];
        this.enemies[pos].velX = this.levelData[levelIndex][4];
        this.enemies[pos].velY = this.levelData[levelIndex][5];
        this.enemies[pos].phaseLength = this.levelData[levelIndex][6];
        this.enemies[pos].fireDelay = this.levelData[levelIndex][7];
        this.enemies[pos].shotsPerBurst = this.levelData[levelIndex][8];
        this.enemies[pos].pattern = this.levelData[levelIndex][9];
        this.enemies[pos].spawnDelay = this.levelData[levelIndex][10];
        this.enemies[pos].spriteCol = this.levelData[levelIndex][11];
        this.enemies[pos].moveType = this.levelData[levelIndex][12];
        this.enemies[pos].enemyType = this.levelData[levelIndex][13];
        this.enemies[pos].animSteps = this.levelData[levelIndex][14];
        this.enemies[pos].moveParam = this.levelData[levelIndex][15];
        this.enemies[pos].aimMode = this.levelData[levelIndex][16];
        this.enemies[pos].facing = this.levelData[levelIndex][17];
        this.enemies[pos].damage = this.levelData[levelIndex][18];
        this.enemies[pos].invulnerable = (this.levelData[levelIndex][19] == 1);
        this.enemies[pos].extra = this.levelData[levelIndex][20];
        // Must run before the entry switch, which reads the width and height that setupEnemy
        // assigns for the type.
        setupEnemy(this.enemies[pos]);

        // Entry sides: 1 starts just above the top edge and 2 at y 128, both with column 3 as x; 3
        // starts just left of the screen and 4 at x 128, both with column 3 as y. Any other side
        // leaves the position from the slot's last use.
        switch (this.enemies[pos].entrySide) {
        case 1:
          this.enemies[pos].posX = this.levelData[levelIndex][3];
          this.enemies[pos].posY = (-this.enemies[pos].height);
          break;
        case 2:
          this.enemies[pos].posX = this.levelData[levelIndex][3];
          this.enemies[pos].posY = 128;
          break;
        case 3:
          this.enemies[pos].posX = (-this.enemies[pos].width);
          this.enemies[pos].posY = this.levelData[levelIndex][3];
          break;
        case 4:
          this.enemies[pos].posX = 128;
          this.enemies[pos].posY = this.levelData[levelIndex][3];
        }

        // One slot per row; the outer loop then moves on to the next row.
        break;
      }

      levelIndex++;
    }

    // activeCount equals the number of rows just consumed, so spawnIndex ends up at the first row
    // not yet spawned.
    this.spawnIndex += activeCount;
  }

  /**
   * Sets size and hit points from enemyType and clears the fire-cycle state that a reused slot
   * carries over. Types not listed, such as 7, keep the size and health of the slot's previous
   * occupant.
   */
  public void setupEnemy(Enemy en) {
    switch (en.enemyType) {
    case 1:
      en.width = 19;
      en.height = 19;
      en.health = 3;
      break;
    case 2:
      en.width = 18;
      en.height = 18;
      en.health = 1;
      break;
    case 3:
      en.width = 18;
      en.height = 14;
      en.health = 2;
      break;
    case 4:
      en.width = 18;
      en.height = 14;
      en.health = 2;
      break;
    case 5:
      en.width = 29;
      en.height = 22;
      en.health = 8;
      break;
    case 6:
      en.width = 29;
      en.height = 29;
      en.health = 10;
      break;
    case 8:
      en.width = 15;
      en.height = 14;
      en.health = 1;
      break;
    case 9:
      en.width = 36;
      en.height = 40;
      en.health = 15;
      break;
    case 10:
      en.width = 26;
      en.height = 28;
      en.health = 12;
      break;
    }

    // Marking the slot live is what makes the spawn take effect. The fire-cycle counters restart
    // from zero, so fireEnemyWeapons begins a fresh idle phase.
    en.firing = false;
    en.dead = false;
    en.animStep = 0;
    en.phaseTimer = 0;
    en.fireTimer = 0;
    en.shotIndex = 0;
  }

  public void updateEnemies() {
    for (int s = 0; s < 20; s++)
      if (!this.enemies[s].dead)
        this.enemies[s].update();
  }

  public void updateBullets() {
    for (int s = 0; s < 40; s++)
      if (!this.bullets[s].dead)
        this.bullets[s].update();
  }

  public void updateEnemyShots()
  {
    for (int s = 0; s < 30; s++)
      if (!this.enemyShots[s].dead)
        this.enemyShots[s].update();
  }

  public void updateExplosions() {
    for (int s = 0; s < 20; s++)
      if (!this.explosions[s].finished)
        this.explosions[s].update();
  }

  /**
   * Moves each live powerup, expires it after more than 600 ticks (at least 36 s with the 60 ms
   * sleep) and bounces it inside the play area. Judging by the flips, directions 1 and 2 head
   * right, 3 and 4 left, 1 and 3 up, and 2 and 4 down; crossing an edge flips only the component
   * heading out.
   */
  public void updatePowerups() {
    for (int s = 0; s < 4; s++)
      if (!this.powerups[s].collected) {
        this.powerups[s].update();
        // Expiry frees the slot. dropPowerup also zeroes age when the slot is reused.
        if (this.powerups[s].age > 600) {
          this.powerups[s].collected = true;
          this.powerups[s].age = 0;
        } else {
          if (this.powerups[s].posX < 0) {
            switch (this.powerups[s].direction) {
            case 3:
              this.powerups[s].direction = 1;
              break;
            case 4:
              this.powerups[s].direction = 2;
            }
          }

          if (this.powerups[s].posX > 118) {
            switch (this.powerups[s].direction) {
            case 1:
              this.powerups[s].direction = 3;
              break;
            case 2:
              this.powerups[s].direction = 4;
            }
          }

          if (this.powerups[s].posY < 0) {
            switch (this.powerups[s].direction) {
            case 1:
              this.powerups[s].direction = 2;
              break;
            case 3:
              this.powerups[s].direction = 4;
            }
          }

          if (this.powerups[s].posY > 138) {
            switch (this.powerups[s].direction) {
            case 2:
              this.powerups[s].direction = 1;
              break;
            case 4:
              this.powerups[s].direction = 3;
            }
          }
        }
      }
  }

  /**
   * Frees an enemy once it lies wholly past the left or top edge, or once its top-left corner
   * passes x 128 or y 150. Enemies entering from above start at -height and those from the left at
   * -width, exactly on the limit, so they are not freed on their first tick.
   */
  public void removeOffscreenEnemies()
  {
    for (int s = 0; s < 20; s++)
      if ((!this.enemies[s].dead) && (
        (this.enemies[s].posX > 128) || 
        (this.enemies[s].posX < -this.enemies[s].width) || 
        (this.enemies[s].posY > 150) || 
        (this.enemies[s].posY < -this.enemies[s].height)))
        this.enemies[s].dead = true;
  }

  /**
   * Uses the same bounds as removeOffscreenEnemies.
   */
  public void removeOffscreenBullets()
  {
    for (int s = 0; s < 40; s++)
      if ((!this.bullets[s].dead) && (
        (this.bullets[s].posX > 128) || 
        (this.bullets[s].posX < -this.bullets[s].width) || 
        (this.bullets[s].posY > 150) || 
        (this.bullets[s].posY < -this.bullets[s].height)))
        this.bullets[s].dead = true;
  }

  /**
   * Uses the same bounds as removeOffscreenEnemies.
   */
  public void removeOffscreenShots() {
    for (int s = 0; s < 30; s++)
      if ((!this.enemyShots[s].dead) && (
        (this.enemyShots[s].posX > 128) || 
        (this.enemyShots[s].posX < -this.enemyShots[s].width) || 
        (this.enemyShots[s].posY > 150) || 
        (this.enemyShots[s].posY < -this.enemyShots[s].height)))
        this.enemyShots[s].dead = true;
  }

  /**
   * Sizes an enemy bullet by bulletType and marks it live; types outside 1 to 4 keep the previous
   * size. Callers set bulletType first and read width afterwards to centre the bullet.
   */
  public void resetBullet(Bullet bul) {
    bul.dead = false;
    bul.age = 0;
    switch (bul.bulletType) {
    case 1:
      bul.width = 3;
      bul.height = 4;
      break;
    case 2:
      bul.width = 6;
      bul.height = 6;
      break;
    case 3:
      bul.width = 9;
      bul.height = 9;
      break;
    case 4:
      bul.width = 8;
      bul.height = 14;
    }
  }

  /**
   * Ends the burst after shotsPerBurst volleys; fireEnemyWeapons then starts a new idle phase.
   */
  public void countEnemyShot(Enemy en) {
    en.fireTimer = 0;
    en.shotIndex += 1;
    if (en.shotIndex == en.shotsPerBurst) {
      en.shotIndex = 0;
      en.firing = false;
    }
  }

  /**
   * Runs each live enemy through a two-phase cycle: phaseLength idle ticks, then one volley every
   * fireDelay ticks until shotsPerBurst volleys have fired. Example with 30, 5 and 3: volleys on
   * ticks 35, 40 and 45, then idle until the next volley on tick 80. The tests use ==, so a
   * phaseLength or fireDelay of 0 or less is never reached and that enemy does not fire.
   */
  public void fireEnemyWeapons()
  {
    for (int s = 0; s < 20; s++) {
      if (this.enemies[s].dead) continue;
      if (!this.enemies[s].firing) {
        this.enemies[s].phaseTimer += 1;

        if (this.enemies[s].phaseTimer == this.enemies[s].phaseLength) {
          this.enemies[s].firing = true;
          this.enemies[s].phaseTimer = 0;
        }
      }
      else {
        this.enemies[s].fireTimer += 1;
        if (this.enemies[s].fireTimer == this.enemies[s].fireDelay) {
          // Volleys leave from the enemy's bottom centre. Column 20 of the level row, extra,
          // becomes the aimed-shot speed.
          spawnEnemyGroup(this.enemies[s].pattern, this.enemies[s].posX + 
            this.enemies[s].width / 2, 
            this.enemies[s].posY + this.enemies[s].height, 
            this.enemies[s].extra);
          countEnemyShot(this.enemies[s]);
        }
      }
    }
  }

  /**
   * Turns a pattern number into enemy bullets: 1 fires one bullet straight down at 4; 2 fires a
   * pair 20 px either side; 3 fires a fan with velX -2, 0 and 2 moving down at 6; 4 fires one
   * bullet aimed at the hero's top centre; 5 fires a slow kind-2 homing bullet; 6 fires a kind-1
   * bullet that bursts later. Other values, including 0 and the decoy's 7, spawn nothing.
   */
  public void spawnEnemyGroup(int pattern, int x, int y, int dir) {
    switch (pattern) {
    case 1:
      spawnEnemyShot(x, y, 0, 0, 0, 4, 0, 1);
      break;
    case 2:
      spawnEnemyShot(x, y, -20, 0, 0, 4, 0, 1);
      spawnEnemyShot(x, y, 20, 0, 0, 4, 0, 1);
      break;
    case 3:
      spawnEnemyShot(x, y, 0, 0, -2, 6, 0, 1);
      spawnEnemyShot(x, y, 0, 0, 0, 6, 0, 1);
      spawnEnemyShot(x, y, 0, 0, 2, 6, 0, 1);
      break;
    case 4:
      spawnAimedShot(x, y, this.hero.posX + this.hero.width / 2, this.hero.posY, dir);
      break;
    case 5:
      spawnEnemyShot(x, y, 0, 0, 0, 1, 2, 2);
      break;
    case 6:
      spawnEnemyShot(x, y, 0, 0, 0, 6, 1, 3);
    }
  }

  /**
   * Takes the first free slot among the 40 enemy bullets; when all are in use the shot is dropped.
   * The bullet is centred on x and shifted by offsetX. In updateBullet, kind 0 flies straight,
   * kind 1 bursts and kind 2 homes.
   */
  public void spawnEnemyShot(int x, int y, int offsetX, int offsetY, int velX, int velY, int kind, int type) {
    for (int b = 0; b < 40; b++)
      if (this.bullets[b].dead) {
        this.bullets[b].bulletType = type;
        resetBullet(this.bullets[b]);
        this.bullets[b].posX = (x - this.bullets[b].width / 2 + offsetX);
        this.bullets[b].posY = y + offsetY;
        this.bullets[b].velY = velY;
        this.bullets[b].velX = velX;
        this.bullets[b].kind = kind;
        break;
      }
  }

  /**
   * Aims from (x1, y1) toward (x2, y2). The axis with the larger gap moves by speed, and the other
   * by its gap divided by (larger gap / speed); the switch then scales the result. Example with
   * speed 2 and the source 60 left of and 40 above the target: dx -60, dy -40, divisor 30,
   * velocity (2, 1), times 4 gives (8, 4). A larger gap smaller than speed, or a source on the
   * target, leaves the velocity at (0, 0).
   */
  public void spawnAimedShot(int x1, int y1, int x2, int y2, int speed) {
    int dx = x1 - x2;
    int dy = y1 - y2;
    int absDx = Math.abs(dx);
    int absDy = Math.abs(dy);
    int velX = 0;
    int velY = 0;

    // dx and dy of 0 fall into this first branch, where a zero gap gives a zero divisor and no
    // velocity.
    if ((dx >= 0) && (dy >= 0)) {
      if (absDx >= absDy) {
        int divisor = absDx / speed;
        if (divisor != 0) {
          velX = (-speed);
          velY = (-absDy / divisor);
        }
      } else {
        int divisor = absDy / speed;
        if (divisor != 0) {
          velX = (-absDx / divisor);
          velY = (-speed);
        }
      }
    }
    else if ((dx >= 0) && (dy < 0)) {
      if (absDx >= absDy) {
        int divisor = absDx / speed;
        if (divisor != 0) {
          velX = (-speed);
          velY = (absDy / divisor);
        }
      } else {
        int divisor = absDy / speed;
        if (divisor != 0) {
          velX = (-absDx / divisor);
          velY = speed;
        }
      }
    }
    else if ((dx < 0) && (dy < 0)) {
      if (absDx >= absDy) {
        int divisor = absDx / speed;
        if (divisor != 0) {
          velX = speed;
          velY = (absDy / divisor);
        }
      } else {
        int divisor = absDy / speed;
        if (divisor != 0) {
          velX = (absDx / divisor);
          velY = speed;
        }
      }
    }
    else if ((dx < 0) && (dy >= 0)) {
      if (absDx >= absDy) {
        int divisor = absDx / speed;
        if (divisor != 0) {
          velX = speed;
          velY = (-absDy / divisor);
        }
      } else {
        int divisor = absDy / speed;
        if (divisor != 0) {
          velX = (absDx / divisor);
          velY = (-speed);
        }
      }
    }

    // Low speeds are scaled up: 2 by 4, 3 by 3, 4 and 5 by 2, so the faster axis moves 8, 9, 8 or
    // 10 px per tick. For speed 6 the result is halved only when velX or velY is greater than 3.
    switch (speed) {
    case 2:
      velX *= 4;
      velY *= 4;
      break;
    case 3:
      velX *= 3;
      velY *= 3;
      break;
    case 4:
      velX *= 2;
      velY *= 2;
      break;
    case 5:
      velX *= 2;
      velY *= 2;
      break;
    case 6:
      if ((velX > 3) || (velY > 3)) {
        velX /= 2;
        velY /= 2;
      }
      break;
    }

    spawnEnemyShot(x1, y1, 0, 0, velX, velY, 0, 1);
  }

  /**
   * Moves the hero 4 px for each held direction, so two keys give a diagonal, and keeps it within
   * x 2 to 103 and y 2 to 138. Before the hero has entered it moves up 1 px per tick with no
   * control; while dying it drifts right and down, stopping at x 106 and y 130.
   */
  public void movePlayer()
  {
    int speed = 4;
    if ((this.hero.entered) && (!this.hero.dying)) {
      if (keyHeld[0] == 1) {
        this.hero.posY -= speed;
        this.hero.posY = Math.max(2, this.hero.posY);
      }

      if (keyHeld[1] == 1) {
        this.hero.posY += speed;
        this.hero.posY = Math.min(138, this.hero.posY);
      }

      if (keyHeld[2] == 1) {
        this.hero.posX -= speed;
        this.hero.posX = Math.max(2, this.hero.posX);
      }

      if (keyHeld[3] == 1) {
        this.hero.posX += speed;
        this.hero.posX = Math.min(103, this.hero.posX);
      }
    } else if (!this.hero.entered) {
      this.hero.posY -= 1;
    } else if (this.hero.dying) {
      this.hero.posX += 1;
      this.hero.posY += 2;
      this.hero.posX = Math.min(this.hero.posX, 106);
      this.hero.posY = Math.min(this.hero.posY, 130);
    }
  }

  /**
   * Launches the charged shot, type 7 (43 x 36, damage 10), upward at 5. spawnBullet subtracts
   * half the width, so the left edge lands at posX + 10 - 21 = posX - 11, one pixel left of the
   * charge effect's clip at posX - 10.
   */
  public void fireFlame() {
    spawnBullet(this.hero.posX + 10, this.hero.posY - 30, 0, -5, 0, 7);
  }

  /**
   * Only bursting (kind 1) and homing (kind 2) bullets need per-tick logic here; kind 0 moves by
   * its velocity alone.
   */
  public void updateBulletMotion() {
    for (int s = 0; s < 40; s++)
      if (this.bullets[s].kind != 0)
        if (!this.bullets[s].dead)
          updateBullet(this.bullets[s]);
  }

  /**
   * A kind-1 bullet bursts after 10 ticks into eight kind-0 fragments, one per bulletOffsets row,
   * each taking the first free slot; with fewer free slots, fewer fragments appear. A kind-2
   * bullet re-aims at the hero's top-left at speed 3 for 39 ticks and is freed on the 40th.
   */
  public void updateBullet(Bullet bul) {
    if (bul.kind == 1) {
      bul.age += 1;
      if (bul.age > 10) {
        for (int g = 0; g < 8; g++)
          for (int b = 0; b < 40; b++) {
            if (!this.bullets[b].dead) continue;
            this.bullets[b].posX = bul.posX;
            this.bullets[b].posY = bul.posY;

            this.bullets[b].velX = this.bulletOffsets[g][0];
            this.bullets[b].velY = this.bulletOffsets[g][1];
            this.bullets[b].dead = false;
            this.bullets[b].kind = 0;
            this.bullets[b].width = 3;
            this.bullets[b].height = 4;
            this.bullets[b].bulletType = 1;
            break;
          }

        // The parent is freed only after its fragments are placed, so its own slot cannot be
        // handed to one of them.
        bul.age = 0;
        bul.dead = true;
      }
    } else if (bul.kind == 2) {
      bul.age += 1;
      if (bul.age < 40) {
        int dx = bul.posX - this.hero.posX;
        int dy = bul.posY - this.hero.posY;

        int absDx = Math.abs(dx);
        int absDy = Math.abs(dy);
        // Example: a bullet 30 right of and 12 below the hero gets divisor 10, velX -3 and velY
        // -1. The strict > sends equal gaps to the second branch, and on an exact horizontal or
        // vertical line the bullet keeps its previous velocity.
        int steps = 3;

        if ((dx > 0) && (dy > 0)) {
          if (absDx > absDy) {
            int divisor = absDx / steps;
            if (divisor != 0) {
              bul.velX = (-steps);
              bul.velY = (-absDy / divisor);
            }
          } else {
            int divisor = absDy / steps;
            if (divisor != 0) {
              bul.velX = (-absDx / divisor);
              bul.velY = (-steps);
            }
          }
        }
        else if ((dx > 0) && (dy < 0)) {
          if (absDx > absDy) {
            int divisor = absDx / steps;
            if (divisor != 0) {
              bul.velX = (-steps);
              bul.velY = (absDy / divisor);
            }
          } else {
            int divisor = absDy / steps;
            if (divisor != 0) {
              bul.velX = (-absDx / divisor);
              bul.velY = steps;
            }
          }
        }
        else if ((dx < 0) && (dy < 0)) {
          if (absDx > absDy) {
            int divisor = absDx / steps;
            if (divisor != 0) {
              bul.velX = steps;
              bul.velY = (absDy / divisor);
            }
          } else {
            int divisor = absDy / steps;
            if (divisor != 0) {
              bul.velX = (absDx / divisor);
              bul.velY = steps;
            }
          }
        }
        else if ((dx < 0) && (dy > 0)) {
          if (absDx > absDy) {
            int divisor = absDx / steps;
            if (divisor != 0) {
              bul.velX = steps;
              bul.velY = (-absDy / divisor);
            }
          } else {
            int divisor = absDy / steps;
            if (divisor != 0) {
              bul.velX = (absDx / divisor);
              bul.velY = (-steps);
            }
          }
        }
      } else {
        bul.age = 0;
        bul.dead = true;
      }
    }
  }
  /**
   * Fires each enabled weapon on its own cooldown while the hero has entered, is alive and is not
   * charging. The primary fires every 6th tick (counter above 5), the secondary every tick, and
   * spread and side shots every 21st. A gated tick leaves the counters as they are.
   */
  public void fireWeapons() {
    if ((this.hero.entered) && (!this.hero.dying) && (!this.hero.charging)) {
      if (weaponSlots[0] == 1) {
        this.shotTimer1 += 1;
        if (this.shotTimer1 > 5) {
          firePrimary();
          this.shotTimer1 = 0;
        }
      }

      if (weaponSlots[1] == 1) {
        this.shotTimer2 += 1;
        if (this.shotTimer2 > 0) {
          fireSecondary();
          this.shotTimer2 = 0;
        }
      }

      if (weaponSlots[2] == 1) {
        this.shotTimer3 += 1;
        if (this.shotTimer3 > 20) {
          fireSpread();
          this.shotTimer3 = 0;
        }
      }

      if (weaponSlots[3] == 1) {
        this.shotTimer4 += 1;
        if (this.shotTimer4 > 20) {
          fireSideShot();
          this.shotTimer4 = 0;
        }
      }
    }
  }
  /**
   * Sets a hero shot's size and damage by type: 1 primary, 2 to 4 secondary by weapon level, 5
   * spread, 6 side shot, 7 charged flame. Other types keep the slot's previous values.
   */
  public void setShotType(int type, EnemyShot es) {
    switch (type) {
    case 1:
      es.width = 6;
      es.height = 9;
      es.damage = 1;
      break;
    case 2:
      es.width = 5;
      es.height = 14;
      es.damage = 1;
      break;
    case 3:
      es.width = 8;
      es.height = 14;
      es.damage = 2;
      break;
    case 4:
      es.width = 12;
      es.height = 13;
      es.damage = 3;
      break;
    case 5:
      es.width = 6;
      es.height = 6;
      es.damage = 3;
      break;
    case 6:
      es.width = 6;
      es.height = 14;
      es.damage = 5;
      break;
    case 7:
      es.width = 43;
      es.height = 36;
      es.damage = 10;
      break;
    }
  }

  /**
   * Fills the first free slot among the 30 hero shots and centres it on x; when all are in use the
   * shot is dropped. locked is cleared so the hit tests see the shot. A homing shot (kind 1)
   * starts without a target, and homeEnemyShots picks one on its next pass.
   */
  public void spawnBullet(int x, int y, int velX, int velY, int kind, int type) {
    for (int b = 0; b < 30; b++)
      if (this.enemyShots[b].dead) {
        this.enemyShots[b].dead = false;
        this.enemyShots[b].locked = false;
        this.enemyShots[b].age = 0;
        this.enemyShots[b].shotType = type;
        setShotType(type, this.enemyShots[b]);
        this.enemyShots[b].posX = (x - this.enemyShots[b].width / 2);
        this.enemyShots[b].posY = y;
        this.enemyShots[b].velX = velX;
        this.enemyShots[b].velY = velY;
        this.enemyShots[b].kind = kind;
        if (this.enemyShots[b].kind == 1) {
          this.enemyShots[b].target = null;
        }
        break;
      }
  }

  /**
   * Fires from 6 px above the hero's top centre: level 1 fires one shot, level 2 two shots 16 px
   * apart, level 3 a three-way fan with velX -1, 0 and 1. Any other level fires nothing.
   */
  public void firePrimary()
  {
    int x = this.hero.posX + this.hero.width / 2;
    int y = this.hero.posY - 6;
    switch (this.hero.weaponLevel) {
    case 1:
      spawnBullet(x, y, 0, -5, 0, 1);
      break;
    case 2:
      spawnBullet(x - 8, y, 0, -5, 0, 1);
      spawnBullet(x + 8, y, 0, -5, 0, 1);
      break;
    case 3:
      spawnBullet(x, y, -1, -5, 0, 1);
      spawnBullet(x, y, 0, -5, 0, 1);
      spawnBullet(x, y, 1, -5, 0, 1);
    }
  }

  /**
   * Handled only on the game, pause and prompt screens; a key released anywhere else leaves its
   * keyHeld flag set until clearKeys runs.
   */
  protected void keyReleased(int key)
  {
    if ((screenState == screenGame) || (screenState == screenPause) || (screenState == 9)) {
      switch (key) {
      case -20:
      case KEY_NUM5:
        // run sets releaseFlag only once the charge has peaked, so releasing earlier just cancels
        // the charge. Either way all charge state is reset.
        if (this.hero.releaseFlag) {
          fireFlame();
        }
        this.hero.charging = false;
        this.hero.releaseFlag = false;
        this.hero.chargeLevel = 0;
        this.hero.chargeTimer = 0;
        break;
      case -6:
      case KEY_NUM8:
        keyHeld[1] = 0;
        break;
      case -5:
      case KEY_NUM6:
        keyHeld[3] = 0;
        // Releasing left or right returns tilt to 2, the value that keyPressed's 3 and 4 replace.
        this.hero.tilt = 2;
        break;
      case -2:
      case KEY_NUM4:
        keyHeld[2] = 0;
        this.hero.tilt = 2;
        break;
      case -1:
      case KEY_NUM2:
        keyHeld[0] = 0;
      }
    }
  }
  /**
   * Called on every tick while slot 1 is on: one fast shot at 12 px per tick, of type 2, 3 or 4
   * depending on weapon level.
   */
  public void fireSecondary() {
    int x = this.hero.posX + this.hero.width / 2;
    int y = this.hero.posY - 6;
    switch (this.hero.weaponLevel) {
    case 1:
      spawnBullet(x - 1, y, 0, -12, 0, 2);
      break;
    case 2:
      spawnBullet(x - 1, y, 0, -12, 0, 3);
      break;
    case 3:
      spawnBullet(x, y, 0, -12, 0, 4);
    }
  }

  /**
   * Two homing (kind 1) type-5 shots leave sideways at 5 px per tick, from 12 px either side of
   * the hero's centre and 10 px below its top. homeEnemyShots then steers them.
   */
  public void fireSpread()
  {
    int x = this.hero.posX + this.hero.width / 2;
    int y = this.hero.posY + 10;
    spawnBullet(x - 12, y, -5, 0, 1, 5);
    spawnBullet(x + 12, y, 5, 0, 1, 5);
  }

  /**
   * Two type-6 shots go straight up at 5, 35 px apart: from the hero's centre minus 17 and plus
   * 18, each then centred by spawnBullet.
   */
  public void fireSideShot() {
    int x = this.hero.posX + this.hero.width / 2 - 17;
    int y = this.hero.posY + 10;
    spawnBullet(x, y, 0, -5, 0, 6);
    spawnBullet(x + 35, y, 0, -5, 0, 6);
  }

  /**
   * Steers the hero's homing shots (kind 1). A shot with a target heads for the target's centre at
   * 5 px on the larger axis. If the target or the shot itself is dead, the shot is skipped and
   * keeps its last velocity; target stays set, so it is not retargeted. A shot without a target
   * takes the nearest live enemy, by squared centre distance, if that is below 100000 (about 316
   * px); if none qualifies it falls back to a decoy on the boss.
   */
  public void homeEnemyShots() {
    for (int s = 0; s < 30; s++)
      if (this.enemyShots[s].kind == 1) {
        if (this.enemyShots[s].target != null) {
          if ((this.enemyShots[s].target.dead) || (this.enemyShots[s].dead))
            continue;
          int dx = this.enemyShots[s].posX + this.enemyShots[s].width / 2 - 
            this.enemyShots[s].target.posX - 
            this.enemyShots[s].target.width / 2;
          int dy = this.enemyShots[s].posY + this.enemyShots[s].height / 2 - 
            this.enemyShots[s].target.posY - 
            this.enemyShots[s].target.height / 2;
          int absDx = Math.abs(dx);
          int absDy = Math.abs(dy);

          int steps = 5;

          if ((dx > 0) && (dy > 0)) {
            if (absDx > absDy) {
              int divisor = absDx / steps;
              if (divisor != 0) {
                this.enemyShots[s].velX = (-steps);
                this.enemyShots[s].velY = (-absDy / divisor);
              }
            } else {
              int divisor = absDy / steps;
              if (divisor != 0) {
                this.enemyShots[s].velX = (-absDx / divisor);
                this.enemyShots[s].velY = (-steps);
              }
            }
          }
          else if ((dx > 0) && (dy < 0)) {
            if (absDx > absDy) {
              int divisor = absDx / steps;
              if (divisor != 0) {
                this.enemyShots[s].velX = (-steps);
                this.enemyShots[s].velY = (absDy / divisor);
              }
            } else {
              int divisor = absDy / steps;
              if (divisor != 0) {
                this.enemyShots[s].velX = (-absDx / divisor);
                this.enemyShots[s].velY = steps;
              }
            }
          }
          else if ((dx < 0) && (dy < 0)) {
            if (absDx > absDy) {
              int divisor = absDx / steps;
              if (divisor != 0) {
                this.enemyShots[s].velX = steps;
                this.enemyShots[s].velY = (absDy / divisor);
              }
            } else {
              int divisor = absDy / steps;
              if (divisor != 0) {
                this.enemyShots[s].velX = (absDx / divisor);
                this.enemyShots[s].velY = steps;
              }
            }
          }
          else if ((dx < 0) && (dy > 0)) {
            if (absDx > absDy) {
              int divisor = absDx / steps;
              if (divisor != 0) {
                this.enemyShots[s].velX = steps;
                this.enemyShots[s].velY = (-absDy / divisor);
              }
            } else {
              int divisor = absDy / steps;
              if (divisor != 0) {
                this.enemyShots[s].velX = (absDx / divisor);
                this.enemyShots[s].velY = (-steps);
              }
            }
          }
        } else {
          int x = this.enemyShots[s].posX + this.enemyShots[s].width / 2;
          int y = this.enemyShots[s].posY + this.enemyShots[s].height / 2;
          // Example: a shot centre at (60, 100) and an enemy centre at (70, 40) give 100 + 3600 =
          // 3700, well under the limit; the smallest such value wins.
          long min = 100000L;
          int h = 0;
          Enemy m = null;
          for (h = 0; h < 20; h++) {
            if (this.enemies[h].dead)
              continue;
            int enX = this.enemies[h].posX + this.enemies[h].width / 2;
            int enY = this.enemies[h].posY + this.enemies[h].height / 2;
            if ((enX - x) * (enX - x) + (enY - y) * (enY - y) < min) {
              min = (enX - x) * (enX - x) + (enY - y) * (enY - y);
              m = this.enemies[h];
            }
            
          }

          // min still at its start value means no enemy qualified. With boss.gone there is nothing
          // to aim at, and the method returns, so later shots in the pool are not processed this
          // tick.
          if (min == 100000L) {
            if (boss.gone) return;
            // no live enemy: aim at a decoy enemy placed on the boss
            for (int m1 = 0; m1 < 20; m1++) {
              // The decoy is a live entry in the enemy pool, so every loop over enemies sees it.
              // checkBossHits marks it dead when the homing shot reaches the ship.
              if (!this.enemies[m1].dead) continue;
              this.enemies[m1].posX = (boss.posX + boss.width / 2);
              this.enemies[m1].posY = boss.posY;
              this.enemies[m1].width = 8;
              this.enemies[m1].height = 8;
              // Pattern 7 has no case in spawnEnemyGroup, so the decoy fires nothing.
              this.enemies[m1].pattern = 7;
              this.enemies[m1].enemyType = 50;
              this.enemies[m1].dead = false;
              this.enemyShots[s].target = this.enemies[m1];
              break;
            }
          } else {
            this.enemyShots[s].target = m;
          }
        }
      }
  }

  /**
   * For enemies with aimMode 2, picks one of 12 facings toward the hero from the centre-to-centre
   * offset: 0 with the hero straight below, 3 to the right, 6 above and 9 to the left. Within a
   * quadrant the ratio absDy / absDx decides: below 0.3 gives the horizontal facing, 0.3 to 1 the
   * next one, 1 to 3.6 the one after, and 3.6 or more the vertical facing. Exact ratios of 0.3 and
   * 1 also give the vertical facing.
   */
  public void updateEnemyFrames()
  {
    for (int s = 0; s < 20; s++) {
      if ((this.enemies[s].dead) || (this.enemies[s].aimMode != 2)) {
        continue;
      }
      int dx = this.enemies[s].posX + this.enemies[s].width / 2 - 
        this.hero.posX - this.hero.width / 2;
      int dy = this.enemies[s].posY + this.enemies[s].height / 2 - 
        this.hero.posY - this.hero.height / 2;

      int absDx = Math.abs(dx);
      int absDy = Math.abs(dy);
      // Example: dx 20 and dy -50 (the hero is left of and below the enemy). 500 is not below 60,
      // 50 >= 20, 50 > 20 and 500 < 720, so the facing is 11.
      if ((dx > 0) && (dy < 0)) {
        if (absDy * 10 < absDx * 3) {
          this.enemies[s].facing = 9;
        } else {
          if ((absDy * 10 <= absDx * 3) || 
            (absDy >= absDx)) {
            if ((absDy <= absDx) || 
              (absDy * 10 >= absDx * 36)) {
              this.enemies[s].facing = 0;
            }
            else {
              this.enemies[s].facing = 11;
            }
          }
          else
            this.enemies[s].facing = 10;
        }
      }
      else if ((dx > 0) && (dy > 0)) {
        if (absDy * 10 < absDx * 3) {
          this.enemies[s].facing = 9;
        } else {
          if ((absDy * 10 <= absDx * 3) || 
            (absDy >= absDx)) {
            if ((absDy <= absDx) || 
              (absDy * 10 >= absDx * 36)) {
              this.enemies[s].facing = 6;
            }
            else {
              this.enemies[s].facing = 7;
            }
          }
          else
            this.enemies[s].facing = 8;
        }
      }
      else if ((dx < 0) && (dy > 0)) {
        if (absDy * 10 < absDx * 3) {
          this.enemies[s].facing = 3;
        } else {
          if ((absDy * 10 <= absDx * 3) || 
            (absDy >= absDx)) {
            if ((absDy <= absDx) || 
              (absDy * 10 >= absDx * 36)) {
              this.enemies[s].facing = 6;
            }
            else {
              this.enemies[s].facing = 5;
            }
          }
          else
            this.enemies[s].facing = 4;
        }
      }
      else if ((dx < 0) && (dy < 0)) {
        if (absDy * 10 < absDx * 3) {
          this.enemies[s].facing = 3;
        } else {
          if ((absDy * 10 <= absDx * 3) || 
            (absDy >= absDx)) {
            if ((absDy <= absDx) || 
              (absDy * 10 >= absDx * 36)) {
              this.enemies[s].facing = 0;
            }
            else {
              this.enemies[s].facing = 1;
            }
          }
          else
            this.enemies[s].facing = 2;
        }
      }
      else if (dx == 0) {
        if (dy > 0) {
          this.enemies[s].facing = 6;
        } else {
          this.enemies[s].facing = 0;
        }
      } else if (dy == 0) {
        if (dx > 0) {
          this.enemies[s].facing = 9;
        } else {
          this.enemies[s].facing = 3;
        }
      }
    }
  }

  public void checkBulletPlayer() {
    for (int s = 0; s < 40; s++)
      if (!this.bullets[s].dead)
        checkPlayerHit(this.bullets[s]);
  }

  /**
   * The overlap test uses inclusive edges, so boxes that only touch count as a hit. The bullet is
   * consumed even while the hero is invulnerable or dying. Without a shield, each hit costs 4
   * energy and the hero dies once energy drops below 0: from a full 20, the sixth hit, which
   * reaches -4, is fatal. With a shield, each hit costs 2 shield energy; the shield drops at 0 and
   * is refilled to 20 for its next use.
   */
  public void checkPlayerHit(Bullet bul)
  {
    int bulLeft = bul.posX;
    int bulRight = bulLeft + bul.width;
    int bulTop = bul.posY;
    int bulBottom = bulTop + bul.height;
    int heroLeft = this.hero.posX;
    int heroRight = heroLeft + this.hero.width;
    int heroTop = this.hero.posY;
    int heroBottom = heroTop + this.hero.height;

    if ((bulLeft <= heroRight) && (bulRight >= heroLeft) && 
      (bulTop <= heroBottom) && (bulBottom >= heroTop)) {
      bul.dead = true;
      bul.age = 0;
      if ((!this.hero.invulnerable) && (!this.hero.dying)) {
        if (!this.hero.shieldUp) {
          this.hero.energy -= 4;
          if (this.hero.energy < 0) {
            this.hero.lives -= 1;
            this.hero.chargeTimer = 0;
            this.hero.chargeLevel = 0;
            this.hero.charging = false;
            this.hero.releaseFlag = false;
            this.hero.dying = true;
          }
        } else {
          this.hero.shieldEnergy -= 2;
          if (this.hero.shieldEnergy <= 0) {
            this.hero.shieldUp = false;
            this.hero.shieldEnergy = 20;
          }
        }
      }
    }
  }

  /**
   * Shots flagged locked are left out here and in checkBulletsHitShots.
   */
  public void checkEnemyShotsHit() {
    for (int s = 0; s < 30; s++)
      if ((!this.enemyShots[s].dead) && (!this.enemyShots[s].locked))
        checkShotHitsEnemy(this.enemyShots[s]);
  }

  /**
   * Tests one hero shot against the enemies in pool order and handles only the first overlap. A
   * kill scores 100, may drop a powerup and spawns an explosion; otherwise the enemy loses the
   * shot's damage.
   */
  public void checkShotHitsEnemy(EnemyShot es)
  {
    int esLeft = es.posX;
    int esRight = esLeft + es.width;
    int esTop = es.posY;
    int esBottom = esTop + es.height;

    for (int s = 0; s < 20; s++)
      if (!this.enemies[s].dead) {
        int enemyLeft = this.enemies[s].posX;
        int enemyRight = enemyLeft + this.enemies[s].width;
        int enemyTop = this.enemies[s].posY;
        int enemyBottom = enemyTop + this.enemies[s].height;
        if ((esLeft <= enemyRight) && (esRight >= enemyLeft) && 
          (esTop <= enemyBottom) && (esBottom >= enemyTop)) {
          if (this.enemies[s].health - es.damage <= 0) {
            this.score += 100;
            // Every score change in this class adds 100 to a score that starts at 0, so each
            // multiple of 10000 is reached exactly. Landing on one grants a life while fewer than
            // 7 remain, for example going from 9900 to 10000.
            if ((this.score % 10000 == 0) && 
              (this.hero.lives < 7))
              this.hero.lives += 1;

            dropPowerup(this.enemies[s]);
            spawnExplosion(this.enemies[s].posX, this.enemies[s].posY, 1);
            this.enemies[s].dead = true;
            // Type 7, the charged flame from fireFlame, is not consumed by a kill and carries on
            // through further enemies. A hit that does not kill still consumes it.
            if (es.shotType != 7) {
              es.dead = true;
            }
          } else {
            this.enemies[s].health -= es.damage;
            es.dead = true;
          }

          return;
        }
      }
  }

  /**
   * Kind 1 is used for enemies and kind 2 for the boss burst. When all 20 slots are busy, the
   * explosion is skipped.
   */
  public void spawnExplosion(int x, int y, int kind)
  {
    for (int s = 0; s < 20; s++)
      if (this.explosions[s].finished) {
        this.explosions[s].posX = x;
        this.explosions[s].posY = y;
        this.explosions[s].finished = false;
        this.explosions[s].frameTime = 0;
        this.explosions[s].frameIndex = 0;
        this.explosions[s].kind = kind;
        break;
      }
  }

  /**
   * Collects any powerup whose 13 x 12 box overlaps the hero, but only while
   * saveStore.stageOneOpen is true. In mode 1 a pickup also switches to the prompt screen with
   * text 1; the pickup's effect is still applied immediately.
   */
  public void checkPowerupPickup()
  {
    if (this.hero.dying) return;
    int heroLeft = this.hero.posX;
    int heroRight = heroLeft + this.hero.width;
    int heroTop = this.hero.posY;
    int heroBottom = heroTop + this.hero.height;

    for (int s = 0; s < 4; s++) {
      if (this.powerups[s].collected) continue;
      int powLeft = this.powerups[s].posX;
      int powRight = powLeft + 13;
      int powTop = this.powerups[s].posY;
      int powBottom = powTop + 12;
      if ((heroLeft <= powRight) && (heroRight >= powLeft) && 
        (heroTop <= powBottom) && (heroBottom >= powTop) && 
        (this.saveStore.stageOneOpen)) {
        if (this.mode == 1) {
          screenState = 9;
          this.modeParam = 1;
        }
        this.powerups[s].collected = true;

        // Kind 1 refills energy to 20. Kinds 2 and 4 switch between spread and side shot. Kind 3
        // switches from primary to secondary, or raises weaponLevel up to 3 when secondary is
        // already on; kind 5 does the reverse. Kind 6 adds a bomb, which both the flash and the
        // shield spend.
        switch (this.powerups[s].kind) {
        case 1:
          this.hero.energy = 20;
          break;
        case 2:
          weaponSlots[3] = 0;
          weaponSlots[2] = 1;
          break;
        case 3:
          if (weaponSlots[0] == 1) {
            weaponSlots[0] = 0;
            weaponSlots[1] = 1;
          }
          else if (this.hero.weaponLevel < 3) {
            this.hero.weaponLevel += 1;
          }
          break;
        case 4:
          weaponSlots[3] = 1;
          weaponSlots[2] = 0;
          break;
        case 5:
          if (weaponSlots[1] == 1) {
            weaponSlots[0] = 1;
            weaponSlots[1] = 0;
          }
          else if (this.hero.weaponLevel < 3) {
            this.hero.weaponLevel += 1;
          }
          break;
        case 6:
          this.hero.bombs += 1;
        }
      }
    }
  }

  /**
   * Has the same outcome as a fatal bullet, but sets energy to 0 and leaves the shield untouched.
   */
  public void killPlayer() {
    this.hero.dying = true;
    this.hero.chargeTimer = 0;
    this.hero.chargeLevel = 0;
    this.hero.charging = false;
    this.hero.releaseFlag = false;
    this.hero.energy = 0;
    this.hero.lives -= 1; 
  }

  /**
   * Contact with the boss kills on every stage except stage 1. Touching an enemy destroys it
   * without score or drop. A shield absorbs 8 per contact; otherwise the hero dies.
   */
  public void checkPlayerCollisions()
  {
    int s;
    if ((this.hero.invulnerable) || (this.hero.dying)) return;
    int heroLeft = this.hero.posX;
    int heroRight = heroLeft + this.hero.width;
    int heroTop = this.hero.posY;
    int heroBottom = heroTop + this.hero.height;

    if (!boss.gone) {
      int shipLeft = boss.posX;
      int shipRight = shipLeft + boss.width;
      int shipTop = boss.posY;
      int shipBottom = shipTop + boss.height;
      if ((this.stageNum != 1) && 
        (heroLeft <= shipRight) && (heroRight >= shipLeft) && 
        (heroTop <= shipBottom) && (heroBottom >= shipTop)) {
        killPlayer();
      }
    }
    for (s = 0; s < 20; s++)
      if ((!this.enemies[s].dead) && (!this.enemies[s].invulnerable)) {
        int enemyLeft = this.enemies[s].posX;
        int enemyRight = enemyLeft + this.enemies[s].width;
        int enemyTop = this.enemies[s].posY;
        int enemyBottom = enemyTop + this.enemies[s].height;
        if ((heroLeft <= enemyRight) && (heroRight >= enemyLeft) && 
          (heroTop <= enemyBottom) && (heroBottom >= enemyTop)) {
          this.enemies[s].dead = true;
          spawnExplosion(this.enemies[s].posX, this.enemies[s].posY, 1);
          if (!this.hero.shieldUp) {
            killPlayer();
            return;
          }
          this.hero.shieldEnergy -= 8;
          if (this.hero.shieldEnergy <= 0) {
            this.hero.shieldUp = false;
            this.hero.shieldEnergy = 20;
          }

          return;
        }
      }
  }

  /**
   * Lets hero shots destroy homing enemy bullets (kind 2); other enemy bullets pass through them.
   * Each homing bullet is removed together with the first hero shot it overlaps.
   */
  public void checkBulletsHitShots()
  {
    for (int s = 0; s < 40; s++)
      if ((!this.bullets[s].dead) && (this.bullets[s].kind == 2)) {
        int bLeft = this.bullets[s].posX;
        int bRight = bLeft + this.bullets[s].width;
        int bTop = this.bullets[s].posY;
        int bBottom = bTop + this.bullets[s].height;
        for (int m = 0; m < 30; m++)
          if ((!this.enemyShots[m].dead) && (!this.enemyShots[m].locked)) {
            int shotLeft = this.enemyShots[m].posX;
            int shotRight = shotLeft + this.enemyShots[m].width;
            int shotTop = this.enemyShots[m].posY;
            int shotBottom = shotTop + this.enemyShots[m].height;
            if ((shotLeft <= bRight) && (shotRight >= bLeft) && 
              (shotTop <= bBottom) && (shotBottom >= bTop)) {
              this.bullets[s].dead = true;
              this.enemyShots[m].dead = true;

              break;
            }
          }
      }
  }

  /**
   * menuImages[5] is kept because screen 5 draws it. Images 0, 1, 6 and 7 are only drawn on the
   * intro and before the first menu key press, so loadMenuImages never reloads them.
   */
  public void releaseMenuImages()
  {
    for (int s = 0; s < 5; s++)
      this.menuImages[s] = null;
    for (int i = 6; i < 8; i++) {
      this.menuImages[i] = null;
    }
    // The HUD set is loaded from resource index 35 here, as a game starts.
    this.imageLoader.loadArray(this.hudImages, "/Image.c", 35, 8);
  }

  /**
   * Draws whichever screen screenState selects. Some screens also change state while drawing: the
   * intro counts its frames, the main menu wraps its animation counters, the shield caps the
   * hero's y, the flash ends itself, and drawWave can switch to the prompt.
   */
  public void paint(Graphics g)
  {
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    switch (screenState) {
    case screenLogo:
      this.introFrame += 1;
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, getWidth(), getHeight());
      // Frames 0 to 29 show the logo and frames 30 to 59 the intro picture, clipped to 86 x 62. At
      // frame 60 both images are released and the menu takes over.
      if ((this.introFrame >= 0) && (this.introFrame < 30)) {
        g.drawImage(this.logoImage, 0, 0, 0);
      } else if ((this.introFrame >= 30) && (this.introFrame < 60)) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, 128, 160);
        g.setClip(21, 40, 86, 62);
        g.drawImage(this.menuImages[6], 21, 55, 0);
      } else if (this.introFrame >= 60) {
        this.logoImage = null;
        if (this.menuImages[6] != null) {
          this.menuImages[6] = null;
        }
        screenState = screenMenu;
        this.subScreen = subMain;
        this.introFrame = 0;
      }

      break;
    case 9:
      // The prompt text depends on modeParam. The labels at the bottom mark the back key (-21) on
      // the left and confirm (-22) on the right, matching keyPressed.
      switch (this.modeParam) {
      case 1:
        g.setColor(0);
        g.setClip(0, 0, getWidth(), getHeight());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 0);
        g.drawString("欲之你这个", 10, 20, 0);
        g.drawString("王牌飞行员", 10, 35, 0);
        g.drawString("如何展开", 10, 50, 0);
        g.drawString("地球保卫战？", 10, 65, 0);
        g.drawString("点击确定1.5元", 10, 80, 0);
        g.drawString("即可  继续！", 10, 95, 0);
        g.drawString("返回", 8, 140, 0);
        g.drawString("确定", 92, 140, 0);
        break;
      case 2:
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 0);
        g.drawString("欲之你这个", 10, 20, 0);
        g.drawString("王牌飞行员", 10, 35, 0);
        g.drawString("能否打败下", 10, 50, 0);
        g.drawString("一个BOSS？", 10, 65, 0);
        g.drawString("点击确定1.5元", 10, 80, 0);
        g.drawString("即可   继续！", 10, 95, 0);
        g.drawString("返回", 8, 140, 0);
        g.drawString("确定", 92, 140, 0);
        break;
      case 3:
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 0);
        g.drawString("欲之你这个", 10, 20, 0);
        g.drawString("王牌飞行员", 10, 35, 0);
        g.drawString("能否打败下", 10, 50, 0);
        g.drawString("一个BOSS？", 10, 65, 0);
        g.drawString("点击确定1.5元", 10, 80, 0);
        g.drawString("即可   继续！", 10, 95, 0);
        g.drawString("返回", 8, 140, 0);
        g.drawString("确定", 92, 140, 0);
      }

      break;
    case screenMenu:
      switch (this.subScreen) {
      case subMain:
        drawBackground(g);
        // The title is drawn twice, grey and then yellow one pixel right and down, as a shadow;
        // both copies follow titleY.
        g.setColor(80, 80, 80);
        g.drawString("主菜单", 44, this.titleY + 6, 0);
        g.setColor(255, 255, 0);
        g.drawString("主菜单", 45, this.titleY + 7, 0);
        if (this.showSoldier) {
          if (this.soldierFrame < 4)
            g.drawImage(this.menuImages[0], 15, this.pressY, 0);
          else {
            g.drawImage(this.menuImages[1], 15, this.pressY, 0);
          }

          if (this.soldierFrame > 6) this.soldierFrame = 0; 
        }
        if (this.showPressStart) {
          if (this.pressFrame < 6)
            g.drawImage(this.menuImages[7], 28, 120, 0);
          else if (this.pressFrame > 11)
            this.pressFrame = 0;
        }
        g.drawImage(this.menuImages[2], 0, 0, 0);
        // The items appear only once the title slide has finished. The selected item is yellow and
        // the rest are blue, spaced 13 px apart from y 21.
        if (this.menuReady) {
          if (this.menuSelection == 1) {
            g.setColor(255, 255, 0);
            g.drawString("新游戏", 44, 21, 0);
          } else {
            g.setColor(6, 144, 234);
            g.drawString("新游戏", 44, 21, 0);
          }

          if (this.menuSelection == 2) {
            g.setColor(255, 255, 0);
            g.drawString("继续游戏", 36, 34, 0);
          } else {
            g.setColor(6, 144, 234);
            g.drawString("继续游戏", 36, 34, 0);
          }

          if (this.menuSelection == 3) {
            g.setColor(255, 255, 0);
            g.drawString("排行榜", 44, 47, 0);
          } else {
            g.setColor(6, 144, 234);
            g.drawString("排行榜", 44, 47, 0);
          }

          if (this.menuSelection == 4) {
            g.setColor(255, 255, 0);
            g.drawString("音乐", 50, 60, 0);
          } else {
            g.setColor(6, 144, 234);
            g.drawString("音乐", 50, 60, 0);
          }

          if (this.menuSelection == 5) {
            g.setColor(255, 255, 0);
            g.drawString("关于", 50, 73, 0);
          } else {
            g.setColor(6, 144, 234);
            g.drawString("关于", 50, 73, 0);
          }

          if (this.menuSelection == 6) {
            g.setColor(255, 255, 0);
            g.drawString("帮助", 50, 86, 0);
          } else {
            g.setColor(6, 144, 234);
            g.drawString("帮助", 50, 86, 0);
          }

          if (this.menuSelection == 7) {
            g.setColor(255, 255, 0);
            g.drawString("退出", 50, 99, 0);
          } else {
            g.setColor(6, 144, 234);
            g.drawString("退出", 50, 99, 0);
          }
        }
        break;
      case subAbout:
        drawBackground(g);
        g.setColor(255, 255, 0);
        g.drawString("关于", 50, this.titleY + 5, 0);
        g.drawImage(this.menuImages[2], 0, 0, 0);
        if (this.menuReady) {
          g.setColor(255, 255, 0);
          g.drawString("返回", 0, 145, 0);
          // The about text spans three pages, chosen by infoPage.
          if (this.infoPage == 1) {
            g.setColor(255, 255, 255);
            g.drawString("绝命飞行", 35, 21, 20);
            g.drawString("游戏提供商:", 22, 37, 20);
            g.drawString("示例发行", 22, 53, 20);
            g.drawString("娱乐集团", 22, 69, 20);
            g.drawString("网址:", 22, 85, 20);
            g.drawString("www.publisher", 22, 99, 20);
            g.setColor(255, 0, 0);
            g.drawString("下一页", 44, 132, 0);
          } else if (this.infoPage == 2) {
            g.setColor(255, 255, 255);
            g.drawString(".example", 22, 24, 20);
            g.drawString("电话:", 22, 42, 20);
            g.drawString("01234567890", 22, 56, 20);
            g.drawString("游戏开发:", 22, 72, 20);
            g.drawString("示例开发组", 22, 86, 20);
            g.drawString("网址:", 22, 102, 20);
            g.setColor(255, 0, 0);
            g.drawString("上一页/下一页", 32, 132, 0);
          } else if (this.infoPage == 3) {
            g.setColor(255, 255, 255);
            g.drawString("www.developer", 22, 24, 20);
            g.drawString(".example", 22, 42, 20);
            g.setColor(255, 0, 0);
            g.drawString("上一页", 44, 100, 0);
          }
        }
        break;
      case subControls:
        drawBackground(g);
        g.setColor(255, 255, 0);
        g.drawString("游戏控制", 37, this.titleY + 6, 0);
        g.drawImage(this.menuImages[2], 0, 0, 0);
        if (this.menuReady) {
          g.setColor(255, 255, 0);
          g.drawString("返回", 0, 145, 0);
          if (this.infoPage == 1) {
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

            g.setColor(255, 255, 255);
            g.drawString("1.HP/H/G/D/S/B:", 21, 21, 20);
            g.drawString("加血/跟踪/导弹", 15, 47, 20);
            g.drawString("激光/扇面/保险", 15, 73, 20);
            g.drawString("2.按住数字键5", 15, 99, 20);
            g.drawString("或确定键: 集气", 15, 125, 20);
            g.setColor(255, 0, 0);
            g.drawString("下一页", 44, 145, 0);
          } else if (this.infoPage == 2) {
            g.setColor(255, 255, 255);
            g.drawString("3.集气完松开按", 15, 21, 20);
            g.drawString("键发射集气子弹", 13, 47, 20);
            g.drawString("4.数字键 2/4/6/8/", 15, 73, 20);
            g.drawString("方向键:上左右下", 13, 99, 20);
            g.drawString("5.数字键 1:闪 电 ", 15, 125, 20);
            g.setColor(255, 0, 0);
            g.drawString("上一页/下一页", 32, 145, 0);
          } else if (this.infoPage == 3) {
            g.setColor(255, 255, 255);
            g.drawString(" 数字键3:防护罩", 18, 21, 20);
            g.drawString("6.左软键:", 18, 47, 20);
            g.drawString("返回上级菜单", 18, 73, 20);
            g.drawString("7.右软键:确定/", 18, 99, 20);
            g.drawString("暂停/继续.", 18, 125, 20);
            g.setColor(255, 0, 0);
            g.drawString("上一页", 44, 145, 0);
          }
        }
        break;
      case subHelp:
        drawBackground(g);
        g.setColor(255, 255, 0);
        g.drawString("帮助", 49, this.titleY + 6, 0);
        g.drawImage(this.menuImages[2], 0, 0, 0);
        if (this.menuReady) {
          g.setColor(255, 255, 0);
          g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
          g.drawString("返回", 0, 132, 0);
          if (this.helpPage == 1) {
            g.setColor(255, 255, 0);
            g.drawString("故事简介", 35, 35, 0);
          } else {
            g.setColor(6, 144, 234);
            g.drawString("故事简介", 35, 35, 0);
          }

          if (this.helpPage == 2) {
            g.setColor(255, 255, 0);
            g.drawString("游戏控制", 35, 60, 0);
          } else {
            g.setColor(6, 144, 234);
            g.drawString("游戏控制", 35, 60, 0);
          }

          if (this.helpPage == 3) {
            g.setColor(255, 255, 0);
            g.drawString("游戏规则", 35, 85, 0);
          } else {
            g.setColor(6, 144, 234);
            g.drawString("游戏规则", 35, 85, 0);
          }

        }

        break;
      case subRules:
        drawBackground(g);
        g.setColor(255, 255, 0);
        g.drawString("游戏规则", 37, this.titleY + 6, 0);
        g.drawImage(this.menuImages[2], 0, 0, 0);
        if (this.menuReady) {
          g.setColor(255, 255, 0);
          g.drawString("返回", 0, 145, 0);
          if (this.infoPage == 1) {
            g.setColor(255, 255, 255);
            g.drawString("1.每当分数值加", 25, 21, 0);
            g.drawString("10000加一架飞机", 25, 47, 0);
            g.drawString("2.过关自动保存", 25, 73, 0);
            g.drawString("进度", 25, 99, 0);
          }

        }

        break;
      case subStory:
        drawBackground(g);
        g.setColor(255, 255, 0);
        g.drawString("故事简介", 37, this.titleY + 6, 0);
        g.drawImage(this.menuImages[2], 0, 0, 0);
        if (this.menuReady) {
          g.setColor(255, 255, 0);
          g.drawString("返回", 0, 145, 0);
          if (this.infoPage == 1) {
            g.setColor(255, 255, 255);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString(" 公元4095年地", 23, 21, 0);
            g.drawString("球保卫战进行", 23, 47, 0);
            g.drawString("到关键阶段。", 23, 73, 0);
            g.drawString("地球军截获一", 23, 99, 0);
            g.drawString("份秘密星域图，", 23, 125, 0);
            g.setColor(255, 0, 0);
            g.drawString("下一页", 44, 145, 0);
          } else if (this.infoPage == 2) {
            g.setColor(255, 255, 255);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("为获得最后胜", 23, 21, 0);
            g.drawString("利雷驾驶飞船", 23, 47, 0);
            g.drawString("前往敌总部开", 23, 73, 0);
            g.drawString("始了一段充满", 23, 99, 0);
            g.drawString("艰险的历程。", 23, 125, 0);
            g.setColor(255, 0, 0);
            g.drawString("上一页", 44, 145, 0);
          }
        }
        break;
      case subRanking:
        drawBackground(g);
        g.setColor(255, 255, 0);
        g.drawString("排行榜", 44, this.titleY + 6, 0);
        g.drawImage(this.menuImages[2], 0, 0, 0);
        if (this.menuReady) {
          g.setColor(255, 255, 255);
          // Needs at least three rows in rankings.
          g.drawString(this.rankings[0][0], 25, 30, 20);
          g.drawString(this.rankings[0][1], 70, 30, 20);
          g.drawString(this.rankings[1][0], 25, 65, 20);
          g.drawString(this.rankings[1][1], 70, 65, 20);
          g.drawString(this.rankings[2][0], 25, 100, 20);
          g.drawString(this.rankings[2][1], 70, 100, 20);
          g.setColor(255, 255, 0);
          g.drawString("返回", 0, 145, 0);
        }
        break;
      case subMusic:
        drawBackground(g);
        g.setColor(255, 255, 0);
        g.drawString("音乐", 52, this.titleY + 6, 0);
        g.drawImage(this.menuImages[2], 0, 0, 0);
        if (this.menuReady) {
          g.setColor(255, 255, 0);
          g.drawString("返回", 0, 145, 0);
          if (this.soundOn) {
            g.setColor(255, 255, 0);
            g.drawString("打开", 17, 63, 0);
            g.setColor(6, 144, 234);
            g.drawString("关闭", 85, 63, 0);
          } else {
            g.setColor(6, 144, 234);
            g.drawString("打开", 17, 63, 0);
            g.setColor(255, 255, 0);
            g.drawString("关闭", 85, 63, 0);
          }
        }
        break;
      }

      break;
    case screenPause:
    case screenGame:
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, 128, 160);
      // Game drawing runs back to front: background, flash, boss, enemies, boss columns, enemy
      // bullets, hero shots, explosions, powerups, charge effect, hero, shield and HUD.
      drawWave(g);
      if (this.flashActive) {
        g.setClip(0, 0, 128, 160);
        // The screen turns white on flashStep 1 and 3. Steps 0, 2, 4 and 5 draw nothing extra, and
        // step 6 or later ends the flash.
        if (this.hero.flashStep >= 1)
          if (this.hero.flashStep < 2) {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 128, 160);
          }
          else if (this.hero.flashStep >= 3)
            if (this.hero.flashStep < 4) {
              g.setColor(255, 255, 255);
              g.fillRect(0, 0, 128, 160);
            }
            else if ((this.hero.flashStep >= 5) && 
              (this.hero.flashStep >= 6)) {
              this.flashActive = false;
              this.hero.flashStep = 0;
            }
      }
      if (!boss.gone) {
        boss.paint(g);
      }
      g.setClip(0, 0, 128, 160);
      paintEnemies(g);
      if (this.bossActive) {
        for (int s = 0; s < 13; s++) {
          this.enemyBullets[s].paint(g);
        }
      }
      paintBullets(g);
      paintEnemyShots(g);
      paintExplosions(g);
      if (this.powerupActive) {
        paintPowerups(g);
      }
      // Caps the hero at y 136 while shielded, 2 px above movePlayer's limit; this write happens
      // here in paint.
      if ((this.hero.shieldUp) && (this.hero.posY > 136)) {
        this.hero.posY = 136;
      }
      // The charge effect is a strip of 43 px frames under a 43 x 36 clip, and chargeLevel shifts
      // the strip left. For example, level 2 draws it at posX - 96, so the third frame shows.
      if (this.hero.charging) {
        g.setClip(this.hero.posX - 10, this.hero.posY - 30, 43, 36);
        g.drawImage(explosionFrames[0], 
          this.hero.posX - 10 - this.hero.chargeLevel * 43, this.hero.posY - 
          30, 0);
      }
      this.hero.paint(g);
      if (this.hero.shieldUp) {
        g.setClip(0, 0, 128, 160);
        switch (this.shieldFrame) {
        case 0:
          g.drawImage(this.hudImages[4], this.hero.posX - 1, 
            this.hero.posY - 3, 0);
          break;
        case 1:
          g.drawImage(this.hudImages[5], this.hero.posX - 1, 
            this.hero.posY - 3, 0);
        }

        // Shield gauge: a 21 x 5 outline with a red fill as wide as shieldEnergy, which is at most
        // 20.
        g.setColor(0, 0, 0);
        g.drawRect(105, 100, 21, 5);
        g.setColor(255, 0, 0);
        g.fillRect(106, 101, this.hero.shieldEnergy, 4);
      }
      g.setColor(255, 255, 255);
      g.setClip(0, 0, 128, 160);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
      drawScore(g);
      g.setClip(0, 2, 80, 15);
      g.drawImage(this.hudImages[2], 0, 2, 0);

      g.setColor(0, 0, 0);
      // The energy bar frame is drawn whole, and a black box covers the lost part: 10 px per 4
      // energy, measured back from x 57. Energy 8 covers x 30 to 56, energy 20 leaves the bar
      // uncovered, and -4 and 0 cover it all.
      switch (this.hero.energy) {
      case -4:
      case 0:
        g.setClip(10, 5, 47, 5);
        g.fillRect(10, 5, 47, 5);
        break;
      case 4:
        g.setClip(20, 5, 37, 5);
        g.fillRect(20, 5, 37, 5);
        break;
      case 8:
        g.setClip(30, 5, 27, 5);
        g.fillRect(30, 5, 27, 5);
        break;
      case 12:
        g.setClip(40, 5, 17, 5);
        g.fillRect(40, 5, 17, 5);
        break;
      case 16:
        g.setClip(50, 5, 7, 5);
        g.fillRect(50, 5, 7, 5);
        break;
      }
      // Shows spare lives only: lives - 1 icons, 11 px apart from the left. Bombs count inward
      // from the right edge, the first at x 115.
      for (int s = 0; s < this.hero.lives - 1; s++) {
        g.setClip(s * 11 + 2, 145, 11, 11);
        g.drawImage(this.hudImages[1], s * 11 + 2, 145, 0);
      }

      g.setClip(0, 0, 138, 160);
      for (int it = 0; it < this.hero.bombs; it++) {
        g.setClip(126 - it * 11 - 11, 145, 11, 11);

        g.drawImage(this.hudImages[3], 126 - it * 11 - 11, 145, 0);
      }

      break;
    case screenStageStart:
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, 128, 160);
      g.drawImage(this.menuImages[5], 43, 60, 0);
      break;
    // The fail screen keeps drawing the boss, enemies and enemy bullets beneath a message that
    // moves down with textY.
    case screenFail:
      drawWave(g);
      if (!boss.gone) {
        boss.paint(g);
      }
      paintEnemies(g);
      paintBullets(g);
      g.setColor(0, 255, 0);
      g.setClip(30, this.textY, 80, 15);
      g.drawString("任务  失败！", 30, this.textY, 0);
      break;
    case screenWin:
      drawWave(g);
      boss.paint(g);
      g.setColor(0, 255, 0);
      g.setClip(30, this.textY, 80, 15);
      g.drawString("任务  完成！", 30, this.textY, 0);
      break;
    case screenStageClear:
      drawWave(g);
      boss.paint(g);
      this.hero.paint(g);
      break;
    }
  }

  /**
   * Called on every return to the menu; only releaseMenuImages refills hudImages, when a game
   * starts.
   */
  public void releaseHudImages() {
    for (int s = 0; s < 6; s++)
      this.hudImages[s] = null;
  }

  /**
   * Restores slots 2 to 5 from resource indices 55 to 58, the images the menu and stage start
   * still draw. Slot 5 is loaded again even though releaseMenuImages kept it.
   */
  public void loadMenuImages()
  {
    this.menuImages[2] = this.imageLoader.load("/Image.c", 55, 1);
    this.menuImages[3] = this.imageLoader.load("/Image.c", 56, 1);
    this.menuImages[4] = this.imageLoader.load("/Image.c", 57, 1);
    this.menuImages[5] = this.imageLoader.load("/Image.c", 58, 1);
  }

  /**
   * Keep the step order in the game case as is. Projectiles move before hits are tested, and
   * the boss moves before checkBossHits runs.
   */
  public void run() {
    while (this.running) {
      switch (screenState) {
      case screenMenu:
        // Menu tick: moves the logo halves, advances the animation counters and runs the title
        // slide; paint reads the results.
        if (this.fadeIn) {
          this.logoLeft -= 3;
          this.logoRight += 3;
          if (this.logoLeft <= -113) {
            this.logoLeft = -113;
            this.logoRight = 113;
            this.fadeIn = false;
            // The open logo starts the title slide with menuReady cleared, so the menu content
            // stays hidden until the slide ends.
            this.menuSlide = true;
            this.slideDirection = true;
            this.menuReady = false;
          }
        }
        if (this.fadeOut) {
          this.logoLeft += 3;
          this.logoRight -= 3;
          if (this.logoLeft >= -64) {
            this.logoLeft = -64;
            this.logoRight = 64;
            this.fadeOut = false;
            // Closing leads straight into reopening, which is how each sub-screen change closes
            // and then reopens the logo.
            this.fadeIn = true;
          }
        }
        if (this.showSoldier) {
          this.soldierFrame += 1;
        }
        if (this.showPressStart) {
          this.pressFrame += 1;
        }
        if (this.startFlag) {
          this.pressY -= 6;
          if (this.pressY <= -28) {
            this.showSoldier = false;
            this.startFlag = false;
          }
        }
        if (this.menuSlide) {
          if (this.slideDirection) {
            this.titleY += 5;
            if (this.titleY >= 0) {
              this.titleY = -6;
              if (this.menuReady) {
                this.menuSlide = false;
              } else {
                this.slideDirection = false;
              }
            }

          }
          else
          {
            this.titleY -= 3;
            if (this.titleY <= -8) {
              this.menuReady = true;
              this.slideDirection = true;
            }
          }
        }
        if (this.slideOut) {
          this.titleY -= 3;
          // From the resting -6 this takes 7 ticks, while fadeOut needs 17 ticks to close the
          // logo. The sub-screen therefore switches behind a logo that is still moving, and
          // menuSlide restarts only once fadeIn has reopened it.
          if (this.titleY <= -27) {
            this.titleY = -27;
            this.slideOut = false;
            this.subScreen = this.nextScreen;
          }
        }
        break;
      case screenGame:
        // Restarts the tune when allowed; resumeMusic itself skips a player that is already
        // playing.
        if ((this.soundPlaying) && (this.musicRestart)) {
          resumeMusic();
        }
        // Charging adds a level every 2 ticks up to 4, which takes 8 ticks from 0. At 4 it sets
        // releaseFlag after 2 more ticks and drops to 3, then climbs back, so a held charge swings
        // between 3 and 4 while releaseFlag stays set.
        if (this.hero.charging) {
          if (this.hero.chargeLevel < 4) {
            this.hero.chargeTimer += 1;
            if (this.hero.chargeTimer == 2) {
              this.hero.chargeTimer = 0;
              this.hero.chargeLevel += 1;
            }
          } else {
            this.hero.chargeTimer += 1;
            if (this.hero.chargeTimer == 2) {
              this.hero.releaseFlag = true;
              this.hero.chargeTimer = 0;
              this.hero.chargeLevel -= 1;
            }
          }
        }
        if (this.flashActive) {
          // clearScreen runs on every tick of the flash, so anything that spawns during it is
          // destroyed at once.
          clearScreen();
          if ((!boss.gone) && 
            (this.bombDamageReady)) {
            // The subtraction is written back into the field before Math.max clamps it, so each
            // part ends at zero or above. bombDamageReady limits this to 30 per bomb flash, even
            // though clearScreen runs on every tick of the flash.
            boss.hpRight = Math.max(0, boss.hpRight -= 30);
            boss.hpLeft = 
              Math.max(0, 
              boss.hpLeft -= 30);
            boss.hpMid = Math.max(0, boss.hpMid -= 30);

            this.bombDamageReady = false;
          }

        }
        else
        {
          this.bombDamageReady = true;
        }
        if ((!boss.gone) && (!boss.defeated)) {
          boss.move();
          boss.animate();
          checkBossHits();
          // bossBeaten is true once every part of the boss is at zero. Setting bossDone
          // straight after makes the five-explosion burst and clearScreen run only once.
          if (bossBeaten()) {
            for (int m = 0; m < 5; m++) {
              spawnExplosion(boss.posX + 
                boss.width / 2 + 
                this.spreadOffsets[m][0], 
                boss.posY + boss.height / 2 + 
                this.spreadOffsets[m][1], 2);
            }
            this.bossDone = true;
            boss.defeated = true;
            clearScreen();
          }
        }
        // The stage-clear screen waits for all 20 explosions, so for the last burst animation, and
        // for the bomb flash to end.
        if ((boss.defeated) && (explosionsFinished()) && 
          (!this.flashActive)) {
          screenState = screenStageClear;
          break;
        }

        // The 13 columns are repositioned from the boss every tick before anything else uses
        // them. Each sits 12 px below the previous one, plus its own offset.
        if (this.bossActive) {
          for (int s = 0; s < 13; s++) {
            this.enemyBullets[s].posX = (boss.posX + 
              this.enemyBullets[s].offsetX);
            this.enemyBullets[s].posY = (boss.posY + 
              this.enemyBullets[s].offsetY + 12 * s);
          }

          if ((!this.hero.invulnerable) && (!this.hero.dying)) {
            // The column test compares x ranges only. A column that overlaps the hero horizontally
            // kills it at any height, even through the shield, which it also removes.
            for (int u = 0; u < 13; u++) {
              if ((this.enemyBullets[u].posX <= 
                this.hero.posX + this.hero.width) && 
                (this.enemyBullets[u].posX + 
                this.enemyBullets[u].width >= 
                this.hero.posX)) {
                this.hero.dying = true;
                this.hero.shieldUp = false;
                this.hero.shieldEnergy = 0;
                this.hero.chargeTimer = 0;
                this.hero.chargeLevel = 0;
                this.hero.charging = false;
                this.hero.releaseFlag = false;
                this.hero.energy = 0;
                this.hero.lives -= 1;
                break;
              }
            }
          }
        }

        // scrollWave clears boss.gone when the background ends; the boss block above then runs
        // from the next tick onward.
        scrollWave();
        advanceWave();
        fireWeapons();
        homeEnemyShots();
        updateEnemyShots();
        removeOffscreenShots();
        checkEnemyShotsHit();
        updateExplosions();
        if (this.powerupActive) {
          updatePowerups();
          checkPowerupPickup();
        }
        movePlayer();
        spawnWave();
        updateEnemies();
        removeOffscreenEnemies();
        fireEnemyWeapons();
        aimEnemies();
        updateEnemyFrames();
        updateBullets();
        removeOffscreenBullets();
        checkBulletPlayer();
        updateBulletMotion();
        checkPlayerCollisions();
        checkBulletsHitShots();
        if (this.flashActive) {
          this.hero.flashStep += 1;
        }
        if (this.hero.shieldUp) {
          this.shieldFrame += 1;
          this.shieldFrame %= 2;
        }
        // First gate, reached after the prompt is confirmed (mode 2). When frameTimer's validate
        // and isExpired are both true, the gate flag is cleared and persisted through writeFlag,
        // and play resumes with music in mode 3. Any other outcome returns to the menu with mode
        // set back to 1. The stage 2 and 3 blocks below repeat this with their own states and flag
        // indices 2 and 3.
        if ((this.mode == 2) && (this.saveStore.stageOneOpen)) {
          if (this.frameTimer.validate("YOUR_SERVICE_NUMBER", "YOUR_SERVICE_CODE")) {
            if (this.frameTimer.isExpired()) {
              this.saveStore.stageOneOpen = false;
              this.saveStore.writeFlag(false, 1);
              this.frameTimer.reset();
              this.musicRestart = true;
              startMusic();
              screenState = screenGame;
              this.mode = 3;
            } else {
              this.frameTimer.reset();
              releaseHudImages();
              loadMenuImages();
              clearKeys();
              screenState = screenMenu;
              this.subScreen = subMain;
              this.saveStore.stageOneOpen = true;
              this.mode = 1;
            }
          } else {
            this.frameTimer.reset();
            releaseHudImages();
            loadMenuImages();
            clearKeys();
            screenState = screenMenu;
            this.subScreen = subMain;
            this.saveStore.stageOneOpen = true;
            this.mode = 1;
          }
        }
        if ((this.stageTwoState == 2) && (this.saveStore.stageTwoOpen)) {
          if (this.frameTimer.validate("YOUR_SERVICE_NUMBER", "YOUR_SERVICE_CODE")) {
            if (this.frameTimer.isExpired()) {
              this.saveStore.stageTwoOpen = false;
              this.saveStore.writeFlag(false, 2);
              this.frameTimer.reset();
              screenState = screenGame;
              startMusic();
              this.stageTwoState = 3;
            } else {
              this.frameTimer.reset();
              releaseHudImages();
              loadMenuImages();
              clearKeys();
              screenState = screenMenu;
              this.subScreen = subMain;
              this.saveStore.stageOneOpen = true;
              this.stageTwoState = 1;
            }
          } else {
            this.frameTimer.reset();
            releaseHudImages();
            loadMenuImages();
            clearKeys();
            screenState = screenMenu;
            this.subScreen = subMain;
            this.saveStore.stageOneOpen = true;
            this.stageTwoState = 1;
          }
        }
        if ((this.stageThreeState == 2) && (this.saveStore.stageThreeOpen)) {
          if (this.frameTimer.validate("YOUR_SERVICE_NUMBER", "YOUR_SERVICE_CODE")) {
            if (this.frameTimer.isExpired()) {
              this.saveStore.stageThreeOpen = false;
              this.saveStore.writeFlag(false, 3);
              this.frameTimer.reset();
              screenState = screenGame;
              startMusic();
              this.stageThreeState = 3;
            } else {
              this.frameTimer.reset();
              releaseHudImages();
              loadMenuImages();
              clearKeys();
              screenState = screenMenu;
              this.subScreen = subMain;
              this.saveStore.stageOneOpen = true;
              this.stageThreeState = 1;
            }
          } else {
            this.frameTimer.reset();
            releaseHudImages();
            loadMenuImages();
            clearKeys();
            screenState = screenMenu;
            this.subScreen = subMain;
            this.saveStore.stageOneOpen = true;
            this.stageThreeState = 1;
          }
        }

        break;
      // Sets up a stage within one tick: resets the hero and the boss, loads this stage's images
      // and rows, rebuilds the background and empties every pool, then starts play. deactivateAll
      // runs after the loads, so nothing from the previous stage is left in the pools when play
      // starts.
      case screenStageStart:
        this.musicRestart = true;
        this.bossDone = false;
        this.bossActive = false;
        this.hero.resetForStage();
        clearKeys();
        boss.reset();
        loadStageImages();
        loadEnemyImages();
        initWave();
        loadLevelData();
        deactivateAll();
        screenState = screenGame;

        break;
      case screenFail:
        // While the message moves, the boss and the enemy bullets keep moving. After 31 ticks the
        // score is offered to the ranking and the menu returns.
        this.textY += 2;
        if (this.textY > 60) {
          this.textY = 0;
          screenState = screenMenu;
          this.subScreen = subMain;
          saveScore();
        } else if (!boss.gone) {
          boss.move();
          boss.animate();
          updateBullets();
        }
        break;
      case screenWin:
        this.textY += 2;
        // After 31 ticks, stages 1 to 3 lead to the next stage's setup, and stage 4 returns to the
        // menu with the score saved. Setting boss.gone hides the boss until the next background
        // ends.
        if (this.textY > 60) {
          boss.gone = true;
          this.textY = 0;
          if (this.stageNum < 4) {
            this.stageNum += 1;
            screenState = screenStageStart;
          } else {
            this.musicRestart = false;
            screenState = screenMenu;
            this.subScreen = subMain;
            saveScore();
          }
        }
        break;
      case screenStageClear:
        // Once the hero is fully off the top, the victory screen follows. This case falls through
        // into the empty pause case.
        this.hero.posY -= 6;
        if (this.hero.posY < -this.hero.height) {
          screenState = screenWin;
        }

      case screenPause:
      }

      // Every screen is repainted once per tick, including those with no case here, such as the
      // intro and the prompt.
      repaint();
      try
      {
        // A fixed 60 ms sleep follows each tick, so every tick count here is at least that many 60
        // ms steps.
        Thread.sleep(60L);
      }
      catch (InterruptedException ignored)
      {
      }
    }
  }

  /**
   * Each digit key is paired with a negative device key for the same action. -21 is used as back
   * and -22 as confirm or pause.
   */
  protected void keyPressed(int key)
  {
    switch (screenState) {
    case screenLogo:
      // Any key skips the intro.
      screenState = screenMenu;
      this.subScreen = subMain;
      break;
    case screenMenu:
      switch (this.subScreen) {
      case subMain:
        if (this.showPressStart) {
          // The first fire or confirm press starts the soldier rising, opens the logo and hides
          // the prompt. Later presses need the logo fully open and the title slide finished.
          if ((key == -20) || (key == -22) || (key == KEY_NUM5)) {
            this.startFlag = true;
            this.fadeIn = true;
            this.showPressStart = false;
          }
        }
        else if ((this.logoLeft == -113) && (!this.menuSlide))
        {
          if ((key == -20) || (key == -22) || (key == KEY_NUM5)) {
            selectMenuItem();
          } else {
            switch (key) {
            // Up and down wrap through items 1 to 7.
            case -1:
            case KEY_NUM2:
              if (this.menuSelection > 1)
                this.menuSelection -= 1;
              else {
                this.menuSelection = 7;
              }
              this.menuCursorY = 
                (this.menuStartY + this.menuStep * (this.menuSelection - 1));
              break;
            case -6:
            case KEY_NUM8:
              if (this.menuSelection < 7)
                this.menuSelection += 1;
              else {
                this.menuSelection = 1;
              }
              this.menuCursorY = 
                (this.menuStartY + this.menuStep * (this.menuSelection - 1));
            }
          }

        }

        break;
      case subAbout:
        if ((this.logoLeft == -113) && (!this.menuSlide)) {
          switch (key) {
          case -1:
          case KEY_NUM2:
            // Paging stops at pages 1 and 3 instead of wrapping.
            if (this.infoPage == 2) {
              this.infoPage = 1;
            }
            else if (this.infoPage == 3) {
              this.infoPage = 2;
            }
            break;
          case -6:
          case KEY_NUM8:
            if (this.infoPage == 1) {
              this.infoPage = 2;
            }
            else if (this.infoPage == 2) {
              this.infoPage = 3;
            }
            break;
          case -21:
            this.nextScreen = subMain;
            openSubScreen();
          }
        }
        break;
      case subControls:
        if ((this.logoLeft == -113) && (!this.menuSlide)) {
          switch (key) {
          case -1:
          case KEY_NUM2:
            if (this.infoPage == 2) {
              this.infoPage = 1;
            }
            else if (this.infoPage == 3) {
              this.infoPage = 2;
            }
            break;
          case -6:
          case KEY_NUM8:
            if (this.infoPage == 1) {
              this.infoPage = 2;
            }
            else if (this.infoPage == 2) {
              this.infoPage = 3;
            }
            break;
          case -21:
            this.nextScreen = subHelp;
            openSubScreen();
          }
        }
        break;
      case subHelp:
        if ((this.logoLeft == -113) && (!this.menuSlide)) {
          switch (key) {
          case -1:
          case KEY_NUM2:
            if (this.helpPage > 1)
              this.helpPage -= 1;
            else {
              this.helpPage = 3;
            }
            break;
          case -6:
          case KEY_NUM8:
            if (this.helpPage < 3)
              this.helpPage += 1;
            else {
              this.helpPage = 1;
            }
            break;
          case -22:
          case -20:
          case KEY_NUM5:
            // The fadeOut check keeps a second press during the transition from restarting it;
            // nextScreen is still overwritten by the latest choice.
            if (!this.fadeOut) {
              this.menuReady = false;
              this.fadeOut = true;
              this.slideOut = true;
            }
            this.infoPage = 1;
            switch (this.helpPage) {
            case 1:
              this.nextScreen = subStory;
              break;
            case 2:
              this.nextScreen = subControls;
              break;
            case 3:
              this.nextScreen = subRules;
            }
            break;
          case -21:
            this.nextScreen = subMain;
            if (!this.fadeOut) {
              this.menuReady = false;
              this.fadeOut = true;
              this.slideOut = true;
            }
            break;
          }
        }
        break;
      case subRules:
        if (this.logoLeft != -113) break;
        if (this.menuSlide) {
          break;
        }
        if (key == -21) {
          this.nextScreen = subHelp;
          openSubScreen();
        }

        break;
      case subStory:
        if ((this.logoLeft == -113) && (!this.menuSlide)) {
          switch (key) {
          case -1:
          case KEY_NUM2:
            if (this.infoPage == 2) {
              this.infoPage = 1;
            }
            break;
          case -6:
          case KEY_NUM8:
            if (this.infoPage == 1)
              this.infoPage = 2;
            break;
          case -21:
            this.nextScreen = subHelp;
            openSubScreen();
          }
        }
        break;
      case subRanking:
        if (this.logoLeft != -113) break;
        if (this.menuSlide) {
          break;
        }
        if (key == -21) {
          this.nextScreen = subMain;
          openSubScreen();
        }

        break;
      case subMusic:
        if ((this.logoLeft == -113) && (!this.menuSlide)) {
          if (key == -21) {
            this.nextScreen = subMain;
            if (!this.fadeOut) {
              this.menuReady = false;
              this.fadeOut = true;
              this.slideOut = true;
            }
            // Leaving the music screen copies the choice into soundPlaying and saves it. soundOn
            // is then reset to true, so the screen opens on the first option next time.
            if (this.soundOn)
              this.soundPlaying = true;
            else {
              this.soundPlaying = false;
            }
            this.soundOn = true;
            this.saveStore.writeFlag(this.soundPlaying, 1);
          }
          else {
            switch (key) {
            case -5:
            case KEY_NUM6:
              this.soundOn = false;
              break;
            case -2:
            case KEY_NUM4:
              this.soundOn = true;
            }
          }
        }
        break;
      }
      break;
    case screenPause:
      // Confirm resumes play, and musicRestart lets the next game tick restart the music. Back
      // returns to the menu; the music was already stopped when the game paused.
      if (key == -22) {
        screenState = screenGame;
        this.musicRestart = true;
      } else if (key == -21) {
        releaseHudImages();
        loadMenuImages();
        screenState = screenMenu;
        this.subScreen = subMain;
      }
      break;
    case screenGame:
      // Pause and quit leave before the movement switch. The bomb (KEY_NUM1) and shield (KEY_NUM3)
      // keys fall through to it but match no case there.
      if (key == -22) {
        screenState = screenPause;
        stopMusic();
        this.musicRestart = false;
        clearKeys();
        break;
      } else if (key == -21) {
        releaseHudImages();
        loadMenuImages();
        stopMusic();
        screenState = screenMenu;
        this.subScreen = subMain;
        break;
      }
      else if (key == KEY_NUM1) {
        // Bomb and shield each spend a bomb, and neither can start while its own effect is already
        // on or while the hero is dying.
        if ((!this.flashActive) && (this.hero.bombs > 0) && 
          (!this.hero.dying)) {
          this.flashActive = true;
          this.hero.bombs -= 1;
        }
      }
      else if (key == KEY_NUM3) {
        if ((!this.hero.shieldUp) && (this.hero.bombs > 0) && 
          (!this.hero.dying)) {
          this.hero.shieldUp = true;
          this.hero.bombs -= 1;
        }
        
      }

      switch (key) {
      case -20:
      case KEY_NUM5:
        // Charging needs a hero that has entered and is alive; run raises chargeLevel for as long
        // as charging stays set.
        if ((this.hero.dying) || (!this.hero.entered)) break;
        this.hero.charging = true;

        break;
      case -1:
      case KEY_NUM2:
        keyHeld[0] = 1;

        break;
      case -6:
      case KEY_NUM8:
        keyHeld[1] = 1;

        break;
      case -5:
      case KEY_NUM6:
        keyHeld[3] = 1;
        // tilt becomes 3 for right and 4 for left, unless the hero is invulnerable.
        if (this.hero.invulnerable) break;
        this.hero.tilt = 3;
        break;
      case -2:
      case KEY_NUM4:
        keyHeld[2] = 1;
        if (this.hero.invulnerable) break;
        this.hero.tilt = 4;
      }

      break;
    case 9:
      // Confirm resumes play and moves the gates on: mode becomes 2, and each stage gate becomes 2
      // if its stage has already been drawn, so run checks frameTimer on the next tick.
      if (key == -22) {
        screenState = screenGame;
        if (this.mode != 2)
          this.mode = 2;
        if ((this.stageTwoState != 2) && (this.stageTwoUnlocked == 1))
          this.stageTwoState = 2;
        if ((this.stageThreeState != 2) && (this.stageThreeUnlocked == 1))
          this.stageThreeState = 2;
      }
      if (key == -21) {
        releaseHudImages();
        loadMenuImages();
        screenState = screenMenu;
        this.subScreen = subMain;
      }
    }
  }

  /**
   * Acts on the main menu selection. Entries 1 and 2 both start a game at score 0 with a reset
   * hero; 1 starts from stage 1, while 2 keeps whatever stageNum holds. Entry 7 stops the loop and
   * asks the MIDlet to exit.
   */
  public void selectMenuItem()
  {
    switch (this.menuSelection) {
    case 1:
      releaseMenuImages();
      this.stageNum = 1;
      this.score = 0;
      this.hero.reset();
      screenState = screenStageStart;
      this.musicRestart = true;
      break;
    case 2:
      releaseMenuImages();
      this.score = 0;
      this.hero.reset();
      screenState = screenStageStart;
      this.musicRestart = true;
      break;
    case 3:
      this.saveStore.loadRankings();
      this.rankings = this.saveStore.getRankings();
      this.nextScreen = subRanking;
      openSubScreen();
      break;
    case 4:
      this.nextScreen = subMusic;
      openSubScreen();
      break;
    case 5:
      this.infoPage = 1;
      this.nextScreen = subAbout;
      openSubScreen();
      break;
    case 6:
      this.nextScreen = subHelp;
      openSubScreen();
      break;
    case 7:
      this.running = false;
      this.midlet.exitGame();
    }
    
  }

  /**
   * Starts the switch to nextScreen: it hides the content, closes the logo and slides the title
   * out. A call made while a fade is under way changes nothing, so callers set nextScreen
   * beforehand.
   */
  public void openSubScreen()
  {
    if (!this.fadeOut) {
      this.menuReady = false;
      this.fadeOut = true;
      this.slideOut = true;
    }
  }

  /**
   * Keeps only the current stage's enemy images in memory. Slot s comes from resource index 22 +
   * s: stage 1 uses slots 3 to 7, stage 2 slots 8 and 9, stage 3 slots 0 to 2, and stage 4 slots
   * 10 to 12.
   */
  public void loadEnemyImages() {
    for (int r = 0; r < 13; r++)
      enemyImages[r] = null;
    switch (this.stageNum) {
    case 1:
      for (int i = 3; i < 8; i++)
        enemyImages[i] = this.imageLoader.load("/Image.c", 22 + i, 1);
      break;
    case 4:
      for (int m = 10; m < 13; m++) {
        enemyImages[m] = this.imageLoader.load("/Image.c", 22 + m, 1);
      }
      // stage 4 also uses the stage 2 enemy images
    case 2:
      for (int n = 8; n < 10; n++)
        enemyImages[n] = this.imageLoader.load("/Image.c", 22 + n, 1);
      break;
    case 3:
      for (int z = 0; z < 3; z++)
        enemyImages[z] = this.imageLoader.load("/Image.c", 22 + z, 1);
    }
  }

  /**
   * Each stage's three background slices come from consecutive resource indices, starting at 50,
   * 43, 62 or 46 for stages 1 to 4.
   */
  public void loadStageImages()
  {
    for (int r = 0; r < 3; r++)
      this.stageImages[r] = null;
    switch (this.stageNum) {
    case 1:
      this.imageLoader.loadArray(this.stageImages, "/Image.c", 50, 3);
      break;
    case 2:
      this.imageLoader.loadArray(this.stageImages, "/Image.c", 43, 3);
      break;
    case 3:
      this.imageLoader.loadArray(this.stageImages, "/Image.c", 62, 3);
      break;
    case 4:
      this.imageLoader.loadArray(this.stageImages, "/Image.c", 46, 3);
    }
  }

  /**
   * Restarts both background flags and places the five slices 48 px apart from y -80: at -80, -32,
   * 16, 64 and 112.
   */
  void initWave()
  {
    this.waveActive = true;
    this.waveRunning = true;

    for (int s = 0; s < 5; s++) {
      this.waveTable[s][1] = (s * 48 - 80);
    }
    int c = 0;
    // Stages start from the last five sliceCodes rows, 30 to 34. Column 2 keeps the row index
    // so advanceWave can step backwards from it.
    for (int j = 30; j < 35; j++) {
      this.waveTable[c][0] = this.sliceCodes[j][0];
      this.waveTable[(c++)][2] = j;
    }
  }

  /**
   * Moves every slice down 1 px per tick. The background lasts 1517 ticks: slot 0 starts at -80
   * and is recycled every 240 ticks, six times from row 30 down to row 0, loading row 0 at tick
   * 1440. It then needs 76 more ticks to reach y -4. At 60 ms per tick, the boss appears after at
   * least 91 s.
   */
  void scrollWave() {
    if (this.waveActive) {
      for (int t = 0; t < 5; t++) {
        // The test runs before the increment, so scrolling stops on the tick when the row 0 slice
        // would move from y -4 to -3. Clearing boss.gone at that moment makes the target
        // appear when the background reaches its end.
        if ((this.waveTable[t][2] == 0) && (this.waveTable[t][1] == -4)) {
          this.waveActive = false;
        }
        this.waveTable[t][1] += 1;
      }

      if (!this.waveActive)
        boss.gone = false;
    }
  }

  /**
   * Runs after scrollWave in each tick, so a slice is recycled on the tick it reaches 160 and is
   * next drawn at -80.
   */
  void advanceWave() {
    if (this.waveRunning)
      for (int a = 0; a < 5; a++) {
        // A slice that has scrolled to y 160 is recycled to -80 and takes the sliceCodes row
        // five below its previous one. The background is therefore read from row 34 down toward
        // row 0. The span is 160 - (-80) = 240, and 240 / 5 = 48, so the 48 px spacing set by
        // initWave is kept.
        if (this.waveTable[a][1] != 160) continue;
        // Slot 0 is the last slot to reach row 5, so by the time it loads row 0 the other slots
        // hold rows 1 to 4 and recycling stops.
        if (this.waveTable[a][2] == 5) this.waveRunning = false; 
        this.waveTable[a][0] = this.sliceCodes[(this.waveTable[a][2] - 5)][0];

        this.waveTable[a][1] = -80;
        this.waveTable[a][2] -= 5;
      }
  }

  /**
   * Each slice is clipped to 128 x 64. With 48 px spacing, neighbouring slices overlap by 16 px,
   * and the one drawn later covers the overlap. Codes outside 1 to 3 draw nothing.
   */
  void drawWaveSlice(Graphics g, int code, int x, int y)
  {
    g.setClip(x, y, 128, 64);
    switch (code) {
    case 1:
      g.drawImage(this.stageImages[0], x, y, 0);
      break;
    case 2:
      g.drawImage(this.stageImages[1], x, y, 0);
      break;
    case 3:
      g.drawImage(this.stageImages[2], x, y, 0);
    }
  }

  /**
   * All four stages draw the same way. Stages 2 and 3 also mark themselves unlocked and, while
   * their saveStore flag is set and their gate is still at 1, switch to the prompt screen from
   * inside paint.
   */
  void drawWave(Graphics g)
  {
    switch (this.stageNum) {
    case 1:
      for (int w1 = 0; w1 < 5; w1++) {
        drawWaveSlice(g, this.waveTable[w1][0], 0, this.waveTable[w1][1]);
      }
      break;
    case 4:
      for (int w4 = 0; w4 < 5; w4++) {
        drawWaveSlice(g, this.waveTable[w4][0], 0, this.waveTable[w4][1]);
      }
      break;
    case 2:
      this.stageTwoUnlocked = 1;
      for (int w2 = 0; w2 < 5; w2++) {
        drawWaveSlice(g, this.waveTable[w2][0], 0, this.waveTable[w2][1]);
      }
      if ((this.saveStore.stageTwoOpen) && (this.stageTwoState == 1)) {
        screenState = 9;
        this.modeParam = 2;
      }
      break;
    case 3:
      this.stageThreeUnlocked = 1;
      for (int w3 = 0; w3 < 5; w3++) {
        drawWaveSlice(g, this.waveTable[w3][0], 0, this.waveTable[w3][1]);
      }
      if ((this.saveStore.stageThreeOpen) && (this.stageThreeState == 1)) {
        screenState = 9;
        this.modeParam = 3;
      }
      break;
    }
  }

  /**
   * A dropType of 0 means no drop. Otherwise the powerup takes the first free slot of four at the
   * enemy's position, with a random direction from 1 to 4; when all four are in play nothing
   * drops.
   */
  void dropPowerup(Enemy e) {
    if (e.dropType == 0) return;
    for (int s = 0; s < 4; s++) {
      if (!this.powerups[s].collected) continue;
      this.powerups[s].collected = false;
      this.powerups[s].posX = e.posX;
      this.powerups[s].posY = e.posY;
      this.powerups[s].kind = e.dropType;
      this.powerups[s].age = 0;
      this.powerups[s].direction = (Math.abs(this.random.nextInt()) % 4 + 1);
      this.powerupActive = true;

      break;
    }
  }

  /**
   * The bomb effect and the boss-defeat sweep: every live enemy counts as a kill, with score, the
   * extra-life check, a drop and an explosion; every enemy bullet vanishes and the boss columns
   * switch off. Hero shots and powerups stay.
   */
  void clearScreen()
  {
    int s;
    for (s = 0; s < 20; s++)
      if (!this.enemies[s].dead) {
        dropPowerup(this.enemies[s]);
        this.score += 100;
        // lives <= 6 is the same cap as checkShotHitsEnemy's lives < 7.
        if ((this.score % 10000 == 0) && (this.hero.lives <= 6))
          this.hero.lives += 1;
        spawnExplosion(this.enemies[s].posX, this.enemies[s].posY, 1);
        this.enemies[s].dead = true;
      }
    for (s = 0; s < 40; s++)
      if (!this.bullets[s].dead)
        this.bullets[s].dead = true;
    this.bossActive = false;
  }

  /**
   * Swaps the HUD images for menu images and returns to the main menu. When insertScore accepts
   * the score, the MIDlet is asked to collect a name.
   */
  public void saveScore()
  {
    releaseHudImages();
    loadMenuImages();
    if (this.saveStore.insertScore(this.score)) {
      screenState = screenMenu;
      this.subScreen = subMain;
      this.midlet.showNameEntry(this.score);
    } else {
      screenState = screenMenu;
      this.subScreen = subMain;
    }
  }

  /**
   * Stores a name at a rank and refreshes the cached rankings that paint reads.
   */
  public void setRanking(String name, int rank) {
    this.saveStore.storeRanking(name, rank);
    this.rankings = this.saveStore.getRankings();
  }

  /**
   * Frees every slot in all five pools. The boss columns are not pooled; bossActive controls them
   * instead.
   */
  void deactivateAll() {
    int v;
    for (v = 0; v < 20; v++)
      this.enemies[v].dead = true;
    for (v = 0; v < 40; v++)
      this.bullets[v].dead = true;
    for (v = 0; v < 30; v++)
      this.enemyShots[v].dead = true;
    for (v = 0; v < 4; v++)
      this.powerups[v].collected = true;
    for (v = 0; v < 20; v++)
      this.explosions[v].finished = true;
  }

  /**
   * Resets the spawn clock and points levelData at the current stage's rows, with spawnCount set
   * to their number.
   */
  void loadLevelData() {
    this.spawnIndex = 0;
    this.spawnTick = 0;
    this.levelData = null;
    switch (this.stageNum) {
    case 1:
      this.levelDataHolderA = new LevelDataA();
      this.spawnCount = this.levelDataHolderA.rows.length;
      this.levelData = this.levelDataHolderA.rows;
      this.levelDataHolderA = null;
      break;
    case 2:
      this.levelDataHolderB = new LevelDataB();
      this.spawnCount = this.levelDataHolderB.rows.length;
      this.levelData = this.levelDataHolderB.rows;
      this.levelDataHolderB = null;
      break;
    case 3:
      this.levelDataHolderC = new LevelDataC();
      this.spawnCount = this.levelDataHolderC.rows.length;
      this.levelData = this.levelDataHolderC.rows;
      this.levelDataHolderC = null;
      break;
    case 4:
      this.levelDataHolderD = new LevelDataD();
      this.spawnCount = this.levelDataHolderD.rows.length;
      this.levelData = this.levelDataHolderD.rows;
      this.levelDataHolderD = null;
    }
  }

  /**
   * Tests hero shots against the boss's parts by x band. A shot counts once its top is above a
   * line near the boss's bottom, with no upper limit, and it is consumed in whichever band it
   * falls. Each hit removes 1 point from that part regardless of the shot's damage, and only while
   * the part is above 0. A homing shot also marks its target dead. Shots outside every band fly
   * on.
   */
  public void checkBossHits()
  {
    int s;
    EnemyShot shot;
    switch (this.stageNum) {
    // Stage 1 bands, measured from boss.posX: left up to 34, middle 34 to 46, right 46 to 78.
    // Example with boss.posX 20: a shot at x 58 lies within 54 to 66 and hits the middle.
    case 1:
      for (s = 0; s < 30; s++)
        if ((!this.enemyShots[s].dead) && 
          (this.enemyShots[s].posY < 
          boss.posY + 
          boss.height - 10)) {
          if ((this.enemyShots[s].posX + this.enemyShots[s].width >= 
            boss.posX) && (this.enemyShots[s].posX < 
            boss.posX + 
            34)) {
            if (this.enemyShots[s].kind == 1) {
              this.enemyShots[s].target.dead = true;
            }
            this.enemyShots[s].dead = true;
            if (boss.hpLeft > 0) {
              boss.hpLeft -= 1;
              boss.leftHit = true;
            }
          } else if ((this.enemyShots[s].posX >= 
            boss.posX + 
            34) && (this.enemyShots[s].posX < 
            boss.posX + 
            46)) {
            if (this.enemyShots[s].kind == 1) {
              this.enemyShots[s].target.dead = true;
            }
            this.enemyShots[s].dead = true;
            if (boss.hpMid > 0) {
              boss.hpMid -= 1;
              boss.midHit = true;
            }
          } else if ((this.enemyShots[s].posX >= 
            boss.posX + 
            46) && (this.enemyShots[s].posX < 
            boss.posX + 
            78)) {
            if (this.enemyShots[s].kind == 1) {
              this.enemyShots[s].target.dead = true;
            }
            this.enemyShots[s].dead = true;
            if (boss.hpRight > 0) {
              boss.hpRight -= 1;
              boss.rightHit = true;
            }
          }

        }

      break;
    // Stage 2 has only a left band (0 to 58) and a right band (58 to 116) and tests against the
    // boss's full height.
    case 2:
      for (s = 0; s < 30; s++)
        if ((!this.enemyShots[s].dead) && (this.enemyShots[s].posY < 
          boss.posY + 
          boss.height)) {
          if ((this.enemyShots[s].posX + this.enemyShots[s].width >= 
            boss.posX) && (this.enemyShots[s].posX < 
            boss.posX + 
            58)) {
            if (this.enemyShots[s].kind == 1) {
              this.enemyShots[s].target.dead = true;
            }
            this.enemyShots[s].dead = true;
            if (boss.hpLeft > 0) {
              boss.hpLeft -= 1;
              boss.leftHit = true;
            }
          }
          else if ((this.enemyShots[s].posX >= 
            boss.posX + 
            58) && (this.enemyShots[s].posX < 
            boss.posX + 
            116)) {
            if (this.enemyShots[s].kind == 1) {
              this.enemyShots[s].target.dead = true;
            }
            this.enemyShots[s].dead = true;
            if (boss.hpRight > 0) {
              boss.hpRight -= 1;
              boss.rightHit = true;
            }
          }

        }

      break;
    case 3:
      for (s = 0; s < 30; s++)
        if ((!this.enemyShots[s].dead) && (this.enemyShots[s].posY < 
          boss.posY + 35))
        {
          shot = this.enemyShots[s];
          if ((shot.posX + this.enemyShots[s].width >= 
            boss.posX) && (this.enemyShots[s].posX < 
            boss.posX + 38)) {
            if (this.enemyShots[s].kind == 1) {
              this.enemyShots[s].target.dead = true;
            }
            this.enemyShots[s].dead = true;
            if (boss.hpLeft > 0) {
              boss.hpLeft -= 1;
              boss.leftHit = true;
            }
          } else if ((shot.posX >= 
            boss.posX + 
            38) && (shot.posX < boss.posX + 
            68)) {
            if (this.enemyShots[s].kind == 1) {
              this.enemyShots[s].target.dead = true;
            }
            this.enemyShots[s].dead = true;
            if (boss.hpMid > 0) {
              boss.hpMid -= 1;
              boss.midHit = true;
            }
          } else if ((shot.posX >= 
            boss.posX + 
            68) && (shot.posX < boss.posX + 
            106)) {
            if (this.enemyShots[s].kind == 1) {
              this.enemyShots[s].target.dead = true;
            }
            this.enemyShots[s].dead = true;
            if (boss.hpRight > 0) {
              boss.hpRight -= 1;
              boss.rightHit = true;
            }
          }

        }

      break;
    // Stage 4 has four bands that include their upper bound rather than their lower one: hpLeft
    // covers up to 26, hpFarLeft 27 to 47, hpFarRight 48 to 69 and hpRight 70 to 95.
    case 4:
      for (s = 0; s < 30; s++)
        if ((!this.enemyShots[s].dead) && (this.enemyShots[s].posY < 
          boss.posY + 35))
        {
          shot = this.enemyShots[s];
          if ((shot.posX + this.enemyShots[s].width > 
            boss.posX) && (shot.posX <= 
            boss.posX + 26)) {
            if (this.enemyShots[s].kind == 1) {
              this.enemyShots[s].target.dead = true;
            }
            this.enemyShots[s].dead = true;
            if (boss.hpLeft > 0) {
              boss.hpLeft -= 1;
              boss.leftHit = true;
            }
          } else if ((shot.posX > 
            boss.posX + 
            26) && (shot.posX <= 
            boss.posX + 
            47)) {
            if (this.enemyShots[s].kind == 1) {
              this.enemyShots[s].target.dead = true;
            }
            this.enemyShots[s].dead = true;
            if (boss.hpFarLeft > 0) {
              boss.hpFarLeft -= 1;
              boss.farLeftHit = true;
            }
          } else if ((shot.posX > 
            boss.posX + 
            47) && (shot.posX <= 
            boss.posX + 
            69)) {
            if (this.enemyShots[s].kind == 1) {
              this.enemyShots[s].target.dead = true;
            }
            this.enemyShots[s].dead = true;
            if (boss.hpFarRight > 0) {
              boss.hpFarRight -= 1;
              boss.farRightHit = true;
            }
          } else if ((shot.posX > 
            boss.posX + 
            69) && (shot.posX <= 
            boss.posX + 
            95)) {
            if (this.enemyShots[s].kind == 1) {
              this.enemyShots[s].target.dead = true;
            }
            this.enemyShots[s].dead = true;
            if (boss.hpRight > 0) {
              boss.hpRight -= 1;
              boss.rightHit = true;
            }
          }

        }
    }
  }

  /**
   * True only when all 20 explosion slots are free, including slots used by ordinary enemy kills.
   */
  public boolean explosionsFinished()
  {
    for (int s = 0; s < 20; s++) {
      if (!this.explosions[s].finished) {
        return false;
      }
    }
    return true;
  }

  /**
   * Draws the score with hudImages[0], a strip of 9 px digit cells in order from 0 to 9. Each
   * digit gets a 9 x 8 clip, and the strip is shifted left by digit * 9. Example: in 2300 the
   * leading 2 is clipped at x 65, with the strip drawn at 47.
   */
  void drawScore(Graphics g)
  {
    this.scoreBuffer.delete(0, this.scoreBuffer.length());
    this.scoreBuffer.append(this.score);

    for (int s = 0; s < this.scoreBuffer.length(); s++) {
      int digit = this.scoreBuffer.charAt(s) - '0';
      g.setClip(65 + s * this.cellSize, 4, this.cellSize, 8);
      g.drawImage(this.hudImages[0], 65 + s * this.cellSize - digit * this.cellSize, 4, 0);
    }
  }

  /**
   * Stage 4 tests its four parts, and the other stages test left, middle and right. bossDone makes
   * the result true only once per stage.
   */
  boolean bossBeaten() {
    if (this.stageNum == 4) {
      if ((boss.hpFarLeft == 0) && (boss.hpLeft == 0) && 
        (boss.hpRight == 0) && (boss.hpFarRight == 0) && 
        (!this.bossDone)) return true;
      return false;
    }
    else if ((boss.hpMid == 0) && (boss.hpLeft == 0) && 
      (boss.hpRight == 0) && (!this.bossDone)) {
      return true;
    }
    return false;
  }

  /**
   * Called on pausing, at stage setup, when hidden and when a gate returns to the menu, so no
   * direction stays held across those screen changes.
   */
  public void clearKeys()
  {
    for (int s = 0; s < 4; s++)
      keyHeld[s] = 0;
  }

  public void loadImages()
  {
    for (int s = 0; s < 8; s++) {
      playerImages[s] = this.imageLoader.load("/Image.c", s, 1);
    }

    for (int r = 0; r < 14; r++)
      explosionFrames[r] = this.imageLoader.load("/Image.c", 8 + r, 1);
  }

  /**
   * When the canvas is hidden mid-game, it pauses, stops the music and blocks its restart until
   * play is resumed from the pause screen.
   */
  protected void hideNotify()
  {
    if (screenState == screenGame) {
      screenState = screenPause;
    }
    stopMusic();
    this.musicRestart = false;
    clearKeys();
  }

  /**
   * Menu backdrop: a dark fill, four nested discs toward the bottom-right corner, the two logo
   * halves at logoLeft and logoRight, and the title at titleY. The menu tick's animation values
   * show up through this method.
   */
  public void drawBackground(Graphics g) {
    g.setColor(0, 0, 0);
    g.setClip(0, 0, 128, 160);
    g.fillRect(0, 0, 128, 160);
    g.setColor(0, 27, 50);
    g.fillRect(0, 0, getWidth(), getHeight());

    g.setColor(13, 45, 76);
    g.fillRoundRect(80, 80, 80, 80, 80, 80);

    g.setColor(108, 86, 42);
    g.fillRoundRect(85, 85, 70, 70, 70, 70);

    g.setColor(244, 148, 29);
    g.fillRoundRect(90, 90, 60, 60, 60, 60);

    g.setColor(255, 187, 35);
    g.fillRoundRect(95, 95, 50, 50, 50, 50);

    g.drawImage(this.menuImages[3], this.logoLeft, 25, 0);
    g.drawImage(this.menuImages[3], this.logoRight, 25, 0);

    g.drawImage(this.menuImages[4], 20, this.titleY, 0);
  }
  /**
   * stopMusic and startMusic both need player to be non-null.
   */
  public void stopMusic() {
    try {
      this.player.stop();
    } catch (MediaException e1) {
      e1.printStackTrace();
    }
  }

  public void startMusic() {
    try {
      this.player.start();
    } catch (MediaException e1) {
      e1.printStackTrace();
    }
  }

  public void resumeMusic() {
    // run() calls this every game tick, so the check stops an already playing player from being
    // restarted.
    if ((this.player != null) && (this.player.getState() != Player.STARTED))
      try {
        this.player.start();
      } catch (MediaException e1) {
        e1.printStackTrace();
      }
	}
}
