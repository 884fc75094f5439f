import javax.microedition.lcdui.Graphics;

/**
 * An explosion; kind 1 is an enemy's, kind 2 the boss's burst.
 */
public class Explosion
{
  boolean finished = true;
  int posX;
  int posY;
  int frameTime;
  int frameIndex;
  int kind;

  public void update()
  {
  }

  public void paint(Graphics g)
  {
  }
}
