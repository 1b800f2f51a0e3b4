/*
 * Builds styled text segment by segment: of starts a SpanBuilder with its first segment, setters
 * such as setBold record pending styles, and setText or build flushes them. applyPendingSpans
 * appends the current segment to a shared SpannableStringBuilder, attaches one span per pending
 * style over exactly that segment, and resets the styles it applied. The expected order is of,
 * then setters, then setText for each following segment with its setters, and finally build once.
 */
package com.example.eiffelyk.yijianlian.util;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import lib.common.core.util.AppContextHolder;

public class SpanUtil {

  /**
   * Starts a builder whose first segment is text; unlike setText, this stores the text as given.
   */
  public static SpanBuilder of(@NonNull CharSequence text){
    return new SpanBuilder(text);
  }


  /**
   * Holds the current segment's text plus its pending style settings; each setter returns this for
   * chaining.
   */
  public static class SpanBuilder{
    private CharSequence text;

    private SpannableStringBuilder spannable;

    /**
     * Flags used for most spans; reset to 33 after every segment.
     */
    private int spanFlags;
    @ColorInt private int foregroundColor;
    @ColorInt private int backgroundColor;
    private int restLineMargin;
    @ColorInt private int quoteColor;
    private float relativeSize;
    private float scaleX;

    private boolean
            hasLeadingMargin,
            hasBullet;

    private int firstLineMargin;
    private int bulletGapWidth;
    private int bulletColor;
    private boolean hasStrikethrough;
    private boolean hasUnderline;
    private boolean hasSuperscript;
    private boolean hasSubscript;
    private boolean isBold;
    private boolean isItalic;
    private boolean isBoldItalic;
    private String fontFamily;
    private Layout.Alignment alignment;
    private boolean hasBitmap;
    private Bitmap bitmap;
    private boolean hasDrawable;
    private Drawable drawable;
    private boolean hasUri;
    private Uri uri;
    private boolean hasResId;
    @DrawableRes private int drawableRes;
    private ClickableSpan clickableSpan;
    private String url;
    private boolean hasBlur;
    private float blurRadius;
    private BlurMaskFilter.Blur blurStyle;
    /**
     * Sentinel meaning no colour was set, so a colour equal to it is treated as unset and never
     * applied.
     */
    private int NO_COLOR = 0x12000000;


    private SpanBuilder(@NonNull CharSequence text) {
      this.text = text;
      spanFlags = 33;
      foregroundColor = NO_COLOR;
      backgroundColor = NO_COLOR;
      quoteColor = NO_COLOR;
      // -1 likewise marks relativeSize and scaleX as unset.
      relativeSize = -1;
      scaleX = -1;
      spannable = new SpannableStringBuilder();
    }

