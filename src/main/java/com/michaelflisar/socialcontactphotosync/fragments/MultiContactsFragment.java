/*
 * Shows one tab per active network, and each page holds that network's contact list. The pager
 * adapter builds a ContactsFragment for the network at a position when it is asked for one. Page
 * count and tab titles come from the same list, and the TabLayout is linked to the pager so the
 * tabs follow the pages.
 */
package com.michaelflisar.socialcontactphotosync.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.michaelflisar.androknife2.classes.Title;
import com.michaelflisar.androknife2.interfaces.ITitleProvider;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;

import java.util.ArrayList;

public class MultiContactsFragment extends BaseFragment implements ITitleProvider
{
    @Override
    public View onCreateViewHandler(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_multi_contacts, container, false);
    }

    @Override
    public void onViewInjected(View rootView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The adapter below captures this list, so pages, count and titles all come from it; with
        // three active networks there are three pages, in list order.
        final ArrayList<ContactType> types = BaseDef.getActiveContactType(true);
        // With no active network the pager has zero pages, and the empty text explains why.
        if (types.size() == 0)
            ((TextView) rootView.findViewById(R.id.tvEmpty)).setText(R.string.no_network_enabled_text);
        ViewPager vpPages = (ViewPager) rootView.findViewById(R.id.vpPages);
        // The pages are fragments inside this fragment, so the child fragment manager holds them;
        // the state adapter may drop off-screen pages and create them again through getItem.
        vpPages.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                return ContactsFragment.create(types.get(position));
            }

            @Override
            public int getCount()
            {
                return types.size();
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                // The tab title is the name resource from the network's contact data.
                return getString(BaseDef.getContactData(types.get(position)).getResName());
            }
        });
        ((TabLayout) rootView.findViewById(R.id.tabs)).setupWithViewPager(vpPages);
    }

    @Override
    public Title getActivityTitle()
    {
        return new Title(MainApp.get(), R.string.app_name, R.string.network_contacts);
    }
}
