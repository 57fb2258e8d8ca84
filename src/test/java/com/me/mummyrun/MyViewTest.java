/*
 * Tests MyView's board rules through MyViewFinger, which lays stage index 0, level index 0 out on
 * a 450 px square and drags through cells. Also tests MyGameProgress and the move record kept by
 * OnlineMyView. Results are read from the listener values the finger stores, from printHints, from
 * the shadow canvas of a fresh draw, and from private fields by reflection. Hints paid for stay
 * with the level across new boards, so the hint test depends on both that record and the hint
 * count in Settings.
 */
package com.me.mummyrun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

/**
 * MyView's rules besides solving a level (DataModelTest drives every level to onLevelComplete),
 * on level 5#0: orange (4,1)-(0,0), brown (4,4)-(0,1), cyan (3,1)-(1,2), white (3,3)-(0,4).
 */
@RunWith(RobolectricTestRunner.class)
public class MyViewTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void crossingCutsJoinedPathsAndTouchingAStartClearsItsColour() {
		MyViewFinger f = new MyViewFinger(new SmallMyView(app, null), 0, 0);
		// Orange runs from (4,1) along the top row to (0,0), and white from (3,3) along the bottom
		// row to (0,4): two joined pairs.
		f.drag(4, 1, 4, 0, 3, 0, 2, 0, 1, 0, 0, 0);
		f.drag(3, 3, 3, 4, 2, 4, 1, 4, 0, 4);
		assertEquals(2, f.flows);
		// Brown's drag enters orange's path and cyan's drag down column 1 crosses white's, so both
		// joined paths are cut and flows drops to 0.
		f.drag(0, 1, 1, 1, 1, 0);
		f.drag(1, 2, 1, 3, 1, 4);
		assertEquals(0, f.flows);
		assertEquals(4, f.moves);
		// Integer arithmetic: 900 / 17 = 52. After brown's other start is touched, the value
		// becomes 700 / 17 = 41.
		assertEquals((17 - 8) * 100 / 17, f.pipe);
		// Orange is cut back to (2,0), white to (2,4); brown and cyan keep what they drew (printHints
		// lists each path from its start, without its tip).
		String paths = "addHint(5, new int[]{6,0,4,1,4,0,3,0,4,3,0,1,1,1,4,5,1,2,1,3,4,6,3,3,3,4,},";
		assertTrue(f.view.printHints(), f.view.printHints().startsWith(paths));
		// Touching brown's second start clears all of brown's drawn path, so its record leaves the
		// printHints output.
		f.drag(4, 4);
		assertTrue(f.view.printHints(), f.view.printHints().startsWith(paths.replace("4,3,0,1,1,1,", "")));
		assertEquals((15 - 8) * 100 / 17, f.pipe);
	}

	@Test
	public void finishedPathsKeepOneRedrawLoopUntilStopped() {
		// A one-slot array lets the anonymous subclass count invalidate calls.
		int[] redraws = new int[1];
		MyView view = new MyView(app, null) {
			@Override
			public void invalidate() {
				redraws[0]++;
				super.invalidate();
			}
		};
		MyViewFinger f = new MyViewFinger(view, 0, 0);
		f.drag(4, 1, 4, 0, 3, 0, 2, 0, 1, 0, 0, 0);
		for (int i = 0; i < 5; i++) {
			f.draw();
		}
		// While a joined path is on the board, each idle second of the main looper sees 24 to 26
		// invalidates. The five draws above do not add further loops.
		for (int second = 0; second < 2; second++) {
			redraws[0] = 0;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue("redraws: " + redraws[0], redraws[0] >= 24 && redraws[0] <= 26);
		}
		// stop ends the loop, so no invalidate follows in the next second.
		view.stop();
		redraws[0] = 0;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, redraws[0]);
	}

	@Test
	public void showHintRevealsTheNextSolutionPathAndPaysForItOnce() {
		MyViewFinger f = new MyViewFinger(new MyView(app, null), 0, 0);
		List<int[]> hints = DataModel.INSTANCE.getHints(f.level).hints;
		int left = Settings.getTotalHints();
		// showHint(true) returns true when it charges a hint, and the total in Settings drops by
		// one.
		assertTrue(f.view.showHint(true));
		assertEquals(left - 1, Settings.getTotalHints());
		ShadowCanvas drawn = shadowOf(f.draw());
		int[] h = hints.get(0);
		// A hint record is a start index followed by x, y pairs, so h.length / 2 is its cell
		// count. Each drawn rect's left and top are the cell's x and y times the tile size.
		assertEquals(h.length / 2, drawn.getRectPaintHistoryCount());
		for (int i = 1; i < h.length; i += 2) {
			assertEquals(h[i] * f.tile, drawn.getDrawnRect(i / 2).left, 0);
			assertEquals(h[i + 1] * f.tile, drawn.getDrawnRect(i / 2).top, 0);
		}
		assertTrue(f.view.showHint(true));
		assertEquals(left - 2, Settings.getTotalHints());
		assertEquals(h.length / 2 + hints.get(1).length / 2, shadowOf(f.draw()).getRectPaintHistoryCount());

		// The same level on a new board shows the hints already paid for without paying again.
		MyViewFinger again = new MyViewFinger(new MyView(app, null), 0, 0);
		// On a new board of the same level, showHint returns false and charges nothing, yet both
		// paid records are still drawn.
		assertFalse(again.view.showHint(true));
		assertFalse(again.view.showHint(true));
		assertEquals(left - 2, Settings.getTotalHints());
		assertEquals(h.length / 2 + hints.get(1).length / 2, shadowOf(again.draw()).getRectPaintHistoryCount());
	}

	@Test
	public void boardWithMoreRowsThanColumnsFitsTheViewAndIgnoresTouchesBelowItsColumns() {
		MyViewFinger f = new MyViewFinger(new MyView(app, null), 0, 0);
		// With five columns and nine rows, tiles are sized by the rows: 450 / 9 = 50 px.
		f.view.setLevel(f.level.getStartPoints(), f.level.getColorsMap(), 5, 9);
		f.draw();
		assertEquals(MyViewFinger.SIZE / 9, (int) ReflectionHelpers.getField(f.view, "tileWidth"));
		// (0, 7) is in the grid drawn 5 wide and 9 high, outside the board's 5 columns: no throw
		f.view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 25, 375, 0));
	}

	@Test
	public void gameProgressKeepsValuesSetBeforeItsFirstDraw() {
		MyGameProgress p = new MyGameProgress(app, null);
		// Both values are set before layout and the first draw. The check shows the strings
		// formatted from them survive that draw.
		p.setAreaProgress(40);
		p.setPyramidsProgress(3, 4);
		p.layout(0, 0, 480, 80);
		p.draw(new Canvas(Bitmap.createBitmap(480, 80, Bitmap.Config.ARGB_8888)));
		assertEquals("40%", ReflectionHelpers.getField(p, "area"));
		assertEquals("3/4", ReflectionHelpers.getField(p, "pyramids"));
	}

	@Test
	public void onlineMyViewRecordsTheMovesAsOnlineGameReplaysThem() {
		Settings.setUser("ann");
		OnlineMyView v = new OnlineMyView(app, null);
		// Touches and their times are recorded in the online game under this level id.
		v.setLevelID("5#0");
		long start = System.currentTimeMillis();
		MyViewFinger f = new MyViewFinger(v, 0, 0);
		f.drag(3, 1, 3, 0);
		f.drag(4, 1, 4, 0, 3, 0);
		long took = System.currentTimeMillis() - start;
		OnlineGame.MiniGame game = v.getGame().currentGame;
		// Timestamps vary, so each ",<digits>:" is replaced by ",t:" before the command string
		// from the two drags is compared.
		assertEquals("ann(0),5#0,t:p;4,t:p;5,t:a;3;1;5,t:a;3;0;5,t:p;0,t:p;1,t:a;4;1;1,t:a;4;0;1,t:a;3;0;1,"
				+ "t:r;3;0;5;false,t:a;3;0;1", v.getGame().toString().replaceAll(",\\d+:", ",t:"));
		// Every recorded time lies between 0 and the elapsed wall time, and none is below the one
		// before it.
		for (int i = 0; i < game.times.size(); i++) {
			assertTrue(game.times.get(i) <= took && game.times.get(i) >= (i == 0 ? 0 : game.times.get(i - 1)));
		}
	}
}
