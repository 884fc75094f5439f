package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the WMA (JSR 120) interface of the same name, which no registry serves. Only the
 * members the game calls are declared. The host has no sms: protocol, so nothing implements it
 * outside the tests.
 */
public interface MessageConnection extends Connection
{
  String TEXT_MESSAGE = "text";

  Message newMessage(String type);

  void send(Message msg) throws IOException;
}
