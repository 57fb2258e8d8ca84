/*
 * Drives Main through a GameBoard: a stage and level are chosen by intent, touch paths are dragged
 * across cells, and levels are finished by replaying their solutions. Results are then read from
 * Main's fields, the world's tiles, Settings and the latest dialog. Before each test the stage
 * data is reset and both refresh flags are cleared, so a win can be seen to set them. After each
 * test the board's activity is shut down while the GL thread draws.
 */
package com.me.mummyrun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.me.mummyrun.model.MummyObj;

/** Main, the libGDX game screen, played by touches on the device stand-in (x86 only). */
@RunWith(RobolectricTestRunner.class)
public class MainGameTest {

	private static final int A = 0xFFFF8000, C = 0xFF00FFFF; // two colours of stage 1, level 1
	private GameBoard<Main> board;

	@Before
	public void freshLevels() throws Exception {
		TestSupport.resetStages();
		Settings.setRefreshLevelActivity(false);
		Settings.setRefreshStageActivity(false);
	}

	@After
	public void close() {
		// board stays null if start was never reached, so finish runs only on a started board.
		if (board != null)
			board.finish();
	}

	@Test
	public void playsFirstLevelOfStageOneFromTouchesToWonDialog() throws Exception {
		Main m = start(0, 0).activity;
		// The loading layout shows at start and is gone after 1.5 s of looper time with frames
		// drawn.
		View loading = m.findViewById(R.id.loadingLayout);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals("Level 1", ReflectionHelpers.getField(m.levelNum, "text"));
		assertEquals("5x5", m.stageView.getText().toString());
		board.pass(1500);
		assertEquals(View.GONE, loading.getVisibility());

		board.drag(4, 1, 4, 0, 3, 0, 2, 0, 1, 0, 0, 0);
		// The progress view keeps pyramids and area in private fields, read through reflection.
		assertEquals("1/4", ReflectionHelpers.getField(m.gameProgresView, "pyramids"));
		assertEquals("23%", ReflectionHelpers.getField(m.gameProgresView, "area"));
		board.playSolution(level(0, 0));

		Dialog won = ShadowDialog.getLatestDialog();
		assertTrue(won.isShowing());
		assertEquals("Perfect!", text(won, R.id.textViewTitle));
		// Four moves for four pairs gives three stars and 25, the full score of this 5x5 board;
		// the score, the best moves and the in-memory Level all take it.
		assertEquals(3, stars(won));
		assertEquals("You completed the\nlevel in 4 moves", text(won, R.id.textViewMessage));
		assertEquals("Next level", text(won, R.id.button1));
		assertEquals(25, Settings.getLevelItemScore(0, 0));
		assertEquals(4, Settings.getLevelBestMoves(0, 0));
		assertEquals(25, level(0, 0).getScore());
		// A win sets both refresh flags that freshLevels cleared.
		assertTrue(Settings.isRefreshStageActivity() && Settings.isRefreshLevelActivity());
	}

	@Test
	public void joiningEveryPairWithoutFillingTheBoardShowsLoseDialog() {
		// Stage 1, level 0 is 6x6; these five paths join every pair yet leave cells empty, so the
		// lose dialog shows and no score is stored.
		start(1, 0);
		board.drag(5, 4, 5, 5, 4, 5);
		board.drag(2, 2, 2, 1, 3, 1, 4, 1, 4, 2, 4, 3, 4, 4);
		board.drag(1, 4, 1, 3, 1, 2, 1, 1, 0, 1, 0, 0);
		board.drag(3, 2, 3, 3, 2, 3, 2, 4, 2, 5, 1, 5, 0, 5, 0, 4, 0, 3, 0, 2);
		board.drag(5, 3, 5, 2, 5, 1, 5, 0);

		Dialog lose = ShadowDialog.getLatestDialog();
		assertTrue(lose.isShowing());
		assertEquals("Try again!", text(lose, R.id.textViewTitle));
		assertEquals("Skip level", text(lose, R.id.button1));
		assertEquals("Continue", text(lose, R.id.button2));
		assertEquals(View.GONE, lose.findViewById(R.id.starsLayout).getVisibility());
		assertEquals(0, Settings.getLevelItemScore(1, 0));
	}

	@Test
	public void pathCutByAnotherLosesItsCellsFromTheCut() throws Exception {
		Main m = start(0, 0).activity;
		board.drag(4, 1, 4, 0, 3, 0, 2, 0, 1, 0, 0, 0);
		// The second path enters (3,0), a cell of the first path: that cell takes the new colour
		// C, (4,0) keeps A, and the cells past the cut, (2,0) and (1,0), are cleared to 0, so no
		// pair counts as joined.
		board.drag(3, 1, 3, 0);

		assertEquals(A, tile(m, 4, 0));
		assertEquals(C, tile(m, 3, 0));
		assertEquals(0, tile(m, 2, 0));
		assertEquals(0, tile(m, 1, 0));
		assertEquals("0/4", ReflectionHelpers.getField(m.gameProgresView, "pyramids"));
	}

