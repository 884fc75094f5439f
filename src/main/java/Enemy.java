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

  public void update()
  {
  }

  public void paint(Graphics g)
  {
  }
}
