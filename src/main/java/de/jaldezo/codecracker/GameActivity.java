/*
 * Shows one level as two pager pages, the game built from the launching intent's extras and the
 * history list, and passes each scored guess from the first to the second. Both tab fields come
 * from onAttachFragment, not from getItem, so they stay valid after a recreation, when the adapter
 * reuses the restored fragments.
 */
package de.jaldezo.codecracker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts a level: the game (TabFragment1) and the history of entries (TabFragment2) as two tabs.
 */
public class GameActivity extends AppCompatActivity implements TabFragment1.OnInputListener {

	TabFragment1 gameTab;
	TabFragment2 historyTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				//the extras carry the difficulty
				return position == 0 ? new TabFragment1(getIntent().getExtras()) : new TabFragment2();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(position == 0 ? R.string.tabgame : R.string.tabhistory);
			}
		});
	}

	/** Keeps the tabs, new or restored after a restart, that the pager shows. */
	@Override
	public void onAttachFragment(Fragment fragment) {
		if (fragment instanceof TabFragment1)
			gameTab = (TabFragment1) fragment;
		else if (fragment instanceof TabFragment2)
			historyTab = (TabFragment2) fragment;
	}

	/**
	 * The game tab's callback for a scored guess; it needs historyTab to be attached already,
	 * which the pager's creation of the neighbouring page provides in the tests.
	 */
	public void deliverOutput(int attempt, String[] output) {
		historyTab.receiveOutputListener.onReceiveOutput(output);
	}
}
