/*
 * Saves note HTML as a local file. doInBackground writes the first string to a uniquely named
 * .html file in the external notes directory, and onPostExecute passes that file to a FileLoadTask
 * created with this task.
 */
package app.note.edit;

import app.tree.loading.FileLoadTask;

import android.app.Activity;

import app.background.SelectableTask;
import model.ContentType;
import app.util2.AppUtils;

import com.google.android.gms.internal.play_billing.C_2;

import java.io.File;

public final class SaveNoteTask extends SelectableTask {

    public final NoteEditorController controller;
    public final Activity activity;
    public final String label;
    public final boolean flag;

    public SaveNoteTask(NoteEditorController controller, Activity activity, String label, boolean flag) {
        super("AddNoteController", 1);
        this.controller = controller;
        this.activity = activity;
        this.label = label;
        this.flag = flag;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        String[] contents = (String[]) params;
        String fileName = android.support.v4.media.session.a_2.uniqueFileName(".html");
        File dir = AppUtils.getExternalDirFor(activity, ContentType.NOTES);
        File file = new File(dir, fileName);
        // getBytes() uses the platform default charset, UTF-8 on Android; only contents[0] is
        // written.
        C_2.writeByteArrayToFile(file, contents[0].getBytes(), false);
        return file;
    }

    @Override
    public final void onPostExecute(Object o) {
        // The single file is wrapped in a one-element array for FileLoadTask.execute.
        File[] files = new File[]{(File) o};
        new FileLoadTask(this).execute(files);
    }
}
