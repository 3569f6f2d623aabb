/*
 * Decides whether newVersion is higher than oldVersion by comparing dot-separated numeric segments
 * from left to right; a null for either argument gives false.
 */
package com.dalrolor.whq.android.util;

import android.util.Log;

public class VersionCheckUtil {

	//---log tag---
	private static final String TAG = "VersionCheckUtil";
	
	//---chkVersionUpdate---
	//---@param oldVersion 现在的版本号---
	//---@param newVersion 新的版本号---
	//---return true/false---
	//---true: 需要升级---
	//---false: 不需要升级---
	public static boolean chkVersionUpdate( String oldVersion, String newVersion )
	{
		if( oldVersion == null || newVersion == null ) {
			return false;
		}
		
		oldVersion = oldVersion.trim();
		newVersion = newVersion.trim();
		
		String[] old = oldVersion.split("\\.");
		String[] pnew = newVersion.split("\\.");
		
		int olen = old.length;
		int pnlen = pnew.length;
		
		// The first unequal segment decides: "1.2" against "1.10" compares 2 with 10 and gives
		// true.
		for( int i = 0; i < olen && i < pnlen; ++i )
		{
			int oldnum = 0;
			int pnly;
			try
			{
				oldnum = Integer.valueOf( old[i] );
				pnly = Integer.valueOf( pnew[i] );
				try {
					Log.i( TAG, "old[" + i + "]:" + oldnum + ", " + "new[" + i + "]:" + pnly );
				}
				catch( Exception e ) {
				}
			}
			catch( Exception e ) {
				// If either segment fails to parse, the new one counts as 0. Old "x" against new
				// "y" then ties at 0 and 0, while old "3" against new "y" gives false.
				pnly = 0;
			}
			
			if( pnly > oldnum ) {
				return true;
			}
			else if( pnly < oldnum ) {
				return false;
			}
		}
		
		// When all shared segments are equal, a longer new version wins: "1.2" against "1.2.0"
		// gives true.
		if( pnlen > olen ) {
			return true;
		}
		return false;
	}
}
