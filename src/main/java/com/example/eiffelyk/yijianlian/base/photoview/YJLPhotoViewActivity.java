/*
 * Pages through a list of picture URLs with a ViewPager whose adapter builds one zoomable
 * PhotoView per page and loads it with Glide. A page-change listener keeps an "n/total" label
 * current.
 */
package com.example.eiffelyk.yijianlian.base.photoview;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.zply.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Full-screen pictures ("intent_urls"), swiped one by one, starting at "intent_position"; a tap
 * closes the screen.
 */
public class YJLPhotoViewActivity extends YJLBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_photo_view);
        // The extra is read twice; a missing list falls back to an empty one, so getCount is 0
        // instead of failing.
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("intent_urls") == null
                ? new ArrayList<>() : getIntent().getStringArrayListExtra("intent_urls");
        int position = getIntent().getIntExtra("intent_position", 0);
        ViewPager pager = findViewById(R.id.act_yjl_photo_view_pager);
        final TextView indexText = findViewById(R.id.act_yjl_photo_view_text_index);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the PhotoView itself as the page key, so a view matches
                // its key by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                PhotoView photoView = new PhotoView(container.getContext());
                Glide.with(YJLPhotoViewActivity.this).load(urls.get(index)).into(photoView);
                photoView.setOnClickListener(v -> finish());
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                // Removes the page view when the pager drops it from the range it keeps.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Pages count from 1 in the label: index 2 of 5 URLs shows 3/5.
                indexText.setText(String.format(Locale.getDefault(), "%d/%d", index + 1, urls.size()));
            }
        });
        // A start out of range, e.g. 7 with 5 URLs, leaves the pager on its first page and the
        // label unset until a swipe.
        if (position >= 0 && position < urls.size()) {
            pager.setCurrentItem(position, false);
            // Set here as well, since selecting the page the pager is already on (position 0)
            // sends no page-change event.
            indexText.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, urls.size()));
        }
    }
}
