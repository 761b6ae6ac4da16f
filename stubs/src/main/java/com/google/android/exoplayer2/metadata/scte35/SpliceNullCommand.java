// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.scte35.SpliceNullCommand.
package com.google.android.exoplayer2.metadata.scte35;

public class SpliceNullCommand {
}
