/*
 * Draws five copies of the stars bitmap side by side, stars below the mark at full strength and
 * the others faded. It sets the mark from where the user touches and handles every touch event, so
 * dragging updates the mark live. It measures five bitmap heights wide and one tall.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zaldavia.tfboys.R;

/**
 * Five stars rated by touch; the mark is 0..5, in whole stars when setIntegerMark(true).
 */
public class StarBar extends View {
    private static final int STARS = 5;
    private final Bitmap star;
    private final Paint paint = new Paint();
    private final Paint dim = new Paint();
    private float starMark = 0;
    private boolean integerMark = false;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        star = BitmapFactory.decodeResource(getResources(), R.mipmap.stars);
        dim.setAlpha(60);
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48 px per star is the fallback when the bitmap does not decode.
        int size = star == null ? 48 : star.getHeight();
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (star == null) {
            return;
        }
        for (int i = 0; i < STARS; i++) {
            // A partial mark lights its whole star: with mark 2.3, stars 0, 1 and 2 are full
            // because each i is below 2.3.
            canvas.drawBitmap(star, i * star.getWidth(), 0, i < starMark ? paint : dim);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch x maps linearly to 0..5 and is clamped; on a 250 px view a touch at x 112 gives
        // 2.24, stored as 2.2, or as 3 in integer mode.
        float mark = Math.max(0, Math.min(STARS, event.getX() * STARS / getWidth()));
        starMark = integerMark ? (float) Math.ceil(mark) : Math.round(mark * 10) / 10f;
        invalidate();
        return true;
    }
}
