/*
 * Shows a list of Adv images as ViewPager pages with a circle indicator, and can advance them on a
 * timer. startPlay schedules a task on one background thread that steps currentIndex and sends
 * MSG_AD_SWITCH through weakHandler. handleMessage then moves the pager to that index. Page
 * selections, from the timer or a swipe, come back through onPageSelected and overwrite
 * currentIndex, so the next tick continues from the page shown. A tap on any page reports the Adv
 * at currentIndex to the registered listener.
 */
package cn.zaldavia.tfboys.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zaldavia.tfboys.Constant;
import cn.zaldavia.tfboys.R;
import cn.zaldavia.tfboys.app.WeakHandler;
import cn.zaldavia.tfboys.entity.Adv;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdvImgViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener,
        Handler.Callback, View.OnClickListener {

    /**
     * Carries MSG_AD_SWITCH from the timer thread; this view is passed in as its Handler.Callback,
     * so handleMessage receives it.
     */
    private WeakHandler weakHandler;
    private static final int MSG_AD_SWITCH = 0x123;
    private long interval = Constant.AD_IMG_INTERVAL;// 定时间隔，默认3s
    private ScheduledExecutorService scheduledExecutorService;

    private ViewPager viewPager;
    private List<Adv> advs;
    private AdvPagerAdapter advPagerAdapter;
    /**
     * Written by the timer thread and by onPageSelected, and read by handleMessage and onClick;
     * volatile so each thread sees the latest write.
     */
    private volatile int currentIndex = 0;
    /**
     * Guards startPlay so that a second call before stopPlay does not schedule a second timer
     * task.
     */
    boolean isStart = false;
    /**
     * Item layout inflated for each page; its root must be an ImageView because instantiateItem
     * casts it. A new value affects only pages created afterwards.
     */
    private int layout = R.layout.simple_ad_image_1;
    private IAdvItemClickListener listener;

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public AdvImgViewPager(Context context) {
        this(context,null);
    }

    public AdvImgViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0 );
    }
    public AdvImgViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the pager and indicator become children of this layout and v is
        // this view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.widget_adv_view_pager, this,true);
        viewPager = (ViewPager)v
                .findViewById(R.id.viewpager);
        CirclePageIndicator circlePageIndicator =(CirclePageIndicator)v.findViewById(R.id.circlePageIndicator);


        advPagerAdapter = new AdvPagerAdapter(context);
        viewPager.setAdapter(advPagerAdapter);
        // Page change events reach this view through the indicator, which forwards them to the
        // listener set here; onPageSelected depends on this to track the visible page.
        circlePageIndicator.setOnPageChangeListener(this);
        circlePageIndicator.setViewPager(viewPager);
        //初始化Handler
        weakHandler = new WeakHandler(this);
    }

    public AdvImgViewPager setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AdvImgViewPager setAdvs(List<Adv> advs) {
        // Detaching and reattaching the same adapter makes the ViewPager drop its pages and
        // rebuild them from the new list through getCount and instantiateItem.
        viewPager.setAdapter(null);
        this.advs = advs;
        viewPager.setAdapter(advPagerAdapter);
        return this;
    }

    public AdvImgViewPager setAdvItemClickListener(IAdvItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void startPlay() {
        // Does nothing with no ads or while already playing. interval is read only here, so
        // setInterval takes effect on the next start.
        if(advs == null || advs.isEmpty() || isStart)
            return;

        isStart = true;

        //初始为第一条.
        currentIndex = 0;

        if(scheduledExecutorService == null) {
            // Built again after stopPlay, because a shut-down executor rejects new tasks.
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override public void run() {
                    // setAdvs may have swapped in no ads while playing; the tick is skipped then.
                    if (advs == null || advs.isEmpty()) return;
                    synchronized (advs) {
                        // Wraps to the first ad: with 3 ads, index 2 becomes (2 + 1) % 3 = 0. The
                        // pager itself is moved later, on the handler's thread.
                        currentIndex = (currentIndex + 1) % advs.size();
                        weakHandler.sendEmptyMessage(MSG_AD_SWITCH);
                    }
                }
            }, interval, interval, TimeUnit.MILLISECONDS);
    }

    public void stopPlay() {
        isStart = false;
        // shutdownNow cancels the repeating task, and clearing the reference lets startPlay create
        // a fresh executor.
        if(scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdownNow();
        }
        scheduledExecutorService = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the timer in step with manual swipes: after a swipe to page 1, the next tick goes
        // to page 2.
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AD_SWITCH:
                // Runs on the handler's thread, which lets the ViewPager be changed outside the
                // timer thread.
                viewPager.setCurrentItem(currentIndex);
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every page shares this one click listener, so the ad is picked by currentIndex rather
        // than by the tapped view; indexes outside the list are ignored.
        if(listener != null && currentIndex >= 0 && currentIndex < advs.size()) {
            Adv adv = advs.get(currentIndex);
            listener.onAdvItemClick(adv);
        }
    }

    class AdvPagerAdapter extends PagerAdapter {
        private Context context;
        public AdvPagerAdapter(Context context) {
            this.context = context;
        }
        @Override public int getCount() {
            // Reads advs each time, so the count follows whatever list setAdvs installed; a null
            // list gives no pages.
            return advs == null ? 0 : advs.size();
        }
        @Override public ImageView instantiateItem(ViewGroup container,
                                             int position) {
            Adv ad = advs.get(position);

            ImageView iv = (ImageView)LayoutInflater.from(context)
                    .inflate(layout, container, false);
            // The ImageView is added to the container and also returned as the page key, so
            // isViewFromObject compares by identity and destroyItem can remove it directly.
            container.addView(iv);

            //还有其他的图片加载框架
            Glide.with(context)
                    .load(ad.getPicUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)  //原图缓存，Glide默认是RESULT
                    .centerCrop()
                    .crossFade()
                    .into(iv);
            iv.setOnClickListener(AdvImgViewPager.this);
            return iv;
        }
        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override public void destroyItem(ViewGroup container, int position,
                              Object object) {
            container.removeView( (View) object);
        }
    }

    public interface IAdvItemClickListener {
        public void onAdvItemClick(Adv adv);
    }
}
