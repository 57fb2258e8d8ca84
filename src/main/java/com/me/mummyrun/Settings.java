/*
 * Keeps the game's saved state in one private SharedPreferences file behind static methods: sound
 * and animation switches, hint counts, per-level scores and hints, stage unlock flags, online win
 * and loss counts, score history, server list and assorted one-off flags. initialize must run
 * first, because every accessor goes through the static mSettings it sets. Each writer opens an
 * editor and commits at once, so values are on disk when the call returns. The sound flags are
 * also cached in static fields, and a few refresh flags live only in memory and are lost when the
 * process ends.
 */
package com.me.mummyrun;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Random;

public class Settings {
	private static final String PREFS_NAME = "logo_quiz_settings";
	private static final String GIVEN_ANSWERS = "given_answers";
	private static final String TRIES = "tries";
	private static final String INDEX_MESSAGE = "index_message";
	private static final String SUCCESS_COUNT = "success_count";
	public static final int STAGES_COUNT = 5;
	public static final int ONLINE_WINS_TO_UNLOCK = 5;
	private static final String PROGRESS_SCORES = "PROGRESS_SCORES";

	/**
	 * Null until initialize runs; every accessor below dereferences it and throws
	 * NullPointerException before that.
	 */
	private static SharedPreferences mSettings;

	private static final String FIRST = "first";
	private static final String SECOND = "second";
	private static final String THIRD = "third";

	private static final int START_HINTS = 200;
	private static final String HINTS_COUNT = "HINTS_COUNT";

	private static final String HINT_SHOW_PREFIX = "HINT_SHOW_PREFIX";
	/**
	 * Same key as HINTS_COUNT, so addHint, removeHint, getTotalHints and getHint all update one
	 * shared counter.
	 */
	private static final String HINTS = HINTS_COUNT;
	private static final String MUSIC_URI = "MUSIC_URI";

	/*
	 * Indicated for which levels we have refreshed the level activity to show
	 * unlocked stages
	 */
	private static boolean refreshLevelActivity;
	private static boolean refreshOnlineStages;
	/*
	 * Indicated for which levels we have refreshed the items activity to show
	 * unlocked stages
	 */
	private static boolean refreshItemsActivity;

	private static boolean isBKGAnim = true;
	private static boolean isSoundenabled = true;
	private static boolean BKGSoundEnabled = true;
	public static final int LEVELS_TO_UNLOCK = 10;
	public static final int COMMING_SOON_LEVELS = 1;

	private Settings(Context ctx) {
		// empty
	}

	/**
	 * Loads the cached sound and background-sound flags once here, so later reads of
	 * isSoundEnabled come from memory and not from the file.
	 */
	public static void initialize(Context ctx) {
		mSettings = ctx
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		isSoundenabled = getBoolean("sound",Boolean.valueOf(true));
		BKGSoundEnabled = getBoolean("bkg_sound",Boolean.valueOf(true));
		isBKGAnim = getBoolean("bkg_anim",Boolean.valueOf(true));
	}

