import javax.microedition.lcdui.Graphics;

/**
 * An enemy bullet, or one of the boss's column segments.
 */
public class Bullet
{
  boolean dead = true;
  int posX;
  int posY;
  int width;
  int height;
  int velX;
  int velY;
  int age;
  int kind;
  int bulletType;
  int offsetX;
  int offsetY;

  public void update()
  {
  }

  public void paint(Graphics g)
  {
  }
}
