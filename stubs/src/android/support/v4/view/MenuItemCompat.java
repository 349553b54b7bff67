// Stand-in for the support library's MenuItemCompat: only the members this app calls,
// forwarding to the framework MenuItem.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public final class MenuItemCompat {

    public interface OnActionExpandListener {
        boolean onMenuItemActionExpand(MenuItem item);
        boolean onMenuItemActionCollapse(MenuItem item);
    }

    private MenuItemCompat() {
    }

    public static View getActionView(MenuItem item) {
        return item.getActionView();
    }

    public static MenuItem setOnActionExpandListener(MenuItem item, final OnActionExpandListener listener) {
        if (listener == null) return item.setOnActionExpandListener(null);
        return item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem i) {
                return listener.onMenuItemActionExpand(i);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem i) {
                return listener.onMenuItemActionCollapse(i);
            }
        });
    }
}
