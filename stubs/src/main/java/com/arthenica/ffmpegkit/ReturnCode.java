// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.ReturnCode.
package com.arthenica.ffmpegkit;

/**
 * Only code 0 counts as success, and a null code counts as failure.
 */
public class ReturnCode {
	public final int value;

	public ReturnCode(int value) {
		this.value = value;
	}

	public static boolean isSuccess(ReturnCode returnCode) {
		return returnCode != null && returnCode.value == 0;
	}
}
