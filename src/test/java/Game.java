import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in headless MicroEmulator, once per test class (each runs in its own
 * JVM), and drives its canvas through the callbacks the host calls.
 */
public class Game
{
  static myMIDlet midlet;
  static GameCanvas canvas;

  static GameCanvas start()
  {
    System.setProperty("java.awt.headless", "true");
    Headless.main(new String[] { "--device", "org/microemu/device/default/handset.xml", "--rms", "memory",
      "--appclassloader", "system", "myMIDlet" });
    midlet = (myMIDlet) MIDletBridge.getCurrentMIDlet();
    canvas = midlet.gameCanvas;
    return canvas;
  }

  static Displayable shown()
  {
    return Display.getDisplay(midlet).getCurrent();
  }

  static void waitFor(String what, BooleanSupplier condition)
  {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  static void press(int key)
  {
    canvas.keyPressed(key);
    canvas.keyReleased(key);
  }

  /** Waits until the menu page takes keys: the logos are open and the title has settled. */
  static void waitForPage(int subScreen)
  {
    waitFor("page " + subScreen, () -> GameCanvas.screenState == 2 && canvas.subScreen == subScreen
      && canvas.logoLeft == -113 && !canvas.menuSlide && canvas.menuReady);
  }

  /** From the intro to the main menu with its items shown. */
  static void openMainMenu()
  {
    waitFor("intro", () -> GameCanvas.screenState == 2);
    press(-20);
    waitForPage(21);
  }

  /** From a game, a pause or a prompt back to the menu, then its item 1 (new game) or 2 (continue). */
  static void newGame(int item)
  {
    if (GameCanvas.screenState != 2)
      press(-21);
    waitForPage(21);
    select(item);
    waitFor("game", () -> GameCanvas.screenState == 4);
  }

  /** Pauses the game and lets the running tick end, so that the test alone moves the game on. */
  static void pause()
  {
    press(-22);
    settle();
  }

  /** Lets the game thread end the tick it is in, such as saveScore after the menu is shown. */
  static void settle()
  {
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /** Makes pool entry enemies[slot] a live enemy of the given box and health. */
  static Enemy enemy(int slot, int x, int y, int health)
  {
    Enemy e = canvas.enemies[slot];
    e.dead = false;
    e.posX = x;
    e.posY = y;
    e.width = 18;
    e.height = 18;
    e.health = health;
    return e;
  }

  static int live(Bullet[] pool)
  {
    int n = 0;
    for (int s = 0; s < pool.length; s++)
      if (!pool[s].dead)
        n++;
    return n;
  }

  /** Moves the main menu's cursor to item and selects it. */
  static void select(int item)
  {
    while (canvas.menuSelection != item)
      press(-6);
    press(-20);
  }
}
