/*
 * Handles messages by type. Type 5 switches BackgroundSyncMessenger.syncEnabled: what 1 turns it
 * on, 0 off, and other codes are ignored. Type 0 finishes background tasks: what 1 runs
 * onPostExecute unless the task is cancelled and then starts the next queued envelope of the
 * task's executor, while what 2 delivers progress. Other types use the default Handler behaviour.
 */
package app.background;

import app.assertions.Assertions;
import app.database.PearlUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lansano.pearldroid.service.BackgroundSyncMessenger;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskHandler extends Handler {

	public final int type;
	
	public TaskHandler(Looper looper, int n) {
		super(looper);
		this.type = n;
		switch(n) {
		case 3:
            Looper.getMainLooper();
			break;
		default:
			Looper.getMainLooper();
			break;
		}
	}

	public TaskHandler(int n) {
		super();
		this.type = n;
	}

	public TaskHandler(Looper looper, int n, boolean flag) {
		super(looper);
		this.type = n;
	}

	public TaskHandler(Looper looper, Handler.Callback callback, int n) {
		super(looper, callback);
		this.type = n;
	}
    
    @Override
    public void handleMessage(Message message) {
    	if (this.type == 5) {

    		int i = message.what;
    		if (i != 0) {
    		    if (i == 1) {
    		        PearlUtils.toLogString("sync on");
    		        BackgroundSyncMessenger.syncEnabled = true;
    		        return;
    		    }
    		    return;
    		}
    		PearlUtils.toLogString("sync off");
    		BackgroundSyncMessenger.syncEnabled = false;
    		return;
    	}
    	if (this.type != 0) {
    		super.handleMessage(message);
    		return;
    	}
    	
        // obj must be a TaskResult for both message codes.
        TaskResult taskResult = (TaskResult) message.obj;
        switch (message.what) {
            case 1:
            	BackgroundTask task = taskResult.task;

                // results[0] is the doInBackground value, or null when NamedFutureTask posted for
                // a task that never started.
                Object result = taskResult.results[0];
                // Here we check that the task was not canceled
                if (!task.cancelled.get()) {
                	
                	// A cancelled task skips onPostExecute and the queue hand-off but is still
                	// marked state 3 below.
                	BaseTask executor = task.getExecutor();
                    
                	Assertions.checkNotNull(executor);
                	
                    task.onPostExecute(result);

                    // After the onPostExecute() method has been called, get the next "task" 
                    // so that we respect the max concurrency limit.
                    AtomicInteger counter = (AtomicInteger) executor.owner;

                    // Example: with the counter at 3, the decrement gives 2, which is below 128,
                    // so the count goes back to 3 and the slot passes to the next queued envelope;
                    // with an empty queue it settles at 2. At 128 or more the slot is simply
                    // released.
                    int c = counter.decrementAndGet();
                    
                    if (c < 128) {
	                    counter.incrementAndGet();
	                    TaskEnvelope n = ((ConcurrentLinkedQueue<TaskEnvelope>) executor.value).poll();
		                if (n != null) {
		                	n.executor.execute(n.task, n.args);
		                } else {
		                    // no more tasks available
		                    counter.decrementAndGet();
		                }
                    }
                
                }
                // State 3 is set for cancelled and uncancelled tasks alike.
                task.state = 3;
                return;
            case 2:
            	taskResult.task.onProgress(taskResult.results);
                return;
        }
    }
}
