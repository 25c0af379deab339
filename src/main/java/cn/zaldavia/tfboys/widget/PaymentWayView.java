/*
 * Builds one payment-option row: a logo, a title, a subtitle and a check image inflated from
 * widget_payment_way. Their sizes, drawables and texts come from the PaymentWayView styled
 * attributes. Attributes are read first and applied only after inflation. setSelected passes the
 * selected state to the check image.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;

public class PaymentWayView extends LinearLayout {


    private Drawable drawableLogo;
    private Drawable drawableCheck;
    private float logoSize;
    private float checkSize;
    private float titleSize;
    private float subTitleSize;
    private String title;
    private String subTitle;

    public PaymentWayView(Context context) {
        this(context, null);
    }

    public PaymentWayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentWayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The loop index doubles as the attribute index, because each R.styleable.PaymentWayView_*
        // constant is an index into this array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaymentWayView);
        // Every attribute is visited, set in XML or not, so a size left unset gets the fallback
        // given to getDimension.
        int N = typedArray.length();
        for (int i = 0; i < N; i++) {
            int attr = i;

            switch (attr) {
                case R.styleable.PaymentWayView_pwLogo:
                    drawableLogo = typedArray.getDrawable(attr);
                    break;
                case R.styleable.PaymentWayView_pwLogoSize:{
                    // The 64dp fallback is turned into pixels; at density 2.0 it becomes 128px.
                    // Check size falls back to 48dp in the same way.
                    logoSize = typedArray.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            64f,
                            getResources().getDisplayMetrics()));
                }
                    break;
                case R.styleable.PaymentWayView_pwTitle:
                    title = typedArray.getString(attr);
                    break;
                case R.styleable.PaymentWayView_pwTitleSize:{
                    // The sp fallbacks (22 for the title, 16 for the subtitle) also include the
                    // user's font scale; at scaled density 2.0, 22sp gives 44px.
                    titleSize = typedArray.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            22f,
                            getResources().getDisplayMetrics()));
                }
                    break;
                case R.styleable.PaymentWayView_pwSubTitle:
                    subTitle = typedArray.getString(attr);
                    break;
                case R.styleable.PaymentWayView_pwSubTitleSize:{
                    subTitleSize = typedArray.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            16f,
                            getResources().getDisplayMetrics()));
                }
                    break;
                case R.styleable.PaymentWayView_pwCheck:
                    drawableCheck = typedArray.getDrawable(attr);
                    break;
                case R.styleable.PaymentWayView_pwCheckSize:{
                    checkSize = typedArray.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            48f,
                            getResources().getDisplayMetrics()));
                }
                    break;
            }
        }
        // Recycled before inflation; the array must not be read after this.
        typedArray.recycle();

        View v = LayoutInflater.from(context)
                .inflate(R.layout.widget_payment_way, this, true);
        ivLogo = (ImageView)v.findViewById(R.id.iv_logo);
        tvTitle = (TextView)v.findViewById(R.id.tv_title);
        tvSubTitle=(TextView)v.findViewById(R.id.tv_sub_title);
        ivCheck=(ImageView)v.findViewById(R.id.iv_checked);

        // Requires ivLogo's parent in the layout to be a LinearLayout, or this cast fails. The
        // float size is truncated to whole pixels.
        LinearLayout.LayoutParams lp = (LayoutParams) ivLogo.getLayoutParams();
        lp.width = (int) logoSize;
        lp.height = (int) logoSize;
        ivLogo.setLayoutParams(lp);
        if (drawableLogo != null)
            ivLogo.setImageDrawable(drawableLogo);

        // The size is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from scaling it a
        // second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        // An empty or missing title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(title))
            tvTitle.setText(title);

        tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);
        if (!TextUtils.isEmpty(subTitle))
            tvSubTitle.setText(subTitle);

        lp = (LinearLayout.LayoutParams) ivCheck.getLayoutParams();
        lp.width = (int) checkSize;
        lp.height = (int) checkSize;
        ivCheck.setLayoutParams(lp);
        if (drawableCheck != null)
            ivCheck.setImageDrawable(drawableCheck);

    }

    /**
     * Assigned in the constructor right after inflation and used by setSelected.
     */
    private ImageView ivLogo,ivCheck;
    private TextView tvTitle,tvSubTitle;





    @Override
    public void setSelected(boolean selected) {
        // Forwarding the state lets the check image's drawable change with selection.
        super.setSelected(selected);

        ivCheck.setSelected(selected);
    }
}
