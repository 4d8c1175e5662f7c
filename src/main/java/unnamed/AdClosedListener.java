package unnamed;

/**
 * The screen that asked for an interstitial goes on once it has closed.
 */
public interface AdClosedListener {
    void onAdClosed();
}
