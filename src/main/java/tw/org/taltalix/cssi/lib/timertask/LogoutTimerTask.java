/*
 * Logs out on a timer thread by unlinking the user information in AccountManager and reporting the
 * outcome through LogoutCallBack.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.TimerTask;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.callback.LogoutCallBack;

public class LogoutTimerTask extends TimerTask {
	LogoutCallBack callback = null;
	public LogoutTimerTask(LogoutCallBack _callback)
	{
		callback = _callback;
		
	}
	@Override
	public void run()
	{
		try {
			
				// logoutSuccessAction(0) runs only if unlinkUserInfo returns normally; each listed
				// network, encoding or JSON exception calls logoutFailAction(0) before printing
				// its trace, so the code is 0 either way and only the method called tells the
				// outcomes apart.
				AccountManager.unlinkUserInfo();
				callback.logoutSuccessAction(0);
		} catch (NoHttpResponseException e) {
			callback.logoutFailAction(0);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			callback.logoutFailAction(0);
			e.printStackTrace();
		} catch (JSONException e) {
			callback.logoutFailAction(0);
			e.printStackTrace();
		} catch (IOException e) {
			callback.logoutFailAction(0);
			e.printStackTrace();
		} catch (ConnectionFailException e) {
			callback.logoutFailAction(0);
			e.printStackTrace();
		} catch (NetworkHardwareFailException e) {
			callback.logoutFailAction(0);
			e.printStackTrace();
		}
		
	}

}
