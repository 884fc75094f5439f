/*
 * Selects the main menu's last item in the headless emulator, then expects the game thread to end
 * within two seconds and the MIDlet to stop being current.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
  @Test
  public void lastMenuItemStopsTheThreadAndEndsTheMidlet() throws Exception
  {
    GameCanvas canvas = Game.start();
    Game.openMainMenu();
    Game.press(-1);
    Game.press(-20);
    canvas.gameThread.join(2000);
    assertFalse(canvas.gameThread.isAlive());
    assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
  }
}
