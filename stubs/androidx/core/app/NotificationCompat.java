// Stands in for androidx.core.app.NotificationCompat: its Builder is the platform android.app.Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {
    /**
     * Extends the platform builder, which the library's Builder does not.
     */
    public static class Builder extends Notification.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
