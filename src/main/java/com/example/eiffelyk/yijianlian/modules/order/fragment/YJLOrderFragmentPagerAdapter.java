/*
 * Feeds a view pager a replaceable list of fragments and their titles. Each fragment object gets a
 * stable id from a counter, keyed by identity, so that after setFragments FragmentPagerAdapter can
 * tell a kept page from a new one. A kept object keeps its id, and a new object gets the next
 * number. getItemPosition reports fragments no longer in the list as POSITION_NONE so the pager
 * removes them.
 */
package com.example.eiffelyk.yijianlian.modules.order.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab pages with their titles; the titles are what a TabLayout set up with the pager shows.
 */
public class YJLOrderFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = new String[0];
    /**
     * Entries are never removed, so an id is never handed to a second fragment even after its
     * fragment leaves the list.
     */
    private final Map<Fragment, Long> itemIds = new IdentityHashMap<>();
    private long nextItemId;

    public YJLOrderFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public YJLOrderFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        // Ids are assigned up front in list order, so the first pages get 0, 1, 2 and so on.
        assignItemIds();
    }

    /**
     * Replaces the pages and titles, which must be in the same order.
     */
    public void setFragments(List<Fragment> fragments, String[] titles) {
        this.fragments = fragments;
        this.titles = titles;
        assignItemIds();
        notifyDataSetChanged();
    }

    private void assignItemIds() {
        for (Fragment fragment : fragments) {
            if (!itemIds.containsKey(fragment)) {
                itemIds.put(fragment, nextItemId++);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = fragments.get(position);
        Long id = itemIds.get(fragment);
        // This is a fallback for a fragment that reached the list without passing through
        // assignItemIds, for example one added later to the list the caller passed in.
        if (id == null) {
            id = nextItemId++;
            itemIds.put(fragment, id);
        }
        return id;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least getCount() entries, or this throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
