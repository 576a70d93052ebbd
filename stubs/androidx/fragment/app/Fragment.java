// Stands in for androidx.fragment.app.Fragment: a fragment carried by a platform android.app.Fragment (Host), which the
// platform FragmentManager adds, shows and removes and which hands each lifecycle call on to this fragment.
package androidx.fragment.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    final Host host = new Host();

    {
        host.f = this;
    }

    /** The platform fragment that carries a Fragment; a DialogFragment shows it as a dialog. */
    public static class Host extends android.app.DialogFragment {
        Fragment f;

        @Override public void onAttach(Context c) { super.onAttach(c); f.onAttach(c); }
        @Override public void onCreate(Bundle b) {
            super.onCreate(b);
            if (!(f instanceof DialogFragment)) setShowsDialog(false);
            f.onCreate(b);
        }
        @Override public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) { return f.onCreateView(i, c, b); }
        @Override public void onViewCreated(View v, Bundle b) { f.onViewCreated(v, b); }
        @Override public void onActivityCreated(Bundle b) { super.onActivityCreated(b); f.onActivityCreated(b); }
        @Override public void onViewStateRestored(Bundle b) { super.onViewStateRestored(b); f.onViewStateRestored(b); }
        @Override public void onStart() { super.onStart(); f.onStart(); }
        @Override public void onResume() { super.onResume(); f.onResume(); }
        @Override public void onPause() { super.onPause(); f.onPause(); }
        @Override public void onStop() { super.onStop(); f.onStop(); }
        @Override public void onDestroyView() { super.onDestroyView(); f.onDestroyView(); }
        @Override public void onDestroy() { super.onDestroy(); f.onDestroy(); }
        @Override public void onDetach() { super.onDetach(); f.onDetach(); }
        @Override public void onSaveInstanceState(Bundle b) { super.onSaveInstanceState(b); f.onSaveInstanceState(b); }
        @Override public void onConfigurationChanged(Configuration c) { super.onConfigurationChanged(c); f.onConfigurationChanged(c); }
        @Override public void onActivityResult(int req, int res, Intent data) { f.onActivityResult(req, res, data); }
        @Override public void onCreateOptionsMenu(Menu m, MenuInflater i) { f.onCreateOptionsMenu(m, i); }
        @Override public void onPrepareOptionsMenu(Menu m) { f.onPrepareOptionsMenu(m); }
        @Override public boolean onOptionsItemSelected(MenuItem item) { return f.onOptionsItemSelected(item); }
        @Override public Dialog onCreateDialog(Bundle b) { return ((DialogFragment) f).onCreateDialog(b); }
        @Override public void onCancel(DialogInterface d) { super.onCancel(d); ((DialogFragment) f).onCancel(d); }
        @Override public void onDismiss(DialogInterface d) { super.onDismiss(d); ((DialogFragment) f).onDismiss(d); }
    }

    // Lifecycle hooks, called by the host; like the library's, they do nothing until a subclass overrides them.
    public void onAttach(Context context) { if (context instanceof Activity) onAttach((Activity) context); }
    public void onAttach(Activity activity) { }
    /**
     * The library throws SuperNotCalledException when an override of a lifecycle hook skips the
     * super call; nothing here checks that.
     */
    public void onCreate(Bundle savedInstanceState) { }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onViewCreated(View view, Bundle savedInstanceState) { }
    public void onActivityCreated(Bundle savedInstanceState) { }
    public void onViewStateRestored(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroyView() { }
    public void onDestroy() { }
    public void onDetach() { }
    public void onSaveInstanceState(Bundle outState) { }
    public void onConfigurationChanged(Configuration newConfig) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { }
    public void onPrepareOptionsMenu(Menu menu) { }
    public boolean onOptionsItemSelected(MenuItem item) { return false; }

    public FragmentActivity getActivity() { return (FragmentActivity) host.getActivity(); }
    public Context getContext() { return host.getContext(); }
    public View getView() { return host.getView(); }
    public Bundle getArguments() { return host.getArguments(); }
    public void setArguments(Bundle args) { host.setArguments(args); }
    public String getTag() { return host.getTag(); }
    public Fragment getTargetFragment() { return FragmentManager.of(host.getTargetFragment()); }
    public boolean isAdded() { return host.isAdded(); }
    public boolean isVisible() { return host.isVisible(); }
    public Resources getResources() { return host.getResources(); }
    public String getString(int id) { return host.getString(id); }
    public String getString(int id, Object... args) { return host.getString(id, args); }
    public void setHasOptionsMenu(boolean has) { host.setHasOptionsMenu(has); }
    public void startActivity(Intent intent) { host.startActivity(intent); }
    public void startActivityForResult(Intent intent, int requestCode) { host.startActivityForResult(intent, requestCode); }

    /**
     * A new wrapper on every call, so two results are never ==, while the library hands back the
     * same manager.
     */
    public FragmentManager getFragmentManager() {
        android.app.FragmentManager fm = host.getFragmentManager();
        return fm == null ? null : new FragmentManager(fm);
    }
}
