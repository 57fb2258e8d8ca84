/*
 * Replays an opponent's recorded moves on one board while recording the local player's moves on
 * another, as a run of timed mini-games. The constructor parses the opponent string, hooks a
 * recorder onto the user controller and starts the first mini-game. After that, update(elapsed)
 * drives the pending replay step, and nextMiniGame loads each level into both worlds and
 * controllers. The user's moves go into userGame, and toString turns a game back into the
 * comma-separated form that the parser reads.
 */
package com.me.mummyrun;

import com.me.mummyrun.controller.InputController;
import com.me.mummyrun.model.World;

import java.util.ArrayList;

public class OnlineGame {

	private InputController onlineInputController;
	private InputController userInputController;
	private World onlineWorld;
	private World userWorld;
	private int pyramidesCount;
	private OnlineGamelistener onlineGamelistener;
	private OnlineGame userGame;
	
	/**
	 * One level's recording: parallel lists of times (ms from the mini-game's start) and commands,
	 * played back through a single pending runnable counted down by update.
	 */
	public class MiniGame implements Runnable {
		public ArrayList<Long> times = new ArrayList<Long>();
		public ArrayList<String> letters = new ArrayList<String>();
		private long dellay;
		private Runnable runnable;
		public ArrayList<Runnable> commands = new ArrayList<Runnable>();
		int currentCommand = 0;
		public String levelId;
		private int stage;
		private int level;
		public boolean wined;

		/**
		 * levelId is "stage#level", for example "6#3" gives stage 6 and level 3; a null id leaves
		 * both at 0.
		 */
		public MiniGame(String lStr) {
			if (lStr != null) {
				String[] pr = lStr.split("#");
				stage = Integer.parseInt(pr[0]);
				level = Integer.parseInt(pr[1]);
			}
			levelId = lStr;
		}

		public void update(long elapsed) {
			dellay -=elapsed;
			if (runnable != null && dellay <= 0) {
				// Clear the slot before running, since run may post the next step into it.
				Runnable tmp = runnable;
				runnable = null;
				tmp.run();
			}
		}

		public void addLetter(String p) {
			String[] parts = p.split(":");
			times.add(Long.parseLong(parts[0]));
			letters.add(parts[1]);
		}

		@Override
		public String toString() {
			String res = levelId + ",";
			int size = times.size();
			for (int i = 0; i < size; i++) {
				res += times.get(i) + ":" + letters.get(i) + ",";
			}
			return res;
		}

		/**
		 * Applies cl (clear), dl (delete last) and sp (space), and appends anything else; for
		 * example c,a,t,dl,r gives "c","ca","cat","ca","car", which matches "CAR". A dl on an
		 * empty word is ignored.
		 */
		public boolean isWinnable(String logoName) {
			boolean res = false;
			String word = "";
			for (String letter: letters) {
				if (letter.equalsIgnoreCase("cl")) {
					word = "";
				} else if (letter.equalsIgnoreCase("dl") && word.length() > 0) {
					word = word.substring(0, word.length() - 1);
				} else if (letter.equals("sp")) {
					word= word + " ";
				} else if (!letter.equalsIgnoreCase("dl")) {
					word = word + letter;
				}
				if (word.equalsIgnoreCase(logoName)) {
					res = true;
					break;
				}
			}
			return res;
		}

		@Override
		public void run() {
			// Each call executes one command and schedules the next after the gap between their
			// timestamps. A gap of 0 recurses right away, so commands that share a timestamp all
			// run within the same update.
			if (!stoped && currentCommand < letters.size()) {
				runCommand(letters.get(currentCommand));
				if (currentCommand + 1 < letters.size()) {
					currentCommand++;
					postDelayed(this, times.get(currentCommand) - times.get(currentCommand-1));
				}	
			}
		}

		private void postDelayed(Runnable runable, long dellay) {
			if (dellay == 0) {
				runable.run();
			} else {
				this.dellay = dellay;
				this.runnable = runable;
			}			
		}

		/**
		 * Commands are "a;row;col;color", "r;row;col;id;me" and "p;id". updateWorld runs after
		 * every command, including unrecognised ones, because split always returns at least one
		 * element.
		 */
		private void runCommand(String letter) {
			String[] parts = letter.split(";");
			if (parts.length > 0) {
				if ("a".equals(parts[0])) {
					int selectedColor = Integer.parseInt(parts[3]);
					int row = Integer.parseInt(parts[1]);
					int col = Integer.parseInt(parts[2]);
					
					onlineInputController.selectedColor = selectedColor;
					onlineInputController.selectedPlayer = selectedColor -1;
					onlineInputController.addPoint(row, col);
				} else if ("r".equals(parts[0])) {
					int row = Integer.parseInt(parts[1]);
					int col = Integer.parseInt(parts[2]);
					int id = Integer.parseInt(parts[3]);
					boolean me = Boolean.parseBoolean(parts[4]);
					onlineInputController.removePoint(row, col, id, me);
				}
				else if ("p".equals(parts[0])) {
					int id = Integer.parseInt(parts[1]);
					onlineInputController.restetPath(id);
				}
				onlineInputController.updateWorld();
			}
		}

