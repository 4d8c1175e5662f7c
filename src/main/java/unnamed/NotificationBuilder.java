/*
 * Collects the service notification's settings in public fields, and build turns them into a
 * platform Notification in one pass. Changing a field after build leaves an already returned
 * notification as it was. The flags field gathers bits through setFlag, and build reads two of
 * them back as builder switches.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * The service's notification, set field by field and built over Notification.Builder.
 */
public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    /** Only its small icon is read. */
    public final Notification notification = new Notification();
    public int priority;
    public int flags;
    public boolean showWhen = true;
    public String category;
    public boolean localOnly;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public NotificationAction style;
    public PendingIntent contentIntent;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Texts longer than 5120 characters are cut, as the platform does. */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        // For example, a 6000-character text comes back as its first 5120 characters; null and
        // shorter texts return as passed.
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    /** Notification.FLAG_ONGOING_EVENT (2) or FLAG_ONLY_ALERT_ONCE (8). */
    public final void setFlag(int flag) {
        flags |= flag;
    }

    public final void setStyle(NotificationAction style) {
        this.style = style;
    }

    public final Notification build() {
        // Channels exist from API 26 (O); below it the channel id is not passed and the priority
        // field sets the importance.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        // notification.icon stays 0 unless a caller sets it on that field.
        builder.setSmallIcon(notification.icon)
                .setPriority(priority)
                .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setShowWhen(showWhen)
                .setCategory(category)
                .setLocalOnly(localOnly)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent);
        // Without a style only contentText shows; with one, bigText replaces it when the
        // notification is expanded.
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
        }
        return builder.build();
    }
}
