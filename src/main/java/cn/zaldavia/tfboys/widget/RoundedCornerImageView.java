/*
 * Clips the image to a rounded rectangle the size of the view, rebuilt on each draw from roundness
 * and the top and bottom flags; each setter redraws. roundness starts at 0, so the corners stay
 * square until it is set.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners of radius roundness (px); setTop/setBottom(false) keep the top
 * or bottom corners square.
 */
public class RoundedCornerImageView extends ImageView {
    private final Path path = new Path();
    private float roundness = 0;
    private boolean top = true;
    private boolean bottom = true;

    public RoundedCornerImageView(Context context) {
        super(context);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundness(float roundness) {
        this.roundness = roundness;
        invalidate();
    }

    public void setTop(boolean top) {
        this.top = top;
        invalidate();
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float t = top ? roundness : 0;
        float b = bottom ? roundness : 0;
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                new float[]{t, t, t, t, b, b, b, b}, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
