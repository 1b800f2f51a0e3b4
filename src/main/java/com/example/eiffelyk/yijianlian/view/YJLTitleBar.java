/*
 * Builds the title bar in code as a FrameLayout of three layers: the back image pinned to the
 * start, the title centred, and a horizontal group pinned to the end. That group holds, in order,
 * the release-inquiry text, the right text, and a box that stacks the right image under its count
 * badge. Everything on the right starts hidden except the right text when the layout supplies
 * app:rightText, and the setters then switch pieces on. setRightText and setRightImage each hide
 * the other's view, so only one of those two shows after either call.
 */
package com.example.eiffelyk.yijianlian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.zply.R;

/**
 * The screens' title bar: a back image on the left, the title (android:text in the layout, or
 * setTitleText) in the middle, and on the right an action text (app:rightText in the layout, or
 * setRightText), an action image with a count badge, and the "release inquiry" action.
 */
public class YJLTitleBar extends FrameLayout {

    private final ImageView leftImage;
    private final TextView titleText;
    private final TextView rightText;
    private final ImageView rightImage;
    private final TextView msgNumText;
    private final TextView releaseInquiryText;

    public YJLTitleBar(Context context) {
        this(context, null);
    }

    public YJLTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.colorPrimary);
        // 48dp in pixels. It sets the bar's minimum height, the size of the square back and right
        // images, and, as a quarter, the right text's side padding; at density 2 that is 96px,
        // 96x96 images and 24px padding.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);

        leftImage = new ImageView(context);
        leftImage.setId(R.id.view_titlebar_left_image);
        leftImage.setImageResource(R.drawable.ic_title_back);
        addView(leftImage, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // TypedArray indices follow this array's order: 0 is the title text and 1 the right label.
        // The right label is read before recycle, since the array may not be used after it.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, R.attr.rightText});
        titleText.setText(a.getText(0));
        CharSequence rightLabel = a.getText(1);
        a.recycle();
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        releaseInquiryText = new TextView(context);
        releaseInquiryText.setText("发布询价");
        releaseInquiryText.setTextColor(Color.WHITE);
        releaseInquiryText.setVisibility(GONE);
        right.addView(releaseInquiryText);
        rightText = new TextView(context);
        rightText.setId(R.id.view_titlebar_right_text);
        rightText.setTextColor(Color.WHITE);
        rightText.setPadding(height / 4, 0, height / 4, 0);
        rightText.setText(rightLabel);
        // Without app:rightText the text takes no room until a setter shows it.
        rightText.setVisibility(rightLabel == null ? GONE : VISIBLE);
        right.addView(rightText);
        FrameLayout imageBox = new FrameLayout(context);
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        imageBox.addView(rightImage, new LayoutParams(height, height));
        msgNumText = new TextView(context);
        msgNumText.setTextColor(Color.WHITE);
        msgNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msgNumText.setBackgroundColor(Color.RED);
        msgNumText.setVisibility(GONE);
        // The badge sits at the top end corner of the image box, drawn over the image.
        imageBox.addView(msgNumText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        right.addView(imageBox);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setLeftImageOnClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
        rightImage.setVisibility(GONE);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightTextOnClickListener(OnClickListener listener) {
        // Makes the text visible even when it has no text yet, and leaves the right image as it
        // is.
        rightText.setVisibility(VISIBLE);
        rightText.setOnClickListener(listener);
    }

    public void setRightImage(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
        rightText.setVisibility(GONE);
    }

    public void setRightImageOnClickListener(OnClickListener listener) {
        // With no image set earlier, this falls back to the cart icon so the tappable view is not
        // blank; an image from setRightImage is kept.
        if (rightImage.getDrawable() == null) {
            rightImage.setImageResource(R.drawable.ic_title_cart);
        }
        rightImage.setVisibility(VISIBLE);
        rightImage.setOnClickListener(listener);
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    /**
     * Shows the count on the right image's badge; no badge for 0.
     */
    public void setRightMsgNum(int num) {
        // Example: 150 shows 99+ and 7 shows 7; a count of 0 or less hides the badge, though its
        // text is still updated.
        msgNumText.setText(num > 99 ? "99+" : String.valueOf(num));
        msgNumText.setVisibility(num > 0 ? VISIBLE : GONE);
    }

    public void setReleaseInquiry(OnClickListener listener) {
        releaseInquiryText.setVisibility(VISIBLE);
        releaseInquiryText.setOnClickListener(listener);
    }

    /**
     * Marks the title as a search term with a search icon before it.
     */
    public void showSearchTitle() {
        // Puts the system search icon at the start of the title and keeps its text.
        titleText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
    }
}
