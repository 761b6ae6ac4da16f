/*
 * Singleton BaseTask whose getExecutor hands out a thread pool created under the name
 * FileIOAsyncTask, which is shared through INSTANCE.
 */
package app.background;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public final class FileIoExecutor extends BaseTask
{
	public static final FileIoExecutor INSTANCE = new FileIoExecutor();
	public final ThreadPoolExecutor executor = android.support.v4.media.session.a_2.newThreadPool("FileIOAsyncTask");

	public FileIoExecutor() {
		super(0);
	}

	@Override
	public final Executor getExecutor() {
		return executor;
	}
}