		public void runFirstCommand() {
			if (times.size() > 0) {
				postDelayed(this, times.get(currentCommand));
			}
		}

		/**
		 * Rescales the times so the last one equals (20 + stage*10) seconds. With stage 1 the
		 * limit is 30000, so [0,500,1000] becomes [0,15000,30000].
		 */
		public void scaleToTimeout(int stage) {
			if (times.size() > 0) {
				int timeout = (20 + stage * 10) * 1000;
				long last = times.get(times.size()-1);
				// All times are 0 then, and stay so.
				if (last == 0)
					return;
				for (int i = 0; i < times.size(); i++) {
					long t = times.get(i);
					t = (t * timeout) / last;
					times.set(i, t);
				}
			}
		}

		/**
		 * Drops the pending step so update fires nothing more; the argument is not read.
		 */
		public void removeCallbacks(MiniGame currentGame) {
			runnable = null;
		}
	};

	public ArrayList<MiniGame> miniGames = new ArrayList<MiniGame>();
	private int currentMiniGame = 0;
	public MiniGame currentGame;
	protected boolean miniGameFinished;
	public String user;
	private String text;
	private long startTime;
	private boolean stoped;
	private int cmdNum;
	
	/**
	 * Used for userGame; currentGame stays null until addNext, and addLetter needs it.
	 */
	public OnlineGame(String user, int i) {
		this.user = user;
	}

	/**
	 * opponentGame reads "user,levelId,time:cmd,...,levelId,...". Any part without ':' starts a
	 * new MiniGame, and the letters that follow attach to it.
	 */
	public OnlineGame(String opponentGame, InputController onlineInputController, InputController userInputController, World onlineWorld, World userWorld) {
		this.onlineInputController = onlineInputController;
		onlineInputController.id = 2;
		this.onlineWorld = onlineWorld;
		this.userWorld = userWorld;
		this.userInputController = userInputController;
		this.userInputController.setGameRecorder(new InputController.IGameRecorder() {

			// Shared by all three callbacks, so only an immediate repeat of the same command is
			// skipped.
			private String prevCmd;

			@Override
			public void onResetPath(int id) {
				String cmd = "p;" + id;
				if (!cmd.equals(prevCmd)) {
					// Times are relative to startTime, which nextMiniGame resets for each level.
					userGame.addLetter(System.currentTimeMillis() - startTime, cmd);
					prevCmd = cmd;
				}				
			}

			@Override
			public void onRemovePoint(int row, int col, int id, boolean me) {
				String cmd = "r;" + row + ";" + col + ";" + id + ";" + me;
				if (!cmd.equals(prevCmd)) {
					userGame.addLetter(System.currentTimeMillis() - startTime, cmd);
					prevCmd = cmd;
				}				
			}

			@Override
			public void onAddPoint(int row, int col, int selectedColor, boolean isPreviewPoint) {
				// Points whose selectedColor is 0 or below are not recorded.
				if (selectedColor > 0) {
					String cmd = "a;" + row + ";" + col + ";" + selectedColor;
					if (!cmd.equals(prevCmd)) {

						userGame.addLetter(System.currentTimeMillis() - startTime, cmd);
						prevCmd = cmd;
					}
				}	
			}
		});
		userGame = new OnlineGame(Settings.getUserName(), 10);
		String [] parts = opponentGame.split(",");
		user = parts[0];
		MiniGame mGame = null;
		for (int i = 1; i < parts.length; i++) {
			String p = parts[i];
			if (p.contains(":")) {
				mGame.addLetter(p);
			} else {
				mGame = new MiniGame(p);
				miniGames.add(mGame);
			}
		}
		nextMiniGame();
	}

	public void addNext(String levelID) {
		currentGame = new MiniGame(levelID);
		miniGames.add(currentGame);
	}

	public void addLetter(long time, String letter) {
		currentGame.times.add(time);
		currentGame.letters.add(letter);
	}

	public void update(long elapsed) {
		if (currentGame != null) {
			currentGame.update(elapsed);
		}
	}

