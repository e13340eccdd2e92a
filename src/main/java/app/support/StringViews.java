package app.support;

import android.widget.TextView;

/**
 * Helpers that put resources into views.
 */
public class StringViews {

    public static void setText(int stringRes, TextView view) {
        view.setText(stringRes);
    }
}
