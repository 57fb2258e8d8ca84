// Stand-in for the device that runs the app: Robolectric hosts it. LoadingActivity starts as
// the launcher would start it, the main looper runs until MainActivity shows, and the main
// menu's buttons are printed. With the argument "contest" it runs the online contest against the
// game server stand-in instead (Contest below).
package com.me.mummyrun.device;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.me.mummyrun.ClientHttpRequest;
import com.me.mummyrun.ContestActivity;
import com.me.mummyrun.DataModel;
import com.me.mummyrun.Level;
import com.me.mummyrun.LevelCompletedDialog;
import com.me.mummyrun.LoadingActivity;
import com.me.mummyrun.MainActivity;
import com.me.mummyrun.OnlineGameActivity;
import com.me.mummyrun.R;
import com.me.mummyrun.Settings;
import com.me.mummyrun.Utils;
import com.me.mummyrun.server.GameServer;

public class Launcher {

	public static void main(String[] args) {
		boolean contest = args.length > 0 && args[0].equals("contest");
		Result result = new JUnitCore().run(contest ? Contest.class : Start.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts LoadingActivity and runs the main looper until it starts MainActivity. */
	public static MainActivity startApp() throws InterruptedException {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		return Robolectric.buildActivity(MainActivity.class, nextStarted(loading)).setup().get();
	}

	/** Runs the main looper until the activity starts another one; returns that intent. */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent next;
		long deadline = System.currentTimeMillis() + 60000;
		while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > deadline)
				throw new IllegalStateException(activity.getLocalClassName() + " started nothing");
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		return next;
	}

	static void printButtons(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof Button)
			System.out.println("  [" + ((Button) view).getText() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printButtons(((ViewGroup) view).getChildAt(i));
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {

		@Test
		public void start() throws InterruptedException {
			MainActivity main = startApp();
			System.out.println("Main menu:");
			printButtons(main.getWindow().getDecorView());
		}
	}

	/**
	 * The online contest: the game server stand-in starts on a loopback port and the app is
	 * pointed at it (http.proxyHost/Port); one recorded game of "Bob" for stage 1 is posted to it
	 * (levels 1 to 5 of stage 1 solved, a cell each 250 ms). With the user name "Player",
	 * ContestActivity's stage 1 is tapped; OnlineGameActivity then plays the fetched game while the
	 * player does nothing, and what it shows is printed, then what the server keeps afterwards.
	 */
	@RunWith(RobolectricTestRunner.class)
	public static class Contest {

		@Test
		public void contest() throws Exception {
			GameServer server = new GameServer(0);
			server.useAsProxy();
			try {
				StringBuilder game = new StringBuilder("Bob(4)");
				long t = 250;
				for (Level level : DataModel.INSTANCE.getStages().get(0).getLevels().subList(0, 5)) {
					game.append(',').append(level.getId());
					for (int[] hint : DataModel.INSTANCE.getHints(level).getHints())
						for (int i = 3; i + 1 < hint.length; i += 2, t += 250)
							game.append(',').append(t).append(":a;").append(hint[i]).append(';').append(hint[i + 1]).append(';').append(hint[0] + 1);
					t = 250;
				}
				ClientHttpRequest post = new ClientHttpRequest(Utils.getHostUrl() + "/addnewgame");
				post.setParameter("uscore", 0);
				post.setParameter("minigame", game.toString());
				post.post().close();
				System.out.println("Game server stand-in on 127.0.0.1:" + server.getPort() + ", one game kept for stage 1:\n  " + cut(game.toString()));

				Settings.setUser("Player");
				ContestActivity contest = Robolectric.buildActivity(ContestActivity.class).setup().get();
				View stage = ((ViewGroup) contest.findViewById(R.id.galleryOnlineStages)).getChildAt(0);
				long now = SystemClock.uptimeMillis();
				for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
					MotionEvent e = MotionEvent.obtain(now, now, action, stage.getLeft() + stage.getWidth() / 2f, stage.getTop() + stage.getHeight() / 2f, 0);
					((View) stage.getParent()).dispatchTouchEvent(e);
					e.recycle();
				}
				System.out.println("ContestActivity (user \"" + Settings.getUserName() + "\"): stage 1 tapped");
				Intent next = nextStarted(contest);
				System.out.println("It started " + next.getComponent().getShortClassName() + " with the fetched game");
				play(Robolectric.buildActivity(OnlineGameActivity.class, next).setup(), server);
			} finally {
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
				server.stop();
			}
		}

		/** Draws frames at about 60 a second, prints what the screen shows, closes the result. */
		private void play(ActivityController<OnlineGameActivity> controller, GameServer server) throws Exception {
			OnlineGameActivity activity = controller.get();
			GLDevice.drawWindow(activity);
			GLDevice device = new GLDevice(activity, activity.getWindowManager().getDefaultDisplay().getWidth(),
					activity.getWindowManager().getDefaultDisplay().getWidth());
			controller.windowFocusChanged(true);
			Dialog shown = null;
			String timer = "";
			long deadline = System.currentTimeMillis() + 120000;
			while (System.currentTimeMillis() < deadline) {
				Thread.sleep(16);
				device.frame();
				shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(16));
				Dialog d = ShadowDialog.getLatestDialog();
				boolean showing = d != null && d.isShowing();
				if (showing && d != shown) {
					System.out.println("  " + text(d.getWindow(), R.id.textViewMessage).replace('\n', ' '));
					if (d instanceof LevelCompletedDialog) {
						System.out.println("  " + text(d.getWindow(), R.id.textViewTitle) + " (Close is tapped)");
						d.findViewById(R.id.button2).performClick();
						break;
					}
				}
				shown = showing ? d : null;
				String left = text(activity.getWindow(), R.id.timerView);
				if (!left.equals(timer) && left.equals("19"))
					System.out.println("Round: " + text(activity.getWindow(), R.id.myName) + " against "
							+ text(activity.getWindow(), R.id.oppName) + ", timer " + left);
				timer = left;
			}
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (thread.getClass().getName().endsWith("OnlineGameActivity$SubmitThread"))
					thread.join(20000);
			System.out.println("Online wins/losses of stage 1: " + Settings.getStageOnlineWins(0) + "/" + Settings.getStageOnlineLoses(0));
			System.out.println("The server keeps for stage 1:");
			for (String kept : server.getGames(0))
				System.out.println("  " + cut(kept));
			device.whileDrawing(() -> controller.pause().stop().destroy());
		}

		private static String cut(String game) {
			return game.length() > 90 ? game.substring(0, 90) + "..." : game;
		}

		private static String text(Window window, int id) {
			return ((TextView) window.findViewById(id)).getText().toString();
		}
	}
}
