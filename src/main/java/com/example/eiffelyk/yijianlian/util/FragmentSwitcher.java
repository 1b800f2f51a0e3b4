/*
 * Switches which fragment from a fixed list is visible in one container. showFragment adds the
 * chosen fragment on first use, shows it, hides all the others and records its index for
 * getCurrentFragment.
 */
package com.example.eiffelyk.yijianlian.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {

    private int containerId;
    /**
     * Starts at 0, so getCurrentFragment returns the first fragment until showFragment is called.
     */
    private int currentIndex;
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(this.currentIndex);
    }

    public FragmentManager getFragmentManager() {
        return this.fragmentManager;
    }

    public void showFragment(int position) {
        int i = 0;
        while (i < this.fragments.size()) {
            // Each fragment gets its own transaction, committed inside the loop, so a list of n
            // fragments produces n commits per switch.
            FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
            Fragment fragment = this.fragments.get(i);
            if (i == position) {
                // Adding only on first use keeps repeated switches from attaching the same
                // fragment a second time.
                if (!fragment.isAdded()) {
                    fragmentTransaction.add(this.containerId, fragment);
                }
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }
            fragment.setUserVisibleHint(i == position);
            fragmentTransaction.commit();
            i++;
        }
        this.currentIndex = position;
    }
}
