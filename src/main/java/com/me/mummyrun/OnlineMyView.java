/*
 * Extends MyView to record the player's board edits as timed commands in an OnlineGame. Each point
 * add, path reset and point removal becomes a semicolon-separated string stamped with milliseconds
 * since the first init. A command equal to the one recorded just before it is skipped. setLevelID
 * must be called before init for the level ID to be added first.
 */
package com.me.mummyrun;

import android.content.Context;
import android.util.AttributeSet;

public class OnlineMyView extends MyView {
	private long startTime;
	private String prevCmd;

	private OnlineGame onlineGame = new OnlineGame(Settings.getUserName(), 10);
	private String levelID; 
	
	public OnlineMyView(final Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init() {
		// Runs only before the base view is marked inited, so the clock starts and the level is
		// added just once.
		if (!inited) {
			startTime = System.currentTimeMillis();
			onlineGame.addNext(levelID);
		}
		super.init();
	}
	
	@Override
	protected void onAddPoint(int row, int col) {
		// For selectedColor 2 this checks finished[1], so adds are recorded only for a valid
		// colour whose path is not yet finished.
		if (selectedColor > 0 && selectedColor - 1 < finished.length && !finished[selectedColor - 1]) {		
			String cmd = "a;" + row + ";" + col + ";" + selectedColor;
			if (!cmd.equals(prevCmd)) {
				onlineGame.addLetter(System.currentTimeMillis() - startTime, cmd);
				prevCmd = cmd;
			}
		}
	}
	
	@Override
	protected void restetPath(int id) {
		String cmd = "p;" + id;
		if (!cmd.equals(prevCmd)) {
			onlineGame.addLetter(System.currentTimeMillis() - startTime, cmd);
			prevCmd = cmd;
		}
		super.restetPath(id);
	}
	
	@Override
	protected void removePoint(int row, int col, int id, boolean me) {
		String cmd = "r;" + row + ";" + col + ";" + id + ";" + me;
		if (!cmd.equals(prevCmd)) {
			onlineGame.addLetter(System.currentTimeMillis() - startTime, cmd);
			prevCmd = cmd;
		}
		super.removePoint(row, col, id, me);
	}
	
	public void setLevelID(String levelID) {
		this.levelID = levelID;
	}
	
	public OnlineGame getGame() {
		return onlineGame;
	}
}
