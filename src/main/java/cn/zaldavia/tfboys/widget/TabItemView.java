/*
 * Custom-drawn tab that paints an icon with a centered text label below it, both taken from XML
 * attributes. The constructor reads the icon, text, size and color list and measures the text
 * bounds once. onMeasure then fits a square icon area above the text, and onDraw picks the icon's
 * drawable for the current state, fits its bitmap inside that area keeping the aspect ratio, and
 * draws the text beneath it. Both the icon and the text color follow getDrawableState(), so
 * pressed or selected states change the look. The constructor dereferences tabText and
 * tabTextColor, so both must be set in XML.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.zaldavia.tfboys.R;

public class TabItemView extends View
{

    private Drawable tabIcon;
    private String tabText;
    private int tabTextSize;
    private ColorStateList tabTextColor;

    /**
     * iconBound is the square area from onMeasure; iconScaledBound starts equal to it and onDraw
     * narrows one axis to fit the bitmap.
     */
    private Rect iconBound;
    private Rect iconScaledBound;
    private Rect textBound;

    private Paint textPaint;

    public TabItemView(Context context)
    {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabItemView);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++)
        {
            int attr = ta.getIndex(i);

            switch (attr)
            {
                case R.styleable.TabItemView_tabIcon:
                    this.tabIcon = ta.getDrawable(attr);
                    break;
                case R.styleable.TabItemView_tabText:
                    this.tabText = ta.getString(attr);
                    break;
                case R.styleable.TabItemView_tabTextSize:
                    // This case only runs when the attribute is present in XML, otherwise
                    // tabTextSize stays 0; the 12sp fallback is converted to pixels with the
                    // display metrics, e.g. 24px at a scaled density of 2.
                    this.tabTextSize = (int) ta
                            .getDimension(
                                    attr,
                                    TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_SP,
                                            12,
                                            getResources().getDisplayMetrics()
                                    )
                            );
                    break;
                case R.styleable.TabItemView_tabTextColor:
                    this.tabTextColor = ta.getColorStateList(attr);
                    break;
            }

        }
        ta.recycle();

        iconBound = new Rect();
        iconScaledBound = new Rect();
        textBound = new Rect();
        textPaint = new Paint();

        textPaint.setTextSize(tabTextSize);
        textPaint.setAntiAlias(true);
        textPaint.setColor(tabTextColor.getDefaultColor());
        // These text bounds are measured once and reused by onMeasure and onDraw to place both the
        // icon and the text.
        textPaint.getTextBounds(tabText, 0, tabText.length(), textBound);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // square icon area centered above the text
        int iconL = Math.min(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - textBound.height()
        );
        // Example: a 200x120 view with no padding and 20px text gives iconL = min(200, 100) = 100,
        // l = 50 and t = 60 - 60 = 0, so the icon fills 50..150 by 0..100 with the text below it.
        int l = getMeasuredWidth() / 2 - iconL / 2;
        int t = getMeasuredHeight() / 2 - (textBound.height() + iconL) / 2;
        iconBound.set(l, t, l + iconL, t + iconL);
        iconScaledBound.set(l, t, l + iconL, t + iconL);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // setState lets a state-list icon choose its child, and getCurrent returns that child; the
        // cast requires it to be a BitmapDrawable.
        tabIcon.setState(getDrawableState());
        BitmapDrawable drawable = (BitmapDrawable) tabIcon.getCurrent();
        Bitmap bitmap = drawable.getBitmap();
        int bW = bitmap.getWidth();
        int bH = bitmap.getHeight();


        int cX = iconBound.centerX();
        int cY = iconBound.centerY();

        // keep the bitmap's aspect ratio inside the icon area
        if (bW > bH)
        {
            // Wide bitmap keeps the full width and shrinks the height; e.g. a 100px area with a
            // 200x100 bitmap gives 100*100/200/2 = 25, so the bitmap spans cY-25 to cY+25.
            iconScaledBound.top = cY - iconBound.height() * bH / bW / 2;
            iconScaledBound.bottom = cY + iconBound.height() * bH / bW / 2;
        } else if (bW < bH)
        {
            iconScaledBound.left = cX - iconBound.width() * bW / bH / 2;
            iconScaledBound.right = cX + iconBound.width() * bW / bH / 2;
        } else
        {
            // A square bitmap is drawn at 80% of the area width but never larger than its own
            // width, e.g. area 100 gives 80 for a 200px bitmap and 48 for a 48px one.
            int w = Math.min((int) (iconBound.width() * 0.8), bW);
            int l = cX - w / 2;
            int t = cY - w / 2;
            iconScaledBound.set(l, t, l + w, t + w);
        }

        // A null source rect draws the whole bitmap scaled into iconScaledBound.
        canvas.drawBitmap(bitmap, null, iconScaledBound, null);

        // The text is centered by its measured width, and its baseline sits 0.75 of the text
        // height below the icon, e.g. 15px for 20px text.
        int x = getMeasuredWidth() / 2 - textBound.width() / 2;
        int y = iconBound.bottom + (int) (textBound.height() * 0.75);

        // R.color.red is used only when the color list has no entry for the current state.
        textPaint.setColor(tabTextColor.getColorForState(
                getDrawableState(),
                getResources().getColor(R.color.red))
        );
        canvas.drawText(tabText, x, y, textPaint);
    }
}
