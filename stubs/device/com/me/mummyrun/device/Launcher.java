// Stand-in for the device that runs the app: Robolectric hosts it. LoadingActivity starts as
// the launcher would start it, the main looper runs until MainActivity shows, and the main
// menu's buttons are printed.
package com.me.mummyrun.device;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.me.mummyrun.LoadingActivity;
import com.me.mummyrun.MainActivity;

public class Launcher {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts LoadingActivity and runs the main looper until it starts MainActivity. */
	public static MainActivity startApp() throws InterruptedException {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next;
		long deadline = System.currentTimeMillis() + 60000;
		while ((next = shadowOf(loading).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > deadline)
				throw new IllegalStateException("MainActivity did not start");
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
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
}
