/*
 * Static fields, so they keep their values when a new activity starts in the same process.
 */
package com.zalvetro.state;

/**
 * The main menu's state. menuState and dialogState are -1 when no page or dialog is open;
 * selection is the wheel entry, 0 to 6.
 */
public final class MenuState 
{
    public static int dialogState = -1, menuState = -1;
    
    public static int selection = 0;
}
