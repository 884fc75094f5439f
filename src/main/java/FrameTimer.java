/**
 * The SMS charge client.
 */
public class FrameTimer
{
  public boolean validate(String number, String code)
  {
    return false;
  }

  public boolean isExpired()
  {
    return false;
  }

  public void reset()
  {
  }
}
