/*
 * Tests ContestActivity's online stage gallery against a local GameServer that the app's HTTP goes
 * through as a proxy. Stages are tapped with raw down and up touches on the gallery, names go in
 * through the name dialog, and a fetch is awaited by polling the main looper while the progress
 * dialog shows. Each test gets a fresh server and stage data. tearDown clears the proxy system
 * properties and stops the server.
 */
package com.me.mummyrun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.me.mummyrun.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ContestActivityTest {

	private GameServer server;
	private ContestActivity contest;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStages();
		// useAsProxy points the app's HTTP at this server; tearDown removes the http.proxyHost and
		// http.proxyPort properties again.
		server = new GameServer(0);
		server.useAsProxy();
	}

	@After
	public void tearDown() {
		// System properties are JVM-wide and outlive this test, so they are cleared here rather
		// than left for later tests.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	private void start() {
		contest = Robolectric.buildActivity(ContestActivity.class).setup().get();
		// Runs the work the activity posted during setup, so the gallery and name view are filled
		// before the test reads them.
		ShadowLooper.idleMainLooper();
	}

	private TextView userName() {
		return (TextView) contest.findViewById(R.id.userName);
	}

	/** Taps the gallery's item of the stage, as a finger would (the main looper is not run). */
	private void tapStage(int position) {
		ViewGroup gallery = (ViewGroup) contest.findViewById(R.id.galleryOnlineStages);
		// Gallery children cover only the visible items, so the adapter position is offset by the
		// first visible one; for example position 1 with first visible 0 is child 1.
		View item = gallery.getChildAt(position - ((MyGallery) gallery).getFirstVisiblePosition());
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up share one timestamp and one point, so the gallery sees a tap and not a drag.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			gallery.dispatchTouchEvent(e);
			// recycle hands each obtained event back to the pool once it has been dispatched.
			e.recycle();
		}
	}

	/** Types the name into the showing name dialog and taps Save. */
	private void save(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog must be the name dialog and must be showing; otherwise the test fails
		// before typing.
		assertTrue(dialog instanceof InputUserNameDialog && dialog.isShowing());
		((EditText) dialog.findViewById(R.id.editTextUserName)).setText(name);
		dialog.findViewById(R.id.buttonSave).performClick();
		// Runs the work the Save click posted before checking that the dialog has closed.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	/** Runs the main looper until the fetch's result has come back from its thread. */
	private void awaitFetch() throws InterruptedException {
		// The loop sleeps in 10 ms steps and drains the main looper until the progress dialog
		// goes, failing after 20 seconds.
		long deadline = System.currentTimeMillis() + 20000;
		while (contest.progressDialog.isShowing()) {
			assertTrue("the fetch did not end", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void unlockedStageWithoutNameAsksForOneAndTheNameViewChangesIt() {
		start();
		assertEquals("", userName().getText().toString());
		tapStage(0);
		ShadowLooper.idleMainLooper();
		// With no stored name, a tap on unlocked stage 0 opens the name dialog instead of a fetch,
		// so no progress dialog exists yet.
		assertNull(contest.progressDialog);
		save("Ann 2");
		assertEquals("Ann 2", Settings.getUserName());
		assertEquals("Ann 2", userName().getText().toString());

		userName().performClick();
		ShadowLooper.idleMainLooper();
		// An empty name is not saved: both the stored and the shown name stay Ann 2.
		save("");
		assertEquals("Ann 2", Settings.getUserName());
		assertEquals("Ann 2", userName().getText().toString());
	}

	@Test
	public void nameWithOtherCharactersIsRefused() {
		Settings.setUser("Ann");
		start();
		assertEquals("Ann", userName().getText().toString());
		userName().performClick();
		ShadowLooper.idleMainLooper();
		// The ! makes the name rejected; a toast explains why, and the stored and shown names stay
		// Ann.
		save("Ann!");
		assertEquals("Ann", Settings.getUserName());
		assertEquals("Ann", userName().getText().toString());
		Toast toast = ShadowToast.getLatestToast();
		// The toast's text is read from the first child of its view.
		TextView text = (TextView) ((ViewGroup) toast.getView()).getChildAt(0);
		assertEquals("Sorry! Only letteres , digits or spaces allowed.", text.getText().toString());
	}

	@Test
	public void serverDownShowsToastAndStartsNothing() throws Exception {
		// With the server stopped before the tap, the proxied fetch has nothing to reach.
		server.stop();
		Settings.setUser("Ann");
		start();
		tapStage(0);
		// The progress dialog is up at once on the tap, before any result has come back.
		assertEquals("Establishing Connection. Please wait...", shadowOf(contest.progressDialog).getMessage().toString());
		awaitFetch();
		assertEquals("Server connection failed", ShadowToast.getTextOfLatestToast());
		// A failed fetch starts no activity.
		assertNull(shadowOf(contest).getNextStartedActivity());
	}

	@Test
	public void fetchedGameStartsOnlineGameWithIt() throws Exception {
		String game = "Bob(2),5#0,500:a;4;1;1,900:a;4;0;1";
		// A game is posted first so the server has one to hand back; OnlineGameActivity must then
		// receive exactly this string in OPPONENT_GAME.
		post(game, 0);
		Settings.setUser("Ann");
		start();
		tapStage(0);
		awaitFetch();
		Intent started = shadowOf(contest).getNextStartedActivity();
		assertEquals(OnlineGameActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(game, started.getStringExtra(OnlineGameActivity.OPPONENT_GAME));
	}

	@Test
	public void stagesShowTheirRecordAndALockedOneShakesAndSaysWhatUnlocksIt() {
		// Stage 0's record of 3 wins and 2 losses is stored before start, so its gallery item
		// shows it.
		Settings.setStageOnlineWins(0, 3);
		Settings.setStageOnlineLoses(0, 2);
		start();
		MyGallery gallery = (MyGallery) contest.findViewById(R.id.galleryOnlineStages);
		View stage0 = gallery.getSelectedView();
		assertEquals("Won: 3", ((TextView) stage0.findViewById(R.id.textViewWon)).getText().toString());
		assertEquals("Lose: 2", ((TextView) stage0.findViewById(R.id.textViewLose)).getText().toString());

		// Selecting stage 1, which is still locked, fills the unlock message under the gallery.
		gallery.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals("2 online wins from stage 5X5\n needed to unlock",
				((TextView) contest.findViewById(R.id.textViewUnlockMsg)).getText().toString());
		tapStage(1);
		// A tap on a locked stage animates its item with a TranslateAnimation and opens neither a
		// progress dialog nor a name dialog.
		assertTrue(gallery.getSelectedView().getAnimation() instanceof TranslateAnimation);
		assertNull(contest.progressDialog);
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Posts a recorded game to the stand-in server as the app posts one. */
	private static void post(String game, int uscore) throws Exception {
		// The request goes to /addnewgame under Utils.getHostUrl() with the same uscore and
		// minigame parameters; the response is closed unread.
		ClientHttpRequest req = new ClientHttpRequest(Utils.getHostUrl() + "/addnewgame");
		req.setParameter("uscore", uscore);
		req.setParameter("minigame", game);
		req.post().close();
	}
}
