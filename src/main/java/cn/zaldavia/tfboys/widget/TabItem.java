/*
 * Tab widget that inflates a layout holding a title text and an underline view, reads the title
 * and four color resource ids from XML attributes, and recolors both views by selection state.
 * setSelected stores the flag and calls reloadUi, which picks either the selected or the
 * unselected pair of colors. The constructor never calls reloadUi, so until setSelected is first
 * called the views keep the colors from the inflated layout.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldavia.tfboys.R;

public class TabItem extends LinearLayout
{

    protected TextView btnTitle;
    protected View line;
    private String title;
    // color resource ids, resolved in reloadUi()
    private int textColor = R.color.gray;
    private int textSelectedColor = R.color.bar_line_selected;
    private int lineSelectedColor = R.color.bar_line_selected;
    private int lineColor = R.color.transparent;

    public TabItem(Context context)
    {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TabItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Passing this as the root attaches the layout's children to this LinearLayout, which is
        // why findViewById on the next lines can find title and line.
        LayoutInflater.from(context).inflate(R.layout.simple_tabitem, this);
        btnTitle = (TextView) findViewById(R.id.title);
        line = findViewById(R.id.line);

        // Only attributes actually set in XML are counted by getIndexCount, so any field whose
        // attribute is absent keeps its default above.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabItem);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++)
        {
            int index = ta.getIndex(i);
            switch (index)
            {
                case R.styleable.TabItem_title:
                    this.title = ta.getString(index);
                    break;
                case R.styleable.TabItem_textColor:
                    textColor = ta.getResourceId(index, textColor);
                    break;
                case R.styleable.TabItem_textSelectedColor:
                    textSelectedColor = ta.getResourceId(index, textSelectedColor);
                    break;
                case R.styleable.TabItem_lineColor:
                    lineColor = ta.getResourceId(index, lineColor);
                    break;
                case R.styleable.TabItem_lineSelectedColor:
                    lineSelectedColor = ta.getResourceId(index, lineSelectedColor);
                    break;
            }
        }
        // The TypedArray goes back to a shared pool here and must not be read after this call.
        ta.recycle();

        btnTitle.setText(title);
    }

    /**
     * super.setSelected is never called, so the View's own selected flag and drawable state stay
     * unchanged and only this field tracks selection.
     */
    private boolean _selected = false;

    @Override
    public void setSelected(boolean selected)
    {

        this._selected = selected;
        reloadUi();
    }

    public void reloadUi()
    {
        if (_selected)
        {
            btnTitle.setTextColor(getResources().getColor(textSelectedColor));
            line.setBackgroundColor(getResources().getColor(lineSelectedColor));
        } else
        {
            btnTitle.setTextColor(getResources().getColor(textColor));
            line.setBackgroundColor(getResources().getColor(lineColor));
        }
    }
}
