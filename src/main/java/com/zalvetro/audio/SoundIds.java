/*
 * Plain int constants: two manager states, eight effect keys with no key 7, and per-event names
 * that alias those keys, so changing an event's sound means editing one line.
 */
package com.zalvetro.audio;

/**
 * SoundManager's states, the keys of the effects it loads, and the effect that each game event
 * plays.
 */
public final class SoundIds
{
    public static final int STATE_RELEASED = 0, STATE_INITIALIZED = 1;
    
    public static final int SOUND_AU0 = 0, SOUND_AU1 = 1, SOUND_AU2 = 2, SOUND_AU3 = 3,
            SOUND_AU4 = 4, SOUND_AU5 = 5, SOUND_AU6 = 6, SOUND_AU8 = 8;
    
    public static final int click = SOUND_AU0;
    public static final int waveStart = SOUND_AU1;
    public static final int upgrade = SOUND_AU2;
    public static final int hit = SOUND_AU3;
    public static final int monsterHit = SOUND_AU4;
    public static final int towerHit = SOUND_AU5;
    public static final int coinPickup = SOUND_AU6;
    public static final int dropPickup = SOUND_AU8;
}
