/*
 * Extends EditText with a clear button. The close drawable sits in the right compound-drawable
 * slot only while the field is focused and holds text. A tap released over it empties the field.
 * Text changes, focus changes and each touch release all recompute the icon through setDrawable.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.zaldavia.tfboys.R;

/**
 * Edittext一键清除内容
 */
public class EditTextDel extends EditText {

    private Drawable mDelDrawable;

    public EditTextDel(Context context) {
        super(context);
        init();
    }

    public EditTextDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDelDrawable = getResources().getDrawable(R.drawable.btn_close_red_gray_selector);
        // Re-evaluates the icon after every edit, so it appears on the first typed character and
        // disappears once the text is empty.
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setDrawable(isFocused());
            }
        });

        setDrawable(isFocused());
    }

    private void setDrawable(boolean focused) {
        Drawable[] ds = getCompoundDrawables();

        // Slots 0, 1 and 3 are the left, top and bottom drawables and are kept as they are; only
        // the right slot, index 2, is swapped.
        if (length() > 0 && focused) {
            setCompoundDrawablesWithIntrinsicBounds(ds[0], ds[1], mDelDrawable,
                    ds[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(ds[0], ds[1], null, ds[3]);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        setDrawable(focused);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Hit testing happens only on ACTION_UP, using raw touch coordinates checked against the
        // view's global visible rect.
        if (mDelDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            Rect rect = new Rect();

            getGlobalVisibleRect(rect);
            // Enlarges the hit area. Example: rect top 100, bottom 200 and a 40x40 icon give top =
            // 200 - 50 - 20 - 25 = 105, bottom = 105 + 40 + 25 = 170, and left = right - 65; right
            // then grows by 25.
            final int padding = 25;
            if (isFocused()) {

                int h = rect.bottom - rect.top;

                rect.top = rect.bottom
                        - h
                        / 2
                        - mDelDrawable.getIntrinsicHeight()
                        / 2
                        - padding;

                rect.bottom = rect.top + mDelDrawable.getIntrinsicHeight()
                        + padding;

                rect.left = rect.right - mDelDrawable.getIntrinsicWidth()
                        - padding;

                rect.right = rect.right + padding;

                if (rect.contains(x, y)) {
                    // Clearing the text also fires afterTextChanged, which hides the icon.
                    setText("");
                }
            }
            setDrawable(isFocused());
        }
        // The event always goes on to EditText, so cursor placement and normal touch handling
        // still run.
        return super.onTouchEvent(event);
    }
}
