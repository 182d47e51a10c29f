/*
 * Logs a user in with an account name, password and server host, then reports RESULT_OK to the
 * caller. onCreate builds the progress and confirmation dialogs (initialUI), fills the fields from
 * the stored account and host (loadCacheLoginData), and sets serverChangeWarning from an optional
 * "host_value" intent extra. The login button opens DifferentServerConfirmDialog when the host,
 * the user or the warning flag differs from the stored state; otherwise it starts a LoginTimerTask
 * at once on a Timer thread. The background task reports back through sendMessage, which posts to
 * loginHandler, and that handler shows or cancels the progress dialog, shows toasts and, on
 * MESSAGE_LOGIN_COMPLETE, finishes with RESULT_OK.
 */
package tw.net.pelrilor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import tw.net.pelrilor.message.DifferentServerConfirmDialog;
import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib.constant.LoginActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.callback.LoginCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;
import tw.org.taltalix.cssi.lib.timertask.LoginTimerTask;

public class LoginActivity extends Activity implements ActivityHandler 
{        
    /**
     * Set in onCreate before initialUI runs; the handler and the login task reach the activity
     * through it.
     */
    private static LoginActivity instance = null;
    
    ScrollView mScrollView;
    /**
     * Built in initialUI and shown on MESSAGE_LOGIN_START. Every other handler case that touches
     * it calls cancel without a null check, so initialUI has to run before any such message
     * arrives.
     */
    private ProgressDialog loginProgressDialog = null;
    private DifferentServerConfirmDialog differentServerConfirmDialog = null;
    
    /**
     * True only when the activity was started with a "host_value" extra that differs from
     * NetworkUtility.getHost(); it forces the confirmation dialog on every login press.
     */
    private boolean serverChangeWarning = false;
    
    public static LoginActivity getInstance() { return instance; }
    
    public void initialUI()
    {
        LogUtility.debug("LoginActivity", "initialUI", "initinal the UI of LoginActivity");
        
        // initial login progress dialog
        String loginMessage = getResources().
        		getString(R.string.login_progress_message);
        
        loginProgressDialog = new ProgressDialog(this);
        loginProgressDialog.setTitle(R.string.login_progress_title);
        loginProgressDialog.setMessage(loginMessage);
        loginProgressDialog.setCanceledOnTouchOutside(false);
        
        // Passed to the confirmation dialog. On success it only sets RESULT_OK through afterLogin,
        // and on failure it does nothing in this activity.
        LoginCallBack callback = new LoginCallBack()
		{
        	@Override
        	public void loginFailAction(int type)
        	{        		
        	}
        	
        	@Override
        	public void loginSuccessAction(int type)
        	{        		
        		afterLogin();
        	}        	
        };
        
        // Built once and reused; each login press loads fresh input into it with setInputData
        // before show.
        differentServerConfirmDialog = new DifferentServerConfirmDialog(LoginActivity.this, callback);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.login_activity);
        instance = this;
        initialUI();

        mScrollView = (ScrollView)findViewById(R.id.login_scroll);        
        
        final Button loginButton = (Button)findViewById(R.id.login_activity_login_button);
        final Button cancelButton = (Button)findViewById(R.id.login_activity_cancel_button);
        final EditText accountEditText = (EditText)findViewById(R.id.login_activity_account_edit_text);
        final EditText passwordEditText = (EditText)findViewById(R.id.login_activity_password_edit_text);
        final EditText hostEditText = (EditText)findViewById(R.id.login_activity_host_edit_text);
        final CheckBox sslEnableCheckBox = (CheckBox)findViewById(R.id.ssl_enable_check_box);
        
        
        // check SSL configure
        int sslValue = CosaUtility.getIntVariable(instance, "_ssl_connection", 0);
        // A stored "_ssl_connection" value of 0, or a missing one (the default is 0), leaves the
        // box unchecked; any other value checks it.
        if (sslValue == 0)
        {        	
        	sslEnableCheckBox.setChecked(false);
        }
        else
        {
        	sslEnableCheckBox.setChecked(true);
        }
        
