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

  static final String[] letters = { "HP", "H", "G", "D", "S", "B" };

  /**
   * Ages by one tick and moves 1 px on each axis: direction 1 up-right, 2 down-right, 3 up-left
   * and 4 down-left.
   */
  public void update()
  {
    this.age += 1;
    this.posX += (this.direction <= 2) ? 1 : -1;
    this.posY += (this.direction % 2 == 0) ? 1 : -1;
  }

  public void paint(Graphics g)
  {
    g.setClip(0, 0, 128, 160);
    g.setColor(0, 0, 0);
    g.fillRect(this.posX, this.posY, 13, 12);
    g.setColor(0, 255, 0);
    g.drawRect(this.posX, this.posY, 12, 11);
    g.drawString(letters[this.kind - 1], this.posX + 7, this.posY, 17);
  }
}
