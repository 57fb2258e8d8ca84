/*
 * Shows two boards at once, the opponent's and the user's. Each is a World with its own
 * InputController. Each frame it advances the attached OnlineGame in milliseconds and updates both
 * controllers. It then draws both worlds with one renderer, switching its world and transform
 * matrix before each render. Touches reach only the user's controller. It reuses GameScreen's
 * static clock and, once both worlds report inited, removes the loading view of OnlineGameActivity
 * a single time.
 */
package com.me.mummyrun.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.math.Matrix4;
import com.me.mummyrun.OnlineGame;
import com.me.mummyrun.OnlineGameActivity;
import com.me.mummyrun.controller.InputController;
import com.me.mummyrun.controller.MyMotionEvent;
import com.me.mummyrun.model.Background;
import com.me.mummyrun.model.World;
import com.me.mummyrun.view.WorldRenderer;

public class OnlineGameScreen implements World.IGameScreen, Screen, InputProcessor {

	private World onlineWorld;
	private World userWorld;
	private WorldRenderer renderer;
	private InputController opponentInputController;
	private InputController userInputController;
	private boolean shown;
	private MyMotionEvent myMotionEvent = new MyMotionEvent();
	private OnlineGame onlineGame;
	private Runnable taskRunnable;
	private Matrix4 onlineWorldMatrix;
	private Matrix4 userWorldMatrix;
	/**
	 * Stays true until both worlds are inited, so removeLoading is called only once.
	 */
	private boolean firstTime = true;

	public World getOpponentWorld() {
		return onlineWorld;
	}

	public World getUserWorld() {
		return userWorld;
	}

	@Override
	public boolean isShown() {
		return shown;
	}

	@Override
	public void show() {
		onlineWorld = new World(this);
		onlineWorld.onShow();
		userWorld = new World(this);
		userWorld.onShow();
		shown = true;
		onlineWorldMatrix = new Matrix4();
		// the opponent's world is drawn at a third of the size in the top right corner
		float ratio = 0.333333333f;
		// The height reuses the width, keeping the inset square. On a 900 by 1600 screen the inset
		// is 300 pixels wide and is translated to (600, 1300).
		int worldViewportWidth = (int) ((float) Gdx.graphics.getWidth() * ratio);
		int worldViewportHeight = worldViewportWidth;
		onlineWorldMatrix.setToTranslationAndScaling(Gdx.graphics.getWidth() - worldViewportWidth, Gdx.graphics.getHeight() - worldViewportHeight, 0, ratio,
				ratio, 1);
		// A new Matrix4 is the identity, so the user's world is drawn at full size from the
		// origin.
		userWorldMatrix = new Matrix4();

		// This renderer is also what getRenderer returns, so setLevel on either world sizes this
		// same renderer.
		renderer = new WorldRenderer(onlineWorld, true);
		opponentInputController = new InputController(0, 0, onlineWorld);
		userInputController = new InputController(0, 0, userWorld);
		Gdx.input.setInputProcessor(this);

		GameScreen.currentTime = 0;
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (onlineGame != null) {
			// Seconds become whole milliseconds, truncated: a delta of 0.0167 gives 16.
			onlineGame.update((long) (delta * 1000));
		}
		opponentInputController.update(delta);
		userInputController.update(delta);

		// The opponent is drawn first, so the user's board is drawn over it wherever they overlap.
		renderer.setWorld(onlineWorld, onlineWorldMatrix);
		renderer.render();
		renderer.setWorld(userWorld, userWorldMatrix);
		renderer.render();

		runTasks();

		GameScreen.currentTime += delta;

		if (firstTime) {
			if (onlineWorld != null && onlineWorld.inited) {
				if (userWorld != null && userWorld.inited) {
					firstTime = false;
					OnlineGameActivity.INSTANCE.removeLoading();
				}
			}
		}
	}

	@Override
	public WorldRenderer getRenderer() {
		return renderer;
	}

	@Override
	public void resize(int width, int height) {
		opponentInputController.setSize(width, height);
		userInputController.setSize(width, height);
	}

	@Override
	public void hide() {
		World.reset();
	}

	@Override
	public void pause() {
		Background.reset();
	}

	@Override
	public void resume() {
		if (userWorld != null) {
			if (userWorld.getBackground() != null) {
				userWorld.getBackground().init();
			}
		}
		if (onlineWorld != null) {
			if (onlineWorld.getBackground() != null) {
				onlineWorld.getBackground().init();
			}
		}
	}

	@Override
	public void dispose() {
		if (renderer != null)
			renderer.dispose();
	}

	public InputController getOpponentInputController() {
		return opponentInputController;
	}

	public InputController getUserInputController() {
		return userInputController;
	}

	public void setOnlineGame(OnlineGame onlineGame) {
		this.onlineGame = onlineGame;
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
		myMotionEvent.set(x, y, 0);
		// Only the user's controller gets touches; the opponent controller is updated each frame
		// but never fed input here.
		return userInputController.onTouchEvent(myMotionEvent);
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		myMotionEvent.set(x, y, 1);
		return userInputController.onTouchEvent(myMotionEvent);
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		myMotionEvent.set(x, y, 2);
		return userInputController.onTouchEvent(myMotionEvent);
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	/**
	 * Single slot, as in GameScreen: a later post before the next frame replaces a task that has
	 * not yet run.
	 */
	public void postTask(Runnable task) {
		taskRunnable = task;
	}

	private void runTasks() {
		if (taskRunnable != null) {
			Runnable tmp = taskRunnable;
			taskRunnable = null;
			tmp.run();
		}
	}

}