        // Runs before the "host_value" check below, so a host passed in the intent overwrites the
        // stored host that this call wrote into the field.
        final JSONObject cacheData = loadCacheLoginData();
        
        // Check host changing
        if (getIntent().getExtras() != null &&
        	getIntent().getExtras().containsKey("host_value"))
        {
        	String newHost = getIntent().getExtras().getString("host_value");
        	
        	hostEditText.setText(newHost);        	
        	LogUtility.debug("LoginActivity", "onCreate", "newHost:"+newHost);
        	LogUtility.debug("LoginActivity", "onCreate", "NetworkUtility.getHost():"+NetworkUtility.getHost());
        	// Example: stored host "hostA" and extra "hostB" set the flag to true, while an extra
        	// of "hostA" clears it.
        	if (!newHost.equals(NetworkUtility.getHost()))
        	{
        		serverChangeWarning = true;        		
        		LogUtility.debug("LoginActivity", "onCreate", "serverChangeWarning = true");
        	}
        	else
        	{        		
        		serverChangeWarning = false;
        		LogUtility.debug("LoginActivity", "onCreate", "serverChangeWarning = false");
        	}
        }
        else
        {
        	serverChangeWarning = false;
        }
        
        cancelButton.setOnClickListener(new View.OnClickListener()
		{						
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent();
				setResult(RESULT_CANCELED, i);
				finish();   			
			}
		});
        
        loginButton.setOnClickListener(new View.OnClickListener()
		{						
			@Override
			public void onClick(View v)
			{
	           	String username = accountEditText.getText().toString();
	           	String password = passwordEditText.getText().toString();
	           	String host     = hostEditText.getText().toString();
	           	
	           	// Only an exactly empty host is rejected; a host made of spaces passes. Empty user
	           	// names and passwords are not checked here.
	           	if (host.equals(""))
	           	{
	        		CosaUtility.showToast(R.string.login_activity_server_empty);
	           	}
	           	else
	           	{
	           		// If the cached username is missing, getString throws and cachedUserName keeps
	           		// the typed name. The username comparison then counts as equal.
	           		String cachedUserName = username;
	           		// Test User Name
	           		try
					{
	           			cachedUserName = cacheData.getString("username");
					}
	        		catch (Exception e)
	        		{
	        			e.printStackTrace();
	        		}
	           		
	           		// Any one of three conditions routes to the confirmation dialog: the intent
	           		// flag, a typed host that differs from the stored one, or a typed user that
	           		// differs from the cached one. Example: the same host and user with no intent
	           		// extra skips the dialog and logs in directly.
	           		if (serverChangeWarning ||
	           			!host.equals(NetworkUtility.getHost()) ||
	           			!username.equals(cachedUserName))
	           		{
	           			// The dialog receives the raw field values and does the login itself, with
	           			// its callback reporting success through afterLogin.
	           			differentServerConfirmDialog.setInputData(username, password, host, 0);
	           			differentServerConfirmDialog.show();
	           		}
	           		else
	           		{   
        				LoginCallBack loginCallBack = new LoginCallBack() 
        				{
        					@Override
        					public void loginFailAction(int type)
        					{        						
        						// PelriLorActivity gets message 51 on both failure and success.
        						PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_INITIAL_APPLICATION_END);
        					}
        					
        					@Override
        					public void loginSuccessAction(int type)
        					{        						
        						PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_INITIAL_APPLICATION_END);
        						afterLogin();
        					}
        				};
        				
		           		// This path is taken only when host and user match what is already stored.
		           		LoginTimerTask loginTask = new LoginTimerTask(instance, 
		           				username, password, host, 
		           				loginCallBack,
		           				1);

		           		Timer timer = new Timer();
		           		// A delay of 0 runs the task at once on the Timer's own background thread,
		           		// so the UI thread is not blocked; results come back through sendMessage.
		           		timer.schedule(loginTask, 0);
	           		}
	           	}
			}
		});
    }
    
    /**
     * Sets RESULT_OK without finishing. The activity closes later on MESSAGE_LOGIN_COMPLETE or a
     * back press, and the caller then sees RESULT_OK.
     */
    public void afterLogin()
    {
		Intent i = new Intent();
		setResult(RESULT_OK, i);
    }
    
    @Override
    public void onBackPressed() 
    {
    	super.onBackPressed();
    	finish();
    }
    
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
    }

    @Override
    protected void onRestart() 
    {
        super.onRestart();       
    }

    @Override
    protected void onStart() 
    {
        super.onStart(); 
    }

    @Override
    protected void onStop()
    {
        super.onStop();        
    }
    
    /**
     * Returns a JSON object whose only key is "username", taken from
     * AccountManager.getSharedUserName(). It also fills the fields as a side effect. If the stored
     * host is empty, the host field gets the default host resource and the account field is left
     * as it is. Otherwise both fields get the stored values. A null user name leaves no "username"
     * key, because org.json removes a key that is put with null.
     */
    public JSONObject loadCacheLoginData()
    {
        String username = AccountManager.getSharedUserName();
        String host     = NetworkUtility.getHost();
        
        JSONObject cacheData = new JSONObject();
        
        try
		{
        	cacheData.put("username", username);        	
		}
        catch (JSONException e)
		{
			e.printStackTrace();
		}
        
        if (host.equals(""))
        {
    		String defaultHost = getString(R.string.default_host_value);
    		final EditText hostEditText = (EditText)findViewById(R.id.login_activity_host_edit_text);	
    		
    		hostEditText.setText(defaultHost);
        }
        else
        {
	        final EditText accountEditText = (EditText)findViewById(R.id.login_activity_account_edit_text);
	        final EditText hostEditText = (EditText)findViewById(R.id.login_activity_host_edit_text);
	        
	        accountEditText.setText(username);
	        hostEditText.setText(host);
        }
        
        return cacheData;
    }
    
    /**
     * Implements ActivityHandler so that background work can post a command and an optional
     * Bundle, which loginHandler then handles.
     */
    @Override
    public void sendMessage(int command, Bundle data)
    {
        Message msg = new Message();
        msg.what = command;
            
        // Without a Bundle, Message.getData() later returns an empty one, so getString on it
        // returns null.
        if (data != null)
        {
        	msg.setData(data);
        }
            
        loginHandler.sendMessage(msg);
    }
    
    @Override
    public void sendMessage(int command)
    {
        sendMessage(command, null);
    }
    
    /**
     * Built during field initialization, so it is bound to the looper of the thread that
     * constructs the activity, and handleMessage runs there rather than on the login thread.
     */
    private Handler loginHandler = new Handler()
    {
        @Override
        public void handleMessage (Message msg)
        {
            switch(msg.what)
            {      
                case LoginActivityConstant.MESSAGE_CONNECTION_FAIL_EXECPTION:                
                	LogUtility.debug("LoginActivity", "loginHandler:handleMessage", "CONNECTION_FAIL_EXECPTION");
                	loginProgressDialog.cancel();
                	
                	String warningMsg = instance.getResources().getString(R.string.login_activity_server_not_available);                	
                	Toast.makeText(instance, warningMsg, Toast.LENGTH_LONG).show();
                    
                    break;
                    
                // Uses the same text as the connection-fail case, but here the "{host}"
                // placeholder is replaced with the "host" value from the message data.
                case LoginActivityConstant.MESSAGE_SERVER_NOT_AVAILABLE_EXECPTION:                
                	LogUtility.debug("LoginActivity", "loginHandler:handleMessage", "CONNECTION_FAIL_EXECPTION");
                	loginProgressDialog.cancel();
                	
                	warningMsg = instance.getResources().getString(R.string.login_activity_server_not_available);
                	String host = msg.getData().getString("host");
                	
                	// Replace Host
                	warningMsg = warningMsg.replace("{host}", host);                	
                	Toast.makeText(instance, warningMsg, Toast.LENGTH_LONG).show();
                    
                    break;
                    
                case LoginActivityConstant.MESSAGE_WRONG_ACCOUNT_EXCEPTION:
                	LogUtility.debug("LoginActivity", "loginHandler:handleMessage", "WRONG_ACCOUNT_EXCEPTION");
                	loginProgressDialog.cancel();
                	                	                
                	// The toast text comes from the background task's "msg" value rather than from
                	// a resource.
                	String message = msg.getData().getString("msg");
                	Toast.makeText(instance, message, Toast.LENGTH_LONG).show();
                	
                	break;
                	
                case LoginActivityConstant.MESSAGE_ACCOUNT_NOT_ALLOW_EXCEPTION:
                	LogUtility.debug("LoginActivity", "loginHandler:handleMessage", "ACCOUNT_NOT_ALLOW_EXCEPTION");
                	loginProgressDialog.cancel();
                    CosaUtility.showToast(R.string.login_activity_account_not_allow);
                    break;
                	
                case LoginActivityConstant.MESSAGE_LOAD_INFORMATION_FAIL_EXCEPTION:
                	LogUtility.debug("LoginActivity", "loginHandler:handleMessage", "LOAD_INFORMATION_FAIL_EXCEPTION");
                	loginProgressDialog.cancel();
                    CosaUtility.showToast(R.string.login_activity_load_information_fail);
                    break;
                	
                case LoginActivityConstant.MESSAGE_NETWORK_HARDWARE_FAIL_EXCEPTION:
                	LogUtility.debug("LoginActivity", "loginHandler:handleMessage", "NETWORK_HARDWARE_FAIL_EXCEPTION");
                	loginProgressDialog.cancel();
                	
                	warningMsg = instance.getResources().getString(R.string.login_activity_no_internet);                	
                	Toast.makeText(instance, warningMsg, Toast.LENGTH_LONG).show();
	                
                    break;
                    
                case LoginActivityConstant.MESSAGE_EMPTY_ACCOUNT_INFORMATION_EXCEPTION:
                	LogUtility.debug("LoginActivity", "loginHandler:handleMessage", "EMPTY_ACCOUNT_INFORMATION_EXCEPTION");
                	loginProgressDialog.cancel();
                	
                    CosaUtility.showToast(R.string.login_activity_username_password_empty);
                    
                    break;
                    
                // Only closes the progress dialog; no message is shown for this case.
                case LoginActivityConstant.MESSAGE_EMPTY_SERVER_INFORMATION_EXCEPTION:
                	LogUtility.debug("LoginActivity", "loginHandler:handleMessage", "EMPTY_SERVER_INFORMATION_EXCEPTION");
                	loginProgressDialog.cancel();
                    
                	break;
                	
                case LoginActivityConstant.MESSAGE_LOGIN_START:
                	LogUtility.debug("LoginActivity", "loginHandler:handleMessage", "LOGIN_START");
                	
                	// The only case that checks for null before touching the dialog.
                	if (loginProgressDialog != null)
                	{
                		loginProgressDialog.show();
                	}
                	
                	break;
                	
                case LoginActivityConstant.MESSAGE_LOGIN_END:
                	LogUtility.debug("LoginActivity", "loginHandler:handleMessage", "LOGIN_END");
                	
                	loginProgressDialog.cancel();
                	break;
                	
                // The one place where the handler closes the activity, with RESULT_OK and an empty
                // Intent.
                case LoginActivityConstant.MESSAGE_LOGIN_COMPLETE:
	        		// Complete login		
	        		Intent i = new Intent();
	        		setResult(RESULT_OK, i);

	        		LogUtility.debug("LoginTimerTask", "run", "Complete login");     
	        		
   		            LoginActivity.this.finish();
                	
                	break;
                	
            }
            
            // Runs for every message, including commands that match no case above, which are
            // otherwise ignored.
            super.handleMessage(msg);
        }
    };
    
}
