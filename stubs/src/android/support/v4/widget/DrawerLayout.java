// Stand-in for the support library's DrawerLayout: only the members this app calls.
// A FrameLayout whose first child is the content and whose child with layout_gravity "start"
// (or "left"/"right"/"end") is a drawer: hidden (GONE) until opened, shown on top when open.
// Open/close are immediate; listeners get onDrawerOpened/Closed.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);
        void onDrawerClosed(View drawerView);
    }

    private final ArrayList<DrawerListener> mListeners = new ArrayList<>();
    private DrawerListener mSetListener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (drawerSide(getChildAt(i)) != 0) getChildAt(i).setVisibility(GONE);
        }
    }

    /** The absolute horizontal gravity (LEFT or RIGHT) of a drawer child, 0 for content. */
    private int drawerSide(View child) {
        int g = ((LayoutParams) child.getLayoutParams()).gravity;
        if (g == LayoutParams.UNSPECIFIED_GRAVITY) return 0;
        int s = Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return (s == Gravity.LEFT || s == Gravity.RIGHT) ? s : 0;
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            int s = drawerSide(getChildAt(i));
            if (s != 0 && s == side) return getChildAt(i);
        }
        return null;
    }

    /** Visual only on a real device; this stand-in draws no shadow. */
    public void setDrawerShadow(int resId, int gravity) {
    }

    @Deprecated
    public void setDrawerListener(DrawerListener listener) {
        if (mSetListener != null) mListeners.remove(mSetListener);
        if (listener != null) mListeners.add(listener);
        mSetListener = listener;
    }

    public void addDrawerListener(DrawerListener listener) {
        if (listener != null) mListeners.add(listener);
    }

    public void openDrawer(int gravity) {
        View d = findDrawer(gravity);
        if (d == null) throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        setDrawerShown(d, true);
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (drawerSide(c) != 0) setDrawerShown(c, false);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View d = findDrawer(gravity);
        return d != null && d.getVisibility() == VISIBLE;
    }

    private void setDrawerShown(View drawer, boolean open) {
        if ((drawer.getVisibility() == VISIBLE) == open) return;
        // Shown at once with no scrim, so a tap outside an open drawer leaves it open, unlike
        // DrawerLayout, which closes it.
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (open) drawer.bringToFront();
        for (DrawerListener l : new ArrayList<>(mListeners)) {
            if (open) l.onDrawerOpened(drawer); else l.onDrawerClosed(drawer);
        }
    }
}
