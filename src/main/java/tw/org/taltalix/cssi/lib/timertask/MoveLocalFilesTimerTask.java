/*
 * Both the constructor and run are empty, so scheduling it does nothing.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.util.TimerTask;

public class MoveLocalFilesTimerTask extends TimerTask {
	
	public MoveLocalFilesTimerTask()
	{
		
	}
	@Override
	public void run() {
		
	}

}
