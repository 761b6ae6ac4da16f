package subtitles;

/** A subtitle cue: the text shown from one time of a timeline until the next. */
public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
