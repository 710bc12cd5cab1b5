package com.zalvetro.state;

/**
 * All fields are static; unlocked starts holding the single value 1 and keys is empty.
 */
public final class GameState 
{
    // sound and music settings
    public static boolean soundOn = false, musicOn = false;
    
    // unlocked levels
    public static int[] unlocked = {1};
    
    public static final String[] keys = {  };
}
