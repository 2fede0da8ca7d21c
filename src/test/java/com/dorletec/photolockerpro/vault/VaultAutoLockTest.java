/*
 * Robolectric tests that the vault closes itself when the user leaves it: the screen turned off, a
 * ringing call, or another package moved to the foreground, while the app's own screens in front
 * leave it open. The check runs on a timer after the vault stops, so the tests poll with await,
 * which waits up to five seconds in 50 ms steps and then drains the main looper. Power, telephony
 * and usage-stats state are set on their shadows before the vault is paused and stopped, so the
 * delayed check sees them.
 */
package com.dorletec.photolockerpro.vault;

import static com.dorletec.photolockerpro.vault.VaultTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.dorletec.photolockerpro.videolocker.Calculator_Activity;
import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.MainActivity;
import com.dorletec.photolockerpro.videolocker.MoveFileActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** V6: leaving the app (screen off, a call, another app in front) closes the vault. */
@RunWith(RobolectricTestRunner.class)
public class VaultAutoLockTest {

	@Before
	public void setUp() {
		VaultTestSupport.setUp();
	}

	@Test
	public void screenOffClosesVaultAndReturnsToCalculator() throws Exception {
		ActivityController<MainActivity> vault = openVault();
		// A non-interactive PowerManager is how a screen that is off appears to the app.
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		vault.pause().stop();
		MainActivity closed = vault.get();
		// The vault variable is reassigned later, so it is not effectively final and the lambda
		// cannot capture it; the final local closed is captured instead.
		await(() -> shadowOf(closed).peekNextStartedActivity() != null);
		assertTrue(vault.get().isFinishing());
		Intent calc = shadowOf(vault.get()).getNextStartedActivity();
		assertEquals(Calculator_Activity.class.getName(), calc.getComponent().getClassName());
		// The calculator must be started with CLEAR_TOP; the flag is tested by masking its bit out
		// of the Intent's flags.
		assertTrue((calc.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// the move picker over the vault closes both
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		// The screen was turned back on first, or the second vault would close as soon as it
		// stops.
		file(vault(), "cat.jpg");
		vault = openVault();
		longPress(shownList(vault.get()), "cat.jpg");
		vault.get().findViewById(R.id.rlMove).performClick();
		Intent move = shadowOf(vault.get()).getNextStartedActivityForResult().intent;
		vault.pause().stop();
		// The picker is built from the Intent the vault started, as Android would, and sits in
		// front of the stopped vault.
		ActivityController<MoveFileActivity> picker = Robolectric.buildActivity(MoveFileActivity.class, move).setup();
		shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		// Only the picker pauses with the screen off; both it and the vault under it are expected
		// to finish.
		picker.pause();
		await(() -> picker.get().isFinishing());
		assertTrue(picker.get().isFinishing() && vault.get().isFinishing());
		calc = shadowOf(picker.get()).getNextStartedActivity();
		assertEquals(Calculator_Activity.class.getName(), calc.getComponent().getClassName());
	}

	@Test
	public void callOrAnotherAppClosesVaultButOwnScreensDoNot() throws Exception {
		// one of the app's own screens in front: the vault stays
		ActivityController<MainActivity> vault = openVault();
		vault.pause().stop();
		// Waits well past the one-second check; with no call and no other app in front, the vault
		// must still be open.
		Thread.sleep(2500);
		assertFalse(vault.get().isFinishing());

		// A ringing call closes the vault, but unlike the screen-off case it starts no calculator.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		vault = openVault();
		vault.pause().stop();
		awaitFinish(vault);
		assertTrue(vault.get().isFinishing());
		assertNull(shadowOf(vault.get()).getNextStartedActivity());

		// The call state goes back to idle so only the usage event can close the third vault.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// The third vault sees a MOVE_TO_FOREGROUND event from another package, stamped with the
		// current time.
		vault = openVault();
		((ShadowUsageStatsManager) shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE)))
				.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.other.app")
						.setTimeStamp(System.currentTimeMillis())
						.setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
		vault.pause().stop();
		awaitFinish(vault);
		assertTrue(vault.get().isFinishing());
	}

	/** The check runs on a timer one second after the vault stops. */
	private static void awaitFinish(ActivityController<MainActivity> vault) throws InterruptedException {
		await(() -> vault.get().isFinishing());
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Five-second deadline; the loop stops early once done holds, and idle() runs either way,
		// so a timeout shows up as a failed assert rather than a hang.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		idle();
	}
}
