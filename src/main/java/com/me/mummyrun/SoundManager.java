/*
 * Plays short sound effects from one SoundPool, keyed by the int constants below, and a single
 * looping MediaPlayer for background music, all held in static fields. initialize loads the
 * effects; playSound runs initialize again on its own after cleanup, because cleanup sets
 * mAudioManager to null. Effects and music each check their own flag in Settings before they play.
 * Errors in the music methods are caught and dropped.
 */
package com.me.mummyrun;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Set;

public class SoundManager {
	
	public static final int BUTTON_CLICK=1;
	public static final int WOW1=2;
	public static final int WOW2=3;
	public static final int WOW3=4;
	public static final int OOH=5;
	public static final int HINT=6;
	public static final int CHECKIT=7;
	public static final int KEYBOARD=8;
	
	private static SoundPool mSoundPool; 
	private static HashMap<Integer, Integer> mSoundPoolMap; 
	/** Stream id of the last play of each sound, as stop needs. */
	private static HashMap<Integer, Integer> mStreamIds = new HashMap<Integer, Integer>();
	private static AudioManager  mAudioManager;
	private static Context mContext;
	private static MediaPlayer mediaPlayer;
	private SoundManager(){ 
	} 

	public static void initialize(Context theContext) { 
		mContext = theContext; 
		// At most four effects sound at once; a fifth play takes a stream from one already
		// playing.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); 
		mSoundPoolMap = new HashMap<Integer, Integer>(); 
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
		loadSounds(); 
	} 
	public static void stopAll(){
		Set<Integer> ids = mSoundPoolMap.keySet();
		for(Integer id:ids){
			stopSound(id);
		}
		if(mediaPlayer!=null)
			mediaPlayer.pause();
	}
	
	public static void startBG(){
		try{
			mediaPlayer.start();
		}catch (Exception e) {
		}
	}
	
	public static void stopBG(){
		try{
			if(mediaPlayer!=null)
				mediaPlayer.stop();
		}catch (Exception e) {
		}
	}
	
	public static void pauseBG(){
		try{
			if(mediaPlayer!=null&&mediaPlayer.isPlaying())
				mediaPlayer.pause();
		}catch (Exception e) {
		}
	}

	private static void loadSounds(){
		mSoundPoolMap.put(BUTTON_CLICK, mSoundPool.load(mContext, R.raw.beep7, 1)); 
		mSoundPoolMap.put(WOW1, mSoundPool.load(mContext, R.raw.wow1, 1)); 
		mSoundPoolMap.put(WOW2, mSoundPool.load(mContext, R.raw.wow2, 1)); 
		mSoundPoolMap.put(WOW3, mSoundPool.load(mContext, R.raw.yeah, 1)); 
		mSoundPoolMap.put(OOH, mSoundPool.load(mContext, R.raw.ooh, 1)); 
		mSoundPoolMap.put(HINT, mSoundPool.load(mContext, R.raw.water1, 1)); 
		mSoundPoolMap.put(CHECKIT, mSoundPool.load(mContext, R.raw.checkit_pressed, 1)); 
		mSoundPoolMap.put(KEYBOARD, mSoundPool.load(mContext, R.raw.touch, 1)); 
	} 

	public static void playSound(int index) { 
		// Re-initialize if the sound state has been lost
		if(mAudioManager == null){
			System.out.println("BIG JOPPA");
			// Rebuilds the pool and map from BaseActivity.CONTEXT, so an effect played after
			// cleanup still works.
			SoundManager.initialize(BaseActivity.CONTEXT);
		}
		if(Settings.isSoundEnabled()){
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
			// Scales to the music stream's current level, e.g. volume 7 of 15 plays at about 0.47
			// on both channels.
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			// Keeps only the newest stream id per sound, so stopSound can stop only the most
			// recent play of that sound.
			mStreamIds.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f));
		}
	} 

	public static void stopSound(int index){ 
		Integer stream = mStreamIds.get(index);
		if(stream!=null)
			mSoundPool.stop(stream);
	} 
	public static void cleanup() { 
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mSoundPool.release(); 
		mSoundPoolMap.clear(); 
		mAudioManager.unloadSoundEffects(); 
		// playSound initializes again once this is null.
		mAudioManager = null;
	}
	private static int currentBKGId; 
	
	public static void playBkgSound(int id){ 
		try{
			if(Settings.isBKGSoundEnabled()){
				// The same id with a live player is not reloaded; it is only resumed if paused.
				// Any other id releases the old player and starts a new looping one.
				if(!(mediaPlayer!=null&&currentBKGId==id)){
					mContext = BaseActivity.CONTEXT;
					if(mediaPlayer!=null)
						mediaPlayer.release();
					mediaPlayer = MediaPlayer.create(mContext, id);
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
					currentBKGId=id;
				}else if(!mediaPlayer.isPlaying()){
					mediaPlayer.start();
				}
			}
		}catch (Exception e) {
		}
	}
	
}
