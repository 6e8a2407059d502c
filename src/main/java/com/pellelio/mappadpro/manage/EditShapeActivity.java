/*
 * Builds a TabHost-plus-ViewPager screen through the nested TabsAdapter, which currently holds one
 * tab with TrackStatsFragment. The adapter keeps fragment classes and arguments in a list parallel
 * to the TabHost's tabs, creates each page from them on demand, and keeps the current tab and the
 * current page equal in both directions. disablePager and enablePager only flip the pager's paging
 * flag, so each disable must be matched by a later enable.
 */
package com.pellelio.mappadpro.manage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TabHost;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.fragments.TrackStatsFragment;
import com.pellelio.mappadpro.views.CustomViewPager;

import java.util.ArrayList;

/**
 * Tabbed editor of a measurement (track or area). Its pager is switched off while the elevation
 * graph is touched.
 */
public class EditShapeActivity extends AppCompatActivity {

	CustomViewPager mViewPager;
	TabHost mTabHost;
	TabsAdapter mTabsAdapter;

	/** Shows the statistics of the track or area whose id is the int extra "TRACKID". */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shape_edit_layout);
		mTabHost = findViewById(android.R.id.tabhost);
		// setup must run before any tab is added to a TabHost that was found by id.
		mTabHost.setup();
		mViewPager = findViewById(R.id.viewpager);
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		Bundle b = new Bundle();
		// Forwarded as the fragment's argument; a missing extra becomes -1.
		b.putInt("TRACKID", getIntent().getIntExtra("TRACKID", -1));
		// The Bundle is stored with the tab and passed to every fragment instance that getItem
		// creates.
		mTabsAdapter.addTab(mTabHost.newTabSpec("shapestats").setIndicator(getResources().getString(R.string.tab_shape_statistics)), TrackStatsFragment.class, b);
	}

	public void disablePager() {
		mViewPager.setPagingEnabled(false);
	}

	public void enablePager() {
		mViewPager.setPagingEnabled(true);
	}

	/**
	 * Joins a TabHost and a ViewPager: each tab shows one fragment page, and choosing a tab or
	 * swiping a page moves the other along.
	 */
	public static class TabsAdapter extends FragmentPagerAdapter
			implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		/**
		 * Index i holds the page of the i-th tab added. This is what lets a tab index and a page
		 * index be used interchangeably.
		 */
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		static final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}

		/** Gives each tab an empty content view; the page shows the fragment. */
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				// A zero-size placeholder: TabHost needs content for every tab, while the visible
				// content lives in the pager.
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabsAdapter(AppCompatActivity activity, TabHost tabHost, CustomViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			// The adapter is attached while it has no pages. Each addTab then calls
			// notifyDataSetChanged so the pager picks up the new page.
			mViewPager.setAdapter(this);
			mViewPager.addOnPageChangeListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			// Content is set before addTab because TabHost rejects a TabSpec that has none.
			tabSpec.setContent(new DummyTabFactory(mContext));
			// The page entry is added before the tab, so the page list is already complete when
			// the TabHost reports the new tab.
			mTabs.add(new TabInfo(clss, args));
			mTabHost.addTab(tabSpec);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// Builds a new fragment from the class name and arguments. FragmentPagerAdapter asks
			// for this only when it has not already created the page at this position.
			return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}

		@Override
		public void onTabChanged(String tabId) {
			// Moving the page fires onPageSelected, which sets the same tab again. TabHost ignores
			// a request for its current tab, so the two listeners do not loop.
			mViewPager.setCurrentItem(mTabHost.getCurrentTab());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Page to tab, the reverse of onTabChanged.
			mTabHost.setCurrentTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
