/*
 * Shows one network image per fragment page. newInstance stores the URL in the arguments Bundle,
 * and onCreateView inflates an ImageView and has Glide load that URL into it.
 */
package cn.zaldavia.tfboys.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zaldavia.tfboys.R;

import com.bumptech.glide.Glide;

/**
 * 图片浏览的单页：显示一张网络图片
 */
public class ImageDetailFragment extends Fragment {

    private static final String KEY_URL = "url";

    /**
     * The URL goes into the arguments rather than a field, because arguments are kept when the
     * system recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String url) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must itself be an ImageView, or this cast fails.
        ImageView image = (ImageView) inflater.inflate(R.layout.fragment_image_detail, container, false);
        Glide.with(getActivity()).load(getArguments().getString(KEY_URL)).into(image);
        return image;
    }
}
