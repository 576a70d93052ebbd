package com.jalrato.breakin.inspection.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalrato.breakin.inspection.fragments.SectionFragment2;

import app.model.ChoiceRecord;

import java.util.ArrayList;
import java.util.List;

public class InspectionPagerAdapter extends FragmentStatePagerAdapter {

    public List<SectionFragment2> fragments = new ArrayList<>();
    public List<ChoiceRecord> items = new ArrayList<>();

    public InspectionPagerAdapter(FragmentManager fm, List<ChoiceRecord> sections, Context context) {
        super(fm);
        this.items = sections;
    }

    /**
     * Throws IndexOutOfBoundsException when no page has been created at that position yet.
     */
    public SectionFragment2 getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        SectionFragment2 fragment = new SectionFragment2(items.get(position), position);
        // Every created page is also kept in fragments so getFragment can look it up. The list index
        // equals the page position; a recreated page replaces the earlier one at that position.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        return fragment;
    }
}
