/*
 * Binds a list of items to row views: getView gets a CommonViewHolder for the row from
 * CommonViewHolder.get, passes it and the item at that position to the subclass's exchangeData,
 * and returns the holder's view.
 */
package cn.zaldavia.tfboys.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the caller's own list (kept by reference, so changes to it show after
 * notifyDataSetChanged); subclasses fill each row in exchangeData.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> datas;
    protected int layoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.layoutId = layoutId;
        this.datas = datas;
    }

    /**
     * Takes effect on the next getView, because CommonViewHolder.get inflates a new row instead of
     * reusing a holder built from another layout id.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getItem is never reached.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, layoutId, position);
        exchangeData(holder, getItem(position));
        return holder.getConvertView();
    }

    protected abstract void exchangeData(CommonViewHolder holder, T item);
}
