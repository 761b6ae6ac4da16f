// Stand-in for androidx's framework accessibility node provider of API 26 and above (obfuscated
// G.j_2).
package G;

import app.loader.TaskDispatcher;

public class j_2 extends i_2 {
	public j_2(TaskDispatcher provider) {
		super(provider);
	}
}
