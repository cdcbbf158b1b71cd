package games.moisoni.google_iab.listener;

/**
 * An interface for in-app consume events
 */
public interface ConsumeEventListener
{
    /**
     * Callback method that gets executed if the consume operation was successful
     */
    void onSuccess();

    /**
     * Callback method that gets executed if the consume operation failed
     */
    void onFailure();
}
