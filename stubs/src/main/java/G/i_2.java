// Stand-in for androidx's framework accessibility node provider (obfuscated G.i_2): it answers
// through the app's provider.
package G;

import accessibility.NodeProviderBridge;
import app.loader.TaskDispatcher;

public class i_2 extends NodeProviderBridge {
	public i_2(TaskDispatcher provider) {
		super(provider);
	}
}
