import javax.microedition.lcdui.Graphics;

/**
 * A dropped item; kinds 1-6 are HP, H, G, D, S and B.
 */
public class Powerup
{
  boolean collected = true;
  int posX;
  int posY;
  int kind;
  int age;
  int direction;

  public void update()
  {
  }

  public void paint(Graphics g)
  {
  }
}
