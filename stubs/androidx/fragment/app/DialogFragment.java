// Stands in for androidx.fragment.app.DialogFragment: a Fragment whose platform host (an android.app.DialogFragment)
// shows it as a dialog when it is added without a container.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    public static final int STYLE_NORMAL = 0, STYLE_NO_TITLE = 1, STYLE_NO_FRAME = 2, STYLE_NO_INPUT = 3;

    public void show(FragmentManager manager, String tag) { host.show(manager.fm, tag); }
    public int show(FragmentTransaction transaction, String tag) { return host.show(transaction.ft, tag); }
    public void dismiss() { host.dismiss(); }
    public void dismissAllowingStateLoss() { host.dismissAllowingStateLoss(); }
    public Dialog getDialog() { return host.getDialog(); }
    public void setCancelable(boolean cancelable) { host.setCancelable(cancelable); }
    public void setStyle(int style, int theme) { host.setStyle(style, theme); }
    public Dialog onCreateDialog(Bundle savedInstanceState) { return new Dialog(getActivity(), host.getTheme()); }
    public void onCancel(DialogInterface dialog) { }
    public void onDismiss(DialogInterface dialog) { }
}
