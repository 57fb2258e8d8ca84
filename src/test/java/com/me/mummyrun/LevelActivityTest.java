/*
 * Tests LevelActivity for stage index 2, a 7x7 board. The tests cover the level page, with 20
 * cells in rows of 4 and stars drawn from stored scores, and a tap on a cell, which starts Main
 * with STAGE and Level extras. They also cover what the screen does with each result code the game
 * returns. setUp stores three scores and sets Utils' display scale before building the screen, so
 * the page reflects both.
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
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

	private LevelActivity screen;
	private Gallery gallery;

	@Before
	public void setUp() {
		TestSupport.resetStages();
		// Stage 3 (7x7, 49 the best score): level 1 three stars, 2 two, 3 one, 4 not done.
		Settings.setLevelItemScore(2, 0, 49);
		Settings.setLevelItemScore(2, 1, 47);
		Settings.setLevelItemScore(2, 2, 10);
		// The scale the start (LoadingActivity) sets for this display; tests share Utils' statics.
		Utils.initDPI(Robolectric.buildActivity(LoadingActivity.class).get());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class).putExtra("STAGE", 2);
		screen = Robolectric.buildActivity(LevelActivity.class, intent).setup().get();
		gallery = (Gallery) screen.findViewById(R.id.galleryLevelItems);
	}

	/** The cell of level n (1-based) on the shown page: rows of 4. */
	private ViewGroup cell(int n) {
		// The gallery holds a single page, child 0. Each row is a child of that page and each cell
		// a child of its row, so level n sits at row (n-1)/4, column (n-1)%4; for example, level 6
		// is row 1, column 1.
		ViewGroup page = (ViewGroup) gallery.getChildAt(0);
		return (ViewGroup) ((ViewGroup) page.getChildAt((n - 1) / 4)).getChildAt((n - 1) % 4);
	}

	private Object star(int n, int id) {
		return ((ImageView) cell(n).findViewById(id)).getDrawable();
	}

	@Test
	public void pageShowsTwentyNumberedCellsWithStars() {
		assertEquals(1, gallery.getCount());
		for (int n = 1; n <= 20; n++)
			assertEquals("" + n, ((TextView) cell(n).findViewById(R.id.textViewLevelNumber)).getText().toString());
		// The won and empty star drawables are taken from cells known to show each, and every
		// cell's three stars are compared with them; level 4 has no score and shows no drawable at
		// all.
		Object won = star(1, R.id.star1), empty = star(2, R.id.star3);
		assertNotNull(won);
		assertNotNull(empty);
		assertNotSame(won, empty);
		assertArrayEquals(new Object[] { won, won, won }, new Object[] { star(1, R.id.star1), star(1, R.id.star2), star(1, R.id.star3) });
		assertArrayEquals(new Object[] { won, won, empty }, new Object[] { star(2, R.id.star1), star(2, R.id.star2), star(2, R.id.star3) });
		assertArrayEquals(new Object[] { won, empty, empty }, new Object[] { star(3, R.id.star1), star(3, R.id.star2), star(3, R.id.star3) });
		assertArrayEquals(new Object[] { null, null, null }, new Object[] { star(4, R.id.star1), star(4, R.id.star2), star(4, R.id.star3) });
	}

	@Test
	public void stageOfFewerThanTwentyLevelsGetsAPageWithThemAll() {
		// Clearing levels 16 to 20 of the shared model leaves 15, so the page has four rows and
		// the last holds 3 cells (13 to 15); resetStages at the end restores the model for other
		// tests.
		DataModel.INSTANCE.getStages().get(2).getLevels().subList(15, 20).clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelActivity.class).putExtra("STAGE", 2);
		screen = Robolectric.buildActivity(LevelActivity.class, intent).setup().get();
		gallery = (Gallery) screen.findViewById(R.id.galleryLevelItems);
		assertEquals(1, gallery.getCount());
		assertEquals("15", ((TextView) cell(15).findViewById(R.id.textViewLevelNumber)).getText().toString());
		assertEquals(3, ((ViewGroup) ((ViewGroup) gallery.getChildAt(0)).getChildAt(3)).getChildCount());
		TestSupport.resetStages();
	}

	/** A tap on a cell's number as the screen delivers it: down and up, to the gallery. */
	private void tap(View cell) {
		View number = cell.findViewById(R.id.textViewLevelNumber);
		// Subtracting the gallery's window position from the number's gives the number's centre in
		// gallery coordinates, which must lie inside the gallery for the touch to reach it.
		int[] at = new int[2], g = new int[2];
		number.getLocationInWindow(at);
		gallery.getLocationInWindow(g);
		float x = at[0] - g[0] + number.getWidth() / 2f, y = at[1] - g[1] + number.getHeight() / 2f;
		assertTrue(x > 0 && x < gallery.getWidth() && y > 0 && y < gallery.getHeight());
		long t = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Up comes 50 ms after down at the same point, and the looper run afterwards carries out
		// the work the tap posted.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tapOnACellOpensTheGameAndChallengeResultOpensChallenges() {
		// Cell 6 is level index 5, so the game starts with STAGE 2 and Level 5.
		tap(cell(6));
		Intent game = shadowOf(screen).getNextStartedActivity();
		assertEquals(Main.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("STAGE", -1));
		assertEquals(5, game.getIntExtra("Level", -1));

		// Result code 42 from the game makes this screen open SelectChallengeActivity and finish.
		shadowOf(screen).receiveResult(game, 42, null);
		assertEquals(SelectChallengeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void stageResultFromTheGameIsPassedUp() {
		tap(cell(1));
		Intent game = shadowOf(screen).getNextStartedActivity();
		assertEquals(0, game.getIntExtra("Level", -1));
		// Result code 3 is passed on as this screen's own result, and the screen finishes without
		// starting anything.
		shadowOf(screen).receiveResult(game, 3, null);
		assertEquals(3, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
