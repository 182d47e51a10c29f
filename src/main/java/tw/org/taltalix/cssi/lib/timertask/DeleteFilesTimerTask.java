/*
 * Scheduling this timer task runs an empty body and has no effect.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.util.TimerTask;

public class DeleteFilesTimerTask extends TimerTask{


	public DeleteFilesTimerTask()
	{

	}

	@Override
	public void run()
	{

		
	}
	
	
	
}
