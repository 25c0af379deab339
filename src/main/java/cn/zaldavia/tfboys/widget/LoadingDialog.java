/*
 * Builds a dialog with no title in code: a horizontal row holding a ProgressBar and the message,
 * padded 16 dp. It cannot be canceled, so the caller must dismiss it.
 */
package cn.zaldavia.tfboys.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A non-cancelable progress dialog with a message.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, String message) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setPadding(pad, 0, 0, 0);
        layout.addView(tv);
        setContentView(layout);
        setCancelable(false);
    }
}
