/*
 * Holds app-wide settings as public static fields, some final and others mutable shared state such
 * as the screen size bucket, launch flag and grid row counts.
 */
package com.zendavel.login.util;

public class Constants {
	public static boolean LOAD_HIGH_QUALITY_DRAWABLE = true;
	public static final String LARGE_SCREEN	= "large";
	public static final String XLARGE_SCREEN = "xlarge";
	public static final String NORMAL_SCREEN = "normal";
	public static final double LARGE_SIZE_LIMIT = 6.0;
	public static final double XLARGE_SIZE_LIMIT = 9.0;
	/**
	 * Format string taking four string arguments in order, the last filling the sid query
	 * parameter.
	 */
	public static final String COMMAND_SYSTEM_INFO = "%s%s:%s/cgi-bin/sysinfoReq.cgi?subfunc=info&sid=%s";
	public static String SCREEN_SIZE = "normal";
	public static final int SCREEN_DENSITY_COMPARE = 240;
	
	public static boolean HAS_SERVERLOGIN_PAGE = false;
	public static int secondLaunch = 0;
	
	public static final String RECENT_IMPORTED	= "-2";
	public static final String RECENT_TAKEN		 = "-3";


	
	public static int GRID_ROW_NUMBER_PORTRAIT = 2;
	public static int GRID_ROW_NUMBER_LANDSCAPE = 3;
	public static int GRID_FIRST_VISIBLE_ITEM_POSITION = 0;
	public static int SPOTLIGHT_RECENTLY_GRID_ROW_NUMBER = 3;


}
