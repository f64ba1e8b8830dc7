package com.elriren.glorioso117.Main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the news pager, one fragment each, in the order of the list.
 */
public class NewPageAdapter extends FragmentPagerAdapter
{
    private List<Fragment> m_fragments = null;

    public NewPageAdapter(FragmentManager fm, List<Fragment> fragments)
    {
        super(fm);
        m_fragments = fragments;
    }

    @Override
    public Fragment getItem(int position)
    {
        return m_fragments.get(position);
    }

    @Override
    public int getCount()
    {
        return m_fragments.size();
    }
}
