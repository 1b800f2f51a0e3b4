// Stand-in for the banner library's Banner (com.ms.banner), which Maven Central does not serve.
// A FrameLayout hosting a ViewPager whose pages the holder builds; auto-play turns the pages on a
// Handler loop.
package com.ms.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> pages = new ArrayList<>();
    private final PagesAdapter adapter = new PagesAdapter();

    private List datas = new ArrayList();
    private BannerViewHolder holder;
    private OnBannerClickListener clickListener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private boolean prepared;
    private boolean playing;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** Milliseconds each page stays before the next one. */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setPages(List<?> datas, BannerViewHolder holder) {
        this.datas = datas == null ? new ArrayList() : datas;
        this.holder = holder;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /** Builds the pages and, with auto-play on, starts turning them. */
    public Banner start() {
        buildPages();
        viewPager.setAdapter(adapter);
        prepared = true;
        if (autoPlay) {
            startAutoPlay();
        }
        return this;
    }

    /** Replaces the pages with new data. */
    public void update(List<?> datas) {
        this.datas = datas == null ? new ArrayList() : datas;
        buildPages();
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
    }

    public boolean isStart() {
        return playing;
    }

    public boolean isPrepare() {
        return prepared;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(nextPage);
        playing = true;
        handler.postDelayed(nextPage, delayTime);
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(nextPage);
    }

    /** Stops the pages and drops any pending turn. */
    public void releaseBanner() {
        stopAutoPlay();
        handler.removeCallbacksAndMessages(null);
    }

    @SuppressWarnings("unchecked")
    private void buildPages() {
        pages.clear();
        if (holder == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            View page = holder.createView(getContext());
            holder.onBind(getContext(), i, datas.get(i));
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onBannerClick(datas, position);
                    }
                }
            });
            pages.add(page);
        }
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
