/*
 * Checks whether a package is installed by collecting the names of all installed packages and
 * testing for an exact, case-sensitive match. A null context yields false.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {
	
	/**
	 * return true if  isInstalled   return false if  not isInstalled
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled( final Context context, final String packageName )
	{
		if( context != null )
		{
		    // Flag 0 asks for basic package info only, which is enough because only packageName is
		    // read.
		    List<PackageInfo> appInfos = context.getPackageManager().getInstalledPackages( 0 );
		    List<String> appNames = new ArrayList<String>();
		    if( appInfos != null )
		    {
		    	for( int i=0 ; i<appInfos.size() ; i++ )
			    {
			    	String name = appInfos.get( i ).packageName;
			    	appNames.add( name );
			    }
		    }
		    
		    return appNames.contains( packageName );
		}
		return false;
	}

}
