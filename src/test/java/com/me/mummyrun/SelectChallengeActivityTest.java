/*
 * Checks the challenge chooser: each of its four buttons starts ChallengeActivity with its own
 * time_sec extra, and each caption shows the stored best result for its time.
 */
package com.me.mummyrun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.Button;

@RunWith(RobolectricTestRunner.class)
public class SelectChallengeActivityTest {

	private static final int[] BUTTONS = { R.id.buttonTime60, R.id.buttonTime120, R.id.buttonTime300, R.id.buttonBerserkerMode };

	@Test
	public void eachButtonStartsItsChallenge() {
		SelectChallengeActivity screen = Robolectric.buildActivity(SelectChallengeActivity.class).setup().get();
		// Matches BUTTONS by index, so the last button, the berserker one, starts a 30 second
		// challenge.
		int[] seconds = { 60, 120, 300, 30 };
		for (int i = 0; i < BUTTONS.length; i++) {
			assertTrue(screen.findViewById(BUTTONS[i]).performClick());
			Intent challenge = shadowOf(screen).getNextStartedActivity();
			assertEquals(ChallengeActivity.class.getName(), challenge.getComponent().getClassName());
			assertEquals(seconds[i], challenge.getIntExtra("time_sec", -1));
		}
	}

	@Test
	public void captionsShowTheBestResults() {
		Settings.setChallengeModeBestResult(60, 1);
		Settings.setChallengeModeBestResult(120, 3);
		Settings.setChallengeModeBestResult(30, 12);
		ActivityController<SelectChallengeActivity> c = Robolectric.buildActivity(SelectChallengeActivity.class).setup();
		// Captions are checked after the window gets focus. A time with no stored best, 300 here,
		// shows only its label and a trailing space. A count of 1 reads "board", any other count
		// "boards".
		c.windowFocusChanged(true);
		String[] captions = { "1 min (Best: 1 board)", "2 min (Best: 3 boards)", "5 min ", "Pharaoh (Best: 12 boards)" };
		for (int i = 0; i < BUTTONS.length; i++)
			assertEquals(captions[i], ((Button) c.get().findViewById(BUTTONS[i])).getText().toString());
	}
}
