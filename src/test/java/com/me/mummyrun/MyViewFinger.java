package com.me.mummyrun;

import java.util.Arrays;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

/**
 * Test helper: gives a MyView a level of DataModel, a 450 px square and a first draw, then
 * touches it at cell centres in its own geometry (tile = min(width, height) / cols, x right,
 * y down, as its hints store cells) and keeps what its ActionListener hears.
 */
class MyViewFinger implements MyView.ActionListener {
	static final int SIZE = 450;
	final MyView view;
	final Level level;
	final int tile;
	int moves, pipe = -1, flows, completed;

	MyViewFinger(MyView view, int stage, int level) {
		this.view = view;
		// The app's start (LoadingActivity) loads the sounds MyView plays when a pair joins.
		SoundManager.initialize(view.getContext().getApplicationContext());
		Stage s = DataModel.INSTANCE.getStages().get(stage);
		this.level = s.getLevels().get(level);
		tile = SIZE / s.getCols();
		view.setActionListener(this);
		view.setLevel(this.level.getStartPoints(), this.level.getColorsMap(), s.getCols(), s.getRow(), this.level);
		int spec = MeasureSpec.makeMeasureSpec(SIZE, MeasureSpec.EXACTLY);
		view.measure(spec, spec);
		view.layout(0, 0, SIZE, SIZE);
		draw();
	}

	Canvas draw() {
		Canvas c = new Canvas(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888));
		view.draw(c);
		return c;
	}

	/** Drags through cells given as x, y pairs: down on the first, moves to the next, up. */
	void drag(int... xy) {
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		}
		touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	/** Drags the path of every hint record of the level ({start index, x, y, x, y, ...}). */
	void solve() {
		for (int[] h : DataModel.INSTANCE.getHints(level).hints) {
			drag(Arrays.copyOfRange(h, 1, h.length));
		}
	}

	private void touch(int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x * tile + tile / 2f, y * tile + tile / 2f, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	public void onMovesUpdated(int moves) {
		this.moves = moves;
	}

	public void onPipeChanged(int percent) {
		pipe = percent;
	}

	public void onFlowsUpdated(int count) {
		flows = count;
	}

	public void onLevelComplete() {
		completed++;
	}
}
