// Stand-in for ExoPlayer's subtitle Cue (renamed by the build): one cue shown along a subtitle
// timeline. The timeline only hands cues out, so the cue carries just its text.
package app.captions;

public class CueItem {
    public final CharSequence text;

    public CueItem(CharSequence text) {
        this.text = text;
    }
}
