package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleList;
import com.google.gson.Gson;

/** Shared steps of the parts-lookup tests: a decoded car as the VIN screen passes it, started screens, list rows. */
final class PartsScreens {

    private PartsScreens() {
    }

    /** The first match of a VIN decode, as the VIN search hands it on. */
    static VINVehicleList vehicle() {
        return new Gson().fromJson("{\"vehicle\":{\"brandClass\":\"奥迪\",\"vehicleChn\":\"奥迪A6L\",\"year\":\"2012\","
                + "\"displacement\":\"2.0T\",\"transmission\":\"自动\",\"vinCode\":\"LFV3A24F0C3012345\"},"
                + "\"partNameList\":[\"前刹车片\",\"前刹车盘\",\"机油滤清器\",\"左前大灯\"]}", VINVehicleList.class);
    }

    /** The next screen the activity started, skipping the permission requests the base screen makes. */
    static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() != null
                && next.getComponent().getClassName().startsWith("com.yanzhenjie.permission"));
        return next;
    }

    /** Waits for the activity to start its next screen (e.g. after a server answer) and returns it. */
    static Intent awaitScreen(Activity activity) {
        Intent[] found = new Intent[1];
        TestSupport.waitFor(() -> (found[0] = nextScreen(activity)) != null);
        return found[0];
    }

    /** Clicks the view showing exactly this text (e.g. a dialog button without an id). */
    static boolean clickText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String screenOf(Intent intent) {
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Lays the list out and returns the view of a row. */
    static View row(RecyclerView list, int position) {
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
