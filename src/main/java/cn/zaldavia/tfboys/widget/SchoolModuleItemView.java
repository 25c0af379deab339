/*
 * Declares a RelativeLayout subclass whose three constructors only pass their arguments to the
 * matching superclass constructors; it declares an icon drawable and a title field.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SchoolModuleItemView extends RelativeLayout {

    private Drawable icon;
    private String title;

    public SchoolModuleItemView(Context context) {
        super(context);
    }

    public SchoolModuleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SchoolModuleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
