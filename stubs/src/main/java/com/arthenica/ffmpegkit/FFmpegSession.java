// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.FFmpegSession: a finished command and its
// return code.
package com.arthenica.ffmpegkit;

public class FFmpegSession {
	public final String command;
	private final ReturnCode returnCode;

	FFmpegSession(String command, ReturnCode returnCode) {
		this.command = command;
		this.returnCode = returnCode;
	}

	public ReturnCode getReturnCode() {
		return returnCode;
	}
}
