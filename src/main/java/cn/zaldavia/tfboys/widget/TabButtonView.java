/*
 * A tab made of a LinearLayout whose button, container and line are bound by id once inflation
 * finishes. setStatus restyles the button: status 0 gives bar_line_selected text and no
 * background, and any other value gives white text on tab_family_bg.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.zaldavia.tfboys.R;

public class TabButtonView extends LinearLayout {

    public LinearLayout container;
    public Button button;
    public View line;

    public void setButtonText(String str){
        // Safe before inflation finishes; the text is simply dropped until the button is bound.
        if (button != null) {
            button.setText(str);
        }
    }

    public TabButtonView(Context context) {
        this(context,null);
    }

    public TabButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private int status = 0;

    /**
     * The button must already be bound by onFinishInflate, since changeStatus uses it without a
     * null check.
     */
    public void setStatus(int status){
        this.status = status;
        changeStatus();
    }

    private void changeStatus(){
        if(status == 0){
            button.setTextColor(getResources().getColor(R.color.bar_line_selected));
            button.setBackgroundResource(0);
        }else{
            button.setTextColor(getResources().getColor(R.color.white));
            button.setBackgroundResource(R.mipmap.tab_family_bg);
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // The public fields stay null until the XML children have been added and this runs.
        container = (LinearLayout) findViewById(R.id.container);
        button = (Button) findViewById(R.id.button);
        line = findViewById(R.id.line);
    }
}
