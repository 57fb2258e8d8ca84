/*
 * A libGDX Game that owns a single GameScreen and forwards level data, tasks and world access to
 * it. create builds the screen with the action listener given at construction, makes it current,
 * then notifies the creation listener. setLevel, postTask and getWorld all dereference gameScreen,
 * so callers must wait for gameCreated.
 */
package com.me.mummyrun;

import android.graphics.Point;

import com.badlogic.gdx.Game;
import com.me.mummyrun.controller.InputController;
import com.me.mummyrun.model.World;
import com.me.mummyrun.screen.GameScreen;

public class MummyRun extends Game
{

	public interface CreationListener
	{
		public void gameCreated();
	}

	private CreationListener creationListener;
	private InputController.ActionListener actionListener;


	private GameScreen gameScreen;
	
	
	public MummyRun(CreationListener creationListener, InputController.ActionListener actionListener)
	{
		this.creationListener = creationListener;
		this.actionListener = actionListener;
	}

	@Override
	public void create()
	{
		gameScreen = new GameScreen(actionListener);
		setScreen(gameScreen);
		creationListener.gameCreated();
	}

	public void setLevel(Point[] points, int[] colorsMap, int width, int height, Level lvl)
	{
		gameScreen.getWorld().setLevel(points, colorsMap, width, height, lvl);
		// The world and the input controller receive identical level arguments, so the two stay
		// consistent.
		gameScreen.getInputController().setLevel(points, colorsMap, width, height, lvl);
	}

	public void postTask(Runnable task)
	{
		gameScreen.postTask(task);
	}

	public World getWorld()
	{
		return gameScreen.getWorld();
	}
}
