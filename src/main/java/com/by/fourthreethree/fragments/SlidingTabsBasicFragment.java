/*
 * Hosts a ViewPager with four tabs, home, news, games and video, shown through a SlidingTabLayout
 * and opened at the position given to newInstance. Pages come from SamplePagerAdapter through this
 * fragment's child fragment manager, and the offscreen limit keeps all four alive. When a page is
 * selected, the child fragments are scanned for those of that page's class, and each is told to
 * retainAppBarState. Toolbar icons open MainActivity's drawer or its feedback screen.
 */
package com.by.fourthreethree.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.by.fourthreethree.R;
import com.by.fourthreethree.activities.MainActivity;
import com.by.fourthreethree.views.SlidingTabLayout;

import java.util.List;

public class SlidingTabsBasicFragment extends Fragment {

    /**
     * Tab indices; they double as page positions in the adapter and in onPageSelected.
     */
    public static final int HOME_TAB = 0;
    public static final int NEWS_TAB = 1;
    public static final int GAMES_TAB = 2;
    public static final int VIDEO_TAB = 3;
    static final String LOG_TAG = "SlidingTabsBasicFragment";
    private static final String SLIDER_POSITION_KEY = "SLIDER_POSITION";

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private int sliderPosition;

    private View drawerIcon;
    private View feedbackIcon;

    public static SlidingTabsBasicFragment newInstance() {
        return newInstance(HOME_TAB);
    }

    /**
     * Stores the starting tab in the arguments, which the framework restores when the fragment is
     * re-created; it should be one of the tab constants.
     */
    public static SlidingTabsBasicFragment newInstance(int sliderPosition) {
        Bundle args = new Bundle();
        args.putInt(SLIDER_POSITION_KEY, sliderPosition);
        SlidingTabsBasicFragment fragment = new SlidingTabsBasicFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        sliderPosition = getArguments().getInt(SLIDER_POSITION_KEY);

        View view = inflater.inflate(R.layout.fragment_view_pager, container, false);

        // The adapter uses this fragment's child fragment manager, so its pages are looked up
        // later through getChildFragmentManager.
        final SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(
                getChildFragmentManager());
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        drawerIcon = view.findViewById(R.id.toolbar_drawer_icon);
        // The drawer is opened only when the host activity is MainActivity.
        drawerIcon.setOnClickListener(v -> {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).openDrawer();
                    }
                }

        );

        feedbackIcon = view.findViewById(R.id.toolbar_feedback_icon);
        feedbackIcon.setOnClickListener(v -> ((MainActivity) getActivity()).openFeedback(false));

        // Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
        // it's PagerAdapter set.
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);

        // Jumps to the tab named in the arguments, which is 0 (home) when newInstance() was called
        // without a position.
        mViewPager.setCurrentItem(sliderPosition);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Defaults to HomeFragment. Position 2 (GAMES_TAB) matches no case, so selecting
                // games looks up the home page's fragment. The cast below requires the matched
                // class to extend CollectionFragment.
                Class fragmentClass = HomeFragment.class;

                switch (position) {
                    case VIDEO_TAB:
                        fragmentClass = VideoFragment.class;
                        break;
                    case NEWS_TAB:
                        fragmentClass = NewsFragment.class;
                        break;
                    case HOME_TAB:
                        fragmentClass = HomeFragment.class;
                        break;
                }

                // Scans the child fragment manager's list, which holds the pages the adapter has
                // created.
                List<Fragment> fragmentList = getChildFragmentManager().getFragments();
                for (Fragment fragment : fragmentList) {
                    if (fragment.getClass().equals(fragmentClass)) {
                        ((CollectionFragment) fragment).retainAppBarState();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A limit equal to the page count, 4, keeps every page on either side of the current one.
        // No page is destroyed while swiping, so all of them stay in the child list scanned in
        // onPageSelected.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The {@link android.support.v4.view.PagerAdapter} that supplies the home, news, games and
     * video tabs.
     */
    class SamplePagerAdapter extends FragmentStatePagerAdapter {

        private final FragmentManager fm;


        /**
         * Constructor of <code>SamplePagerAdapter</code>.
         *
         * @param fm Fragment manager.
         */
        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles for the tab strip; any position outside 0 to 3 gets an empty title.
            switch (position) {
                case HOME_TAB:
                    return getString(R.string.sliding_tab_title_home);
                case NEWS_TAB:
                    return getString(R.string.sliding_tab_title_news);
                case GAMES_TAB:
                    return getString(R.string.sliding_tab_title_games);
                case VIDEO_TAB:
                    return getString(R.string.sliding_tab_title_video);
                default:
                    return "";
            }
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            // Home, video and news pages are CollectionFragments and receive their position
            // through setPosition. The games page is created separately and is given no position.
            switch (i) {
                case HOME_TAB:
                    fragment = new HomeFragment();
                    break;
                case VIDEO_TAB:
                    fragment = new VideoFragment();
                    break;
                case NEWS_TAB:
                    fragment = new NewsFragment();
                    break;

            }
            if (i == GAMES_TAB) {
                fragment = new GamesFragment();
            } else {
                ((CollectionFragment) fragment).setPosition(i);
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {

            // Returns the position stored by setPosition when it is 0 or more. Otherwise it
            // returns POSITION_NONE, which makes the adapter drop and recreate that page after
            // notifyDataSetChanged.
            int index = ((CollectionFragment) object).getPosition();

            if (index >= 0) {
                return index;
            }
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Fixed page count, matching the four tab constants.
            return 4;
        }
    }
}
