package com.zalvetro.data;

//_________________________GAME________________________//

public final class GameData
{
    /**
     * Four rows of four; the first two columns shrink down the rows while the last two stay 14 and
     * 15.
     */
    public static final int[][] spawnBands = new int[][]
    {
		new int[]{ 10, 12, 14, 15 }, new int[]{ 9, 12, 14, 15 },
		new int[]{ 9, 11, 14, 15 }, new int[]{ 8, 11, 14, 15 }, 
	};
    
    /**
     * Per car kind: body width and height, then the x and y of the rear and the front wheel from
     * the body's top-left.
     */
    public static final int[][] carSizes = new int[][]
	{		
		new int[]{ 156, 63, 34, 50, 120, 52 },
		new int[]{ 149, 78, 22, 61, 115, 62 },
		new int[]{ 149, 74, 24, 62, 115, 62 }		
	};
	
    /**
     * The obstacle kinds (sprite sheets 4 to 9) that each level spawns.
     */
    public static final int[][] obstacleKinds = new int[][]
    {
    	new int[]{ 4, 5, 7 },
    	new int[]{ 5, 7, 6 },
    	new int[]{ 5, 6, 9 },
    	new int[]{ 7, 8, 9 }
    };
    
	/**
	 * 25 x,y pairs, all inside the 800x480 area used for drawing elsewhere.
	 */
	public static final int[][] positions = new int[][]
	{
		new int[]{ 29, 194 }, new int[]{ 25, 404 }, new int[]{ 105, 236 }, new int[]{ 31, 292 },
		new int[]{ 102, 358 }, new int[]{ 169, 441 }, new int[]{ 278, 236 }, new int[]{ 191, 296 },
		new int[]{ 292, 365 }, new int[]{ 374, 436 }, new int[]{ 375, 295 }, new int[]{ 351, 190 },
		new int[]{ 490, 197 }, new int[]{ 423, 243 }, new int[]{ 426, 367 }, new int[]{ 532, 437 },
		new int[]{ 649, 437 }, new int[]{ 516, 304 }, new int[]{ 596, 362 }, new int[]{ 592, 243 },
		new int[]{ 656, 184 }, new int[]{ 715, 280 }, new int[]{ 748, 370 }, new int[]{ 783, 434 },
		new int[]{ 775, 202 }
	};
	
	/**
	 * Each row steps the first and third values by 5 and the second by 1, except the last third
	 * value, which jumps by 10.
	 */
	public static final int[][] waves = new int[][] 
	{
		new int[]{ 10, 1, 30 },
		new int[]{ 15, 2, 35 },
		new int[]{ 20, 3, 40 },
		new int[]{ 25, 4, 45 },
		new int[]{ 30, 5, 50 },
		new int[]{ 35, 6, 60 }
	};
	
	public static final int[] rewards = { 25, 35, 45 }; 
	
	public static final int[] bonuses = { 15, 40 };
	
	/**
	 * Per upgrade1 level, a fifth of the fuel that the tank gains.
	 */
	public static final int[] fuelBonuses = { 25, 50, 100, 150, 200 };
	
	/**
	 * Per upgrade3 level, how much less fuel drains each second.
	 */
	public static final int[] drainReductions = { 1, 2, 3, 4, 5 };
	
	/**
	 * Not final, so these arrays and their contents can be reassigned at run time.
	 */
	public static int[] palette = new int[] { 0, 108, 255 };
	public static int[] tints = new int[] { 77, 45, 16 };
}
