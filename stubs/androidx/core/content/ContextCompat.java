// Stands in for androidx.core.content.ContextCompat: the platform Context calls that it wraps.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * Needs API 23; the library falls back to Resources.getColor on older platforms.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
