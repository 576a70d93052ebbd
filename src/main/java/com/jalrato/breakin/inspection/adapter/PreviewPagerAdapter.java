/*
 * Pager adapter that builds one SectionFragment per SectionHeader and remembers each created
 * fragment by its page position, so callers can reach it through getFragmentInfo. A separate views
 * list, filled through addView, decides getItemPosition: objects not in it report POSITION_NONE,
 * so the pager rebuilds those pages after notifyDataSetChanged.
 */
package com.jalrato.breakin.inspection.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model.SectionHeader;

import com.jalrato.breakin.inspection.fragments.SectionFragment;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<View> views = new ArrayList<>();
    public List<SectionFragment> fragments = new ArrayList<SectionFragment>();
    List<SectionHeader> items;

    public PreviewPagerAdapter(FragmentManager fm, List<SectionHeader> getselectedSec) {
        super(fm);
        items = getselectedSec;
    }

    /**
     * Indexes fragments by page position.
     */
    public SectionFragment getFragmentInfo(int position) {
        // Returns null for a position whose page has not been created since a later page padded
        // the list, and throws for a position past the list's end.
        return fragments.get(Integer.valueOf(position));
    }


    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        if (index == -1) {
            return POSITION_NONE;
        } else {
            return index;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        SectionFragment sectionFragment = new SectionFragment(items.get(position), position);
        // Kept at its page position; a recreated page replaces the earlier one there.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, sectionFragment);
        return sectionFragment;
    }


    public int addView(View v) {
        // Notifies before the view is inserted, so the refresh runs against the list without v.
        notifyDataSetChanged();
        return addView(v, views.size());
    }

    public int addView(View v, int position) {
        views.add(position, v);
        return position;
    }

}
