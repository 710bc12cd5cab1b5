/*
 * Only public static fields, so every reader shares one copy; mode, overlayState and the pending
 * fields start at -1, the rest at 0.
 */
package com.zalvetro.state;

/**
 * The running game's state, shared by GameScreen and its pages; the tables are in
 * com.zalvetro.data.GameData.
 */
public final class GameData 
{
    public static int mode = -1, sceneId, overlayState = -1, startFlag;
    
    public static int coins;
    
    public static int upgrade0, upgrade1, upgrade2, upgrade3;
    
    public static int scrollOffset;
    
    public static int pendingIndex = -1, pendingMode = -1;
}
