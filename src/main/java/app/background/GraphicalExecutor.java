/*
 * Singleton BaseTask whose getExecutor returns a thread pool named GraphicalAsyncTask; tasks share
 * it through INSTANCE.
 */
package app.background;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public final class GraphicalExecutor extends BaseTask
{
	public static final GraphicalExecutor INSTANCE = new GraphicalExecutor();
	public final ThreadPoolExecutor executor = android.support.v4.media.session.a_2.newThreadPool("GraphicalAsyncTask");

	public GraphicalExecutor() {
		super(0);
	}

	@Override
	public final Executor getExecutor() {
		return executor;
	}
}
