/*
 * Hosts a pager with one NewFragment page per item of GlobalVars.g_listAllNews, each told its
 * index through "New_Selected", and opens on the page given by the "ActivePage" argument.
 */
package com.elriren.glorioso117.Main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elriren.glorioso117.GlobalsAndConstants.GlobalVars;
import com.elriren.glorioso117.R;

import java.util.List;
import java.util.Vector;

public class NewViewPagerFragment extends Fragment
{
    private NewPageAdapter m_pagerAdapter = null;
    private ViewPager m_viewPager = null;
    private Bundle m_arguments = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_arguments = getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.new_viewpagerfragment, container, false);
        m_viewPager = (ViewPager)rootView.findViewById(R.id.viewPager);
        // Called after the pager is found so the adapter can be set on it.
        initializePaging();
        return rootView;
    }

    private void initializePaging()
    {
        // An empty news list yields an adapter with no pages.
        List<Fragment> fragments = new Vector<Fragment>();

        if(GlobalVars.g_listAllNews.size() > 0)
        {
            for(int i = 0; i < GlobalVars.g_listAllNews.size(); i++)
            {
                Fragment newFrag = new NewFragment();
                if(newFrag != null)
                {
                    Bundle args = new Bundle();
                    // The index is the news position in the list, which NewFragment reads back to
                    // pick its item.
                    args.putInt("New_Selected", i);
                    newFrag.setArguments(args);
                    fragments.add(newFrag);
                }
            }
        }
        // The child fragment manager makes the pages nested fragments of this one, so they follow
        // its lifecycle.
        this.m_pagerAdapter = new NewPageAdapter(this.getChildFragmentManager(), fragments);

        if(m_viewPager != null)
        {
            m_viewPager.setAdapter(this.m_pagerAdapter);
        }

        if(m_arguments != null)
        {
            // A missing "ActivePage" key reads as 0, the first news item.
            int nPage = m_arguments.getInt("ActivePage");
            m_viewPager.setCurrentItem(nPage);
        }
    }
}
