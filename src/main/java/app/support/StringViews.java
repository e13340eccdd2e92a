package app.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valtevik.socializepoolando.app.Application;

/**
 * Helpers that put resources into views.
 */
public class StringViews {

    public static void setText(int stringRes, TextView view) {
        view.setText(stringRes);
    }

    /**
     * Inflates the layout with the inflater of the context view's context.
     */
    public static View inflate(ViewGroup contextView, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(contextView.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(Application.getInstance(), colorRes);
    }
}
