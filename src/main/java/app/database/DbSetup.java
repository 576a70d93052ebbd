package app.database;

import android.content.Context;

/**
 * Opens the app database, creating DatabaseHelper's instance when no start has done so yet, before
 * a DatabaseHelper statement runs on it.
 */
class DbSetup {
    static void ensureSetup(Context context) {
        DatabaseHelper.openDatabase(context);
    }
}
