/*
 * Carries the text that NotificationBuilder.build puts into a BigTextStyle when set.
 */
package unnamed;

/** The notification's big-text style. */
public final class NotificationAction {
    public final byte kind;
    public CharSequence bigText;

    public NotificationAction(byte kind, boolean unused) {
        this.kind = kind;
    }
}
