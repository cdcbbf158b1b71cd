package games.moisoni.google_iab.listener;

/**
 * An interface for in-app acknowledge events
 */
public interface AcknowledgeEventListener
{
    /**
     * Callback method that gets executed if the acknowledge operation was successful
     */
    void onSuccess();

    /**
     * Callback method that gets executed if the acknowledge operation failed
     */
    void onFailure();
}