	@Test
	public void starsFollowTheMoveCountAndPlayAgainKeepsTheBest() {
		start(0, 0);
		board.drag(4, 1, 4, 0, 3, 0, 2, 0, 1, 0, 0, 0);
		board.drag(3, 1, 3, 0); // cyan cuts orange; the solution's orange path cuts cyan back
		board.playSolution(level(0, 0));

		Dialog won = ShadowDialog.getLatestDialog(); // 6 moves for 4 pairs: 25 - 2 = 23
		assertEquals("Almost Perfect!", text(won, R.id.textViewTitle));
		assertEquals(2, stars(won));
		assertEquals("You completed the\nlevel in 6 moves", text(won, R.id.textViewMessage));
		assertEquals(23, Settings.getLevelItemScore(0, 0));

		won.findViewById(R.id.button2).performClick(); // Play again
		board.frames(2);
		board.playSolution(level(0, 0));
		// Play again brings the same dialog object back for the new result, and the better run
		// replaces both the stored score and the best moves.
		assertEquals(3, stars(won));
		assertEquals(25, Settings.getLevelItemScore(0, 0));
		assertEquals(4, Settings.getLevelBestMoves(0, 0));
	}

	@Test
	public void nextLevelAfterWinAndUnlockAtTenthCompletedLevel() throws Exception {
		// Levels 2 to 9 are pre-scored, so the win on level 0 makes nine completed levels, leaving
		// stage 1 locked, and the win on level 1 makes the tenth and unlocks it.
		for (int k = 2; k < 10; k++)
			Settings.setLevelItemScore(0, k, 25);
		Main m = start(0, 0).activity;
		board.playSolution(level(0, 0));
		assertFalse(Settings.isStageUnlocked(1));

		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick(); // Next level
		board.frames(2);
		assertEquals("Level 2", ReflectionHelpers.getField(m.levelNum, "text"));
		board.playSolution(level(0, 1));
		assertEquals("Perfect!", text(ShadowDialog.getLatestDialog(), R.id.textViewTitle));
		assertEquals(25, Settings.getLevelItemScore(0, 1));
		assertTrue(Settings.isStageUnlocked(1));
		assertTrue(DataModel.INSTANCE.getStages().get(1).isUnlocked());
	}

	@Test
	public void perfectWinOnTheRateDialogSaysAndGrantsAHint() {
		start(0, 0);
		// Five wins in a row through Next level; the sixth win shows the rate variant of the
		// dialog, and the stored hint total grows by one.
		for (int n = 0; n < 5; n++) {
			board.playSolution(level(0, n));
			ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick(); // Next level
			board.frames(2);
		}
		int hints = Settings.getTotalHints();
		board.playSolution(level(0, 5));
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate instanceof LevelCompletedDialogRate);
		assertEquals("Perfect! +1 Hint", text(rate, R.id.textViewTitle));
		assertEquals(hints + 1, Settings.getTotalHints());
	}

	@Test
	public void explosionPlaysFifteenFrames() {
		Main m = start(0, 0).activity;
		MummyObj p = m.game.getWorld().getPyramids().get(0);
		// doBoom starts the explosion; after a first 0.05 s step, each 0.1 s step yields the next
		// frame, and the 15 collected must all be distinct and none null.
		p.doBoom();
		p.drawBoom(0.05f);
		Set<TextureRegion> frames = new HashSet<TextureRegion>();
		for (int i = 0; i < 15; i++, p.drawBoom(0.1f))
			frames.add(p.getBoomFrame());
		assertFalse(frames.contains(null));
		assertEquals(15, frames.size());
	}

	private GameBoard<Main> start(int stage, int level) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Main.class);
		return board = GameBoard.start(Main.class, i.putExtra(Main.STAGE, stage).putExtra(Main.LEVEL, level));
	}

	private static Level level(int stage, int n) {
		return DataModel.INSTANCE.getStages().get(stage).getLevels().get(n);
	}

	private static int tile(Main m, int col, int row) {
		// Returns the colour of the world tile at (col, row); the cut test reads 0 where no path
		// lies.
		return m.game.getWorld().getTile(col, row).color;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static int stars(Dialog d) {
		int n = 0;
		// A star counts as won when its drawable was created from R.drawable.star_win.
		for (int id : new int[] { R.id.imageViewStar1, R.id.imageViewStar2, R.id.imageViewStar3 })
			if (shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.star_win)
				n++;
		return n;
	}
}
