/*
 * Binds list rows from maps of column values to views. The view binder handles only Drawable
 * values bound to ImageViews and returns false for everything else, so SimpleAdapter's own binding
 * still fills text views and the other cases.
 */
package com.pelmerex.shortcutapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/*
 * The app list's adapter: a SimpleAdapter that also puts each row's Drawable icon into its ImageView.
 */
public class Adapter extends SimpleAdapter {
    public Adapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        setViewBinder(new ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof ImageView && data instanceof Drawable) {
                    ((ImageView) view).setImageDrawable((Drawable) data);
                    return true;
                }
                // Returning false makes SimpleAdapter bind the value itself. For example, a String
                // label mapped to a TextView is set as its text.
                return false;
            }
        });
    }
}
