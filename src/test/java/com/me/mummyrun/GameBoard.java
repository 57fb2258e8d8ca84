package com.me.mummyrun;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.me.mummyrun.device.GLDevice;

/** Starts a libGDX activity on the device stand-in and touches its board at cells (col, row). */
public class GameBoard<A extends AndroidApplication> {

	/** The activity's lifecycle controller. */
	public final ActivityController<A> controller;
	/** The started activity. */
	public final A activity;
	/** The GPU and GL thread stand-in drawing the activity's libGDX view. */
	public final GLDevice device;
	/** The view initializeForView returned (the child of R.id.myGlViewCintainer). */
	public final View view;
	/** The surface size in pixels: the view's laid-out size, else the display width. */
	public final int width, height;
	/** Board side in cells, from the intent's STAGE extra (+5); set it when the board changes. */
	public int cols;
	private long downTime;

	private GameBoard(ActivityController<A> controller) {
		this.controller = controller;
		activity = controller.get();
		GLDevice.drawWindow(activity);
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.myGlViewCintainer);
		view = container.getChildAt(container.getChildCount() - 1);
		int display = activity.getWindowManager().getDefaultDisplay().getWidth();
		width = view.getWidth() > 0 ? view.getWidth() : display;
		height = view.getHeight() > 0 ? view.getHeight() : display;
		device = new GLDevice(activity, width, height);
		cols = activity.getIntent().getIntExtra(Main.STAGE, 0) + 5;
		frames(3);
	}

	/** Starts the activity from the intent (setup), gives its libGDX view a surface, draws frames. */
	public static <A extends AndroidApplication> GameBoard<A> start(Class<A> type, Intent intent) {
		return new GameBoard<A>(Robolectric.buildActivity(type, intent).setup());
	}

	/** Draws n frames, running the main looper's due tasks after each. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			device.frame();
			ShadowLooper.idleMainLooper();
		}
	}

	/** Lets ms of main-looper time pass in 50 ms steps, drawing the window and a frame each step. */
	public void pass(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			GLDevice.drawWindow(activity);
			device.frame();
		}
	}

	/** Touches the board at the centre of the cell (col, row). */
	public void down(int col, int row) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, col, row);
	}

	/** Drags the touch to the centre of the cell (col, row). */
	public void move(int col, int row) {
		touch(MotionEvent.ACTION_MOVE, col, row);
	}

	/** Lifts the touch at the centre of the cell (col, row). */
	public void up(int col, int row) {
		touch(MotionEvent.ACTION_UP, col, row);
	}

	/** Draws a path: down on the first cell, a move through each next one, up on the last. */
	public void drag(List<int[]> cells) {
		int[] c = cells.get(0);
		down(c[0], c[1]);
		for (int i = 1; i < cells.size(); i++)
			move(cells.get(i)[0], cells.get(i)[1]);
		c = cells.get(cells.size() - 1);
		up(c[0], c[1]);
	}

	/** Draws a path given as col, row pairs. */
	public void drag(int... colRow) {
		List<int[]> cells = new ArrayList<int[]>();
		for (int i = 0; i + 1 < colRow.length; i += 2)
			cells.add(new int[] { colRow[i], colRow[i + 1] });
		drag(cells);
	}

	/** Draws every solution path of the level from DataModel.getHints, {start, x0, y0, x1, y1, ...}. */
	public void playSolution(Level level) {
		cols = Integer.parseInt(level.getId().split("#")[0]);
		for (int[] hint : DataModel.INSTANCE.getHints(level).getHints()) {
			int[] cells = new int[hint.length - 1];
			System.arraycopy(hint, 1, cells, 0, cells.length);
			drag(cells);
		}
	}

	/** Pauses, stops and destroys the activity while the GL thread keeps drawing. */
	public void finish() {
		device.whileDrawing(() -> controller.pause().stop().destroy());
	}

	// The cell centre in pixels, as InputController maps pixels to cells (row 0 at the bottom).
	private void touch(int action, int col, int row) {
		int tile = Math.min(width / cols, height / cols);
		float x = col * tile + tile / 2f, y = height - row * tile - tile / 2f;
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		frames(1);
	}
}
