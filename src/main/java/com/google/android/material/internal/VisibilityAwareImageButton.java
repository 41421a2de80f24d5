/*
 * An ImageButton that stores the visibility requested from outside apart from changes made
 * internally, so code can hide or show it temporarily and later read back what was asked for.
 */
package com.google.android.material.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

@SuppressLint("AppCompatCustomView")
public class VisibilityAwareImageButton extends ImageButton {
      /**
       * Holds the last visibility set through setVisibility or internalSetVisibility(..., true).
       * Calls with setByUser false change the view but leave this value alone.
       */
      private int userSetVisibility;

      public VisibilityAwareImageButton(Context context, AttributeSet attributeSet) {
          this(context, attributeSet, 0);
      }

    public final void internalSetVisibility(int visibility, boolean setByUser) {
        // Calls super directly, bypassing the override below, so a call with setByUser false
        // changes only the view.
        super.setVisibility(visibility);
        if (setByUser) {
            userSetVisibility = visibility;
          }
      }

      public final int getUserSetVisibility() {
          return userSetVisibility;
    }

      @Override
      public void setVisibility(int visibility) {
          internalSetVisibility(visibility, true);
    }

      public VisibilityAwareImageButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
          super(context, attributeSet, defStyleAttr);
          // Seeds the field from the visibility the view has after construction, so
          // getUserSetVisibility matches it before any setter runs.
          userSetVisibility = getVisibility();
      }
  }
