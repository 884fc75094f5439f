import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The SMS charge client: a charge is a text message to the service number through WMA.
 */
public class FrameTimer
{
  boolean charged = false;

  /**
   * Sends code as a text message to sms:// + number and answers whether it went out.
   */
  public boolean validate(String number, String code)
  {
    try {
      MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
      TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
      message.setPayloadText(code);
      connection.send(message);
      connection.close();
      this.charged = true;
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Answers whether a charge has gone through since the last reset.
   */
  public boolean isExpired()
  {
    return this.charged;
  }

  public void reset()
  {
    this.charged = false;
  }
}
