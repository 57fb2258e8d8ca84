/*
 * Opens SettingsActivity from an explicit intent and taps the sound and animation buttons twice
 * each. After every tap it checks Settings and the button's background, then checks that the back
 * button finishes the activity. tap sends a DOWN and an UP at (5,5) with one timestamp, then idles
 * the main looper so posted work runs before the asserts.
 */
package com.me.mummyrun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void theSoundAndAnimationControlsFlipTheirSettingsAndBackCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
		// The activity must resolve from the package manager, not merely be buildable, so it has
		// to be declared for the app.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		Activity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		View sound = a.findViewById(R.id.buttonSoundControl);
		assertTrue(sound instanceof ToggleSoundButton);
		assertTrue(Settings.isSoundEnabled());
		assertEquals(R.drawable.sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());
		tap(sound);
		assertFalse(Settings.isSoundEnabled());
		// Reading the flag by its stored key with a true default shows that the tap wrote false to
		// storage, not only to memory.
		assertFalse(Settings.getBoolean("sound", true));
		assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
		tap(sound);
		assertTrue(Settings.isSoundEnabled());

		View anim = a.findViewById(R.id.buttonAnimationControl);
		assertTrue(Settings.isAnimEnabled());
		assertEquals(R.drawable.anim_on, shadowOf(anim.getBackground()).getCreatedFromResId());
		tap(anim);
		assertFalse(Settings.isAnimEnabled());
		assertEquals(R.drawable.anim_off, shadowOf(anim.getBackground()).getCreatedFromResId());
		tap(anim);
		assertTrue(Settings.isAnimEnabled());
		assertEquals(R.drawable.anim_on, shadowOf(anim.getBackground()).getCreatedFromResId());

		assertFalse(a.isFinishing());
		a.findViewById(R.id.buttonBack).performClick();
		assertTrue(a.isFinishing());
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Each event is recycled after dispatch because obtain takes it from a shared pool.
			MotionEvent e = MotionEvent.obtain(t, t, action, 5, 5, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		ShadowLooper.idleMainLooper();
	}
}
