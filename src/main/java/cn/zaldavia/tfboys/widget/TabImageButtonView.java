/*
 * A tab made of a LinearLayout whose button, container and image are bound by id once inflation
 * finishes. setStatus picks the look: status 0 gives colorPrimaryDark text with tab_image, and any
 * other value gives bar_line_selected text with tab_image_selected.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zaldavia.tfboys.R;

public class TabImageButtonView extends LinearLayout {

    public LinearLayout container;
    public Button button;
    public ImageView image;


    public void setButtonText(String str){
        // There is no null check here, so this may be called only after onFinishInflate has bound
        // the button.
        button.setText(str);
    }

    public TabImageButtonView(Context context) {
        this(context,null);
    }

    public TabImageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private int status = 0;

    public void setStatus(int status){
        // Both the button and the image must already be bound, because changeStatus uses them
        // without checks.
        this.status = status;
        changeStatus();
    }

    private void changeStatus(){
        if(status == 0){
            button.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            image.setImageResource(R.mipmap.tab_image);
        }else{
            button.setTextColor(getResources().getColor(R.color.bar_line_selected));
            image.setImageResource(R.mipmap.tab_image_selected);
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // The public fields stay null until the XML children have been added and this runs.
        container = (LinearLayout) findViewById(R.id.container);
        button = (Button) findViewById(R.id.button);
        image = (ImageView) findViewById(R.id.image);
    }
}
