// Stand-in for the Toasty library (es.dmoral.toasty), which no registry here serves: only the calls
// the app makes, each returning a plain Toast that shows the text. The typed icon and colours of the
// real library are not drawn.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
  /**
   * withIcon is ignored; in Toasty it shows the icon.
   */
  public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
    return Toast.makeText(context, message, duration);
  }

  public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
    return Toast.makeText(context, message, duration);
  }

  public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
    return Toast.makeText(context, message, duration);
  }

  public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
    return Toast.makeText(context, message, duration);
  }
}
