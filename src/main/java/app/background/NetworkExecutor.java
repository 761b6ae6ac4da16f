/*
 * Singleton BaseTask whose getExecutor returns a thread pool named NetworkAsyncTask; INSTANCE is
 * created in the static block.
 */
package app.background;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public final class NetworkExecutor extends BaseTask
{
	public static final NetworkExecutor INSTANCE;
	public final ThreadPoolExecutor executor = android.support.v4.media.session.a_2.newThreadPool("NetworkAsyncTask");

	public NetworkExecutor() {
		super(0);
	}

	@Override
	public final Executor getExecutor() {
		return executor;
	}

	static {
		INSTANCE = new NetworkExecutor();
	}
}
