package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A text field that edits rich (html) content: the subclass sets itself up and loads the content. */
public abstract class RichEditText extends EditText {
    /** The name its log lines carry. */
    public final String logTag;

    public RichEditText(String logTag, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.logTag = logTag;
        initEditor();
    }

    /** Sets up listeners, spans and text size; runs once, while the view is built. */
    public abstract void initEditor();

    /** Shows the given html. */
    public abstract void setContent(String html);
}
