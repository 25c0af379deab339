/*
 * Builds a settings row by inflating simple_item_button into itself and keeping its label, value
 * text and icon views. The caller sets and reads the value text through setText and getText.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;

/**
 * A settings row (layout simple_item_button): a label, a value text and an icon. The label and
 * icon come from the attributes ibLabel/ibIcon; the icon is hidden when none is given.
 */
public class ItemButton extends LinearLayout {
    private final TextView label;
    private final TextView text;
    private final ImageView icon;

    public ItemButton(Context context) {
        this(context, null);
    }

    public ItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this row makes the inflated views its children, which the findViewById
        // calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.simple_item_button, this, true);
        label = (TextView) findViewById(R.id.label);
        text = (TextView) findViewById(R.id.text);
        icon = (ImageView) findViewById(R.id.icon);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemButton);
        label.setText(a.getString(R.styleable.ItemButton_ibLabel));
        // 0 is returned when ibIcon is unset, and 0 is never a valid resource id, so it means no
        // icon.
        int iconRes = a.getResourceId(R.styleable.ItemButton_ibIcon, 0);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        // Gives the TypedArray back to its pool, so it must not be read after this.
        a.recycle();
    }

    public void setLabel(String s) {
        label.setText(s);
    }

    public void setText(String s) {
        text.setText(s);
    }

    public String getText() {
        return text.getText().toString();
    }

    public ImageView getIcon() {
        return icon;
    }
}
