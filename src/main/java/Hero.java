import javax.microedition.lcdui.Graphics;

/**
 * The player's ship.
 */
public class Hero
{
  GameCanvas canvas;
  int posX;
  int posY;
  int width = 23;
  int height = 22;
  int lives;
  int energy;
  int bombs;
  int weaponLevel;
  int shieldEnergy;
  boolean shieldUp;
  boolean entered;
  boolean dying;
  boolean invulnerable;
  boolean charging;
  boolean releaseFlag;
  int chargeLevel;
  int chargeTimer;
  int tilt = 2;
  int flashStep;

  public Hero(GameCanvas canvas)
  {
    this.canvas = canvas;
  }

  public void reset()
  {
  }

  public void resetForStage()
  {
  }

  public void paint(Graphics g)
  {
  }
}
