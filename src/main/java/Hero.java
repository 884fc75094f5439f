import javax.microedition.lcdui.Graphics;

/**
 * The player's ship.
 */
public class Hero
{
  GameCanvas canvas;
  int posX;
  int posY;
  int width = 23;
  int height = 22;
  int lives;
  int energy;
  int bombs;
  int weaponLevel;
  int shieldEnergy;
  boolean shieldUp;
  boolean entered;
  boolean dying;
  boolean invulnerable;
  boolean charging;
  boolean releaseFlag;
  int chargeLevel;
  int chargeTimer;
  int tilt = 2;
  int flashStep;
  /** Ticks since entry, while the ship blinks. */
  int timer;
  /** Ticks since the hero was hit, while it explodes. */
  int explodeTimer;

  public Hero(GameCanvas canvas)
  {
    this.canvas = canvas;
  }

  /**
   * For a new game or a continue.
   */
  public void reset()
  {
    this.lives = this.canvas.maxLives;
    this.energy = 20;
    this.weaponLevel = 1;
    this.bombs = 3;
    this.shieldEnergy = 20;
    GameCanvas.weaponSlots[0] = 1;
    for (int s = 1; s < 4; s++)
      GameCanvas.weaponSlots[s] = 0;
  }

  /**
   * Puts the ship below the field, from where movePlayer raises it into the field.
   */
  public void resetForStage()
  {
    this.posX = (128 - this.width) / 2;
    this.posY = 160;
    this.entered = false;
    this.dying = false;
    this.invulnerable = true;
    this.charging = false;
    this.releaseFlag = false;
    this.chargeLevel = 0;
    this.chargeTimer = 0;
    this.tilt = 2;
    this.shieldUp = false;
    this.timer = 0;
    this.explodeTimer = 0;
  }

  /**
   * Advances the hero's own timers while the game runs: it has entered once it reaches y 118, and
   * blinks, invulnerable, for 30 ticks after that. A dying hero explodes for 20 ticks, then comes
   * back through the entry while lives remain; else the failure screen follows.
   */
  void advance()
  {
    this.timer += 1;
    if (this.dying) {
      this.explodeTimer += 1;
      if (this.explodeTimer > 20) {
        if (this.lives > 0) {
          resetForStage();
          this.energy = 20;
        } else {
          GameCanvas.screenState = this.canvas.screenFail;
        }
      }
    } else if ((!this.entered) && (this.posY <= 118)) {
      this.entered = true;
      this.timer = 0;
    } else if ((this.entered) && (this.invulnerable) && (this.timer > 30)) {
      this.invulnerable = false;
    }
  }

  /**
   * playerImages[0] is a strip of three frames for tilt 2, 3 and 4.
   */
  public void paint(Graphics g)
  {
    if (GameCanvas.screenState == this.canvas.screenGame) {
      advance();
    }
    g.setClip(0, 0, 128, 160);
    if (this.dying) {
      g.drawImage(GameCanvas.explosionFrames[1 + Math.min(this.explodeTimer / 4, 5)], this.posX, this.posY, 0);
    } else if ((!this.invulnerable) || (this.timer % 4 < 2)) {
      g.setClip(this.posX, this.posY, this.width, this.height);
      g.drawImage(GameCanvas.playerImages[0], this.posX - (this.tilt - 2) * this.width, this.posY, 0);
    }
  }
}
