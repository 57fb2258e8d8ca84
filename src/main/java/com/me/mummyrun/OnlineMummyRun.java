/*
 * A libGDX game that, on create, builds one OnlineGameScreen, shows it and then calls the
 * activity's gameCreated callback. setOnlineGameStr wraps a game string in an OnlineGame tied to
 * the screen's opponent and user input controllers and worlds, attaches the two action listeners
 * and gives that game to the screen. setOnlineGameStr and postTask read gameScreen, so they need
 * create to have run first.
 */
package com.me.mummyrun;

import com.badlogic.gdx.Game;
import com.me.mummyrun.controller.InputController;
import com.me.mummyrun.screen.OnlineGameScreen;

/** Creates world for online game */
public class OnlineMummyRun extends Game {
	public interface IOnlineGameActivity {
		void gameCreated();
	}
	
	private IOnlineGameActivity onlineGameActivity;
	private OnlineGameScreen gameScreen;
	private int currentStage;
	private InputController.ActionListener userListener;
	private InputController.ActionListener oponentListener;
	
	public OnlineMummyRun(IOnlineGameActivity onlineGameActivity, 
			InputController.ActionListener userListener, InputController.ActionListener oponentListener) 
	{
		this.onlineGameActivity = onlineGameActivity;
		this.userListener = userListener;
		this.oponentListener = oponentListener;
	}
	
	@Override
	public void create() {		
		gameScreen = new OnlineGameScreen();
		setScreen(gameScreen);
		// The callback runs only after the screen is set, so the activity may call
		// setOnlineGameStr from it.
		onlineGameActivity.gameCreated();
	}

	public OnlineGame setOnlineGameStr(String gameStr) {
		OnlineGame opponentGame = new OnlineGame(gameStr, gameScreen.getOpponentInputController(), gameScreen.getUserInputController(),
				gameScreen.getOpponentWorld(), gameScreen.getUserWorld());
		// The opponent listener goes on the opponent controller and the user listener on the user
		// controller.
		gameScreen.getOpponentInputController().setActionListener(oponentListener);
		gameScreen.getUserInputController().setActionListener(userListener);
		gameScreen.setOnlineGame(opponentGame);
		return opponentGame;		
	}
	
	public void postTask(Runnable task) {
		gameScreen.postTask(task);
	}

}
