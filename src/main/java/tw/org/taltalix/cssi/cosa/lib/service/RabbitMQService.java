package tw.org.taltalix.cssi.cosa.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;

import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

/**
 * Service that runs a NotificationTask on a Timer each time it is started and cancels that Timer
 * when destroyed.
 */
public class RabbitMQService extends Service {
	private static RabbitMQService instance = null;

	Timer timer = null;
	NotificationTask task = null;

	public RabbitMQService() {
		timer = new Timer();
		task = new NotificationTask(this, "aaa.bbb");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtility.debug("RabbitMQService", "onCreate",
				"start counter: " + System.currentTimeMillis());
		instance = this;
	}

	@Override
	public void onDestroy() {
		LogUtility.debug("RabbitMQService", "onDestory",
				"SyncService:onDestroy");
		super.onDestroy();
		receiveStop();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		LogUtility.debug("RabbitMQService", "onStart", "startId:" + startid);
		receiveStart();
	}

	private void receiveStop() {
		timer.cancel();
	}

	private void receiveStart() {
		LogUtility.debug("RabbitMQService", "receive",
				"start counter: " + System.currentTimeMillis());
		// Runs a task once with no delay. A TimerTask can be scheduled only once, so each start
		// schedules a new one.
		task = new NotificationTask(this, "aaa.bbb");
		timer.schedule(task, 0);
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogUtility.debug("RabbitMQService", "onBind",
				"start counter: " + System.currentTimeMillis());
		return null;
	}

}
