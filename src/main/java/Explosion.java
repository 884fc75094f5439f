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

  /**
   * An enemy's explosion shows explosionFrames 1-6, the boss's burst 7-13, each for 2 ticks.
   */
  public void update()
  {
    this.frameTime += 1;
    if (this.frameTime == 2) {
      this.frameTime = 0;
      this.frameIndex += 1;
      if (this.frameIndex == ((this.kind == 2) ? 7 : 6)) {
        this.finished = true;
      }
    }
  }

  public void paint(Graphics g)
  {
    g.setClip(0, 0, 128, 160);
    g.drawImage(GameCanvas.explosionFrames[((this.kind == 2) ? 7 : 1) + this.frameIndex], this.posX, this.posY, 0);
  }
}
