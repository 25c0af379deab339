// Small replacement for appcompat-v7's AlertDialog, over the platform AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Extends the platform AlertDialog, whereas the library class extends AppCompatDialog; the Builder
 * has only title, icon, view, cancelable and two buttons, with no message or list setters.
 */
public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private final int themeResId;
        private CharSequence title, positiveText, negativeText;
        private int iconId;
        private View view;
        private boolean cancelable = true;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder setIcon(int iconId) { this.iconId = iconId; return this; }
        public Builder setView(View view) { this.view = view; return this; }
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog d = new AlertDialog(context, themeResId);
            if (title != null) d.setTitle(title);
            if (iconId != 0) d.setIcon(iconId);
            if (view != null) d.setView(view);
            if (positiveText != null) d.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            if (negativeText != null) d.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            // Unlike the library Builder, a cancelable dialog is not also set to cancel on a touch
            // outside it.
            d.setCancelable(cancelable);
            return d;
        }

        public AlertDialog show() {
            AlertDialog d = create();
            d.show();
            return d;
        }
    }
}
