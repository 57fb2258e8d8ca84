// Stand-in for the GPU and the GL thread of a device: a GL10 that does nothing, and a driver
// that calls the AndroidGraphics renderer of a libGDX activity as the GL thread would.
package com.me.mummyrun.device;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

public class GLDevice {

	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GLDevice.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				Class<?> type = method.getReturnType();
				if (type == String.class)
					return "";
				if (type == boolean.class)
					return Boolean.FALSE;
				return type == int.class ? 0 : null;
			});

	private final AndroidGraphics graphics;

	/** The surface of the activity's libGDX view is created with the given size in pixels. */
	public GLDevice(AndroidApplication app, int width, int height) {
		graphics = (AndroidGraphics) app.getGraphics();
		graphics.onSurfaceCreated(GL, null);
		graphics.onSurfaceChanged(GL, width, height);
	}

	/**
	 * Draws an activity's window once, as the display would before the GL thread renders: at the
	 * current frame time, which view animations read from the window's AttachInfo.mDrawingTime.
	 */
	public static void drawWindow(Activity activity) {
		View root = activity.getWindow().getDecorView();
		try {
			Field info = View.class.getDeclaredField("mAttachInfo");
			info.setAccessible(true);
			Object attachInfo = info.get(root);
			if (attachInfo != null) {
				Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
				time.setAccessible(true);
				time.setLong(attachInfo, SystemClock.uptimeMillis());
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()),
				Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
	}

	/** Draws one frame: queued input and runnables are handled, then the game renders. */
	public void frame() {
		graphics.onDrawFrame(GL);
	}

	/**
	 * Runs a lifecycle step (pause, stop, destroy) while another thread keeps drawing frames,
	 * since AndroidGraphics waits for a frame before it lets pause and destroy return.
	 */
	public void whileDrawing(Runnable step) {
		final AtomicBoolean done = new AtomicBoolean();
		Thread glThread = new Thread(() -> {
			while (!done.get()) {
				frame();
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		glThread.start();
		try {
			step.run();
		} finally {
			done.set(true);
			try {
				glThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
