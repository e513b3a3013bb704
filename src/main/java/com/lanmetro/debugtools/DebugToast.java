package com.lanmetro.debugtools;

import android.content.Context;

public class DebugToast {
	/**
	 * Never assigned, so getEnable() always returns false.
	 */
	private static boolean DEBUG = false;
	
	/**
	 * Has no effect, debug toasts stay disabled.
	 * <p>
	 * @param enable ignored
	*/
	public static void setEnable(boolean enable) {
	}

	/**
	 * To get the DEBUG status then you can write some purpose debug code to for your application developer 
	 *  
	*/
	public static boolean getEnable() {
		return DEBUG;
	}
	
	/**
	 * Debug toasts are disabled, so this shows nothing.
	 *  
	*/
	public static void show(Context context, String msg, int duration) {
	}
}
