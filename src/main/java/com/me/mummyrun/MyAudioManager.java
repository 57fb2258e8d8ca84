/*
 * Static holder for the game's sound effects. init loads every clip through the libGDX Audio of
 * Main.ACTIVITY, and most play methods call it when audio is still null. The long-returning play
 * methods give -1 when Settings reports sound disabled and the instance id otherwise. stepping
 * counts running step loops; playPath stays silent while it is nonzero and is throttled against
 * GameScreen.currentTime. playNewLevel and stopAllSteps reset that shared state, and dispose frees
 * the clips.
 */
package com.me.mummyrun;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.me.mummyrun.screen.GameScreen;

import java.util.Random;

public class MyAudioManager
{
	private static Audio audio;
	private static Sound steps;
	/**
	 * Running step loops: incremented by playSteps, decremented by stopSteps for ids that are not
	 * negative, and zeroed by playNewLevel and stopAllSteps.
	 */
	private static int stepping;
	private static Sound mummyTouched;
	private static Sound pyramideTouched;
	private static Sound path;
	private static Sound pathFinished;
	private static Sound[] mummySounds;

	public static void init()
	{
		// audio management
		audio = ((Application) Main.ACTIVITY).getAudio();		

		// steps
		steps = audio.newSound(Gdx.files.internal("data/sounds/step3.ogg"));

		mummyTouched = audio.newSound(Gdx.files.internal("data/sounds/bom.ogg"));
		pyramideTouched = audio.newSound(Gdx.files.internal("data/sounds/fam.ogg"));

		path = audio.newSound(Gdx.files.internal("data/sounds/step_build.ogg"));
		pathFinished = audio.newSound(Gdx.files.internal("data/sounds/hint.wav"));

		// playRandomSoundEffect picks among these 17 entries with equal chance, so their order
		// does not matter.
		mummySounds = 	new Sound[]	{
				audio.newSound(Gdx.files.internal("data/sounds/m1.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m2.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m3.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m4.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m5.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m6.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m8.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m9.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m10.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m11.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m12.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m13.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m14.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m15.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m16.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m17.ogg")),
				audio.newSound(Gdx.files.internal("data/sounds/m18.ogg")),
		};
		rand = new Random();
	}


	// some customized play methods which will adjust volume values internally

	public static long playSteps()
	{
		if (audio == null)
			init();
		if (!Settings.isSoundEnabled())
			return -1;
		stepping++;
		// Each call starts a new looping instance, so each returned id must later go to stopSteps
		// to end it and keep stepping balanced.
		return steps.loop(0.1f);
	}

	public static void stopSteps(long id)
	{
		if (audio == null)
			init();
		// A loop started while sound was on is stopped even if sound has been turned off since.
		if (id < 0)
			return;
		stepping--;
		steps.stop(id);
	}

	public static long playMummyTouched()
	{
		if (audio == null)
			init();
		if (!Settings.isSoundEnabled())
			return -1;
		return mummyTouched.play(0.1f);
	}

	public static long playPyramideTouched()
	{
		if (audio == null)
			init();
		if (!Settings.isSoundEnabled())
			return -1;
		return pyramideTouched.play(0.1f);
	}

	/**
	 * Time of the last path sound on GameScreen.currentTime's clock; it starts at 0 and is reset
	 * by playNewLevel.
	 */
	private static float lastPathTime;

	public static long playPath()
	{
		if (audio == null)
			init();
		// Path sounds are suppressed while any step loop is counted as running.
		if (!Settings.isSoundEnabled() || stepping != 0)
			return -1;

		// avoid repeating the same sound too often
		if (GameScreen.currentTime - lastPathTime > 0.1f)
		{
			// Example: if the last play was at 2.00 and now is 2.05, the gap of 0.05 is not above
			// 0.1, so -1 is returned; at 2.11 it plays and 2.11 becomes the new reference.
			lastPathTime = GameScreen.currentTime;
			return path.play(0.1f);
		}
		return -1;
	}

	public static long playPathFinished()
	{
		if (audio == null)
			init();
		if (!Settings.isSoundEnabled())
			return -1;
		return pathFinished.play(0.1f);
	}
	
	public static void playNewLevel()
	{
		if (audio == null)
			init();
		// With sound disabled this returns before lastPathTime and stepping are reset, so the
		// reset happens only when sound is on.
		if (!Settings.isSoundEnabled())
			return;
		lastPathTime = 0;
		stepping = 0;
		// stop() with no id stops every playing instance of the clip.
		steps.stop();
		mummyTouched.stop();
		pyramideTouched.stop();
		path.stop();
		pathFinished.stop();
		
	}

	private static Random rand;
	public static void playRandomSoundEffect()
	{
		
		
		if (Settings.isSoundEnabled())
		{
			// rand and mummySounds come from init, which this method does not call, so init must
			// already have run.
			Sound randomSound =  mummySounds[rand.nextInt(mummySounds.length)];
			randomSound.play(0.15f);
		}
	}

	public static void dispose()
	{
		// steps is set by init, so a null value means nothing was loaded and there is nothing to
		// free.
		if(steps == null) return;
		steps.stop();
		steps.dispose();
		mummyTouched.stop();
		mummyTouched.dispose();
		pyramideTouched.stop();
		pyramideTouched.dispose();
		path.stop();
		path.dispose();
		pathFinished.stop();
		pathFinished.dispose();
		for (Sound s : mummySounds)
			s.dispose();
		
	}

	public static void stopAllSteps()
	{
		try
		{
			// recreate the steps sound so no looping instance is left playing
			if (steps != null)
			{
				// Disposing and reloading the same file drops every instance of the old clip.
				// stepping is zeroed to match, since no loops remain.
				steps.stop();
				steps.dispose();
				stepping = 0;
				// Uses the audio field, which is set whenever steps is non-null, because both come
				// from init.
				steps = audio.newSound(Gdx.files.internal("data/sounds/step3.ogg"));
				System.out.println("steps stopped");
			}	
		}
		catch(Exception e)
		{
			System.out.println("<<< Laja in stopAllSteps " + e.getMessage());
			e.printStackTrace();
		}
				
	}
}