	@Override
	public String toString() {
		// For user "bob", a wins value of 3 and one mini-game "5#0" holding 120:a;1;2;1, this
		// gives "bob(3),5#0,120:a;1;2;1". The final substring removes the trailing comma.
		String res = user + "(" + Settings.getStageOnlineWins(0) + "),";
		for (MiniGame mGame: miniGames) {
			res += mGame.toString();
		}

		return res.substring(0, res.length() - 1);

	}

	/**
	 * Counts only letters timed before the given time. res hides odd-indexed letters behind a
	 * black circle, while text keeps them plain for getText. A "wn" marks the game won, which
	 * ended() reports.
	 */
	public String getCurrentText(long currentMiniGameStartTime) {
		String res = "";
		text = "";
		for (int i = 0; i < currentGame.times.size(); i++) {
			if (currentGame.times.get(i) < currentMiniGameStartTime) {
				String letter = currentGame.letters.get(i);
				if (letter.equals("wn")) {
					currentGame.wined = true;
				} else if (letter.equals("cl")) {
					res = "";
					text = "";
				} else if (letter.equals("sp")) {
					res += " ";
					text +=" ";
				} else if (letter.equals("dl")) {
					if (res.length() > 0 ) {
						res = res.substring(0, res.length() -1);
						text = text.substring(0, text.length() -1);
					}
				} else {
					res += (i % 2 == 0) ? letter : "\u25cf";
					text += letter;	
				}
			}
		}
		return res;
	}

	public String getText() {
		return text;
	}

	public void nextMiniGame() {
		startTime = System.currentTimeMillis();
		stoped = false;
		removePrev();
		if (currentGame != null) {
			currentGame.removeCallbacks(currentGame);
		}
		// Throws when no mini-game is left, so callers check hasMoreLevels first.
		currentGame = miniGames.get(currentMiniGame++);
		System.out.println("[HHHGGG] " + currentGame.letters.size());
		cmdNum = 0;
		if (onlineGamelistener != null) {
			onlineGamelistener.onNextMiniGame(currentGame.stage, currentGame.level);
		}
		// Stage numbers in level ids start at 5, so stage 6 maps to index 1.
		Stage stageObj = DataModel.INSTANCE.getStages().get(currentGame.stage - 5);
		Level levelObj = stageObj.getLevels().get(currentGame.level);
		userGame.addNext(levelObj.getId());
		// Start points come in pairs, so half their length gives the pyramid count.
		pyramidesCount = levelObj.getStartPoints().length / 2;
		onlineWorld.setLevel(levelObj.getStartPoints(), levelObj.getColorsMap() ,stageObj.getCols(), stageObj.getRow(),levelObj);
		onlineInputController.setLevel(levelObj.getStartPoints(), levelObj.getColorsMap(), stageObj.getCols(), stageObj.getRow(), levelObj);	
		userWorld.setLevel(levelObj.getStartPoints(), levelObj.getColorsMap() ,stageObj.getCols(), stageObj.getRow(),levelObj);
		userInputController.setLevel(levelObj.getStartPoints(), levelObj.getColorsMap(), stageObj.getCols(), stageObj.getRow(), levelObj);	
		// Starts last because a first command timed at 0 runs at once against the controller that
		// was just set up.
		currentGame.runFirstCommand();
		miniGameFinished = false;
	}

	private void removePrev() {
	}

	public boolean hasMoreLevels() {
		return miniGames.size() > currentMiniGame;
	}

	/**
	 * Pads to five entries with the opponent's MiniGame objects at the same indices, so opGame
	 * needs at least that many; the objects are shared, not copied.
	 */
	public void fill(OnlineGame opGame) {
		int s = miniGames.size();
		while(s < 5) {
			miniGames.add(opGame.miniGames.get(s++));
		}
	}

	public boolean ended() {
		return currentGame.wined ;
	}

	/**
	 * Index of the next mini-game, which equals the number started; getCurentLevel2 gives the
	 * current one.
	 */
	public int getCurentLevel() {
		return currentMiniGame;
	}

	public int getCurentLevel2() {
		return currentMiniGame - 1;
	}

	/**
	 * run checks stoped, so the replay also halts if it re-enters directly.
	 */
	public void stop() {
		stoped = true;
		if (currentGame != null) {
			currentGame.removeCallbacks(currentGame);
		}
	}

	public int getCurrentPyramids() {
		return pyramidesCount;
	}

	public void setOnlineGamelistener(OnlineGamelistener onlineGamelistener) {
		this.onlineGamelistener = onlineGamelistener;
	}

	public interface OnlineGamelistener {
		void onNextMiniGame(int stage, int level);		
	}

	public OnlineGame getUserGame() {
		return userGame;
	}

	/**
	 * Zero-based index into the stage list, matching the offset in nextMiniGame.
	 */
	public int getStage() {
		return currentGame.stage - 5;
	}
}
