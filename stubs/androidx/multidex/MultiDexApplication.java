// Stands in for androidx.multidex.MultiDexApplication: an Application (the VM loads every dex file itself).
package androidx.multidex;

/**
 * Unlike the library class, attachBaseContext never calls MultiDex.install.
 */
public class MultiDexApplication extends android.app.Application {
}
