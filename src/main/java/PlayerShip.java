import javax.microedition.lcdui.Graphics;

/**
 * The stage's boss, a target of several parts.
 */
public class PlayerShip
{
  GameCanvas canvas;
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

  public PlayerShip(GameCanvas canvas)
  {
    this.canvas = canvas;
  }

  public void reset()
  {
  }

  public void move()
  {
  }

  public void animate()
  {
  }

  public void paint(Graphics g)
  {
  }
}
