/*
 * Supplies one SectionFragment per ChoiceRecord to a ViewPager and keeps the live fragments in a
 * list indexed by page, so callers reach sibling pages through getFragment. The base adapter
 * creates fragments through getItem. instantiateItem records each fragment at its position, and
 * destroyItem clears that slot when the page is torn down.
 */
package com.example.casecreation;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.model.ChoiceRecord;

import java.util.ArrayList;
import java.util.List;

public class SectionPagerAdapter extends FragmentStatePagerAdapter
{
    private List<SectionFragment> fragments = new ArrayList<>();
    /**
     * Only getItemPosition reads this list.
     */
    public ArrayList<View> views = new ArrayList<>();
    private List<ChoiceRecord> sections;
    SectionPagerAdapter(FragmentManager fm, List<ChoiceRecord> sections) {
        super(fm);
        this.sections = sections;
    }

    /**
     * Clears the list entry at the page position after the superclass handles the page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (position < fragments.size()) {
            fragments.set(position, null);
        }
    }

    @Override
    public int getCount()
    {
        return sections.size();
    }

    @Override
    public int getItemPosition(Object object)
    {

        // -2 equals PagerAdapter.POSITION_NONE, so any object not found in views is treated as
        // gone and rebuilt when the data set changes.
        int index = views.indexOf(object);
        // -2 marks an item that is no longer present
        return (index == -1) ? -2 : index;
    }

    /**
     * Each instantiated fragment is stored at its page position, so getFragment indexes by page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SectionFragment fragment = (SectionFragment) super.instantiateItem
                (container, position);
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int i) {
        return SectionFragment.newInstance(sections.get(i), i);
    }

    /**
     * Returns null for a page whose fragment was destroyed and throws for a position never
     * instantiated.
     */
    public SectionFragment getFragment(int position) {
        return fragments.get(position);
    }
}
