package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import c.a.n.d_2;

import d.b.a.a.b_2;

public class a {
    private static final int[] b = {b_2.u};
    private static final int[] a =
            new int[] {android.R.attr.theme, b_2.D};

    /**
     * android:theme wins. The second attribute is used only when it is unset, and the result is 0
     * if neither is set.
     */
    private static int a(Context context, AttributeSet attributeSet) {
        TypedArray attr = context.obtainStyledAttributes(attributeSet, a);
        int resourceId = attr.getResourceId(0, 0);
        int resourceId2 = attr.getResourceId(1, 0);
        attr.recycle();
        if (resourceId == 0) {
            return resourceId2;
        }
        return resourceId;
    }

    private static int b(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray attr = context.obtainStyledAttributes(attributeSet, b, defStyleAttr, defStyleRes);
        int resourceId = attr.getResourceId(0, 0);
        attr.recycle();
        return resourceId;
    }

    public static Context c(
            Context context,
            AttributeSet attributeSet,
            int defStyleAttr,
            int defStyleRes) {
        int appearanceId = b(context, attributeSet, defStyleAttr, defStyleRes);
        // Skips wrapping when the context is already a d_2 whose c() equals the resolved id, so
        // repeated calls don't nest wrappers.
        boolean areEqual = (context instanceof d_2)
                && ((d_2) context).c() == appearanceId;
        // With no resolved id, the original context is returned unchanged.
        if (appearanceId != 0 && !areEqual) {
            d_2 themedContext = new d_2(context, appearanceId);
            int themeOverlayId = a(context, attributeSet);
            // force=true lets the overlay override values already supplied by appearanceId.
            if (themeOverlayId != 0) {
                themedContext.getTheme().applyStyle(themeOverlayId, true);
            }
            return themedContext;
        }
        return context;
    }
}
