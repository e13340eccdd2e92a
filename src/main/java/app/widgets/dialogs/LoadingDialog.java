package app.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog showing the given layout.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int layoutRes) {
        super(context);
        setContentView(layoutRes);
    }
}
