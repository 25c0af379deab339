/*
 * Shows a non-cancelable dialog built from a custom layout. newInstance passes the title and
 * content through fragment arguments, and onCreateDialog reads them back. The only way out is the
 * OK button, which dismisses the fragment and then calls the listener set through
 * setTimeLimitClickListener, if one is set.
 */
package cn.zaldavia.tfboys.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;

/**
 * 限时提示Dialog, 不可取消, 点击确定后回调.
 */
public class AlertDialogTimeLimit extends DialogFragment
{
    public static final String TAG = AlertDialogTimeLimit.class.getSimpleName();
    private OnTimeLimitClickListener listener;

    public static AlertDialogTimeLimit newInstance(String title, String content)
    {
        AlertDialogTimeLimit dialogTimeLimit = new AlertDialogTimeLimit();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        // Text kept in the arguments bundle survives the system recreating the fragment, so
        // onCreateDialog can apply it again on rebuild.
        dialogTimeLimit.setArguments(args);
        return dialogTimeLimit;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // With a non-null parent, inflate attaches the layout and returns that parent, so root is
        // the FrameLayout wrapper and the findViewById calls search inside it.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.widget_alert_dialog_timelimit, new FrameLayout(getActivity()));
        TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) root.findViewById(R.id.tv_content);
        Bundle args = getArguments();
        // A missing key leaves the layout's default text in place.
        if (args.containsKey("title"))
        {
            tvTitle.setText(args.getString("title"));
        }
        if (args.containsKey("content"))
        {
            tvContent.setText(args.getString("content"));
        }
        Button btnOk = (Button) root.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismissing first means the listener runs after the dialog is gone.
                AlertDialogTimeLimit.this.dismiss();
                if (listener != null) listener.onTimeLimitClick();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Translucent_NoTitle)
                .setCancelable(false)
                .setView(root);
        AlertDialog dialog = builder.create();
        // Cancelable is also set on the fragment, because the DialogFragment applies its own
        // cancelable flag to the dialog.
        setCancelable(false);
        // Together with setCancelable(false), this blocks both the back key and outside taps, so
        // only the OK button closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setTimeLimitClickListener(OnTimeLimitClickListener listener)
    {
        this.listener = listener;
    }

    public interface OnTimeLimitClickListener
    {
        void onTimeLimitClick();
    }
}
