/*
 * Exercises ChallengeActivity through a GameBoard. Each test starts a timed run with the time_sec
 * extra, moves the main looper's clock with idle, solves the showing board by replaying its
 * DataModel hints, and reads the outcome from the latest dialog. The seconds are parsed from the
 * levelSize view, so every clock check compares that number before and after a known span. start
 * sets the shared board field, so it must run first in each test; finish tears the activity down
 * at the end.
 */
package com.me.mummyrun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/** The timed challenge on the libGDX board: boards solved from touches against the clock. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {

	private GameBoard<ChallengeActivity> board;

	/**
	 * Puts the limit in the time_sec extra and keeps the GameBoard in the board field, which
	 * timeLeft, solve and the tests read afterwards.
	 */
	private ChallengeActivity start(int secs) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChallengeActivity.class);
		board = GameBoard.start(ChallengeActivity.class, i.putExtra("time_sec", secs));
		return board.activity;
	}

	/** Seconds shown after "Time left:". */
	private int timeLeft() {
		// Parses the whole text of levelSize as an int, so this throws if the view shows anything
		// but digits.
		return Integer.parseInt(((TextView) board.activity.findViewById(R.id.levelSize)).getText().toString());
	}

	private void idle(int secs) {
		// Advances the main looper's clock by secs and runs each task due in that span, which is
		// how the countdown moves here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secs));
	}

	/** Solves the board on screen from its solution's touches; returns the dialog that shows. */
	private Dialog solve() {
		ChallengeActivity a = board.activity;
		// Looks the level up through the activity's own mStage and mLevel, so it solves whichever
		// board is showing at the time, not a fixed one.
		board.playSolution(DataModel.INSTANCE.getStages().get(a.mStage).getLevels().get(a.mLevel));
		// One more frame lets the finished board be handled and its dialog posted before the
		// latest dialog is read.
		board.frames(1);
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void solvedBoardStopsClockAndNextBoardRestartsIt() throws Exception {
		ChallengeActivity a = start(60);
		// LevelIDView keeps its label in a private field, read through reflection.
		Field label = LevelIDView.class.getDeclaredField("text");
		label.setAccessible(true);
		assertEquals("Time left:", label.get(a.findViewById(R.id.levelNum)));
		assertEquals(View.GONE, a.findViewById(R.id.buttonNext).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.buttonPrev).getVisibility());
		int t = timeLeft();
		idle(3);
		// After 3 idle seconds the count is 3 lower, for example 59 becomes 56.
		assertEquals(t - 3, timeLeft());

		Dialog won = solve();
		assertTrue(won.isShowing());
		assertEquals("Next board", text(won, R.id.button2));
		assertTrue(text(won, R.id.textViewMessage).startsWith("You completed the\nlevel in "));
		t = timeLeft();
		idle(5);
		assertEquals("the clock stops on a solved board", t, timeLeft());
		// The pause is issued inside device.whileDrawing, as GameBoard.finish does; the resume is
		// called directly.
		board.device.whileDrawing(() -> board.controller.pause());
		board.controller.resume();
		idle(5);
		assertEquals("and stays stopped through a pause", t, timeLeft());

		won.findViewById(R.id.button2).performClick();
		board.frames(1);
		// mData is private; its row 1 holds the stage and level of the next board, which must
		// match the activity's fields after Next board.
		Field data = ChallengeActivity.class.getDeclaredField("mData");
		data.setAccessible(true);
		int[] next = ((int[][]) data.get(a))[1];
		assertEquals(next[0], a.mStage);
		assertEquals(next[1], a.mLevel);
		// the restarted clock ticks at once; no bonus outside Pharaoh mode
		assertEquals(t - 1, timeLeft());
		idle(2);
		// From t - 1, two more idle seconds give t - 3.
		assertEquals(t - 3, timeLeft());

		board.device.whileDrawing(() -> board.controller.pause());
		idle(10);
		assertEquals("the clock stops while paused", t - 3, timeLeft());
		board.controller.resume();
		idle(2);
		// t - 3 held through the 10 paused seconds, and t - 6 after 2 seconds means one tick comes
		// at once on resume, as on a restarted board.
		assertEquals("resumed", t - 6, timeLeft());
		board.finish();
	}

	@Test
	public void gameOverStoresBestResultAndPlayAgainRestarts() {
		ChallengeActivity a = start(60);
		// One board is solved and Next board taken; then 61 idle seconds run out the 60-second
		// clock.
		solve().findViewById(R.id.button2).performClick();
		board.frames(1);
		idle(61);
		Dialog over = ShadowDialog.getLatestDialog();
		assertTrue(over.isShowing());
		assertEquals("Game Over", text(over, R.id.textViewTitle));
		assertEquals("You completed 1 board", text(over, R.id.textViewMessage));
		// The best result is stored per time limit: the 60-second entry holds 1, while the
		// 30-second one stays 0.
		assertEquals(1, Settings.getChallengeModeBestResult(60));
		assertEquals(0, Settings.getChallengeModeBestResult(30));
		// A fresh SelectChallengeActivity, once it has window focus, labels its 60-second button
		// with that stored best.
		SelectChallengeActivity select = Robolectric.buildActivity(SelectChallengeActivity.class).setup()
				.windowFocusChanged(true).get();
		assertEquals("1 min (Best: 1 board)", ((Button) select.findViewById(R.id.buttonTime60)).getText());

		// button1 of the game-over dialog is Play again; the same dialog object shows again when
		// the next run ends, so over is checked again below.
		over.findViewById(R.id.button1).performClick();
		board.frames(1);
		assertFalse(over.isShowing());
		// The new 60-second clock has already ticked once after one frame, so it reads 59.
		assertEquals("Play again: full time", 59, timeLeft());
		idle(61);
		assertTrue(over.isShowing());
		assertEquals("You completed 0 boards", text(over, R.id.textViewMessage));
		assertEquals("a worse run keeps the best", 1, Settings.getChallengeModeBestResult(60));
		// button2 of the game-over dialog finishes the activity.
		over.findViewById(R.id.button2).performClick();
		assertTrue(a.isFinishing());
		board.finish();
	}

	@Test
	public void joinedButNotFullBoardLosesAndContinueKeepsIt() {
		ChallengeActivity a = start(60);
		// a board that can be joined without filling it: stage 1 (6x6), level 0
		a.mStage = 1;
		a.mLevel = 0;
		// initLevel is queued through game.postTask and cols is set to 6 so that touches map to
		// cells of the new 6x6 board; the frame below lets the change take effect before any drag.
		a.game.postTask(a::initLevel);
		board.cols = 6;
		board.frames(1);
		board.drag(5, 4, 5, 5, 4, 5);
		board.drag(2, 2, 2, 1, 3, 1, 4, 1, 4, 2, 4, 3, 4, 4);
		board.drag(1, 4, 2, 4, 2, 3, 1, 3, 1, 2, 1, 1, 0, 1, 0, 0);
		board.drag(3, 2, 3, 3, 3, 4, 3, 5, 2, 5, 1, 5, 0, 5, 0, 4, 0, 3, 0, 2);
		board.drag(5, 3, 5, 2, 5, 1, 5, 0);
		board.frames(1);
		Dialog lost = ShadowDialog.getLatestDialog();
		assertTrue(lost.isShowing());
		assertEquals("Try again!", text(lost, R.id.textViewTitle));
		int t = timeLeft();
		idle(5);
		assertEquals("the clock stops on a lost board", t, timeLeft());

		// button2 of the lose dialog is Continue, which closes the dialog but keeps the board as
		// it is.
		lost.findViewById(R.id.button2).performClick();
		assertFalse(lost.isShowing());
		board.frames(1);
		// One frame after Continue the clock has ticked once more, to t - 1.
		assertEquals("the clock goes on from the time left", t - 1, timeLeft());
		// the other pairs are still joined: joining one again ends the board again
		board.drag(5, 3, 5, 2, 5, 1, 5, 0);
		board.frames(1);
		assertTrue("Continue keeps the board", lost.isShowing());
		board.finish();
	}

	@Test
	public void pharaohAddsTimeForEachBoard() {
		ChallengeActivity a = start(30);
		// A 30-second start already reads 29 after its first frames, so the clock ticks as soon as
		// the run starts.
		assertEquals(29, timeLeft());
		solve().findViewById(R.id.button2).performClick();
		int t = timeLeft();
		board.frames(1);
		// The 30-second run adds (stage + 5) * 2 + 12 seconds per solved board, less the new
		// clock's first tick; on stage 0 that is t + 10 + 12 - 1 = t + 21.
		assertEquals(t + (a.mStage + 5) * 2 + 12 - 1, timeLeft());
		board.finish();
	}
}
