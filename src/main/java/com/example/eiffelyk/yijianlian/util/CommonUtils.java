/*
 * Static helpers used across screens: a VIN scan chooser gated by a quota check and runtime
 * permissions, opening a chat, a fly-to-cart animation, clipboard copy, ISO date parsing and
 * formatting, price text spans, soft-keyboard height tracking, an alliance-contact dialog, touch
 * hit tests, decimal input filtering and joining non-blank strings. Most methods stand alone.
 * Shared state lives in static fields: lastKeyboardHeight is written and read by successive
 * getKeyboardHeight calls, softInputHeight receives the fallback from getSoftInputHeight, and
 * cachedAllianceContact decides whether callAllianceContact needs the network. The price helpers
 * all end in buildPriceSpan or formatPriceOrDash, and registerKeyboardListener depends on
 * getKeyboardHeight, which in turn uses getNavigationBarHeight.
 */
package com.example.eiffelyk.yijianlian.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minovel.activity.EtopScanVinActivity;
import com.minovel.activity.EtopVinRecogActivity;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.PermissionRationale;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.chats.activity.YJLChatActivity;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatContacts;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLAllianceContact;
import com.example.eiffelyk.yijianlian.modules.vip.helper.VinQueryCallback;
import com.example.eiffelyk.yijianlian.modules.vip.helper.VinQueryHelper;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;
import lib.common.core.util.AppContextHolder;
import lib.common.core.util.AppUtils;
import lib.common.core.util.DimenUtils;
import lib.common.core.util.ToastUtils;
import app.dialog.RecyclerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonUtils {

    /**
     * A progress dialog stays up while VinQueryHelper checks the VIN quota. Only a successful
     * check opens the two-item chooser; a failure just closes the progress dialog. Both choices
     * launch with request code 6002, so the activity's onActivityResult gets either the camera
     * result or the image result under that one code. The remaining count passed to onSuccess is
     * not used here.
     */
    public static void showVinScanChooserForActivity(final YJLBaseActivity activity) {
        activity.showProgressDialog();
        VinQueryHelper.checkVinQuota(activity, new VinQueryCallback() {
            @Override
            public void onSuccess(int remaining) {
                activity.dismissProgressDialog();
                // The items mean "scan" and "choose image", and their order must match the
                // position checks below: 0 means camera scan and 1 means picking an image.
                String[] options = new String[]{"扫一扫", "选择图片"};
                final RecyclerDialog dialog = new RecyclerDialog<>(activity);
                dialog.setData(Arrays.asList(options));
                // dialog1 is the dialog passed into the click callback. It is dismissed only once
                // the permission is granted, so after a denial the chooser stays open for another
                // try.
                dialog.setItemClickListener((dialog1, adapter, view, position) -> {
                    if (position == 0) {
                        AndPermission.with(activity)
                                .permission("android.permission.CAMERA")
                                .rationale(new PermissionRationale())
                                .onGranted(permissions -> {
                                    dialog1.dismiss();
                                    activity.startActivityForResult(new Intent(activity, EtopScanVinActivity.class),
                                            6002);
                                })
                                .onDenied(permissions -> {
                                    // The settings dialog opens only when the permission has been
                                    // permanently denied. An ordinary denial does nothing beyond
                                    // keeping the chooser open.
                                    if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                                        activity.showPermissionDialog(activity, permissions, 20);
                                    }
                                })
                                .start();
                    } else if (position == 1) {
                        // The image option asks for the storage permission group instead of the
                        // camera and opens EtopVinRecogActivity.
                        AndPermission.with(activity)
                                .permission(Permission.Group.STORAGE)
                                .rationale(new PermissionRationale())
                                .onGranted(permissions -> {
                                    dialog1.dismiss();
                                    activity.startActivityForResult(new Intent(activity, EtopVinRecogActivity.class),
                                            6002);
                                })
                                .onDenied(permissions -> {
                                    if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                                        activity.showPermissionDialog(activity, permissions, 20);
                                    }
                                })
                                .start();
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure() {
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * Same flow as the activity version, except that permissions are requested through the
     * fragment and both results reach the fragment's onActivityResult under request code 6002. The
     * fragment must still be attached when the quota callback and the permission callbacks run,
     * because requireContext and requireActivity throw otherwise.
     */
    public static void showVinScanChooserForFragment(final YJLBaseFragment fragment) {
        fragment.showProgressDialog();
        VinQueryHelper.checkVinQuota(fragment.requireContext(), new VinQueryCallback() {
            @Override
            public void onSuccess(int remaining) {
                fragment.dismissProgressDialog();
                String[] options = new String[]{"扫一扫", "选择图片"};
                final RecyclerDialog dialog = new RecyclerDialog<>(fragment.requireContext());
                dialog.setData(Arrays.asList(options));
                dialog.setItemClickListener((dialog1, adapter, view, position) -> {
                    if (position == 0) {
                        AndPermission.with(fragment)
                                .permission("android.permission.CAMERA")
                                .rationale(new PermissionRationale())
                                .onGranted(permissions -> {
                                    dialog1.dismiss();
                                    fragment.startActivityForResult(new Intent(fragment.getContext(), EtopScanVinActivity.class),
                                            6002);
                                })
                                .onDenied(permissions -> {
                                    if (AndPermission.hasAlwaysDeniedPermission(fragment, permissions)) {
                                        // showPermissionDialog is defined on YJLBaseActivity, so
                                        // the host activity must be of that type; any other host
                                        // throws ClassCastException here.
                                        YJLBaseActivity ctx = (YJLBaseActivity) fragment.requireActivity();
                                        ctx.showPermissionDialog(ctx, permissions, 20);
                                    }
                                })
                                .start();
                    } else if (position == 1) {
                        AndPermission.with(fragment)
                                .permission(Permission.Group.STORAGE)
                                .rationale(new PermissionRationale())
                                .onGranted(permissions -> {
                                    dialog1.dismiss();
                                    fragment.startActivityForResult(new Intent(fragment.getContext(), EtopVinRecogActivity.class),
                                            6002);
                                })
                                .onDenied(permissions -> {
                                    if (AndPermission.hasAlwaysDeniedPermission(fragment, permissions)) {
                                        YJLBaseActivity ctx = (YJLBaseActivity) fragment.requireActivity();
                                        ctx.showPermissionDialog(ctx, permissions, 20);
                                    }
                                })
                                .start();
                    }
                });
                dialog.show();
            }

            @Override
            public void onFailure() {
                fragment.dismissProgressDialog();
            }
        });
    }

    /**
     * Builds a minimal contact from the given id, nickname, alliance name and phone. The avatar is
     * empty and the company id is 0. The contact goes to YJLChatActivity under the extra key
     * chat_contact, which the chat screen must read with the same key.
     */
    public static void startChatWithContact(Context context, int userId, String nick, String allianceName, String phone) {
        YJLModelChatContacts modelChatContacts = new YJLModelChatContacts();
        modelChatContacts.setContact(userId);
        modelChatContacts.setAvatar("");
        modelChatContacts.setNickname(nick);
        modelChatContacts.setCompanyId(0L);
        modelChatContacts.setCompanyName(allianceName);
        modelChatContacts.setTel(phone);
        Intent intent = new Intent(context, YJLChatActivity.class);
        intent.putExtra("chat_contact", modelChatContacts);
        context.startActivity(intent);
    }

    /**
     * Defaults to Gravity.START. The curve's control point then shares the start x, so the image
     * first moves straight vertically and then bends toward the target.
     */
    public static void playAddToCartAnimation(final Context context, final View startView, View endView, final RelativeLayout layout) {
        playAddToCartAnimationWithGravity(context, startView, endView, layout, Gravity.START);
    }

    /**
     * If any argument is null, the method only shows the success toast, so callers need no null
     * checks. Otherwise it adds a 40dp copy of the start image to layout and moves it along a
     * quadratic curve. The curve runs from the top center of the start view to a point one fifth
     * of the way across the top edge of the end view. The copy is removed when the path animation
     * ends, and the end view then scales from 0.6 back to 1 on both axes.
     */
    public static void playAddToCartAnimationWithGravity(final Context context, final View startView, View endView,
                                                         final RelativeLayout layout, int gravity) {
        if (context == null || startView == null || endView == null || layout == null) {
            ToastUtils.show("加入购物车成功");
            return;
        }
        final ImageView flyView = new ImageView(context);
        // A start view that is not an image gets the default parts drawable instead of its own
        // appearance.
        if (startView instanceof ImageView) {
            flyView.setImageDrawable(((ImageView) startView).getDrawable());
        } else {
            flyView.setImageResource(R.drawable.default_parts);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = DimenUtils.dpToPx(context, 40.0F);
        layoutParams.width = DimenUtils.dpToPx(context, 40.0F);
        // The fly view is positioned by translation inside layout. For that reason every window
        // position below is converted to layout coordinates by subtracting the layout's own window
        // position.
        layout.addView(flyView, layoutParams);
        int[] parentViewPos = new int[2];
        layout.getLocationInWindow(parentViewPos);
        int[] startPos = new int[2];
        startView.getLocationInWindow(startPos);
        int[] endPos = new int[2];
        endView.getLocationInWindow(endPos);
        // Example: layout at window (0, 100) and a start view at (200, 500) with width 80 give
        // startX = 240 and startY = 400. The width is halved with integer division, and it is the
        // image's top-left corner that follows the path.
        final float startX = startPos[0] - parentViewPos[0] + startView.getWidth() / 2;
        final float startY = startPos[1] - parentViewPos[1];
        // Example: with the layout at window x 0, an end view at x 600 with width 100 gives endX =
        // 600 + 100 / 5 = 620.
        float endX = endPos[0] - parentViewPos[0] + endView.getWidth() / 5;
        float endY = endPos[1] - parentViewPos[1];
        Path path = new Path();
        path.moveTo(startX, startY);
        if (gravity == Gravity.START) {
            path.quadTo(startX, (startY + endY) / 2, endX, endY);
        } else if (gravity == Gravity.TOP) {
            // With TOP, the control point shares the start y, so the image first leaves sideways
            // and then curves toward the target.
            path.quadTo((startX + endX) / 2, startY, endX, endY);
        }

        // forceClosed is false, so only the open curve is measured. The animator runs over the arc
        // length, and getPosTan turns each distance into an x and y written into anchors. That
        // array is reused on every frame, so no allocation happens per frame.
        final PathMeasure measure = new PathMeasure(path, false);
        final float[] anchors = new float[2];
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, measure.getLength());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                measure.getPosTan(value, anchors, null);
                flyView.setTranslationX(anchors[0]);
                flyView.setTranslationY(anchors[1]);
            }

        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the fly view when the path animation ends keeps each tap from leaving a
                // stray image in layout.
                layout.removeView(flyView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Scaling from 0.6 up to 1 makes the target visibly pop once the image arrives.
        ObjectAnimator trolleyScaleX = ObjectAnimator.ofFloat(endView,
                "scaleX", 0.6f, 1f);
        ObjectAnimator trolleyScaleY = ObjectAnimator.ofFloat(endView,
                "scaleY", 0.6f, 1f);
        trolleyScaleX.setInterpolator(new AccelerateInterpolator());
        trolleyScaleY.setInterpolator(new AccelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        // The two scale animators start together, and only after the path animation finishes.
        // setDuration(650) on the set applies to every child, so the path takes 650 ms and the
        // scale another 650 ms, about 1.3 seconds in total.
        set.play(trolleyScaleX).with(trolleyScaleY).after(valueAnimator);
        set.setDuration(650);
        set.start();
    }

    public static void copyToClipboard(CharSequence labelAndText) {
        ClipboardManager clipboard = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The same text serves as the clip label and the clip content. The success toast
            // appears only when the clipboard service was obtained.
            clipboard.setPrimaryClip(ClipData.newPlainText(labelAndText, labelAndText));
            ToastUtils.show("复制成功");
        }
    }

    /**
     * When this holds a contact with a non-empty phone, callAllianceContact shows the dialog
     * straight away and makes no request.
     */
    private static YJLAllianceContact cachedAllianceContact;

    /**
     * 格式化ISO日期时间字符串
     *
     * @param isoDateTime ISO格式的日期时间字符串
     * @return 格式化后的日期时间字符串，格式为yyyy-MM-dd HH:mm:ss
     */
    public static String formatIsoDateTime(String isoDateTime) {
        // Null or empty input returns an empty string, and so does text that fails to parse, after
        // its stack trace is printed. parse stops after the seconds field and ignores anything
        // after it, so 2021-03-04T05:06:07.123Z gives 2021-03-04 05:06:07. Parsing is lenient, so
        // a month of 13 rolls into the next year instead of failing. New formatters are created on
        // each call, so concurrent callers never share a SimpleDateFormat.
        if (TextUtils.isEmpty(isoDateTime)) {
            return "";
        }

        // 定义输入和输出日期格式
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            // 解析ISO格式日期
            Date date = inputFormat.parse(isoDateTime);
            // 格式化为目标格式
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解析ISO格式的日期字符串为Date对象
     *
     * @param isoDateTime ISO格式的日期时间字符串
     * @return 解析后的Date对象，解析失败返回null
     */
    public static Date parseIsoDate(String isoDateTime) {
        // Uses the same pattern and the same lenient, prefix-only parsing as formatIsoDateTime.
        // The text is read in the device's default time zone, and null stands for empty or
        // unparseable input.
        if (TextUtils.isEmpty(isoDateTime)) {
            return null;
        }

        // 定义输入日期格式
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

        try {
            // 解析ISO格式日期并返回Date对象
            return inputFormat.parse(isoDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static CharSequence formatPrice(String price) {
        // Passes no unit, so the result has only the currency sign and the amount, in the default
        // price color.
        return formatPriceWithUnit(price, "");
    }

    public static CharSequence formatPriceWithColor(String price, @ColorRes int colorResId) {
        return buildPriceSpan(false, price, "", colorResId, "");
    }

    public static CharSequence formatPriceWithUnit(String price, String unit) {
        // R.color.colorPrice is the default color for every helper that takes no color argument.
        return formatPriceWithUnitAndColor(price, unit, R.color.colorPrice);
    }

    public static CharSequence formatPriceWithUnitAndColor(String price, String unit, @ColorRes int colorResId) {
        return buildPriceSpan(false, price, unit, colorResId, "");
    }

    /**
     * The text is built from consecutive segments, and each one is styled by the calls that follow
     * it. The currency sign, the decimal part, the unit and the label get 0.7 relative size; the
     * integer part is the only segment left at full size. All segments share one resolved color.
     * Example: 12.5 with unit "kg" and label "tax" becomes ¥ 12 .50 /kg （tax）, with only 12 at
     * full size.
     */
    public static CharSequence buildPriceSpan(boolean isRange, String priceMain, String priceUnit,
                                              @ColorRes int colorResId, String labelText) {
        // The resource id is resolved against the application context once, so every segment gets
        // the same color int.
        int color = ContextCompat.getColor(AppContextHolder.getContext(), colorResId);
        if (isRange) {
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("¥");
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText(" -");
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText(TextUtils.isEmpty(labelText) ? "" : "（" + labelText + "）");
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            return spanBuilder.build();
        }
        // 0.00 is the default, so null, empty and non-numeric prices all display as zero; a parse
        // failure is swallowed.
        String value = "0.00";
        if (!TextUtils.isEmpty(priceMain)) {
            try {
                double d = Double.parseDouble(priceMain);
                // Rounds to two places, so 3 becomes 3.00 and 1e3 becomes 1000.00. The separator
                // comes from the default locale.
                value = String.format(Locale.getDefault(), "%.2f", d);
            } catch (Exception ignored) {
            }
        }
        String[] parts = value.split("\\.");
        // The else branch covers a formatted value with no dot. That happens when the default
        // locale uses a comma (12.5 becomes 12,50) or for Infinity and NaN. The whole value is
        // then shown at full size, with no smaller decimal part.
        if (parts.length == 2) {
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("¥");
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText(parts[0]);
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText("." + parts[1]);
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText(TextUtils.isEmpty(priceUnit) ? "" : "/" + priceUnit);
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText(TextUtils.isEmpty(labelText) ? "" : "（" + labelText + "）");
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            return spanBuilder.build();
        } else {
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("¥");
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText(value);
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText(TextUtils.isEmpty(priceUnit) ? "" : "/" + priceUnit);
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText(TextUtils.isEmpty(labelText) ? "" : "（" + labelText + "）");
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            return spanBuilder.build();
        }
    }

    public static CharSequence buildPriceSpanDefaultColor(boolean isRange, String priceMain, String priceUnit, String labelText) {
        return buildPriceSpan(isRange, priceMain, priceUnit, R.color.colorPrice, labelText);
    }

    /**
     * Unlike buildPriceSpan, an empty or unparseable price shows ¥ — instead of 0.00, and there is
     * never a unit or label. The unparseable case calls itself once with an empty string; that
     * call takes the empty branch, so the recursion stops there.
     */
    public static CharSequence formatPriceOrDash(String price, @ColorRes int colorResId) {
        int color = ContextCompat.getColor(AppContextHolder.getContext(), colorResId);
        if (TextUtils.isEmpty(price)) {
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("¥");
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText(" —");
            spanBuilder.setForegroundColor(color);
            return spanBuilder.build();
        }
        String value;
        try {
            double d = Double.parseDouble(price);
            value = String.format(Locale.getDefault(), "%.2f", d);
        } catch (Exception e) {
            return formatPriceOrDash("", colorResId);
        }
        String[] parts = value.split("\\.");
        // Uses the same split as buildPriceSpan: a comma decimal separator leaves one part, so the
        // else branch shows the value at a single size after the sign.
        if (parts.length == 2) {
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("¥");
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText(parts[0]);
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText("." + parts[1]);
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            return spanBuilder.build();
        } else {
            SpanUtil.SpanBuilder spanBuilder = SpanUtil.of("¥");
            spanBuilder.setRelativeSize(0.7f);
            spanBuilder.setForegroundColor(color);
            spanBuilder.setText(value);
            spanBuilder.setForegroundColor(color);
            return spanBuilder.build();
        }
    }

    /**
     * The gap is the absolute difference between the decor view's bottom and the bottom of the
     * visible frame. The variable screenHeight actually holds the navigation bar height. Example:
     * a stored baseline of 126 and a current gap of 900 give 774. A missing decor view returns 0
     * and leaves the baseline unchanged.
     */
    private static int getKeyboardHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null) return 0;
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int keyboardHeight = Math.abs(decorView.getBottom() - rect.bottom);
        int screenHeight = getNavigationBarHeight();
        // If the gap is at most the navigation bar height, the gap is stored in
        // lastKeyboardHeight and 0 is returned. Only a larger gap returns a value, and that value
        // is the gap minus the last stored one.
        if (keyboardHeight <= screenHeight) {
            lastKeyboardHeight = keyboardHeight;
            return 0;
        } else {
            return keyboardHeight - lastKeyboardHeight;
        }
    }

    /**
     * Holds the baseline gap from the most recent call that saw no keyboard. It is shared by every
     * activity that uses getKeyboardHeight and stays 0 until such a call happens.
     */
    private static int lastKeyboardHeight;

    /**
     * Looks up the system dimension navigation_bar_height in pixels and returns 0 when the
     * resource does not exist. Whether a bar is actually visible is not checked.
     */
    public static int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId != 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * getSoftInputHeight stores its 266dp fallback in this field.
     */
    public static int softInputHeight;

    /**
     * Returns the cached soft_input_height if it is above 0. Otherwise it returns 266dp converted
     * to pixels, for example 798 at density 3, and records that value in the static field. The
     * local variable shadows the field, which is why the class name is needed for the assignment.
     */
    public static int getSoftInputHeight(Context context) {
        int softInputHeight = CacheUtil.getInt("soft_input_height");
        if (softInputHeight <= 0) {
            softInputHeight = DimenUtils.dpToPx(context, 266.0F);
            CommonUtils.softInputHeight = softInputHeight;
            return softInputHeight;
        }
        return softInputHeight;
    }

    /**
     * Shows the contact dialog immediately from the cached contact, or else fetches the contact
     * first. If ApiResponseHelper rejects the response, a toast with the permission message
     * appears instead, with no contact details. A failure on a cancelled call is ignored; other
     * failures go to ApiResponseHelper.handleError.
     */
    public static void callAllianceContact(final Context context) {
        if (cachedAllianceContact != null && !TextUtils.isEmpty(cachedAllianceContact.getPhone())) {
            showAllianceContactDialog(context, cachedAllianceContact);
        } else {
            ApiClient.getInstance(null).create(ApiService.class).getAllianceContact("parts.example").enqueue(new Callback<WrapperRspEntity<YJLAllianceContact>>() {
                @Override
                public void onResponse(Call<WrapperRspEntity<YJLAllianceContact>> call, Response<WrapperRspEntity<YJLAllianceContact>> response) {
                    if (ApiResponseHelper.isSuccess(context, response.body())) {
                        showAllianceContactDialog(context, response.body().getData());
                    } else {
                        ToastUtils.show(context, "您的权限不够，请联系管理员。");
                    }
                }

                @Override
                public void onFailure(Call<WrapperRspEntity<YJLAllianceContact>> call, Throwable t) {
                    if (!call.isCanceled()) {
                        ApiResponseHelper.handleError(context, t);
                    }
                }
            });
        }
    }

    /**
     * A missing phone or WeChat id is shown as 暂无, meaning none. The call button closes the dialog
     * before it dials the contact's phone.
     */
    private static void showAllianceContactDialog(Context context, YJLAllianceContact allianceContact) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage(String.format(Locale.getDefault(), "您的权限不够，请联系管理员。\n电话：%s\n微信号：%s",
                TextUtils.isEmpty(allianceContact.getPhone()) ? "暂无" : allianceContact.getPhone(),
                TextUtils.isEmpty(allianceContact.getWechat()) ? "暂无" : allianceContact.getWechat()));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打电话", confirmDialog -> {
            confirmDialog.dismiss();
            AppUtils.callPhone(context, allianceContact.getPhone());
        });
        dialog.show();
    }

    public interface OnKeyboardChangeListener {
        /**
         * height is the value from getKeyboardHeight, and isShow is true exactly when that height
         * is above 0.
         */
        void onKeyboardChanged(int height, boolean isShow);
    }

    /**
     * 判断触摸点是否落在EditText区域之外，非EditText时返回false
     */
    public static boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // Only an EditText can produce true, and only when the event point lies outside its
        // bounds. The comparisons are strict, so the edges count as outside: an EditText at left
        // 100 with width 200 treats x = 100 and x = 300 as outside.
        if ((view != null) && ((view instanceof EditText))) {
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if ((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom))
                return false;
            return true;
        }
        return false;
    }

    public static boolean isLoggedIn() {
        // A user counts as logged in when a non-empty SP_Token is stored. The empty-string default
        // covers a missing key.
        return !TextUtils.isEmpty((String) UserPreferences.get(AppContextHolder.getContext(), "SP_Token", ""));
    }

    /**
     * Clears FLAG_LAYOUT_NO_LIMITS, takes an initial reading, and then recomputes the height on
     * every global layout of the content container. The listener is notified only when the new
     * reading differs from the previous one, so layouts that leave the keyboard unchanged fire
     * nothing.
     */
    public static void registerKeyboardListener(Activity activity,
                                                final OnKeyboardChangeListener listener) {
        final Window window = activity.getWindow();
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        final FrameLayout contentContainer = (FrameLayout) window.findViewById(Window.ID_ANDROID_CONTENT);
        // A one-element array lets the lambda update the previous reading. If no keyboard is
        // showing at registration, this call stores the current gap as the baseline and yields 0.
        final int lastBottom[] = new int[]{getKeyboardHeight(activity)};
        contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Log.d("tag", "999999 = " + activity.getClass());
            int keyboardHeight = getKeyboardHeight(activity);

            if (lastBottom[0] != keyboardHeight) {
                // Example: when the height goes from 774 to 0, the listener receives (0, false),
                // and 0 becomes the new previous reading.
                listener.onKeyboardChanged(keyboardHeight, keyboardHeight > 0);
                lastBottom[0] = keyboardHeight;
            }
        });
    }

    /**
     * Follows getBaseContext through ContextWrapper layers until it finds an Activity. Returns
     * null for null input, or when the chain ends at a context that is neither an Activity nor a
     * wrapper.
     */
    public static Activity unwrapActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) return (Activity) context;
        if (context instanceof ContextWrapper) {
            return unwrapActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * 限制editText中的输入，最大小数点后两位
     */
    public static void filterDecimalInput(EditText editText, CharSequence s) {
        // Cuts the input to two decimals. For 12.345 the dot is at index 2 and the length is 6,
        // and 6 - 1 - 2 = 3 is above 2, so the text becomes 12.34 and the cursor moves to the end.
        // The later checks then run on the updated s.
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }
        // A lone dot becomes 0. with the cursor placed after the dot.
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
        }
        // A leading 0 followed by anything other than a dot is cut back to a single 0, so 07
        // becomes 0 while 0.7 is kept. The length check uses the trimmed text, so "0 " is left
        // alone.
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
            }
        }
    }

    /**
     * 将给定的字符串集合按照特定分隔符连接，跳过空或空白字符串。
     *
     * @param separator 分隔符（例如 "-", " "）
     * @param parts     要连接的字符串列表
     * @return 连接后的字符串，仅包含非空部分并用指定分隔符分隔
     */
    public static String joinNonBlank(String separator, String[] parts) {
        // parts must not contain null, because each element is trimmed. Elements that are empty or
        // whitespace are skipped, but kept elements are appended untrimmed. The separator appears
        // only between kept elements, so with separator - the input ["A", " ", " B"] gives "A- B".
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (String part : parts) {
            if (!TextUtils.isEmpty(part.trim())) {
                if (isFirst) {
                    builder.append(part);
                    isFirst = false;
                } else {
                    builder.append(separator).append(part);
                }
            }
        }
        return builder.toString();
    }

    /**
     * 使用空格将多个字符串连接成一个字符串。
     * 为空或空白的字符串将被自动忽略。
     *
     * @param parts 要连接的字符串列表
     * @return 如果有至少一个字符串不为空，则返回连接后的字符串；否则返回空字符串
     */
    public static String joinWithSpace(String... parts) {
        // A call with no arguments passes an empty array and gets an empty string. A null element
        // throws when joinNonBlank trims it.
        return joinNonBlank(" ", parts);
    }

}
