import javax.microedition.lcdui.Graphics;

/**
 * One of the hero's shots, drawn as playerImages[bombType].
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
  int bombType;
  int damage;
  Enemy target;

  public void update()
  {
  }

  public void paint(Graphics g)
  {
  }
}
