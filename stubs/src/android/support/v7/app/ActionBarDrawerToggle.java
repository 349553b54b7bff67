// Stand-in for the support library's ActionBarDrawerToggle: only the members this app calls.
// The action bar's home button toggles the start drawer; the home button's content description
// follows the drawer (openRes while closed, closeRes while open). Deliberately no members named
// getActionBar or invalidateOptionsMenu: the app's subclasses call the activity's ones.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Activity hostActivity;
    private final DrawerLayout hostDrawer;
    private final int openDescRes;
    private final int closeDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes,
            int closeDrawerContentDescRes) {
        hostActivity = activity;
        hostDrawer = drawerLayout;
        openDescRes = openDrawerContentDescRes;
        closeDescRes = closeDrawerContentDescRes;
    }

    public void syncState() {
        // Only the description follows the drawer here; the real toggle also draws and animates
        // the drawer indicator icon.
        ActionBar bar = hostActivity.getActionBar();
        if (bar != null) {
            bar.setHomeActionContentDescription(
                    hostDrawer.isDrawerOpen(Gravity.START) ? closeDescRes : openDescRes);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) return false;
        if (hostDrawer.isDrawerOpen(Gravity.START)) {
            hostDrawer.closeDrawers();
        } else {
            hostDrawer.openDrawer(Gravity.START);
        }
        return true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
