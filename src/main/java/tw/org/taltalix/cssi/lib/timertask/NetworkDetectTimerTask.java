package tw.org.taltalix.cssi.lib.timertask;

import android.os.Looper;

import java.util.TimerTask;

import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.object.callback.DetectNetworkCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;

public class NetworkDetectTimerTask extends TimerTask {


	DetectNetworkCallBack detectCallBack = null;
	public NetworkDetectTimerTask()
	{
	}
	public NetworkDetectTimerTask(DetectNetworkCallBack detectCallBack)
	{
		this.detectCallBack = detectCallBack;
	}
	public void setCallBack(DetectNetworkCallBack detectCallBack)
	{
		this.detectCallBack = detectCallBack;
	}
	@Override
	public void run() {
		LogUtility.debug("NetworkDetectTimerTask", "NetworkDetectTimerTask:run", "initial");
		// A thread keeps its Looper, so a later run on the same timer thread reuses it.
		if(Looper.myLooper() == null)
			Looper.prepare();
		String url = NetworkUtility.getUrl();
		NetworkUtility.getPort();
		if(url == null)
		{
			detectCallBack.disconnectHost();
			detectCallBack.afterDetect();
		}
		else if(url.equals("http:///"))
		{
			detectCallBack.disconnectHost();
			detectCallBack.afterDetect();
		}
		else
		{
			try {
				NetworkUtility.detectDefaultHttpClient(url, this.detectCallBack);
			} catch (ConnectionFailException e) {
				e.printStackTrace();
				detectCallBack.disconnectHost();
			} catch (NetworkHardwareFailException e) {
				e.printStackTrace();
				detectCallBack.disconnectHost();
			} catch (Exception e) {
				e.printStackTrace();
				detectCallBack.disconnectHost();
			}
			finally {
				detectCallBack.afterDetect();
			}
			// The looper is quit before Looper.loop, so the loop returns and the timer thread is
			// free again. quit(), as quitSafely needs API 18 and the app runs from API 8.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
}
