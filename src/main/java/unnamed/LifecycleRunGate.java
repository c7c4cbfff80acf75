package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.rendania.frame.util.AppLog;

@SuppressWarnings("unused")
public class LifecycleRunGate implements LifecycleObserver
{
	public static final String TAG = "ky0";

	public Lifecycle lifecycle;
	public Runnable pendingRunnable;

	public LifecycleRunGate(Lifecycle lifecycle)
	{
		this.lifecycle = lifecycle;
		this.lifecycle.addObserver(this);
	}

	/**
	 * Run the provided method when the lifecycle provided in the constructor is started or immediately.
	 *
	 * Note: This has a limitation to save one runnable object and call it after start.
	 */
	@Deprecated
	public void runWhenStarted(Runnable runnable)
	{
		// INITIALIZED or DESTROYED: the runnable is logged and dropped, never queued.
		if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED))
		{
			AppLog.warn(TAG, "Cannot run, lifecycle is not created");
			return;
		}

		// Already started or resumed: the runnable runs at once on the calling thread.
		if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED))
		{
			runnable.run();
			return;
		}

		// One slot only; a second runnable while one waits is never run.
		if (pendingRunnable == null)
		{
			pendingRunnable = runnable;
		}
		else
		{
			AppLog.assertFail("Cannot save runnable, one is already waiting. If this is expected, update to store a list.. carefully.");
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy()
	{
		// Cleared at destroy so a queued runnable never runs.
		pendingRunnable = null;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart()
	{
		if (null != pendingRunnable)
		{
			// Run and clear...
			pendingRunnable.run();
			pendingRunnable = null;
		}
	}

}
