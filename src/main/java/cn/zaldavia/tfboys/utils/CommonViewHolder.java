/*
 * Caches one inflated row layout and the child views found in it, so a recycled row can be filled
 * again without repeated findViewById calls. get reuses the holder stored in the convert view's
 * tag when its layout matches and otherwise inflates a new one. The setters look up a child by id
 * through getView and return the holder so calls can be chained.
 */
package cn.zaldavia.tfboys.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * A row's views by id, reused with its convert view while the row layout stays the same.
 */
public class CommonViewHolder {
    /**
     * Child views by id, filled on first lookup by getView and kept as long as this holder and its
     * convert view live.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;
    private final int layoutId;
    private int position;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the list hands the view back as
        // convertView.
        convertView.setTag(this);
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder = convertView == null ? null : (CommonViewHolder) convertView.getTag();
        // A recycled view inflated from another layout id is replaced, since its cached children
        // belong to a different layout.
        if (holder == null || holder.layoutId != layoutId) {
            holder = new CommonViewHolder(context, parent, layoutId);
        }
        // Set on every call because a reused holder may now show a different row.
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public CommonViewHolder setText(int id, CharSequence text) {
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }

    public CommonViewHolder setImageUrl(int id, String url, int placeholderRes) {
        ImageView iv = getView(id);
        // Glide keeps the source image in its disk cache and shows the placeholder until the load
        // ends; centerCrop fills the view and cuts off the overflow.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderRes).centerCrop().crossFade().into(iv);
        return this;
    }

    /**
     * Like setImageUrl, but keeps the image's own proportions (no crop).
     */
    public CommonViewHolder setAutoImageUrl(int id, String url, int placeholderRes) {
        ImageView iv = getView(id);
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderRes).fitCenter().crossFade().into(iv);
        return this;
    }

    public CommonViewHolder setImageResource(int id, int resId) {
        ImageView iv = getView(id);
        iv.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    public CommonViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setOnLongClickListener(int id, View.OnLongClickListener listener) {
        getView(id).setOnLongClickListener(listener);
        return this;
    }
}
