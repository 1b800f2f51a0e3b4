/*
 * Builds a dialog whose arguments bundle carries an array of image URLs and optional remarks:
 * newInstance stores them, and onCreateView reads them back, hides the remarks text when it is
 * empty, and hides both the pager and the "n/m" counter when there are no images. The pager
 * adapter makes one ImageView per page and loads it through Glide, and a page-change listener
 * rewrites the counter. Tapping any picture closes the dialog.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.zply.R;

/**
 * Dialog that shows the remarks of an inquiry or quote and pages through its pictures
 * ("n/m" under the picture).
 */
public class YJLLookImagesFragment extends DialogFragment {

    private static final String ARG_IMAGES = "images";
    private static final String ARG_REMARKS = "remarks";

    /**
     * Passes null remarks, which onCreateView treats as empty, so the remarks text stays hidden.
     */
    public static YJLLookImagesFragment newInstance(String[] images) {
        return newInstance(images, null);
    }

    public static YJLLookImagesFragment newInstance(String[] images, String remarks) {
        YJLLookImagesFragment fragment = new YJLLookImagesFragment();
        Bundle args = new Bundle();
        // A null array is stored as an empty one so onCreateView can read images.length without a
        // null check; length zero then hides the pager and the counter.
        args.putStringArray(ARG_IMAGES, images == null ? new String[0] : images);
        args.putString(ARG_REMARKS, remarks);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_yjl_look_images, container, false);
        final String[] images = getArguments().getStringArray(ARG_IMAGES);
        String remarks = getArguments().getString(ARG_REMARKS);

        TextView remarksView = root.findViewById(R.id.tv_look_remarks);
        remarksView.setText(remarks);
        remarksView.setVisibility(TextUtils.isEmpty(remarks) ? View.GONE : View.VISIBLE);

        final TextView indexView = root.findViewById(R.id.tv_look_index);
        ViewPager pager = root.findViewById(R.id.vp_look_images);
        pager.setVisibility(images.length == 0 ? View.GONE : View.VISIBLE);
        indexView.setVisibility(images.length == 0 ? View.GONE : View.VISIBLE);
        // The counter starts at "1/m" because the pager first shows page 0, and the listener below
        // only rewrites it when the page changes.
        indexView.setText(images.length == 0 ? "" : "1/" + images.length);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page is keyed by its own view, because instantiateItem returns the same
                // ImageView it adds.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(container.getContext()).load(images[position]).into(imageView);
                // Tapping a picture closes the whole dialog, not just that page.
                imageView.setOnClickListener(v -> dismiss());
                // The page must be added to the container here, and destroyItem removes it again
                // when the pager drops that page.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the second of five pictures arrives as position 1 and
                // shows "2/5".
                indexView.setText((position + 1) + "/" + images.length);
            }
        });
        return root;
    }
}
