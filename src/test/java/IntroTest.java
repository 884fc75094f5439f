/*
 * Starts the MIDlet and checks that the intro stays in state 1 while introFrame reaches 30, then
 * that key 49 goes straight to menu page 21 with the press-start prompt.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntroTest
{
  @Test
  public void logoThenIntroPictureAndAnyKeySkipsToMenu()
  {
    GameCanvas canvas = Game.start();
    assertEquals(1, GameCanvas.screenState);
    Game.waitFor("intro picture", () -> canvas.introFrame >= 30);
    assertEquals(1, GameCanvas.screenState);
    Game.press(49);
    assertEquals(2, GameCanvas.screenState);
    assertEquals(21, canvas.subScreen);
    assertTrue(canvas.showPressStart);
  }
}
