/*
 * Drives the main menu activity, built by Robolectric, through clicks and touches. Each test
 * checks which screen a control starts, which dialog it shows, or what it changes in Settings.
 * setUp gives each test a fresh activity. click performs a view's click, drains the main looper,
 * and returns the next started intent, which is null when the click started nothing.
 */
package com.me.mummyrun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private MainActivity menu;

	@Before
	public void setUp() {
		menu = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Asserts that the view handled the click. The looper is idled before the started activity is
	 * read, so work that the click posts rather than runs at once is also seen.
	 */
	private Intent click(int id) {
		assertTrue(menu.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void playAndChallengeOpenTheirScreens() {
		assertEquals(StageActivity.class.getName(), click(R.id.buttonPlay).getComponent().getClassName());
		assertEquals(SelectChallengeActivity.class.getName(), click(R.id.buttonChallengeMode).getComponent().getClassName());
	}

	@Test
	public void onlineNeedsStage2() {
		// While stage index 1 (shown as stage 2) is locked, the online button starts nothing and
		// shows a message dialog instead.
		assertNull(click(R.id.buttonOnline));
		Dialog locked = ShadowDialog.getLatestDialog();
		assertTrue(locked.isShowing());
		assertEquals("You need to unlock stage 2", ((TextView) locked.findViewById(R.id.textViewMessage)).getText().toString());

		// Unlocking that one stage is enough for the same button to open the contest screen.
		Settings.setStageUnlocked(1, true);
		assertEquals(ContestActivity.class.getName(), click(R.id.buttonOnline).getComponent().getClassName());
	}

	@Test
	public void titleOpensRateDialog() {
		click(R.id.mummy_title);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate instanceof DialogRate);
		assertTrue(rate.isShowing());
		// Close only dismisses the dialog. The next click on the title shows the same object
		// again, so the dialog is reused rather than recreated.
		rate.findViewById(R.id.button_close).performClick();
		assertFalse(rate.isShowing());

		click(R.id.mummy_title);
		assertTrue(rate.isShowing());
		rate.findViewById(R.id.button_rate).performClick();
		assertFalse(rate.isShowing());
		// The rate button dismisses the dialog and opens this package's store page with a VIEW
		// intent.
		Intent market = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.me.mummyrun", market.getDataString());

		// With no app for store links the tap only closes the dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, starting an intent that nothing resolves fails. The test
		// passing shows the rate tap survives that failure and still dismisses.
		click(R.id.mummy_title);
		rate.findViewById(R.id.button_rate).performClick();
		assertFalse(rate.isShowing());
	}

	@Test
	public void soundButtonFlipsSettingAndPicture() {
		View sound = menu.findViewById(R.id.buttonSoundControl);
		// Pictures are compared by ConstantState because each getDrawable call returns a new
		// Drawable, while drawables from one resource share their state.
		Drawable.ConstantState on = menu.getResources().getDrawable(R.drawable.sound_on).getConstantState();
		Drawable.ConstantState off = menu.getResources().getDrawable(R.drawable.sound_off).getConstantState();
		assertTrue(Settings.isSoundEnabled());
		assertSame(on, sound.getBackground().getConstantState());
		// Two taps: the first turns sound off and the second turns it back on, each also swapping
		// the background picture.
		for (boolean expected : new boolean[] { false, true }) {
			long t = SystemClock.uptimeMillis();
			// A raw DOWN/UP pair at (10,10), 50 ms apart, is used instead of performClick, so the
			// button's touch handling is what flips the setting.
			sound.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			sound.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
			assertEquals(expected, Settings.isSoundEnabled());
			assertSame(expected ? on : off, sound.getBackground().getConstantState());
		}
	}
}
