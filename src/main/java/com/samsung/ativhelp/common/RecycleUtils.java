package com.samsung.ativhelp.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Releases the drawables a finished screen still holds.
 */
public class RecycleUtils {

    /**
     * Walks the view tree from root and drops every background and ImageView image.
     * Bitmaps are not recycled (drawables from resources may be shared by other screens),
     * and no views are removed (removeAllViews() throws on an AdapterView).
     */
    public static void recursiveRecycle(View root) {
        // A null root is ignored, so callers may pass the result of findViewById as it is.
        if (root == null) {
            return;
        }

        // Every view's background is dropped, not only images.
        root.setBackground(null);

        if (root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(null);
        }

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // The recursion is as deep as the view tree. Children are visited in index order.
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
        }
    }
}
