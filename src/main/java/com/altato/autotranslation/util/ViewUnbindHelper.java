/*
 * Loosens a view tree when a screen ends: it clears each view's input listeners and the callback
 * of its background drawable, then empties every ViewGroup that is not an AdapterView.
 * unbindReferences finds the root by id, and unbindViewGroupReferences walks down the tree
 * depth-first, children before parents.
 */
package com.altato.autotranslation.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * 画面終了時にビューツリーの参照を解除し、GCで回収されやすくする。
 */
public class ViewUnbindHelper {
    /**
     * activityの中でviewIdのビューを探し、そのツリーの参照を解除する。
     * A screen without that view is left alone.
     * @param activity
     * @param viewId
     */
    public static void unbindReferences(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view != null) {
            unbindViewReferences(view);
            if (view instanceof ViewGroup) {
                unbindViewGroupReferences((ViewGroup) view);
            }
        }
    }

    /**
     * Children are unbound first; an AdapterView's children belong to its adapter and cannot be
     * removed with removeAllViews.
     */
    private static void unbindViewGroupReferences(ViewGroup viewGroup) {
        // No child is removed during the loop, so the count and the indices stay stable.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            unbindViewReferences(view);
            if (view instanceof ViewGroup) {
                unbindViewGroupReferences((ViewGroup) view);
            }
        }
        if (!(viewGroup instanceof AdapterView)) {
            // The removal comes after the loop so that the indices used above stay valid.
            viewGroup.removeAllViews();
        }
    }

    private static void unbindViewReferences(View view) {
        // The catch lets the walk go on for views that refuse a listener setter, although the
        // setters after the one that threw are not reached for that view.
        try {
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            view.setOnTouchListener(null);
            view.setOnFocusChangeListener(null);
            view.setOnKeyListener(null);
        } catch (Exception e) {
        }

        Drawable drawable = view.getBackground();
        if (drawable != null) {
            // A drawable keeps its view as its callback; clearing it stops a drawable that
            // outlives the view from holding the view and its activity.
            drawable.setCallback(null);
        }
    }
}
