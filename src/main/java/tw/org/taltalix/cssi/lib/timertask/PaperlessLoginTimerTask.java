/*
 * Logs in through PaperlessOperation on a timer thread with platform id 2 and reports to a
 * CallBackAction. A 200 result stores the ticket, loads and saves user information through
 * AccountManager and calls action(200). Failures call action with 1000, the parsed code or the
 * rejected code, depending on the exception. The outer try's finally sends MESSAGE_LOGIN_END to
 * the activity whichever way run ends.
 */
package tw.org.taltalix.cssi.lib.timertask;

import android.os.Bundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.TimerTask;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib.constant.LoginActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.HttpServiceDownException;
import tw.org.taltalix.cssi.cosa.lib.exception.LoadInformationException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.exception.WrongAccountException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.callback.CallBackAction;
import tw.org.taltalix.cssi.cosa.lib.operation.AccountOperation;
import tw.org.taltalix.cssi.cosa.lib.operation.PaperlessOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;

public class PaperlessLoginTimerTask extends TimerTask {
	private String username = "";
	private String password = "";
	private String host = "";
	ActivityHandler context = null;
	CallBackAction action = null;
	private int ui = 0;
	int ssl = 0;

	public PaperlessLoginTimerTask(ActivityHandler context, String username,
			String password, String host, CallBackAction action, int ui) {
		this.username = username;
		this.password = password;
		this.host = host;
		this.action = action;
		this.context = context;
		this.ui = ui;
	}

	@Override
	public void run() {
		// Declared outside the try so the LoadInformationException handler can pass whatever code
		// was parsed, still 0 if parsing did not finish.
		int resultCode = 0;
		
		try{
			try {
		context.sendMessage(LoginActivityConstant.MESSAGE_LOGIN_START);
		// The host is used as given, with no empty check.
		NetworkUtility.setHost(host);

		CosaUtility.putIntVariable(
				"_ssl_connection", this.ssl);
		JSONObject loginResult = PaperlessOperation.login(this.username,
				this.password, "2");
		LogUtility.debug("LoginTimerTask", "run", "login result received");
		// Saved before the result code is checked, so the credentials persist even when the login
		// is rejected.
		CosaUtility.putStringVariable("_username",
				this.username);
		CosaUtility.putStringVariable("_password",
				this.password);
		resultCode = AccountManager.parsingPaperlessLogin(
				CosaUtility.getCosaActivity(), loginResult);

		LogUtility.debug("LoginTimerTask", "run", "login:" + resultCode);
			
		

			// No code is special-cased: any result other than 200, including 908, becomes a
			// WrongAccountException.
			if (resultCode != 200) {
				throw new WrongAccountException(CosaUtility.getCosaActivity(),
						resultCode);
			} else {
				LogUtility.debug("LoginTimerTask", "run",
						"Complete login");

				// Stored before getUserInfo, which reads the ticket back from AccountManager.
				AccountManager.setTicket(loginResult
						.getString("ticket"));
				JSONObject userInfoResult = AccountOperation.getUserInfo(this.username,
						this.password, AccountManager.getTicket());

				AccountManager.linkUserInfo(userInfoResult);
				AccountManager.storeAccountInformation(
						CosaUtility.getCosaActivity(), userInfoResult);

				// On success MESSAGE_LOGIN_END is sent here and again by the outer finally.
				context.sendMessage(LoginActivityConstant.MESSAGE_LOGIN_COMPLETE);
				context.sendMessage(LoginActivityConstant.MESSAGE_LOGIN_END);
				LogUtility.debug("LoginTimerTask", "run", "Complete login");
				action.action(resultCode);
			}

		} catch (ConnectionFailException e) {
			// Connection, JSON and I/O failures send MESSAGE_CONNECTION_FAIL_EXECPTION with the
			// host; the two IOException subclasses must be caught before IOException, and they
			// post through CosaUtility instead of the activity.
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("host", this.host);
			this.context.sendMessage(
					LoginActivityConstant.MESSAGE_CONNECTION_FAIL_EXECPTION, data);
			action.action(1000);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("host", this.host);
			this.context.sendMessage(
					LoginActivityConstant.MESSAGE_CONNECTION_FAIL_EXECPTION, data);
			action.action(1000);
			return;
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("host", this.host);
			CosaUtility.sendMessage(LoginActivityConstant.MESSAGE_CONNECTION_FAIL_EXECPTION, data);
			action.action(1000);
			return;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("host", this.host);
			CosaUtility.sendMessage(LoginActivityConstant.MESSAGE_CONNECTION_FAIL_EXECPTION, data);
			action.action(1000);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("host", this.host);
			this.context.sendMessage(
					LoginActivityConstant.MESSAGE_CONNECTION_FAIL_EXECPTION, data);
			action.action(1000);
			return;
		} catch (LoadInformationException e) {
			e.printStackTrace();
			this.context.sendMessage(LoginActivityConstant.MESSAGE_LOAD_INFORMATION_FAIL_EXCEPTION);
			action.action(resultCode);
			return;
		} catch (WrongAccountException e) {
			e.printStackTrace();
			// The action gets e.getCode() instead of 1000; the exception was built with the
			// non-200 code from parsingPaperlessLogin.
			Bundle data = new Bundle();
			data.putString("msg", e.getExceptionMessage());
			this.context.sendMessage(LoginActivityConstant.MESSAGE_WRONG_ACCOUNT_EXCEPTION,
					data);
			action.action(e.getCode());
			return;
		} catch (TicketErrorException e) {
			e.printStackTrace();
			// Ticket, service-down and hardware failures report only action(1000), with no message
			// to the activity.
			action.action(1000);
			return;
		} catch (HttpServiceDownException e) {
			e.printStackTrace();
			action.action(1000);
			return;
		}  catch (NetworkHardwareFailException e) {
			e.printStackTrace();
			action.action(1000);
			return;
		}
			
			
		
		}
		finally {
			// There is no catch-all, so an unchecked exception leaves run after this message
			// without calling action.
			this.context.sendMessage(LoginActivityConstant.MESSAGE_LOGIN_END);
			
			
	}

	}
}
