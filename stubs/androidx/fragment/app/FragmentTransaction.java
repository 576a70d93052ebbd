// Stands in for androidx.fragment.app.FragmentTransaction: a wrapper over the platform android.app.FragmentTransaction.
package androidx.fragment.app;

public class FragmentTransaction {
    final android.app.FragmentTransaction ft;

    FragmentTransaction(android.app.FragmentTransaction ft) {
        this.ft = ft;
    }

    public FragmentTransaction add(int containerId, Fragment f) {
        ft.add(containerId, f.host);
        return this;
    }

    public FragmentTransaction add(int containerId, Fragment f, String tag) {
        ft.add(containerId, f.host, tag);
        return this;
    }

    public FragmentTransaction add(Fragment f, String tag) {
        ft.add(f.host, tag);
        return this;
    }

    public FragmentTransaction replace(int containerId, Fragment f) {
        ft.replace(containerId, f.host);
        return this;
    }

    public FragmentTransaction replace(int containerId, Fragment f, String tag) {
        ft.replace(containerId, f.host, tag);
        return this;
    }

    public FragmentTransaction remove(Fragment f) {
        ft.remove(f.host);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        ft.addToBackStack(name);
        return this;
    }

    public int commit() {
        return ft.commit();
    }

    public int commitAllowingStateLoss() {
        return ft.commitAllowingStateLoss();
    }

    public void commitNowAllowingStateLoss() {
        ft.commitNowAllowingStateLoss();
    }
}
