// Stands in for androidx.appcompat.app.AppCompatActivity: a FragmentActivity whose support action bar is the platform one.
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar actionBar;

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) return null;
        if (actionBar == null || actionBar.bar != bar) actionBar = new ActionBar(bar);
        return actionBar;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        // The toolbar goes straight to the platform setActionBar, where the library wraps it in
        // its own toolbar action bar.
        setActionBar(toolbar);
    }
}
