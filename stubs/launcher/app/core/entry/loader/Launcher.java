/*
 * Stand-in for an outside loader whose code can't be had. Maze calls launch() at start and reads
 * nothing back, so this does nothing.
 */
package launcher.app.core.entry.loader;

import android.content.Context;

public class Launcher {
	public static void launch(Context context) {
	}
}
