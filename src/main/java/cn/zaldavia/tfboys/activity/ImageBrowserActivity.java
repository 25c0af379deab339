/*
 * Shows a swipeable full-screen pager of images whose URLs arrive in the launching intent, one
 * ImageDetailFragment per page. A text indicator shows the one-based page and the total, updated
 * on every page change. The start page comes from the intent, but a saved instance state overrides
 * it, so recreation keeps the page the user was on. A download label, hidden here, would hand the
 * current page's URL to ImageDownloadService.
 */
package cn.zaldavia.tfboys.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.fragment.ImageDetailFragment;
import cn.zaldavia.tfboys.service.ImageDownloadService;
import cn.zaldavia.tfboys.widget.ImageViewPager;

import java.util.ArrayList;

public class ImageBrowserActivity extends BaseActivity {

    /**
     * Bundle key under which onSaveInstanceState stores the current page index for onCreate to
     * restore.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private TextView indicator;
    private TextView tvDownload;
    private ImageViewPager imageViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browser);

        int pagerPosition = getIntent().getIntExtra(Constant.KEY_INT, 0);
        // May be null if the extra is missing; the adapter then reports zero pages.
        final ArrayList<String> talkPics = (ArrayList<String>) getIntent().getSerializableExtra(Constant.KEY_TALK_PICS);

        imageViewPager = $(R.id.pager);
        imageViewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), talkPics));

        indicator = $(R.id.indicator);

        tvDownload = $(R.id.tv_download);
        // Hidden at start and nothing in this class shows it, so the click listener below only
        // fires if another part of the app makes it visible.
        tvDownload.setVisibility(View.GONE);

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = imageViewPager.getCurrentItem();
                // Uses the pager index to pick from the same list the adapter pages over, so the
                // URL always matches the visible image.
                String url = talkPics.get(position);
                ImageDownloadService.start(ImageBrowserActivity.this,url);
            }
        });

        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so +1 makes the first page read as 1; position 2 of 5
                // images displays 3 and 5.
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, imageViewPager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        // Set directly because setting the current item to the page already shown, such as 0,
        // raises no page-selected callback to fill the label.
        CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1, imageViewPager.getAdapter().getCount());
        indicator.setText(text);
        imageViewPager.setCurrentItem(pagerPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, imageViewPager.getCurrentItem());
    }

    /**
     * The state adapter destroys fragments for far-off pages and keeps only their saved state, so
     * memory does not grow with the list length.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url);
        }

    }

}
