/*
 * Builds a clickable vertical tile in code, centering an icon above a text, both read from the
 * mbIcon and mbText attributes.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;

/**
 * A menu tile: an icon (attribute mbIcon) above a text (attribute mbText).
 */
public class ModuleButton extends LinearLayout {
    public ModuleButton(Context context) {
        this(context, null);
    }

    public ModuleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable so the tile takes touches and its click listener fires, since LinearLayout is
        // not clickable by default.
        setClickable(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ModuleButton);
        ImageView icon = new ImageView(context);
        // Without mbIcon the id is 0, and setImageResource(0) leaves the icon empty, so the tile
        // shows only text.
        icon.setImageResource(a.getResourceId(R.styleable.ModuleButton_mbIcon, 0));
        addView(icon);
        TextView text = new TextView(context);
        text.setText(a.getString(R.styleable.ModuleButton_mbText));
        text.setGravity(Gravity.CENTER);
        addView(text);
        a.recycle();
    }
}
