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
    this.posX += this.velX;
    this.posY += this.velY;
  }

  /**
   * Type 1 is a small shot, 2 the homing ball, 3 the bursting ball and 4 a boss column segment.
   */
  public void paint(Graphics g)
  {
    g.setClip(0, 0, 128, 160);
    switch (this.bulletType) {
    case 1:
      g.setColor(255, 96, 0);
      g.fillRect(this.posX, this.posY, this.width, this.height);
      break;
    case 2:
      g.setColor(255, 0, 255);
      g.fillArc(this.posX, this.posY, this.width, this.height, 0, 360);
      break;
    case 3:
      g.setColor(255, 48, 48);
      g.fillArc(this.posX, this.posY, this.width, this.height, 0, 360);
      break;
    case 4:
      g.setColor(0, 224, 255);
      g.fillRect(this.posX, this.posY, this.width, this.height);
    }
  }
}
