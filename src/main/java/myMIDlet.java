import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The start class the host calls. The record store is opened before the canvas, whose
 * constructor reads the sound setting from it.
 */
public class myMIDlet extends MIDlet
  implements CommandListener
{
  SaveStore saveStore;
  GameCanvas gameCanvas;
  TextBox nameBox;
  Command okCommand = new Command("确定", Command.OK, 1);
  int nameScore;

  protected void startApp()
  {
    if (this.gameCanvas == null) {
      this.saveStore = new SaveStore();
      this.gameCanvas = new GameCanvas(this);
    }
    Display.getDisplay(this).setCurrent(this.gameCanvas);
  }

  protected void pauseApp()
  {
  }

  protected void destroyApp(boolean unconditional)
  {
  }

  public void exitGame()
  {
    destroyApp(true);
    notifyDestroyed();
  }

  /**
   * Asks for the player's name; OK hands it and the score to the ranking.
   */
  public void showNameEntry(int score)
  {
    this.nameScore = score;
    this.nameBox = new TextBox("请输入名字", "", 8, TextField.ANY);
    this.nameBox.addCommand(this.okCommand);
    this.nameBox.setCommandListener(this);
    Display.getDisplay(this).setCurrent(this.nameBox);
  }

  public void commandAction(Command c, Displayable d)
  {
    this.gameCanvas.setRanking(this.nameBox.getString(), this.nameScore);
    Display.getDisplay(this).setCurrent(this.gameCanvas);
  }
}
