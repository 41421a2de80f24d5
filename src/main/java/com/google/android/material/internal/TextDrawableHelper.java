/*
 * Keeps a TextPaint configured from a TextAppearance and caches the width of text measured with
 * it, reporting changes to a delegate held through a weak reference. setTextAppearance pushes
 * measure and draw state into the paint, marks the width dirty and notifies the delegate. Fonts
 * that finish loading later arrive through fontCallback, which does the same. getTextWidth
 * remeasures only while the dirty flag is set.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

import java.lang.ref.WeakReference;

public class TextDrawableHelper {
  /**
   * Used for both measuring and drawing; setTextAppearance changes this same instance rather than
   * replacing it, so a paint obtained from getTextPaint stays current.
   */
  private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

  private TextAppearance textAppearance;

  /**
   * TextAppearance calls this while it loads a font; each path marks the width dirty, so the next
   * getTextWidth measures with the paint's new font, and then asks the delegate to react to the
   * size change.
   */
  private final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
      @Override
      public void onFontRetrievalFailed(int reason) {
      textWidthDirty = true;
      TextDrawableDelegate delegate = TextDrawableHelper.this.delegate.get();
      if (delegate != null) {
          delegate.onTextSizeChange();
      }
    }

      @Override
      public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
      // Only asynchronous results dirty the width and notify here; setTextAppearance already does
      // both after its own update calls.
      if (fontResolvedSynchronously) {
        return;
      }
      textWidthDirty = true;
      TextDrawableDelegate delegate = TextDrawableHelper.this.delegate.get();
      if (delegate != null) {
          delegate.onTextSizeChange();
      }
    }
  };

  /**
   * Valid only while textWidthDirty is false; the flag starts true, so the first getTextWidth call
   * always measures.
   */
  private float textWidth;
  private boolean textWidthDirty = true;

  /**
   * Weak, so the helper does not keep its delegate alive; it starts empty, and every use checks
   * get() for null.
   */
  private WeakReference<TextDrawableDelegate> delegate = new WeakReference<>(null);

  public interface TextDrawableDelegate {
      int[] getState();

      boolean onStateChange(int[] state);

      void onTextSizeChange();
  }

    public TextDrawableHelper(TextDrawableDelegate drawableDelegate) {
    setDelegate(drawableDelegate);
  }

  private float calculateTextWidth(CharSequence text) {
      // Null text measures as zero width instead of throwing.
      if (text == null) {
          return 0.0f;
      }
      return textPaint.measureText(text, 0, text.length());
  }

  public TextAppearance getTextAppearance() {
    return textAppearance;
  }

  public TextPaint getTextPaint() {
    return textPaint;
  }

  public float getTextWidth(String displayText) {
      // The cached width comes back whenever the flag is clear, whatever displayText is passed, so
      // callers must call setTextWidthDirty(true) when the text changes; after measuring "Hi",
      // asking for "Hello" returns the width of "Hi" until then.
      if (!textWidthDirty) {
          return textWidth;
    }
    float measureText = calculateTextWidth(displayText);
    textWidth = measureText;
    textWidthDirty = false;
    return measureText;
  }

  public void setDelegate(TextDrawableDelegate delegate) {
    this.delegate = new WeakReference<>(delegate);
  }

  public void setTextAppearance(
          TextAppearance appearance,
          Context context) {
      // Reference comparison: passing the same instance again does nothing, not even a
      // notification.
      if (textAppearance != appearance) {
      textAppearance = appearance;
      if (appearance != null) {
        appearance.updateMeasureState(context, textPaint, fontCallback);
        TextDrawableDelegate delegate = this.delegate.get();
        if (delegate != null) {
            // Copies the delegate's state into the paint between the two update calls, so
            // updateDrawState works from the current drawable state.
            textPaint.drawableState = delegate.getState();
        }
        appearance.updateDrawState(context, textPaint, fontCallback);
        textWidthDirty = true;
      }
      // Runs for a null appearance as well, so clearing it still makes the delegate recompute size
      // and state.
      TextDrawableDelegate delegate2 = this.delegate.get();
      if (delegate2 != null) {
        delegate2.onTextSizeChange();
        delegate2.onStateChange(delegate2.getState());
      }
    }
  }

  public void setTextWidthDirty(boolean textWidthDirty) {
    this.textWidthDirty = textWidthDirty;
  }

    /**
     * Throws NullPointerException if setTextAppearance has not yet set a non-null appearance.
     */
    public void updateTextPaintDrawState(Context context) {
        this.textAppearance.updateDrawState(context, this.textPaint, this.fontCallback);
    }
}
