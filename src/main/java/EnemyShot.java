/*
 * Moves by its velocity once an update and draws playerImages[shotType] clipped to the 128 by 160
 * field; a new shot starts dead until a spawn fills it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One of the hero's shots, drawn as playerImages[shotType].
 */
public class EnemyShot
{
  boolean dead = true;
  boolean locked;
  int posX;
  int posY;
  int width;
  int height;
  int velX;
  int velY;
  int age;
  int kind;
  int shotType;
  int damage;
  Enemy target;

  public void update()
  {
    this.posX += this.velX;
    this.posY += this.velY;
  }

  public void paint(Graphics g)
  {
    g.setClip(0, 0, 128, 160);
    g.drawImage(GameCanvas.playerImages[this.shotType], this.posX, this.posY, 0);
  }
}
