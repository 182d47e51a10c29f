/*
 * Registers the app's localized text for numeric status codes with StatusCodeConstant, one
 * addStatusCode call per code. Each text is read from string resources through the given Context.
 * initialString and initialBitmap have empty bodies, so initialStatusCode is the only method here
 * with an effect.
 */
package tw.net.pelrilor.data;

import android.content.Context;

import tw.net.pelrilor.R;
import tw.org.taltalix.cssi.cosa.lib.constant.StatusCodeConstant;

public class InitialProcess {
	public static void initialString(Context con)
	{
		
	}
	
	public static void initialBitmap(Context con)
	{

	}
	
	public static void initialStatusCode(Context con)
	{	
		// Builds a StatusCodeConstant with the context before any code is added; the object itself
		// is not kept.
		new StatusCodeConstant(con);
		
		// getString resolves the resource for the locale active when this runs, so each stored
		// String is in that language and does not change if the locale changes later.
		StatusCodeConstant.addStatusCode(con, 404, con.getResources().getString(R.string.http_code_404));
        StatusCodeConstant.addStatusCode(con, 500, con.getResources().getString(R.string.http_code_500));
        // Codes 233 through 907 take their texts from login_code resources, 909 and 911 from
        // upload_code, and 912 from rename_code; 404 and 500 above use http_code texts.
        StatusCodeConstant.addStatusCode(con, 233, con.getResources().getString(R.string.login_code_233));
        StatusCodeConstant.addStatusCode(con, 521, con.getResources().getString(R.string.login_code_521));
        StatusCodeConstant.addStatusCode(con, 525, con.getResources().getString(R.string.login_code_525));
        StatusCodeConstant.addStatusCode(con, 530, con.getResources().getString(R.string.login_code_530));
        StatusCodeConstant.addStatusCode(con, 531, con.getResources().getString(R.string.login_code_531));
        StatusCodeConstant.addStatusCode(con, 532, con.getResources().getString(R.string.login_code_532));
        StatusCodeConstant.addStatusCode(con, 533, con.getResources().getString(R.string.login_code_533));
        StatusCodeConstant.addStatusCode(con, 701, con.getResources().getString(R.string.login_code_701));
        StatusCodeConstant.addStatusCode(con, 773, con.getResources().getString(R.string.login_code_773));
        StatusCodeConstant.addStatusCode(con, 775, con.getResources().getString(R.string.login_code_775));
        StatusCodeConstant.addStatusCode(con, 895, con.getResources().getString(R.string.login_code_895));
        StatusCodeConstant.addStatusCode(con, 902, con.getResources().getString(R.string.login_code_902));
        StatusCodeConstant.addStatusCode(con, 903, con.getResources().getString(R.string.login_code_903));
        StatusCodeConstant.addStatusCode(con, 904, con.getResources().getString(R.string.login_code_904));
        StatusCodeConstant.addStatusCode(con, 905, con.getResources().getString(R.string.login_code_905));
        StatusCodeConstant.addStatusCode(con, 907, con.getResources().getString(R.string.login_code_907));
        StatusCodeConstant.addStatusCode(con, 909, con.getResources().getString(R.string.upload_code_909));
        StatusCodeConstant.addStatusCode(con, 911, con.getResources().getString(R.string.upload_code_911));
        StatusCodeConstant.addStatusCode(con, 912, con.getResources().getString(R.string.rename_code_912));
	}
}
