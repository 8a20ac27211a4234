/*
 * Checks whether an HTTP status code is exactly 200; any other value, including other 2xx codes,
 * returns false.
 */
package com.im.outlet;

import com.dodola.rocoo.Hack;

public class StatusCodes {

	public StatusCodes() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static boolean isHttpOk( int statusCode )
    {
		boolean httpOk = false;
		
		switch( statusCode )
		{
		case 200:  // HttpURLConnection.HTTP_OK
			httpOk = true;
			break;
			
		default:
			break;
		}
		
		return httpOk;
    }
	
}
