/*
 * Builds the stage chooser over the scores and unlocks stored in setUp, then checks its Gallery
 * cards, the unlock message for a locked stage, and what tapping a card does. Cards are built
 * straight from the gallery's adapter, with or without a view to reuse, so their text can be read
 * without the gallery laying them out.
 */
package com.me.mummyrun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class StageActivityTest {

	private StageActivity screen;
	private Gallery gallery;

	@Before
	public void setUp() {
		TestSupport.resetStages();
		// Stage 1: levels 1 and 2 done; stage 2: one level done and unlocked; stage 3 on locked.
		Settings.setLevelItemScore(0, 0, 25);
		Settings.setLevelItemScore(0, 1, 20);
		Settings.setLevelItemScore(1, 4, 30);
		Settings.setStageUnlocked(1, true);
		screen = Robolectric.buildActivity(StageActivity.class).setup().get();
		gallery = (Gallery) screen.findViewById(R.id.galleryStages);
		assertFalse(screen.isFinishing());
	}

	private View stageView(int position) {
		return gallery.getAdapter().getView(position, null, gallery);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private String unlockMessage() {
		return ((TextView) screen.findViewById(R.id.textViewUnlockMsg)).getText().toString();
	}

	@Test
	public void eachStageShowsNameScoreAndCompletedCount() {
		assertEquals(Settings.STAGES_COUNT, gallery.getCount());
		View first = stageView(0);
		assertEquals("Stage 1", text(first, R.id.textViewLevelName));
		// Stage 1's score is the sum of its level scores, 25 + 20 = 45, and two of its 20 levels
		// are done.
		assertEquals("45", text(first, R.id.textViewScoreValue));
		assertEquals("2/20", text(first, R.id.textViewLevelState));
		assertEquals("1/20", text(stageView(1), R.id.textViewLevelState));
		View locked = stageView(2);
		assertEquals("Stage 3", text(locked, R.id.textViewLevelName));
		// A locked stage shows an empty score.
		assertEquals("", text(locked, R.id.textViewScoreValue));
	}

	@Test
	public void aCardReusedForAnotherStageShowsThatStagesPyramidAndProgress() {
		Adapter a = gallery.getAdapter();
		View card = a.getView(2, null, gallery);
		View first = a.getView(0, null, gallery);
		// Reusing the locked stage's card for the same stage keeps its pyramid hidden while the
		// first card shows one. Reusing it for unlocked stage index 1 makes pyramid and progress
		// bar visible again, so getView has to set both for each position rather than keep the old
		// card's state.
		a.getView(2, card, gallery);
		assertEquals(View.INVISIBLE, card.findViewById(R.id.stagePyramide).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.stagePyramide).getVisibility());
		a.getView(1, card, gallery);
		assertEquals(View.VISIBLE, card.findViewById(R.id.stagePyramide).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void lockedStageShakesAndSaysWhatUnlocksIt() {
		gallery.setSelection(2);
		ShadowLooper.idleMainLooper();
		// Selecting a locked stage shows what unlocks it; selecting an unlocked one empties the
		// message.
		assertEquals("9 levels from stage 2\n needed to unlock", unlockMessage());
		gallery.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals("", unlockMessage());

		View view = stageView(2);
		// Clicking a locked card gives it an animation (the shake) and starts no activity.
		gallery.performItemClick(view, 2, 2);
		assertNotNull(view.getAnimation());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void unlockedStageOpensItsLevelsAndTheirResultSelectsAStage() {
		View view = stageView(1);
		gallery.performItemClick(view, 1, 1);
		assertNull(view.getAnimation());
		Intent levels = shadowOf(screen).getNextStartedActivity();
		assertEquals(LevelActivity.class.getName(), levels.getComponent().getClassName());
		// The chosen stage index travels in the STAGE extra.
		assertEquals(1, levels.getIntExtra("STAGE", -1));

		// A result code of 3 from the levels screen moves the gallery selection to position 3.
		shadowOf(screen).receiveResult(levels, 3, null);
		ShadowLooper.idleMainLooper();
		assertEquals(3, gallery.getSelectedItemPosition());
	}
}
