// Stands in for androidx.appcompat.app.ActionBar: a wrapper over the platform android.app.ActionBar.
package androidx.appcompat.app;

/**
 * Concrete here and wrapping the platform bar, where the library's ActionBar is abstract.
 */
public class ActionBar {
    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) { bar.setTitle(title); }
    public void setSubtitle(CharSequence subtitle) { bar.setSubtitle(subtitle); }
    public void setDisplayHomeAsUpEnabled(boolean show) { bar.setDisplayHomeAsUpEnabled(show); }
    public void setDisplayShowHomeEnabled(boolean show) { bar.setDisplayShowHomeEnabled(show); }
    public void setHomeButtonEnabled(boolean enabled) { bar.setHomeButtonEnabled(enabled); }
}
