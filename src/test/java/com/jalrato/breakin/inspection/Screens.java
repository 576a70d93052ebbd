/*
 * Drives the app's activities under Robolectric as a user meets them. launch resolves the
 * manifest's launch intent and hands it to start, which builds the activity, answers any pending
 * permission request with grants, and returns it. next runs the main looper in 100 ms slices until
 * the activity starts another screen of the same package, then starts that one as well, so tests
 * chain launch, next, next. text and png read what a screen shows, and pick chooses an entry in
 * the newest dialog's list, which the private list method finds depth-first.
 */
package com.jalrato.breakin.inspection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs screens the way Android does: each activity from its intent through create, start and
 * resume; a permission it asks for is granted as a user tapping Allow; the screen it opens next
 * is started in turn.
 */
public class Screens {

    /** The launcher activity that the manifest names, started and resumed. */
    public static Activity launch() {
        // The package manager and the package name both come from the Robolectric application, so
        // the intent points at this app's own launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launcher);
    }

    public static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component; the class is loaded from that name and
            // must extend Activity, or asSubclass throws ClassCastException.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, postCreate and resume and makes it
            // visible, so its views are laid out when it is returned.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Only the last request is answered; if the activity asked twice during setup, the
            // earlier request gets no result.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so
                // every entry already reports a grant.
                int[] granted = new int[request.requestedPermissions.length];
                for (String permission : request.requestedPermissions)
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
                // The callback is invoked directly with the request's own code, as the system
                // would do after the user allows.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            return activity;
        } catch (ClassNotFoundException e) {
            // Rethrown unchecked so that callers of launch and next need not declare
            // ClassNotFoundException.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app run (main looper and its worker threads) until the activity opens another screen, which is started; null if none within the time. */
    public static Activity next(Activity activity, long maxMillis) throws InterruptedException {
        // With maxMillis 5000 this is at most 50 rounds; a maxMillis of zero or less returns null
        // at once without running the looper.
        for (long waited = 0; waited < maxMillis; waited += 100) {
            // idleFor advances the paused main looper's clock by 100 ms and runs whatever falls
            // due, so delayed posts such as a splash timer fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each call removes the intent it returns from the shadow's queue, so an intent passed
            // over below is not seen again.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Screens of other apps (the permission prompt, settings, an installer) are not followed.
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(activity.getPackageName()))
                return start(intent);
            // The real sleep gives worker threads wall-clock time, which the looper's simulated
            // clock does not provide.
            Thread.sleep(100);
        }
        return null;
    }

    /** The texts a user sees on the screen, one per line: labels, buttons, entered text or hints. */
    public static String text(View view) {
        // The recursion stops here, so a hidden or gone view contributes nothing, and neither do
        // its children.
        if (view.getVisibility() != View.VISIBLE)
            return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // An EditText with no text reports its hint instead, so an empty field still shows
            // what it asks for; every other TextView reports its text.
            CharSequence s = t.getText().length() == 0 && t instanceof EditText ? t.getHint() : t.getText();
            // A null hint and whitespace-only text are both dropped, so each output line holds
            // something.
            if (s != null && s.toString().trim().length() > 0)
                out.append(s.toString().trim()).append('\n');
        }
        // Children are visited in index order, depth-first, so the lines follow the layout's
        // order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(text(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** Draws the whole window of the activity into target/<name>.png. */
    public static File png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the last layout; a window that was never laid out has zero width or
        // height, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and an existing file with the same name
        // is overwritten.
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the option with this text in the pick list of the dialog shown last, as a user picks it. */
    public static void pick(String option) {
        // Runs pending main-thread work so that a dialog opened by the preceding click is showing
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The search starts at the decor view of the dialog shown most recently and takes the
        // first ListView it finds.
        ListView list = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getCount(); i++)
            if (option.equals(text(list.getAdapter().getView(i, null, list)).trim())) {
                // Passing a null view still runs the list's item-click listener with the position
                // and id, as a tap would.
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                // Lets the dialog close and the choice reach the field before the caller goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        // An AssertionError makes the calling test fail and names the missing option.
        throw new AssertionError(option + " is not offered");
    }

    /**
     * Searches depth-first and returns the first ListView found; the loop stops descending at a
     * ListView, so its rows are never searched, and null means the tree holds none.
     */
    private static ListView list(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return view instanceof ListView ? (ListView) view : null;
    }
}
