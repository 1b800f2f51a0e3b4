/*
 * Builds a bare FragmentActivity with a FrameLayout container and two plain fragments, then checks
 * that switching shows the chosen fragment, adds a fragment only when it is first shown, and hides
 * the previous one rather than removing it.
 */
package com.example.eiffelyk.yijianlian.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The switcher shows one fragment in the container and hides the others. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSwitcherTest {

    @Test
    public void showsOneAndHidesTheRest() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container needs an id because the switcher is given only that id and the fragment
        // manager looks the container up by it.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        FragmentSwitcher switcher = new FragmentSwitcher(activity.getSupportFragmentManager(), container.getId(), fragments);

        switcher.showFragment(1);
        // Fragment transactions are committed through the main looper, so it is idled before the
        // fragment states are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.get(1).isAdded());
        assertFalse(fragments.get(1).isHidden());
        // Fragment 0 has not been shown yet, so it is not added at all.
        assertFalse(fragments.get(0).isAdded());

        switcher.showFragment(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.get(0).isAdded());
        assertFalse(fragments.get(0).isHidden());
        // Switching back hides fragment 1, and it stays added.
        assertTrue(fragments.get(1).isHidden());
        assertSame(fragments.get(0), switcher.getCurrentFragment());
    }
}
