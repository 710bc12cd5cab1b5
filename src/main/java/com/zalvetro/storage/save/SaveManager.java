/*
 * Keeps the save in static fields and reads them lazily. Every getter and setter first calls
 * prefs(), which reloads all six values from the "save" preferences whenever
 * GameMainActivity.context differs from the context they were last loaded for. Setters change only
 * memory, so nothing persists until save(), and unsaved changes are lost when a new activity
 * causes a reload.
 */
package com.zalvetro.storage.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvetro.abc.tsj2012_mm.GameMainActivity;

/**
 * The saved game: level, coins and the four upgrade levels. The setters change the values held
 * here; save() writes them to the app's SharedPreferences, which are read back when a new
 * GameMainActivity.context first uses this class.
 */
public final class SaveManager
{
    /**
     * Compared by identity, so a new activity instance forces a reload even within the same app.
     */
    private static Context loadedFor;
    
    private static int level, coins, upgrade0, upgrade1, upgrade2, upgrade3;
    
    private static SharedPreferences prefs()
    {
        SharedPreferences sp = GameMainActivity.context.getSharedPreferences("save", Context.MODE_PRIVATE);
        // The reload runs before a setter assigns its value, so a setter called first on a new
        // activity keeps that value rather than having it overwritten by the stored one.
        if(loadedFor != GameMainActivity.context)
        {
            loadedFor = GameMainActivity.context;
            level = sp.getInt("level", 0);
            coins = sp.getInt("coins", 0);
            upgrade0 = sp.getInt("upgrade0", 0);
            upgrade1 = sp.getInt("upgrade1", 0);
            upgrade2 = sp.getInt("upgrade2", 0);
            upgrade3 = sp.getInt("upgrade3", 0);
        }
        return sp;
    }
    
    /**
     * True once save() has written, until deleteSave.
     */
    public static boolean hasSave()
    {
        return prefs().getBoolean("saved", false);
    }
    
    public static void save()
    {
        // The "saved" flag goes in the same commit as the values, so hasSave is never true without
        // them; commit writes before returning.
        prefs().edit().putBoolean("saved", true).putInt("level", level).putInt("coins", coins)
                .putInt("upgrade0", upgrade0).putInt("upgrade1", upgrade1)
                .putInt("upgrade2", upgrade2).putInt("upgrade3", upgrade3).commit();
    }
    
    /**
     * Clears the stored save and starts the values over from a new game.
     */
    public static void deleteSave()
    {
        prefs().edit().clear().commit();
        // Clearing loadedFor forces the next prefs() to reload, and with the file empty every
        // value reads back as 0.
        loadedFor = null;
        prefs();
    }
    
    public static int getLevel()
    {
        prefs();
        return level;
    }
    
    public static void setLevel(int value)
    {
        prefs();
        level = value;
    }
    
    public static int getCoins()
    {
        prefs();
        return coins;
    }
    
    public static void setCoins(int value)
    {
        prefs();
        coins = value;
    }
    
    public static int getUpgrade0()
    {
        prefs();
        return upgrade0;
    }
    
    public static void setUpgrade0(int value)
    {
        prefs();
        upgrade0 = value;
    }
    
    public static int getUpgrade1()
    {
        prefs();
        return upgrade1;
    }
    
    public static void setUpgrade1(int value)
    {
        prefs();
        upgrade1 = value;
    }
    
    public static int getUpgrade2()
    {
        prefs();
        return upgrade2;
    }
    
    public static void setUpgrade2(int value)
    {
        prefs();
        upgrade2 = value;
    }
    
    public static int getUpgrade3()
    {
        prefs();
        return upgrade3;
    }
    
    public static void setUpgrade3(int value)
    {
        prefs();
        upgrade3 = value;
    }
}
