import javax.microedition.lcdui.Graphics;

/**
 * One entry of GameCanvas's enemy pool; spawnWave and setupEnemy fill it from a level data row.
 */
public class Enemy
{
  boolean dead = true;
  int posX;
  int posY;
  int width;
  int height;
  int velX;
  int velY;
  int health;
  int dropType;
  int entrySide;
  int phaseLength;
  int fireDelay;
  int shotsPerBurst;
  int pattern;
  int spawnDelay;
  int spriteCol;
  int moveType;
  int enemyType;
  int animStep;
  int animSteps;
  int moveParam;
  int aimMode;
  int facing;
  int damage;
  boolean invulnerable;
  int extra;
  boolean firing;
  int phaseTimer;
  int fireTimer;
  int shotIndex;

  /**
   * Moves by the velocity and counts animStep up to animSteps.
   */
  public void update()
  {
    this.posX += this.velX;
    this.posY += this.velY;
    if (this.animStep < this.animSteps) {
      this.animStep += 1;
    }
  }

  /**
   * The slot's image is a strip of frames as wide as the enemy; facing picks the frame. The
   * decoy (type 50) that homing shots chase on the boss is not drawn.
   */
  public void paint(Graphics g)
  {
    if (this.enemyType == 50) return;
    g.setClip(this.posX, this.posY, this.width, this.height);
    g.drawImage(GameCanvas.enemyImages[this.spriteCol], this.posX - this.facing * this.width, this.posY, 0);
  }
}
