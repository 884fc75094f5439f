import javax.microedition.lcdui.Graphics;

/**
 * The stage's boss, a target of several parts; GameCanvas.checkBossHits takes HP from the part
 * whose band a shot hits.
 */
public class PlayerShip
{
  /** Per stage: the image slot, the size, and the left edges of the parts' bands with the width last. */
  static final int[] slots = { 7, 9, 2, 12 };
  static final int[] heights = { 50, 40, 45, 45 };
  static final int[][] bands = { { 0, 34, 46, 78 }, { 0, 58, 116 }, { 0, 38, 68, 106 }, { 0, 26, 47, 69, 95 } };
  GameCanvas canvas;
  int stage;
  int posX;
  int posY;
  int width;
  int height;
  int hpLeft;
  int hpMid;
  int hpRight;
  int hpFarLeft;
  int hpFarRight;
  boolean leftHit;
  boolean midHit;
  boolean rightHit;
  boolean farLeftHit;
  boolean farRightHit;
  boolean gone = true;
  boolean defeated;
  int swayStep = 1;
  int hitTimer;
  int attackTimer;

  public PlayerShip(GameCanvas canvas)
  {
    this.canvas = canvas;
  }

  /**
   * Sizes the boss for canvas.stageNum and gives HP only to the parts that stage's bands can hit:
   * left, middle and right on stages 1 and 3, two halves on stage 2, four parts on stage 4. It
   * waits above the screen until scrollWave clears gone.
   */
  public void reset()
  {
    this.stage = this.canvas.stageNum - 1;
    this.width = bands[this.stage][bands[this.stage].length - 1];
    this.height = heights[this.stage];
    this.posX = (128 - this.width) / 2;
    this.posY = -this.height;
    this.hpLeft = 40;
    this.hpRight = 40;
    this.hpMid = (this.stage % 2 == 0) ? 40 : 0;
    this.hpFarLeft = (this.stage == 3) ? 40 : 0;
    this.hpFarRight = this.hpFarLeft;
    clearHits();
    this.gone = true;
    this.defeated = false;
    this.attackTimer = 0;
  }

  void clearHits()
  {
    this.leftHit = false;
    this.midHit = false;
    this.rightHit = false;
    this.farLeftHit = false;
    this.farRightHit = false;
    this.hitTimer = 0;
  }

  /**
   * Comes down 1 px a tick to y 10, then sways from edge to edge.
   */
  public void move()
  {
    if (this.posY < 10) {
      this.posY += 1;
      return;
    }
    this.posX += this.swayStep;
    if ((this.posX <= 0) || (this.posX >= 128 - this.width)) {
      this.swayStep = -this.swayStep;
    }
  }

  /**
   * A hit part flashes for 3 ticks. Every 130 ticks the column of 13 segments hangs below the
   * ship's centre for the last 30 of them.
   */
  public void animate()
  {
    if ((this.leftHit) || (this.midHit) || (this.rightHit) || (this.farLeftHit) || (this.farRightHit)) {
      this.hitTimer += 1;
      if (this.hitTimer > 2) {
        clearHits();
      }
    }
    this.attackTimer += 1;
    if (this.attackTimer == 100) {
      for (int s = 0; s < 13; s++) {
        Bullet segment = this.canvas.enemyBullets[s];
        segment.offsetX = this.width / 2 - 4;
        segment.offsetY = this.height;
        segment.width = 8;
        segment.height = 14;
        segment.bulletType = 4;
      }
      this.canvas.bossActive = true;
    } else if (this.attackTimer == 130) {
      this.canvas.bossActive = false;
      this.attackTimer = 0;
    }
  }

  public void paint(Graphics g)
  {
    if (this.defeated) return;
    g.setClip(0, 0, 128, 160);
    g.drawImage(GameCanvas.enemyImages[slots[this.stage]], this.posX, this.posY, 0);
    boolean[] hits = { this.leftHit, this.midHit, this.rightHit };
    if (this.stage == 1) {
      hits = new boolean[] { this.leftHit, this.rightHit };
    } else if (this.stage == 3) {
      hits = new boolean[] { this.leftHit, this.farLeftHit, this.farRightHit, this.rightHit };
    }
    g.setColor(255, 255, 255);
    for (int p = 0; p < hits.length; p++)
      if (hits[p]) {
        g.fillRect(this.posX + bands[this.stage][p], this.posY, bands[this.stage][p + 1] - bands[this.stage][p], this.height);
      }
  }
}
