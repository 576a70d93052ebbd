// Stands in for androidx.activity.ComponentActivity: the platform Activity, whose startActivityForResult the callers use.
package androidx.activity;

/**
 * Empty, unlike the library's ComponentActivity, which adds lifecycle owners and activity result
 * registries.
 */
public class ComponentActivity extends android.app.Activity {
}