	public static void registerPropertyChangedListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mSettings.registerOnSharedPreferenceChangeListener(listener);
	}

	public static void unregisterPropertyChangedListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		mSettings.unregisterOnSharedPreferenceChangeListener(listener);
	}

	public static Boolean isSoundEnabled() {
		return isSoundenabled;
	}
	public static Boolean isBKGSoundEnabled() {
		return BKGSoundEnabled;
	}
	
	/**
	 * Writes the file and the cache together so both stay in step; writing the "sound" key any
	 * other way leaves the cache stale until the next initialize.
	 */
	public static void setSoundEnabled(boolean value){
		Settings.setValue("sound",Boolean.valueOf(value));
		isSoundenabled = Boolean.valueOf(value);
	}
	public static void setBKGSoundEnabled(boolean value){
		Settings.setValue("bkg_sound",Boolean.valueOf(value));
		BKGSoundEnabled = Boolean.valueOf(value);
	}

	/*
	 * Editing settings methods
	 */

	public static void setValue(String key, Object value) {
		// Only String, Long and Boolean values are stored; any other type, Integer included,
		// writes nothing although commit still runs. A null value throws NullPointerException from
		// getClass.
		SharedPreferences.Editor editor = mSettings.edit();
		if (value.getClass().equals(String.class)) {
			editor.putString(key, (String) value);
		} else if (value.getClass().equals(Long.class)) {
			editor.putLong(key, ((Long) value).longValue());
		} else if (value.getClass().equals(Boolean.class)) {
			editor.putBoolean(key, ((Boolean) value).booleanValue());
		}
		editor.commit();
	}

	/**
	 * Picks the typed getter from the default's class, so the default has to be a String, Long or
	 * Boolean; any other type returns null.
	 */
	public static Object getValue(String key, Object defaultValue) {
		if ((defaultValue.getClass().equals(String.class))){
			return getString(key, (String) defaultValue);
		} else if ((defaultValue.getClass().equals(Long.class))){
			return getLong(key, ((Long) defaultValue).longValue());
		}else if (defaultValue.getClass().equals(Boolean.class)){
			return Boolean.valueOf(getBoolean(key,((Boolean) defaultValue).booleanValue()));
		}
		return null;
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return mSettings.getBoolean(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return mSettings.getLong(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return mSettings.getString(key, defValue);
	}

	/**
	 * Returns the lowest stored score, or -1 when none is stored; for "12.5;9.0" the loop lowers
	 * the result from Double.MAX_VALUE to 12.5 and then to 9.0.
	 */
	public static double getBestScore(){
		double result = -1;
		ArrayList<Double> list = getProgressScore();
		if(list.size()!=0){
			result = Double.MAX_VALUE;
			for(Double score : list){
				if(score<result){
					result = score;
				}
			}
		}
		return result;
	}
	
	/**
	 * Appends to one semicolon-joined string: starting empty, adding 12.5 stores "12.5", then
	 * adding 9.0 stores "12.5;9.0".
	 */
	public static void addProgressScore(double score){
		SharedPreferences.Editor editor = mSettings.edit();
		String prevScores = mSettings.getString(PROGRESS_SCORES, "");
		if(prevScores.length()>0){
			prevScores+=";"+String.valueOf(score);
		}else {
			prevScores = String.valueOf(score);
		}
		editor.putString(PROGRESS_SCORES, prevScores);
		editor.commit();
	}
	
	public static void clearScores(){
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(PROGRESS_SCORES, "");
		editor.commit();
	}
	
	/**
	 * Splits the joined string and drops any piece that does not parse, so a bad entry is skipped
	 * and the rest are still returned; an empty store gives an empty list.
	 */
	public static ArrayList<Double> getProgressScore() {
		ArrayList<Double> retVal = new ArrayList<Double>();
		String scores = mSettings.getString(PROGRESS_SCORES, "");
		if(scores.length()>0){
			String[] arrScores = scores.split(";");
			if(arrScores!=null){
				for(String score : arrScores){
					try{
						Double dblScore = Double.parseDouble(score);
						retVal.add(dblScore);
					}catch (NumberFormatException e) {
						//Do Nothing
					}
				}
				return retVal;
			}
		}
		return retVal;
	}

	public static void saveSuccessCount(int first, int second, int third) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt("first", first);
		editor.putInt("second", second);
		editor.putInt("third", third);
		editor.commit();
	}

	public static int[] getSucesses() {
		int[] result = new int[] { mSettings.getInt("first", 0),
				mSettings.getInt("second", 0), mSettings.getInt("third", 0) };
		return result;
	}

	public static int loadSuccessCount() {
		return mSettings.getInt("success_count", 0);
	}

	public static int getTries() {
		return mSettings.getInt("tries", 0);
	}

	public static void saveTries(int tries) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt("tries", tries);
		editor.commit();
	}

	public static int getMessageIndex() {
		// A message index that was never saved reads as 3.
		return mSettings.getInt(INDEX_MESSAGE, 3);
	}

	public static void saveMessageIndex(int index) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(INDEX_MESSAGE, index);
		editor.commit();
	}

	public static int getTotalHints() {
		// Until a hint is first added, spent or removed, the counter reads as START_HINTS, 200.
		return mSettings.getInt(HINTS_COUNT, START_HINTS);
	}

	public static void addHint() {
		SharedPreferences.Editor editor = mSettings.edit();
		int cur = mSettings.getInt(HINTS, START_HINTS);
		editor.putInt(HINTS, ++cur);
		editor.commit();

	}
	public static void addHint(int theNumber) {
		SharedPreferences.Editor editor = mSettings.edit();
		int cur = mSettings.getInt(HINTS, START_HINTS);
		cur = cur + theNumber;
		editor.putInt(HINTS, cur);
		editor.commit();

	}

	/**
	 * At zero it returns false and writes nothing, so the count never goes below zero; otherwise
	 * it returns the result of commit.
	 */
	public static boolean removeHint() {
		SharedPreferences.Editor editor = mSettings.edit();
		int cur = mSettings.getInt(HINTS, START_HINTS);
		if (cur > 0) {
			editor.putInt(HINTS, --cur);
			return editor.commit();
		} else {
			return false;
		}
	}

	public static int getLevelItemScore(int lvl_id, int itm_id) {
		// Key is built from both ids, e.g. level 3, item 7 reads "level_3_item_7_score"; a missing
		// key reads as 0.
		return mSettings.getInt("level_" + lvl_id + "_item_" + itm_id + "_score", 0);
	}

	public static void setLevelItemScore(int lvl_id, int itm_id, int score) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt("level_" + lvl_id + "_item_" + itm_id + "_score", score);
		editor.commit();
	}

	public static int getLevelItemHint(int lvl_id, int itm_id) {
		return mSettings.getInt("level_" + lvl_id + "_item_" + itm_id + "_hint", 0);
	}

	public static void setLevelItemHint(int lvl_id, int itm_id, int hint) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt("level_" + lvl_id + "_item_" + itm_id + "_hint", hint);
		editor.commit();
	}

	public static void setStageOnlineWins(int stage_id, int num) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt("stage_" + stage_id + "_online_wins", num);
		editor.commit();
	}

	public static int getStageOnlineWins(int stage_id) {
		return mSettings.getInt("stage_" + stage_id + "_online_wins", 0);
	}

	public static void setStageOnlineLoses(int stage_id, int num) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt("stage_" + stage_id + "_online_loses", num);
		editor.commit();
	}

	public static int getStageOnlineLoses(int stage_id) {
		return mSettings.getInt("stage_" + stage_id + "_online_loses", 0);
	}

	public static boolean isStageUnlocked(int stage_id) {
		// Stage 0 counts as unlocked whatever is stored, so the first stage is open on a fresh
		// install.
		if(stage_id == 0){
			return true;
		}
		return mSettings.getBoolean("stage_" + stage_id + "_unlocked", false);
	}

	public static void setStageUnlocked(int stage_id, boolean isUnlocked) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean("stage_" + stage_id + "_unlocked", isUnlocked);
		editor.commit();
	}
	public static boolean isOnlineStageUnlocked(int stage_id) {
		// Like isStageUnlocked, but kept under separate "online_stage_" keys so online and offline
		// unlocks are tracked apart.
		if(stage_id == 0){
			return true;
		}
		return mSettings.getBoolean("online_stage_" + stage_id + "_unlocked", false);
	}

	public static void setOnlineStageUnlocked(int stage_id, boolean isUnlocked) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean("online_stage_" + stage_id + "_unlocked", isUnlocked);
		editor.commit();
	}

	/**
	 * These refresh flags are static fields only and are not written to the file.
	 */
	public static boolean isRefreshLevelActivity() {
		return refreshLevelActivity;
	}

	public static void setRefreshLevelActivity(boolean refreshLevelActivityForStage) {
		Settings.refreshLevelActivity = refreshLevelActivityForStage;
	}

	public static boolean isRefreshStageActivity() {
		return refreshItemsActivity;
	}

	public static void setRefreshStageActivity(boolean refreshItemsActivity) {
		Settings.refreshItemsActivity = refreshItemsActivity;
	}
	
	public static boolean getGameRated(){
		return mSettings.getBoolean("game_rated", false);
	}
	
	public static void setGameRated(boolean gameRated){
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean("game_rated", gameRated);
		editor.commit();
	}

	public static boolean getPostedOnFacebook(){
		boolean val = mSettings.getBoolean("posted_on_facebook", false);
		return val;
	}
	
	public static void setPostedOnFacebook(boolean postedOnFacebook){
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean("posted_on_facebook", postedOnFacebook);
		editor.commit();
	}

	public static boolean getFreeGameIntalled(){
		boolean val = mSettings.getBoolean("free_game_installed", false);
		return val;
	}
	
	public static void setFreeGameIntalled(boolean gameInstalled){
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean("free_game_installed", gameInstalled);
		editor.commit();
	}
	
	public static void setUser(String name) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString("userName", name);
		editor.commit();
	}

	
	public static String getUserName() {
		return mSettings.getString("userName","");
	}

	
	public static void setDontSend() {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean("dontSend",false);
		editor.commit();
	}
	
	public static void setDoSend() {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean("dontSend",true);
		editor.commit();
	}

	/**
	 * Returns the stored "dontSend" value, which reads as true when nothing has been written.
	 */
	public static boolean canSend() {
		return mSettings.getBoolean("dontSend",true);
	}

	public static void updateHostsUrl(String serversStr) {
		// The list is kept only when its first comma-separated entry is non-empty, e.g. "a,b" is
		// saved with the current time while "" or ",b" is ignored.
		String[] servers = serversStr.split(",");
		if(servers.length>0){
			if(servers[0].length()>0){
				SharedPreferences.Editor editor = mSettings.edit();
				editor.putString("serversList", serversStr);
				editor.putLong("lastServersUpdate", System.currentTimeMillis());
				editor.commit();
			}
		}
		
	}
	
	/**
	 * On the first call nothing is stored, so the current time is saved and returned; later calls
	 * then return that first time instead of -1.
	 */
	public static long getLastHostUpdate(){
		long res = mSettings.getLong("lastServersUpdate", -1);
		if(res<0){
			res = System.currentTimeMillis();
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putLong("lastServersUpdate", res);
			editor.commit();
		}
		return res;
	}

	public static String getRandomHostUrl(){
		String serversStr = mSettings.getString("serversList", "http://server-a.example,http://server-b.example,http://server-c.example");
		String[] servers = serversStr.split(",");
		Random r = new Random();
		int hostIndex = r.nextInt(servers.length);
		//All users forced to this host
		return "http://server-a.example";
	}

	public static Boolean isAnimEnabled() {
		// The Boolean default makes getValue read a boolean, so the cast cannot fail; this is read
		// from the file on every call.
		return ((Boolean)getValue("bkg_anim",Boolean.valueOf(true)));
	}
	public static void setAnimEnabled(boolean value) {
		Settings.setValue("bkg_anim",Boolean.valueOf(value));
	}
	
	public static int getLevelBestMoves(int stage, int level) {
		// A level with no recorded best reads as -1, so callers can tell it apart from a stored 0.
		return mSettings.getInt("stage_" + stage + "_level_"+level+"_bestmoves", -1);
	}
	
	public static void setLevelBestMoves(int stage, int level,int bestmoves) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt("stage_" + stage + "_level_"+level+"_bestmoves", bestmoves);
		editor.commit();
	}
	
	public static int getChallengeModeBestResult(int challengeType) {
		return mSettings.getInt("challenge_best_score_"+challengeType, 0);
	}
	
	public static void setChallengeModeBestResult(int challengeType,int bestScore) {
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt("challenge_best_score_"+challengeType, bestScore);
		editor.commit();
	}

	public static boolean isRefreshOnlineStages() {
		return refreshOnlineStages;
	}

	public static void setRefreshOnlineStages(boolean refreshOnlineStages) {
		Settings.refreshOnlineStages = refreshOnlineStages;
	}
	
	public static void addUpdateListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
		mSettings.registerOnSharedPreferenceChangeListener(listener);
	}
	
	public static void removeUpdateListener(SharedPreferences.OnSharedPreferenceChangeListener listener){
		mSettings.unregisterOnSharedPreferenceChangeListener(listener);
	}
	
	public static boolean isHintShown(int episode, int level, int question) {
		// Key joins the three numbers with fixed text, e.g. episode 1, level 2, question 3 gives
		// "e1l2HINT_SHOW_PREFIX3".
		boolean result = mSettings.getBoolean(
				new StringBuilder("e").append(episode).append("l").append(level).append(HINT_SHOW_PREFIX)
						.append(question).toString(), false);
		return result;
	}
	//200 hints at first
	public static boolean getHint(int episode, int level, int question) {
		boolean res = false;
		// The "FIRST_HINT" flag is cleared on the first call and is not read again here.
		boolean firstShown = mSettings.getBoolean("FIRST_HINT", true);

		if(firstShown){
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putBoolean("FIRST_HINT", false);
			editor.commit();
		}
		
		// Spends one hint from the shared counter: with 200 left it stores 199 and marks the
		// question shown in the same commit; at 0 the result is -1, nothing is written and false
		// is returned.
		int hintsCount = Settings.getTotalHints() - 1;
		if(hintsCount >= 0){
			SharedPreferences.Editor editor = mSettings.edit();
			editor.putInt("HINTS_COUNT", hintsCount);
			editor.putBoolean(
					new StringBuilder("e").append(episode).append("l").append(level).append(HINT_SHOW_PREFIX)
							.append(question).toString(), true);
			editor.commit();
			res = true;
		}
		return res;
	}
}
