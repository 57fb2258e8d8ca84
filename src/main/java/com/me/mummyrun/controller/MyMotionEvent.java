package com.me.mummyrun.controller;

/**
 * A touch as the screens hand it to InputController: a position in pixels and an action
 * (0 = down, 1 = up, 2 = move, as MotionEvent's ACTION_DOWN, ACTION_UP and ACTION_MOVE).
 */
public class MyMotionEvent {

	private float x;
	private float y;
	private int action;

	public void set(float x, float y, int action) {
		this.x = x;
		this.y = y;
		this.action = action;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getAction() {
		return action;
	}
}
