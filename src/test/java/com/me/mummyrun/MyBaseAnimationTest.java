/*
 * Checks how MyBaseAnimation's drawing worker and its view background follow the animation flag in
 * Settings. Also checks that each view scales its background bitmap to its own laid-out size. The
 * first test starts the worker with animation off, hands a fake surface to the view's surface
 * callbacks, and waits for one posted frame. It then stops and destroys the worker and joins its
 * thread. The second test only creates surfaces and reads the scaled bitmaps.
 */
package com.me.mummyrun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

@RunWith(RobolectricTestRunner.class)
public class MyBaseAnimationTest {

	@Test
	public void theBackgroundFollowsTheAnimationSetting() throws Exception {
		final AtomicInteger frames = new AtomicInteger();
		// The display's surface: one frame can be drawn on it, later locks fail (the thread then
		// waits two seconds before it tries again).
		SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Only the first lock gets a 480x800 canvas, matching the layout, so exactly one
				// frame can be posted and counted.
				return frames.get() == 0 ? new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) : null;
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				frames.incrementAndGet();
			}
		};
		int bkg = R.drawable.main_screen_bg;
		Settings.setAnimEnabled(false);
		MyBaseAnimation v = new MyBaseAnimation(RuntimeEnvironment.getApplication(), null);
		v.layout(0, 0, 480, 800);
		// With animation off, the view shows the given resource as a plain background. Switching
		// animation on clears it, so the worker's drawing shows instead.
		v.initWorker(bkg);
		v.startWorker();
		assertEquals(bkg, shadowOf(v.getBackground()).getCreatedFromResId());
		Settings.setAnimEnabled(true);
		assertNull(v.getBackground());
		for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface);
		}
		// Waits up to 5 s of wall time for the drawing thread to post its first frame, leaving as
		// soon as one is counted.
		for (long end = System.currentTimeMillis() + 5000; frames.get() == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		assertEquals(1, frames.get());
		Settings.setAnimEnabled(false);
		assertEquals(bkg, shadowOf(v.getBackground()).getCreatedFromResId());
		Settings.setAnimEnabled(true);
		assertNull(v.getBackground());

		// Once the worker is stopped, the background comes back and stays set even when animation
		// is switched off and on again.
		v.stopWorker();
		assertEquals(bkg, shadowOf(v.getBackground()).getCreatedFromResId());
		Settings.setAnimEnabled(false);
		Settings.setAnimEnabled(true);
		assertNotNull(v.getBackground());

		// The surface is released before the worker is destroyed. The join then shows the thread
		// really ends within 5 s.
		v.surfaceDestroyed(surface);
		v.destroyWorker();
		v.mDrawingThread.join(5000);
		assertFalse(v.mDrawingThread.isAlive());
	}

	@Test
	public void eachViewDrawsItsBackgroundAtItsOwnSize() {
		MyBaseAnimation big = new MyBaseAnimation(RuntimeEnvironment.getApplication(), null);
		MyBaseAnimation small = new MyBaseAnimation(RuntimeEnvironment.getApplication(), null);
		big.layout(0, 0, 480, 800);
		small.layout(0, 0, 320, 470);
		big.initWorker(R.drawable.main_screen_bg);
		small.initWorker(R.drawable.main_screen_bg);
		SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder();
		// Both views get the same surface, so any difference in mScaled comes only from each
		// view's laid-out size.
		big.surfaceCreated(surface);
		small.surfaceCreated(surface);
		assertEquals(480, big.mScaled.getWidth());
		assertEquals(800, big.mScaled.getHeight());
		assertEquals(320, small.mScaled.getWidth());
		assertEquals(470, small.mScaled.getHeight());
		big.destroyWorker();
		small.destroyWorker();
	}
}
