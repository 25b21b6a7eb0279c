/*
 * Hosts a tabbed ViewPager whose pages are HomeFragment and CategoriesFragment, with
 * LanguageFragment between them when Setting.isLanguage is set. The flag picks which of two
 * TabLayouts is visible and which pager adapter feeds the pager. Each tab strip and the pager are
 * linked both ways: swiping moves the tab indicator, and tapping a tab moves the pager.
 */
package com.fenrivik.worldradio.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenrivik.worldradio.DBHelper.DBHelper;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;

public class DatabaseFragment extends Fragment {

    private TabLayout favTabs;
    private Methods methods;
    private TabLayout favTabsNew;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.database_fragment, container, false);
        new DBHelper(getActivity());
        getFragmentManager();
        methods = new Methods(getActivity());

        favTabs = rootView.findViewById(R.id.tabs_fav);
        favTabsNew = rootView.findViewById(R.id.tabs_fav_new);

        // In the three-page setup, an offscreen limit of 3 covers every other page from any
        // position. All pages stay alive once created instead of being rebuilt on each swipe.
        if (Setting.isLanguage) {

            favTabs.setVisibility(View.VISIBLE);
            favTabsNew.setVisibility(View.GONE);

            // The child fragment manager ties the page fragments to this fragment's lifecycle
            // rather than the activity's.
            SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

            ViewPager viewPager = rootView.findViewById(R.id.viewPager_main);

            viewPager.setAdapter(mSectionsPagerAdapter);
            viewPager.setOffscreenPageLimit(3);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(favTabs));
            favTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
            methods.showTabLayout(favTabs);

        } else {
            // Two-page variant without the language page, paired with favTabsNew. A limit of 2
            // again keeps both pages alive.
            favTabs.setVisibility(View.GONE);
            favTabsNew.setVisibility(View.VISIBLE);
            SectionsPagerAdapter2 mSectionsPagerAdapter = new SectionsPagerAdapter2(getChildFragmentManager());
            ViewPager viewPager = rootView.findViewById(R.id.viewPager_main);

            viewPager.setAdapter(mSectionsPagerAdapter);
            viewPager.setOffscreenPageLimit(2);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(favTabsNew));
            favTabsNew.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
            methods.showTabLayout(favTabsNew);
        }


        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * Pages for the layout with a language tab. getCount returns 3, matching cases 0 to 2 in
     * getItem. Any other position falls back to a new HomeFragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new LanguageFragment();
                case 2:
                    return new CategoriesFragment();
                default:
                    return new HomeFragment();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Pages for the layout without a language tab. getCount returns 2, matching cases 0 and 1. Any
     * other position falls back to a new HomeFragment.
     */
    public class SectionsPagerAdapter2 extends FragmentPagerAdapter {

        SectionsPagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HomeFragment();
                case 1:
                    return new CategoriesFragment();
                default:
                    return new HomeFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
