package javax.wireless.messaging;

/**
 * Stand-in for the WMA (JSR 120) interface of the same name, which no registry serves. Only the
 * members the game calls are declared.
 */
public interface Message
{
}
