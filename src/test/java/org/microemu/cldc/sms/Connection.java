package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * A test-only sms: protocol, which MicroEmulator finds by this class name. It refuses every
 * connection, as the host does, unless a test's own code sets open; then it keeps what is sent.
 */
public class Connection implements ConnectionImplementation, MessageConnection, TextMessage
{
  public static boolean open = false;
  public static String sentTo;
  public static String sentText;
  String name;
  String text;

  public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException
  {
    if (!open)
      throw new ConnectionNotFoundException(name);
    Connection connection = new Connection();
    connection.name = name;
    return connection;
  }

  public Message newMessage(String type)
  {
    return this;
  }

  public void setPayloadText(String data)
  {
    this.text = data;
  }

  public void send(Message msg)
  {
    sentTo = this.name;
    sentText = this.text;
  }

  public void close()
  {
  }
}
