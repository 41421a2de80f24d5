package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

/**
 * Measures text with one shared paint and caches the width until it is marked dirty. The delegate
 * is held weakly, so this helper never keeps it alive.
 */
public class TextDrawableHelper {
  private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

  private d.b.a.a.x.d_2 textAppearance;

  private final d.b.a.a.x.f fontCallback = new d.b.a.a.x.f() {
      @Override
      public void a(int reason) {
      textWidthDirty = true;
      b_2 delegate = TextDrawableHelper.this.e.get();
      if (delegate != null) {
          delegate.a();
      }
    }

      @Override
      public void b(Typeface typeface, boolean fontResolvedSynchronously) {
      if (fontResolvedSynchronously) {
        return;
      }
      textWidthDirty = true;
      b_2 delegate = TextDrawableHelper.this.e.get();
      if (delegate != null) {
          delegate.a();
      }
    }
  };

  private float textWidth;
  private boolean textWidthDirty = true;

  private WeakReference<b_2> e = new WeakReference<>(null);

  public interface b_2 {
      int[] getState();

      boolean onStateChange(int[] state);

      void a();
  }

    public TextDrawableHelper(b_2 drawableDelegate) {
    setDelegate(drawableDelegate);
  }

  private float c(CharSequence text) {
      // Null text measures as zero width.
      if (text == null) {
          return 0.0f;
      }
      return textPaint.measureText(text, 0, text.length());
  }

  public d.b.a.a.x.d_2 d() {
    return textAppearance;
  }

  public TextPaint getTextPaint() {
    return textPaint;
  }

  /**
   * While the cache is clean, the stored width is returned whatever displayText is. A different
   * string gets a stale value until setTextWidthDirty(true) is called or a font callback fires.
   */
  public float getTextWidth(String displayText) {
      if (!textWidthDirty) {
          return textWidth;
    }
    float measureText = c(displayText);
    textWidth = measureText;
    textWidthDirty = false;
    return measureText;
  }

  public void setDelegate(b_2 delegate) {
    this.e = new WeakReference<>(delegate);
  }

  public void h(
          d.b.a.a.x.d_2 appearance,
          Context context) {
      // Passing the same instance again does nothing. Passing null clears the appearance but still
      // notifies the delegate.
      if (textAppearance != appearance) {
      textAppearance = appearance;
      if (appearance != null) {
        appearance.j(context, textPaint, fontCallback);
        b_2 delegate = e.get();
        if (delegate != null) {
            // The drawable state is copied in before the second appearance call, so that call gets
            // a paint carrying the delegate's current state.
            textPaint.drawableState = delegate.getState();
        }
        appearance.i(context, textPaint, fontCallback);
        textWidthDirty = true;
      }
      b_2 delegate2 = e.get();
      if (delegate2 != null) {
        delegate2.a();
        delegate2.onStateChange(delegate2.getState());
      }
    }
  }

  public void setTextWidthDirty(boolean textWidthDirty) {
    this.textWidthDirty = textWidthDirty;
  }

    /**
     * Throws NullPointerException if h has not yet set a non-null appearance.
     */
    public void j(Context context) {
        this.textAppearance.i(context, this.textPaint, this.fontCallback);
    }
}
