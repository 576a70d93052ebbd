// Stands in for androidx.fragment.app.FragmentActivity: an activity whose support FragmentManager wraps the platform one.
package androidx.fragment.app;

import android.os.Bundle;

public class FragmentActivity extends androidx.activity.ComponentActivity {
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle state) {
        // Fragment hosts cannot be rebuilt from saved state: the screen adds its fragments again.
        if (state != null) state.remove("android:fragments");
        super.onCreate(state);
    }

    public FragmentManager getSupportFragmentManager() {
        if (manager == null) manager = new FragmentManager(getFragmentManager());
        return manager;
    }
}
