// Stand-in for Google Play services' cloud messaging direct executor (obfuscated into
// rpc.RpcExecutor): runs the RPC continuations on the thread that finishes the request.
package rpc;

import java.util.concurrent.Executor;

public enum RpcExecutor implements Executor {
	INSTANCE;

	@Override
	public void execute(Runnable command) {
		command.run();
	}
}
