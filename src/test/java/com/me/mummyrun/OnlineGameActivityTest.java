package com.me.mummyrun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.me.mummyrun.screen.GameScreen;
import com.me.mummyrun.screen.OnlineGameScreen;
import com.me.mummyrun.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineGameActivityTest {

	private GameServer server;
	private GameBoard<OnlineGameActivity> board;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStages();
		server = new GameServer(0);
		server.useAsProxy();
	}

	@After
	public void tearDown() {
		if (board != null)
			board.finish();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	/**
	 * A recorded round of stage 0 (5x5): the level's solution, one added cell ("a;x;y;start")
	 * every step ms from t0 on. The replay runs at most one command a frame.
	 */
	static String round(int level, long t0, long step) {
		Level l = DataModel.INSTANCE.getStages().get(0).getLevels().get(level);
		StringBuilder s = new StringBuilder(l.getId());
		long t = t0;
		for (int[] hint : DataModel.INSTANCE.getHints(l).getHints())
			for (int i = 3; i + 1 < hint.length; i += 2, t += step)
				s.append(',').append(t).append(":a;").append(hint[i]).append(';').append(hint[i + 1]).append(';').append(hint[0] + 1);
		return s.toString();
	}

	private void idle(long ms) {
		shadowOf(board.activity.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Window window, int id) {
		return ((TextView) window.findViewById(id)).getText().toString();
	}

	/**
	 * Draws frames about as often as a device's GL thread (the replay runs on the frames' real
	 * time) until a dialog shows; the activity polls the round's result every 20 ms.
	 */
	private Dialog dialogAfterFrames() throws InterruptedException {
		for (int k = 0; k < 300; k++) {
			Thread.sleep(16);
			board.frames(1);
			idle(20);
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing())
				return d;
		}
		throw new AssertionError("no dialog");
	}

	@Test
	public void animationsRunAtFrameTimeWithTwoWorldsDrawn() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineGameActivity.class);
		intent.putExtra(OnlineGameActivity.OPPONENT_GAME, "Bob(3)," + round(0, 600000, 1) + ",5#1,5#2");
		board = GameBoard.start(OnlineGameActivity.class, intent);
		board.controller.windowFocusChanged(true);
		idle(1000);
		board.frames(30);
		// Both worlds are drawn each frame through one renderer; its clock runs once per frame.
		OnlineGameScreen screen = ReflectionHelpers.getField(ReflectionHelpers.getField(board.activity, "game"), "gameScreen");
		float clock = ReflectionHelpers.getField(screen.getRenderer(), "stateTime");
		assertTrue(clock + " of " + GameScreen.currentTime, clock > 0 && clock <= GameScreen.currentTime);
	}

	@Test
	public void matchAgainstARecordedGame() throws Exception {
		Settings.setUser("Ann");
		// Round 1: the opponent fills the board one cell a frame; round 2: its moves come only
		// after 10 minutes; rounds 3 to 5: no moves.
		String game = "Bob(3)," + round(0, 1, 1) + "," + round(1, 600000, 1) + ",5#2,5#3,5#4";
		// The contest list the match is started from stays behind it.
		ActivityController<ContestActivity> contest = Robolectric.buildActivity(ContestActivity.class).setup().pause();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineGameActivity.class);
		intent.putExtra(OnlineGameActivity.OPPONENT_GAME, game);
		board = GameBoard.start(OnlineGameActivity.class, intent);
		OnlineGameActivity activity = board.activity;
		// The shown window gets the focus, as on a device: the activity polls the rounds from then on.
		board.controller.windowFocusChanged(true);
		idle(1000);
		assertEquals(View.GONE, activity.findViewById(R.id.loadingLayout).getVisibility());
		assertEquals("Ann", text(activity.getWindow(), R.id.myName));
		assertEquals("Bob(3)", text(activity.getWindow(), R.id.oppName));
		assertEquals("19", text(activity.getWindow(), R.id.timerView));
		assertEquals(1, Settings.getStageOnlineLoses(0));

		// Round 1: the user starts a path; with the start's frames that is 7 frames, fewer than the
		// replay needs for its 21 cells.
		board.drag(4, 1, 4, 0, 3, 0);
		assertEquals("Opponent Won  :(", text(dialogAfterFrames().getWindow(), R.id.textViewMessage));

		// Round 2 follows a second later; the user solves the board from touches.
		idle(1000);
		board.frames(1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		board.playSolution(DataModel.INSTANCE.getStages().get(0).getLevels().get(1));
		assertEquals("You Won!  :)", text(dialogAfterFrames().getWindow(), R.id.textViewMessage));

		// Rounds 3 to 5 time out after 20 s each; the 1:1 match goes to the user.
		Dialog end = null;
		for (int r = 3; r <= 5; r++) {
			idle(1100);
			board.frames(1);
			assertEquals("19", text(activity.getWindow(), R.id.timerView));
			idle(19500);
			assertEquals("0", text(activity.getWindow(), R.id.timerView));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			idle(500);
			end = ShadowDialog.getLatestDialog();
			assertTrue(end.isShowing());
			if (r < 5)
				assertEquals("Timeout!  :|", text(end.getWindow(), R.id.textViewMessage));
		}
		assertEquals("Congratulations, You won!", text(end.getWindow(), R.id.textViewTitle));
		assertEquals("You: 1\nOpponent: 1", text(end.getWindow(), R.id.textViewMessage));

		// Closing the result dialog counts the win, takes the loss back and posts the user's game.
		end.findViewById(R.id.button2).performClick();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof OnlineGameActivity.SubmitThread)
				t.join(20000);
		assertEquals(1, Settings.getStageOnlineWins(0));
		assertEquals(0, Settings.getStageOnlineLoses(0));
		// Back on the contest list, stage 1's card shows the stored record.
		contest.resume().windowFocusChanged(true);
		ShadowLooper.idleMainLooper();
		View card = ((MyGallery) contest.get().findViewById(R.id.galleryOnlineStages)).getSelectedView();
		assertEquals("Won: 1", ((TextView) card.findViewById(R.id.textViewWon)).getText().toString());
		assertEquals("Lose: 0", ((TextView) card.findViewById(R.id.textViewLose)).getText().toString());
		List<String> posted = server.getGames(0);
		assertEquals(1, posted.size());
		// Round 1, lost, is stretched to end at the round's 20 s; round 2 holds the user's moves.
		assertTrue(posted.get(0), posted.get(0).matches(
				"Ann\\(1\\),5#0,(\\d+:[^,]+,)*20000:a;3;0;1,5#1,(\\d+:[apr];[^,]+,)+5#2,5#3,5#4"));
	}
}
