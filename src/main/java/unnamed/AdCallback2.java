package unnamed;

/**
 * The screen that asked for an interstitial goes on once it has closed.
 */
public interface AdCallback2 {
    void onAdClosed();
}
