// Stands in for androidx.fragment.app.FragmentManager: a wrapper over the platform android.app.FragmentManager.
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    static Fragment of(android.app.Fragment f) {
        return f instanceof Fragment.Host ? ((Fragment.Host) f).f : null;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return of(fm.findFragmentByTag(tag));
    }

    public Fragment findFragmentById(int id) {
        return of(fm.findFragmentById(id));
    }

    public boolean executePendingTransactions() {
        return fm.executePendingTransactions();
    }

    public void popBackStack() {
        fm.popBackStack();
    }
}
