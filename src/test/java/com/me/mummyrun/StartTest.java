/*
 * Starts the app through Launcher.startApp and records every created activity in order, via
 * lifecycle callbacks registered beforehand. The loading screen comes first and is already
 * finishing, followed by the returned MainActivity. The test then checks that the loading bar was
 * drawn full and that DataModel holds every stage with 20 levels each. It also checks that Utils'
 * display size, full-screen scaling and text sizes follow the display.
 */
package com.me.mummyrun;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Display;

import com.me.mummyrun.device.Launcher;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.resetStages();
	}

	@Test
	public void loadingBarFillsThenMainMenuOpensWithStagesLoaded() throws Exception {
		final List<Activity> created = new ArrayList<Activity>();
		// Registered before the start so every activity the start creates is captured, in creation
		// order.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) { created.add(a); }
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});

		MainActivity main = Launcher.startApp();

		Activity loading = created.get(0);
		assertTrue(loading instanceof LoadingActivity);
		assertTrue(loading.isFinishing());
		// The bar's balls reach its end: one more step would not fit.
		final List<Float> xs = new ArrayList<Float>();
		final int[] ball = new int[1];
		MyProgresBar bar = (MyProgresBar) loading.findViewById(R.id.myprogress);
		// This Canvas subclass records each ball bitmap's left edge instead of drawing it, so a
		// 1x1 backing bitmap is enough.
		bar.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap b, float left, float top, Paint p) {
				xs.add(left);
				ball[0] = b.getWidth();
			}
		});
		assertTrue(xs.size() > 1);
		// Balls are evenly spaced by step. The last one fits within the bar's width, and one more
		// step would overflow it, so the bar is full.
		float step = xs.get(1) - xs.get(0), last = xs.get(xs.size() - 1);
		assertTrue(last + ball[0] <= bar.getWidth());
		assertTrue(last + step + ball[0] > bar.getWidth());

		assertSame(main, created.get(1));
		assertFalse(main.isFinishing());
		List<?> stages = ReflectionHelpers.getField(DataModel.INSTANCE, "stages");
		assertEquals(Settings.STAGES_COUNT, stages.size());
		for (Object s : stages)
			assertEquals(20, ((Stage) s).getLevelsSize());

		// Full-screen scaling and text sizes follow the display that the start measured.
		Display d = loading.getWindowManager().getDefaultDisplay();
		assertEquals(d.getWidth(), Utils.DISPLAY_WIDTH);
		Bitmap full = Utils.getScaledByHeightBitmap(100, R.drawable.main_screen_bg);
		assertEquals(d.getWidth(), full.getWidth());
		assertEquals(d.getHeight(), full.getHeight());
		// Text size scales with display height against 800: 20 stays 20 on an 800 px high display
		// and would be 40 on a 1600 px one.
		assertEquals(20f * d.getHeight() / 800, Utils.getTextSize(20), 0.01f);
	}
}
