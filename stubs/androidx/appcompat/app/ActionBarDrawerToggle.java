// Stands in for androidx.appcompat.app.ActionBarDrawerToggle: listens to a DrawerLayout and keeps the action bar's home
// button describing what a tap will do (open or close the drawer).
package androidx.appcompat.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawer;
    private final int openRes, closeRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawer = drawer;
        openRes = openDrawerContentDescRes;
        closeRes = closeDrawerContentDescRes;
    }

    private void describe(boolean open) {
        if (activity.getActionBar() != null) activity.getActionBar().setHomeActionContentDescription(open ? closeRes : openRes);
    }

    /**
     * Only the home button's content description is set here; the library's syncState also draws
     * the hamburger or arrow indicator.
     */
    public void syncState() {
        describe(drawer.isDrawerOpen(Gravity.START));
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // The drawer opens and closes at once: there is no arrow icon to animate along the slide.
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        describe(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        describe(false);
    }
}
