// Stands in for androidx.multidex.MultiDex: on a VM that loads every dex file itself, install only says so.
package androidx.multidex;

import android.content.Context;
import android.util.Log;

public final class MultiDex {
    public static void install(Context context) {
        // Always only logs; the library extracts and installs secondary dex files on VMs without
        // native multidex.
        Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
    }
}
