/*
 * Performs the interactive login on a timer thread and reports progress both as ActivityHandler
 * messages and through LoginCallBack. run points NetworkUtility at the host, probes it, posts the
 * credentials, and lets AccountManager parse the reply into a result code. Only code 200 goes on
 * to store the ticket, load and save user information and call loginSuccessAction. Every other
 * outcome, whether a rejected code or a thrown exception, ends in loginFailAction(1000). The
 * finally block sends MESSAGE_LOGIN_END on all paths, including the early return for an empty
 * host.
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
import tw.org.taltalix.cssi.cosa.lib.exception.LicenseExpireException;
import tw.org.taltalix.cssi.cosa.lib.exception.LoadInformationException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.WrongAccountException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.callback.DetectNetworkCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.LoginCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.AccountOperation;
import tw.org.taltalix.cssi.cosa.lib.operation.CustomOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;

public class LoginTimerTask extends TimerTask {
	private String username = "";
	private String password = "";
	private String host = "";
	ActivityHandler context = null;
	LoginCallBack callback = null;
	private int ui = 0;
	/**
	 * Written to the shared _ssl_connection variable on each run, before any request is made.
	 */
	int ssl = 0;

	public LoginTimerTask(ActivityHandler context, String username,
			String password, String host, LoginCallBack callback, int ui) {
		this.username = username;
		this.password = password;
		this.host = host;
		this.callback = callback;
		this.context = context;
		this.ui = ui;
	}

	@Override
	public void run() {
		try {
			context.sendMessage(LoginActivityConstant.MESSAGE_LOGIN_START);
			LogUtility.debug("LoginTimerTask", "run", "login status:start at " + host);
			// A null or empty host fails at once with 1000; the return still passes through
			// finally, so MESSAGE_LOGIN_END follows.
			if (this.host == null || this.host.equals("")) {
					this.callback.loginFailAction(1000);
				return;
			}
			NetworkUtility.setHost(host);
			CosaUtility.putIntVariable(
					"_ssl_connection", this.ssl);
			// The probe reports reachability app-wide: reaching the host broadcasts
			// MESSAGE_NETWORK_ENABLE, failing to reach it broadcasts MESSAGE_NETWORK_DISABLE, and
			// nothing is done after detection.
			DetectNetworkCallBack detectCallback = new DetectNetworkCallBack()
			{

				@Override
				public void connectHost() {
					CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
					
				}

				@Override
				public void disconnectHost() {
					CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
					
				}

				@Override
				public void afterDetect() {
					
				}
				
			};
			// Runs before the login request; if the probe throws, no login is sent and the
			// matching catch below handles the failure.
			NetworkUtility.detectDefaultHttpClient(NetworkUtility.getUrl(), detectCallback);
			JSONObject loginResult = AccountOperation.login(this.username,
					this.password, CosaUtility.getPlatformId());
			// Only platform id 3 syncs the share feature: the server's flag decides whether share
			// is enabled or disabled locally.
			if ("3".equals(CosaUtility.getPlatformId())) {
				boolean share = CustomOperation.isShareEnable();
				if (share) {
					CosaUtility.enableShare();
					LogUtility.debug("LoginTimerTask", "run",
							"enableShare");
				} else {
					CosaUtility.disableShare();
					LogUtility.debug("LoginTimerTask", "run",
							"disableShare");
				}

			}
			LogUtility.debug("LoginTimerTask", "run",
					"login result received");
			// The credentials are saved before the result code is checked, so they are kept even
			// when the login is rejected.
			CosaUtility.putStringVariable("_username",
					this.username);
			CosaUtility.putStringVariable("_password",
					this.password);
			int resultCode = AccountManager.parsingLogin(
					CosaUtility.getCosaActivity(), loginResult);
			LogUtility.debug("LoginTimerTask", "run", "login:"
					+ resultCode);

			// 908 must be tested before the generic non-200 check, or it would become a
			// WrongAccountException; it is reported as message 1109 carrying the LOGIN_CODE_908
			// text.
			if (resultCode == 908) {
				throw new LicenseExpireException(CosaUtility.getCosaActivity(),
						resultCode);
			}
			if (resultCode != 200) {
				throw new WrongAccountException(CosaUtility.getCosaActivity(),
						resultCode);
			} else {
				LogUtility.debug("LoginTimerTask", "run",
						"Complete login");

				
				// The ticket is stored first because getUserInfo reads it back from
				// AccountManager.
				AccountManager.setTicket(loginResult
						.getString("ticket"));
				JSONObject userInfoResult = AccountOperation.getUserInfo(this.username,
						this.password, AccountManager.getTicket());

				AccountManager.linkUserInfo(userInfoResult);
				AccountManager.storeAccountInformation(
						CosaUtility.getCosaActivity(), userInfoResult);

				// On success MESSAGE_LOGIN_END is sent here and again by finally.
				context.sendMessage(LoginActivityConstant.MESSAGE_LOGIN_COMPLETE);
				context.sendMessage(LoginActivityConstant.MESSAGE_LOGIN_END);
				LogUtility.debug("LoginTimerTask", "run", "Complete login");
				this.callback.loginSuccessAction(resultCode);

			}

		} catch (ConnectionFailException e) {
			// Connection and JSON failures tell the activity the server is unavailable, with the
			// host in the bundle, and broadcast that the network is disabled.
			e.printStackTrace();
			LogUtility.debug("LoginTimerTask", "exception", "login status:ConnectionFailException ");
			Bundle data = new Bundle();
			data.putString("host", this.host);
			this.context.sendMessage(LoginActivityConstant.MESSAGE_SERVER_NOT_AVAILABLE_EXECPTION,
					data);
			CosaUtility
					.sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
			this.callback
					.loginFailAction(1000);
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtility.debug("LoginTimerTask", "exception", "login status: JSONException");
			Bundle data = new Bundle();
			data.putString("host", this.host);
			this.context.sendMessage(LoginActivityConstant.MESSAGE_SERVER_NOT_AVAILABLE_EXECPTION,
					data);
			CosaUtility
					.sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
			this.callback
					.loginFailAction(1000);
			return;
		} catch (NoHttpResponseException e) {
			// NoHttpResponseException and UnsupportedEncodingException are subclasses of
			// IOException, so their catches must come before the IOException one; these two post
			// through CosaUtility instead of the activity handler.
			e.printStackTrace();
			LogUtility.debug("LoginTimerTask", "exception", "login status: NoHttpResponseException");
			Bundle data = new Bundle();
			data.putString("host", this.host);
			CosaUtility.sendMessage(LoginActivityConstant.MESSAGE_SERVER_NOT_AVAILABLE_EXECPTION, data);
			CosaUtility
					.sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
			this.callback
					.loginFailAction(1000);
			return;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtility.debug("LoginTimerTask", "exception", "login status: UnsupportedEncodingException");
			Bundle data = new Bundle();
			data.putString("host", this.host);
			CosaUtility.sendMessage(LoginActivityConstant.MESSAGE_SERVER_NOT_AVAILABLE_EXECPTION, data);
			CosaUtility
					.sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
			this.callback
					.loginFailAction(1000);
			return;
		} catch (IOException e) {
			// A plain IOException reports the server as unavailable but does not broadcast that
			// the network is disabled.
			e.printStackTrace();
			LogUtility.debug("LoginTimerTask", "exception", "login status: IOException");
			Bundle data = new Bundle();
			data.putString("host", this.host);
			this.context.sendMessage(LoginActivityConstant.MESSAGE_SERVER_NOT_AVAILABLE_EXECPTION,
					data);
			this.callback
					.loginFailAction(1000);
			return;
		} catch (LoadInformationException e) {
			e.printStackTrace();
			LogUtility.debug("LoginTimerTask", "exception", "login status: LoadInformationException");
			this.context.sendMessage(LoginActivityConstant.MESSAGE_LOAD_INFORMATION_FAIL_EXCEPTION);
			this.callback
					.loginFailAction(1000);
			return;
		} catch (WrongAccountException e) {
			// The bundle carries the exception's own message; the callback still gets 1000, not
			// the server's result code.
			e.printStackTrace();
			Bundle data = new Bundle();
			data.putString("msg", e.getExceptionMessage());
			this.context.sendMessage(LoginActivityConstant.MESSAGE_WRONG_ACCOUNT_EXCEPTION,
					data);
			this.callback
					.loginFailAction(1000);
			return;
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
			LogUtility.debug("LoginTimerTask", "exception", "login status:ConnectionFailException ");
			this.context.sendMessage(LoginActivityConstant.MESSAGE_NETWORK_HARDWARE_FAIL_EXCEPTION);
			CosaUtility
					.sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
			this.callback
					.loginFailAction(1000);
			return;
		} catch (LicenseExpireException e) {
			e.printStackTrace();
			Bundle data = new Bundle();
			String msg = StringUtility.getNormalMessage("LOGIN_CODE_908");
			data.putString("msg", msg);
			this.context.sendMessage(1109, data);
			this.callback
					.loginFailAction(1000);
			return;
		} catch (Exception e) {
			// Any other exception, including unchecked ones, only fails the callback, with no
			// message to the activity.
			e.printStackTrace();
			this.callback
					.loginFailAction(1000);
			return;
		} finally {
			context.sendMessage(LoginActivityConstant.MESSAGE_LOGIN_END);
		}

	}
}