    private void applyPendingSpans() {
      // start and end bound only the text just appended, so spans from earlier segments stay where
      // they were.
      int start = spannable.length();
      spannable.append(text);
      int end = spannable.length();
      if (foregroundColor != NO_COLOR) {
        spannable.setSpan(new ForegroundColorSpan(foregroundColor), start, end, spanFlags);
        foregroundColor = NO_COLOR;
      }
      if (backgroundColor != NO_COLOR) {
        spannable.setSpan(new BackgroundColorSpan(backgroundColor), start, end, spanFlags);
        backgroundColor = NO_COLOR;
      }
      if (hasLeadingMargin) {
        spannable.setSpan(new LeadingMarginSpan.Standard(firstLineMargin, restLineMargin), start, end, spanFlags);
        hasLeadingMargin = false;
      }
      if (quoteColor != NO_COLOR) {
        // Quote and bullet spans are set with flags 0 rather than spanFlags.
        spannable.setSpan(new QuoteSpan(quoteColor), start, end, 0);
        quoteColor = NO_COLOR;
      }
      if (hasBullet) {
        spannable.setSpan(new BulletSpan(bulletGapWidth, bulletColor), start, end, 0);
        hasBullet = false;
      }
      // A proportion of exactly -1 cannot be applied, since it equals the unset marker.
      if (relativeSize != -1) {
        spannable.setSpan(new RelativeSizeSpan(relativeSize), start, end, spanFlags);
        relativeSize = -1;
      }
      if (scaleX != -1) {
        spannable.setSpan(new ScaleXSpan(scaleX), start, end, spanFlags);
        scaleX = -1;
      }
      if (hasStrikethrough) {
        spannable.setSpan(new StrikethroughSpan(), start, end, spanFlags);
        hasStrikethrough = false;
      }
      if (hasUnderline) {
        spannable.setSpan(new UnderlineSpan(), start, end, spanFlags);
        hasUnderline = false;
      }
      if (hasSuperscript) {
        spannable.setSpan(new SuperscriptSpan(), start, end, spanFlags);
        hasSuperscript = false;
      }
      if (hasSubscript) {
        spannable.setSpan(new SubscriptSpan(), start, end, spanFlags);
        hasSubscript = false;
      }
      if (isBold) {
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, spanFlags);
        isBold = false;
      }
      if (isItalic) {
        spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, spanFlags);
        isItalic = false;
      }
      if (isBoldItalic) {
        spannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, spanFlags);
        isBoldItalic = false;
      }
      if (fontFamily != null) {
        spannable.setSpan(new TypefaceSpan(fontFamily), start, end, spanFlags);
        fontFamily = null;
      }
      if (alignment != null) {
        spannable.setSpan(new AlignmentSpan.Standard(alignment), start, end, spanFlags);
        alignment = null;
      }
      // At most one image span is set per segment. A bitmap wins over a drawable, then a URI, then
      // a resource id, and the image is drawn in place of the segment's text.
      if (hasBitmap || hasDrawable || hasUri || hasResId) {
        if (hasBitmap) {
          spannable.setSpan(new ImageSpan(AppContextHolder.getContext(), bitmap), start, end, spanFlags);
          bitmap = null;
          hasBitmap = false;
        } else if (hasDrawable) {
          spannable.setSpan(new ImageSpan(drawable), start, end, spanFlags);
          drawable = null;
          hasDrawable = false;
        } else if (hasUri) {
          spannable.setSpan(new ImageSpan(AppContextHolder.getContext(), uri), start, end, spanFlags);
          uri = null;
          hasUri = false;
        } else {
          spannable.setSpan(new ImageSpan(AppContextHolder.getContext(), drawableRes), start, end, spanFlags);
          drawableRes = 0;
          hasResId = false;
        }
      }
      // The caller's ClickableSpan instance itself is attached to the segment.
      if (clickableSpan != null) {
        spannable.setSpan(clickableSpan, start, end, spanFlags);
        clickableSpan = null;
      }
      if (url != null) {
        spannable.setSpan(new URLSpan(url), start, end, spanFlags);
        url = null;
      }
      if (hasBlur) {
        spannable.setSpan(new MaskFilterSpan(new BlurMaskFilter(blurRadius, blurStyle)), start, end, spanFlags);
        hasBlur = false;
      }
      // Restores the default flags for the next segment.
      spanFlags = 33;
    }

    public SpanBuilder setText(@NonNull CharSequence text) {
      applyPendingSpans();
      // Flushes the previous segment and its styles before switching; null or empty input is
      // stored as an empty segment.
      this.text = TextUtils.isEmpty(text) ? "" : text;
      return this;
    }

    public SpannableStringBuilder build() {
      // Flushes the last segment. Each call appends the current text again, so build is meant to
      // be called once.
      applyPendingSpans();
      return spannable;
    }


    public SpanBuilder setBold() {
      // Applies only to the current segment, until the next setText or build.
      isBold = true;
      return this;
    }

    public SpanBuilder setForegroundColor(@ColorInt int color) {
      foregroundColor = color;
      return this;
    }


    /**
     * proportion multiplies the text size; for example, 1.5 draws the segment at one and a half
     * times the size.
     */
    public SpanBuilder setRelativeSize(float proportion) {
      relativeSize = proportion;
      return this;
    }

  }
}
