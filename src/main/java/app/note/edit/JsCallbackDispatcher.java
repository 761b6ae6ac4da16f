/*
 * Routes the string result of a JavaScript evaluation to a target whose type and handling are
 * chosen by the integer kind fixed at construction. Kinds 0 to 6 cast the target to a specific
 * editor type. Any other kind treats the target as a plain ValueCallback and forwards the value
 * after passing it through a_2.unquote. The note fragment's back handling nests a kind-0
 * dispatcher inside a kind-7 one, so the content is unquoted first and then judged by kind 0.
 */
package app.note.edit;

import android.webkit.ValueCallback;

import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;
import app.tasks.StartupRunnable;
import app.calvezo.EditorTask;
import app.calvezo.FontSizeCallback;
import app.webeditor.EditorJsCallback;
import app.webeditor.EditorPositionConsumer;

/**
 * Receives results of JavaScript evaluations; {@code kind} selects how the target handles them.
 */
public final class JsCallbackDispatcher implements ValueCallback {

    /**
     * Selects the switch branch; the target must be of the type that branch casts to, or a
     * ClassCastException follows.
     */
    public final int kind;
    public final Object target;

    public JsCallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceiveValue(Object arg) {
        String value = (String) arg;
        switch (kind) {
            case 0:
                NoteEditorFragment fragment = (NoteEditorFragment) target;
                // Content that counts as changed gets a confirm dialog before leaving; otherwise
                // the keyboard is hidden and the fragment's delayed animation is posted without
                // asking.
                if (fragment.isContentChanged(value)) {
                    BaseFragmentActivity activity = fragment.getActivity();
                    fragment.showAddPearlDialog(fragment.I, activity);
                } else {
                    fragment.hideKeyboard();
                    fragment.postDelayedAnimation(fragment.I, null, false);
                }
                return;

            case 1:
                EditorJsCallback callback = (EditorJsCallback) target;
                String result = android.support.v4.media.session.a_2.unquote(value);
                callback.onReceiveValue(result);
                return;

            // Kinds 2 and 4 ignore the value and only run the target.
            case 2:
                EditorTask editorTask = (EditorTask) target;
                editorTask.run();
                return;

            case 3:
                EditorPositionConsumer consumer = (EditorPositionConsumer) target;
                try {
                    // A null or non-numeric result also throws NumberFormatException, so in this
                    // branch the consumer always receives a position, 0 in that case.
                    long position = Long.parseLong(value);
                    consumer.accept(position);
                } catch (NumberFormatException e) {
                    PearlUtils.logWithPair(value, " from JS which is not a number.",
                            "Enable to get caret position, got ");
                    consumer.accept(0L);
                }
                return;

            case 4:
                StartupRunnable runnable = (StartupRunnable) target;
                runnable.run();
                return;

            // Same parse-with-fallback handling as kind 3.
            case 5:
                EditorPositionConsumer positionConsumer = (EditorPositionConsumer) target;
                try {
                    long pos = Long.parseLong(value);
                    positionConsumer.accept(pos);
                } catch (NumberFormatException e) {
                    PearlUtils.logWithPair(value, " from JS which is not a number.",
                            "Enable to get caret position, got ");
                    positionConsumer.accept(0L);
                }
                return;

            case 6:
                FontSizeCallback sizeCallback = (FontSizeCallback) target;
                sizeCallback.accept(value);
                return;

            default:
                ValueCallback valueCallback = (ValueCallback) target;
                valueCallback.onReceiveValue(android.support.v4.media.session.a_2.unquote(value));
        }
    }
}
