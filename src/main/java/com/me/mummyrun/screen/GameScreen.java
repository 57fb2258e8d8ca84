/*
 * Runs a single-player board as a libGDX screen that is also its own input processor. show builds
 * a fresh World, its renderer and an InputController, and routes touches to that controller. Each
 * frame then updates the controller, draws, runs at most one posted task and advances a clock.
 * When no touch has come for a while, that clock drives random sound effects at spaced intervals.
 * The timing fields are static, so OnlineGameScreen shares and resets the same clock.
 */
package com.me.mummyrun.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.me.mummyrun.MyAudioManager;
import com.me.mummyrun.controller.InputController;
import com.me.mummyrun.controller.MyMotionEvent;
import com.me.mummyrun.model.Background;
import com.me.mummyrun.model.World;
import com.me.mummyrun.view.WorldRenderer;

public class GameScreen implements World.IGameScreen, Screen, InputProcessor {

	private World world;
	private WorldRenderer renderer;
	private InputController inputController;
	private boolean shown;
	private MyMotionEvent myMotionEvent = new MyMotionEvent();
	private InputController.ActionListener actionListener;
	private Runnable taskRunnable;
	public static float currentTime;
	public static float touchTime;
	private static final int MAX_INMPUT_WAIT_TIME = 10;
	private static final int SOUND_SPACER_TIME = 4;
	public static float lastPlayeTime = 0;
	public static boolean silence = false;

	public GameScreen(final InputController.ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public World getWorld() {
		return world;
	}

	@Override
	public boolean isShown() {
		return shown;
	}

	@Override
	public void show() {
		// A new World on each show, with no pieces until setLevel fills it.
		world = new World(this);
		world.onShow();
		shown = true;
		this.renderer = new WorldRenderer(world, true);
		world.setRenderer(renderer);
		inputController = new InputController(0, 0, world);
		inputController.setActionListener(actionListener);
		Gdx.input.setInputProcessor(this);
		currentTime = 0;
		lastPlayeTime = 0;
		touchTime = 0;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		inputController.update(delta);
		renderer.render();
		runTasks();
		currentTime += delta;
		if (!silence) {
			// Both limits are in seconds. With touchTime 0, the first effect plays once
			// currentTime passes 10, for example at 10.1. That sets lastPlayeTime to 10.1, so the
			// next effect waits until past 14.1 unless a touch moves touchTime.
			if ((currentTime - touchTime > MAX_INMPUT_WAIT_TIME) && (currentTime - lastPlayeTime > SOUND_SPACER_TIME)) {
				lastPlayeTime = currentTime;
				MyAudioManager.playRandomSoundEffect();
			}
		}

	}

	/**
	 * Single slot: a second post before the next frame replaces the first task, which then never
	 * runs.
	 */
	public void postTask(Runnable task) {
		taskRunnable = task;
	}

	private void runTasks() {
		if (taskRunnable != null) {
			// The slot is cleared before running, so a task that posts another has it run on the
			// next frame instead of losing it.
			Runnable tmp = taskRunnable;
			taskRunnable = null;
			tmp.run();
		}
	}

	@Override
	public WorldRenderer getRenderer() {
		return renderer;
	}

	@Override
	public void resize(int width, int height) {
		inputController.setSize(width, height);

	}

	@Override
	public void hide() {
		// Clears static state held by the model classes, which every World shares.
		World.reset();

	}

	@Override
	public void pause() {
		Background.reset();

	}

	@Override
	public void resume() {
		// The background only exists after setLevel, so before any level there is nothing to
		// re-initialize.
		if (world != null) {
			if (world.getBackground() != null) {
				world.getBackground().init();
			}
		}

	}

	@Override
	public void dispose() {
		if (renderer != null)
			renderer.dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	// motion actions: 0 = down, 1 = up, 2 = move
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Every touch stamps touchTime, which restarts the idle-sound countdown; the same
		// MyMotionEvent object is reused for each event.
		touchTime = currentTime;
		myMotionEvent.set(x, y, 0);
		return inputController.onTouchEvent(myMotionEvent);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		touchTime = currentTime;
		myMotionEvent.set(x, y, 1);
		return inputController.onTouchEvent(myMotionEvent);
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		touchTime = currentTime;
		myMotionEvent.set(x, y, 2);
		return inputController.onTouchEvent(myMotionEvent);
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	public InputController getInputController() {
		return inputController;
	}
}
