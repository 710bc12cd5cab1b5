/*
 * Wraps one looping music track and a pool of short effects behind a state flag, so every public
 * method does nothing unless init has run and release has not. init builds the player and pool and
 * loads eight effects into soundIds, keyed by SoundIds constants. playSound plays an effect at the
 * device's music volume and records its stream in streamIds, which stopSounds later walks. release
 * stops both kinds of sound and frees them, after which init can build everything again.
 */
package com.zalvetro.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.zalvetro.abc.tsj2012_mm.GameMainActivity;
import com.zalvetro.abc.tsj2012_mm.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SoundManager
{
    public static SoundManager instance = new SoundManager();
    
    public final String tag = "MuAuPlayer";

    SoundPool pool;
    MediaPlayer player;
    HashMap soundIds;
    HashMap streamIds;
    
    private int state = SoundIds.STATE_RELEASED;

    public SoundManager()
    {
    	// Each construction replaces the shared instance, so instance always points at the most
    	// recently built manager.
    	instance = this;
    }
    
    public final void init()
    {
    	if(state == SoundIds.STATE_RELEASED)
    	{
	        // MediaPlayer.create returns an already prepared player, so playMusic can call start
	        // without a prepare step.
	        player = MediaPlayer.create(GameMainActivity.context, R.raw.mu0);
	        player.setLooping(true);
	        
	        // At most 6 effects sound at once; SoundPool stops an older stream to make room for a
	        // seventh.
	        pool = new SoundPool(6, AudioManager.STREAM_MUSIC, 10);
	
	        soundIds = new HashMap();
	        // The stream that each effect last played on, which stopSounds stops.
	        streamIds = new HashMap();
	        
	        // sound effects:
	        soundIds.put(SoundIds.SOUND_AU0, pool.load(GameMainActivity.context, R.raw.au0, 1));
	        // SoundPool.load runs asynchronously, so an effect played right after init may not
	        // sound yet.
	        soundIds.put(SoundIds.SOUND_AU1, pool.load(GameMainActivity.context, R.raw.au1, 1));
	        soundIds.put(SoundIds.SOUND_AU2, pool.load(GameMainActivity.context, R.raw.au2, 1));
	        soundIds.put(SoundIds.SOUND_AU3, pool.load(GameMainActivity.context, R.raw.au3, 1));
	        soundIds.put(SoundIds.SOUND_AU4, pool.load(GameMainActivity.context, R.raw.au4, 1));
	        soundIds.put(SoundIds.SOUND_AU5, pool.load(GameMainActivity.context, R.raw.au5, 1));
	        soundIds.put(SoundIds.SOUND_AU6, pool.load(GameMainActivity.context, R.raw.au6, 1));
	        soundIds.put(SoundIds.SOUND_AU8, pool.load(GameMainActivity.context, R.raw.au8, 1));
	        
	        // Once set, repeated init calls are skipped until release resets the state.
	        state = SoundIds.STATE_INITIALIZED;
    	}
    }
    
    public final void release()
    {
    	if(state == SoundIds.STATE_INITIALIZED)
    	{
	        // Both stops run before state changes, because each checks for STATE_INITIALIZED and
	        // would do nothing afterwards.
	        stopMusic();
	        stopSounds();
	        
	        player.release();
	        pool.release();
	        player = null;
	        pool = null;
	        soundIds.clear();
	        soundIds = null;
	        streamIds = null;
	        
	        state = SoundIds.STATE_RELEASED;
    	}
    }
    
    public final void playSound(int id)
    {
    	if(state == SoundIds.STATE_INITIALIZED)
    	{
	        if(pool == null) return;
	        AudioManager am = (AudioManager) GameMainActivity.context.getSystemService(GameMainActivity.context.AUDIO_SERVICE);
	        // The cast happens before the division so the ratio is not cut to 0 by integer
	        // division; music volume 9 of 15 gives 0.6.
	        float streamVolume= (float) am.getStreamVolume(AudioManager.STREAM_MUSIC ) / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC );
	        // An id that init never loaded gives null, and unboxing it throws
	        // NullPointerException. The stream id overwrites the previous one for the same effect,
	        // so stopSounds reaches only each effect's latest stream.
	        streamIds.put(id, pool.play((Integer) soundIds.get(id), streamVolume, streamVolume, 1, 0, 1.0f));
    	}
    }

    public final void playMusic()
    {
    	if(state == SoundIds.STATE_INITIALIZED)
    	{
	        // The isPlaying check keeps a call during playback from restarting the track.
	        if(player != null && !player.isPlaying())
	        {
	            player.start();
	        }
    	}
    }
    
    public final void stopMusic()
    {
    	if(state == SoundIds.STATE_INITIALIZED)
    	{
	        if(player != null && player.isPlaying())
	        {
	            player.stop();
	        }
    	}
    }

    public final void stopSounds()
    {
    	if(state == SoundIds.STATE_INITIALIZED)
    	{
	    	// Only the stream ids stored by playSound are stopped; a stream that has already ended
	    	// is simply not playing.
	    	for(Iterator it = streamIds.entrySet().iterator(); it.hasNext();)
	        {
	    		Map.Entry pairs = (Map.Entry)it.next();
				pool.stop((Integer)pairs.getValue());
	        }
    	}
    }
}
