// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.FFmpegKit. No FFmpeg binary is here: every
// command fails with return code 1 and the callers keep their inputs as they are.
package com.arthenica.ffmpegkit;

import android.util.Log;

public class FFmpegKit {
	public static FFmpegSession execute(String command) {
		Log.w("FFmpegKit", "FFmpeg is not available, not run: " + command);
		return new FFmpegSession(command, new ReturnCode(1));
	}
}
