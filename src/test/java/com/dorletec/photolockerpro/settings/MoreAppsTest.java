/*
 * Robolectric tests of MoreAppActivity as opened from SettingActivity's more-apps row. The grid is
 * checked against AppConstants.getPromoApps(): it has one item per promoted app, and tapping a row
 * starts an ACTION_VIEW intent for that app's URL. The More button does the same with the
 * developer URL. The back image starts SettingActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes.
 * A second test makes the shadow application refuse intents nothing resolves, and expects a toast
 * instead of a store page.
 */
package com.dorletec.photolockerpro.settings;

import static com.dorletec.photolockerpro.settings.SettingsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.AppConstants;
import com.dorletec.photolockerpro.videolocker.MoreAppActivity;
import com.dorletec.photolockerpro.videolocker.MoreAppItem;
import com.dorletec.photolockerpro.videolocker.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** S4: the more-apps grid opened from the settings screen; a tap opens the app's store page. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	@Before
	public void setUp() {
		pastFirstRun();
	}

	private static MoreAppActivity openFromSettings() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.rl_moreapp).performClick();
		return follow(settings, MoreAppActivity.class);
	}

	private static RecyclerView.ViewHolder row(MoreAppActivity screen, int position) {
		RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler_view);
		grid.measure(0, 0);
		// Without a measure and layout the grid has no view holders and this returns null; 4000
		// pixels of height lets several items be bound.
		grid.layout(0, 0, 480, 4000);
		return grid.findViewHolderForAdapterPosition(position);
	}

	@Test
	public void gridListsThePromotedAppsAndATapOpensItsStorePage() {
		MoreAppActivity screen = openFromSettings();
		List<MoreAppItem> apps = AppConstants.getPromoApps();
		assertEquals(apps.size(), ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
		RecyclerView.ViewHolder second = row(screen, 1);
		// The second row shows the name of the second promoted app.
		assertEquals(apps.get(1).getName(), ((TextView) second.itemView.findViewById(R.id.country_name)).getText().toString());
		second.itemView.performClick();
		Intent store = nextStarted(screen);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(apps.get(1).getUrl(), store.getDataString());

		screen.findViewById(R.id.More).performClick();
		assertEquals(AppConstants.developerUrl, nextStarted(screen).getDataString());

		// back returns to the settings screen it came from
		screen.findViewById(R.id.imag).performClick();
		Intent back = nextStarted(screen);
		assertEquals(SettingActivity.class.getName(), back.getComponent().getClassName());
		// A bit test, since the flag may be combined with others.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutAStoreAppATapSaysSo() {
		MoreAppActivity screen = openFromSettings();
		// With activity checking on, starting an intent that no installed activity resolves throws
		// ActivityNotFoundException; the test expects the screen to show a toast instead.
		shadowOf(app()).checkActivities(true);
		row(screen, 0).itemView.performClick();
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assertion cannot pass on the toast from the row tap.
		ShadowToast.reset();
		screen.findViewById(R.id.More).performClick();
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
	}
}
