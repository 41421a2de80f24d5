/*
 * Wraps a Context in a theme overlay taken from view attributes before a view is built with it.
 * wrap reads materialThemeOverlay from the layout and default styles. When it is set and differs
 * from the theme of an existing ContextThemeWrapper, a new wrapper is made and any android:theme
 * or app:theme from the layout is applied on top. Otherwise the given context comes back
 * unchanged.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class MaterialThemeOverlay {
    /**
     * Lookup arrays for obtainStyledAttributes; indexes 0 and 1 in the results follow the order
     * written here.
     */
    private static final int[] MATERIAL_THEME_OVERLAY_ATTR = {R.attr.materialThemeOverlay};
    private static final int[] ANDROID_THEME_OVERLAY_ATTRS =
            new int[] {android.R.attr.theme, R.attr.theme};

    private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attributeSet) {
        // No default style is passed here, unlike the materialThemeOverlay lookup below.
        TypedArray attr = context.obtainStyledAttributes(attributeSet, ANDROID_THEME_OVERLAY_ATTRS);
        int resourceId = attr.getResourceId(0, 0);
        int resourceId2 = attr.getResourceId(1, 0);
        attr.recycle();
        // android:theme wins and app:theme is the fallback; with android:theme unset and app:theme
        // set, the app:theme id is returned, and 0 means neither is set.
        if (resourceId == 0) {
            return resourceId2;
        }
        return resourceId;
    }

    private static int obtainMaterialThemeOverlayId(
            Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Passing defStyleAttr and defStyleRes lets the overlay come from a component's default
        // style as well as from the layout.
        TypedArray attr = context.obtainStyledAttributes(
                attributeSet, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
        int resourceId = attr.getResourceId(0, 0);
        attr.recycle();
        return resourceId;
    }

    public static Context wrap(
            Context context,
            AttributeSet attributeSet,
            int defStyleAttr,
            int defStyleRes) {
        int materialThemeOverlayId =
                obtainMaterialThemeOverlayId(context, attributeSet, defStyleAttr, defStyleRes);
        // Skips wrapping when the context is already a ContextThemeWrapper whose getThemeResId()
        // equals the resolved id, so repeated calls don't nest wrappers.
        boolean areEqual = (context instanceof ContextThemeWrapper)
                && ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlayId;
        // With an id of 0 the context is returned as is even when android:theme is set, because
        // that theme is only layered onto a new wrapper.
        if (materialThemeOverlayId != 0 && !areEqual) {
            ContextThemeWrapper themedContext =
                    new ContextThemeWrapper(context, materialThemeOverlayId);
            // Read from the original context with the same attribute set as the view.
            int themeOverlayId = obtainAndroidThemeOverlayId(context, attributeSet);
            // force=true lets the overlay override values already supplied by
            // materialThemeOverlayId.
            if (themeOverlayId != 0) {
                themedContext.getTheme().applyStyle(themeOverlayId, true);
            }
            return themedContext;
        }
        return context;
    }
}
