/*
 * Stand-in for an outside loader whose code can't be had. Maze calls startRuntime() at start and
 * reads nothing back, so this does nothing.
 */
package startup.runtime.core.loader;

import android.content.Context;

public class StartupLauncher {
	public static void startRuntime(Context context) {
	}
}
