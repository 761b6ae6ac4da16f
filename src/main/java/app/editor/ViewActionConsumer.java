/*
 * Applies one of three actions to an object, chosen by a fixed action code. Code 0 measures a
 * TextView, code 1 hides one, and any other code logs a String array.
 */
package app.editor;

import android.view.View;
import android.widget.TextView;

import app.database.PearlUtils;

import util.cache.JsCallback;

public final class ViewActionConsumer implements JsCallback {
    public final int action;

    public ViewActionConsumer(int action) {
        this.action = action;
    }

    @Override
    public final void accept(Object view)  {
        switch (action) {
            case 0:
                TextView textView = (TextView) view;
                textView.measure(0, 0);
                return;
            case 1:
                TextView textView2 = (TextView) view;
                textView2.setVisibility(View.GONE);
                return;
        }
        // Any action other than 0 or 1 treats the input as a String array, or null.
        String[] messageArray = (String[]) view;
        if (messageArray == null) {
            PearlUtils.toLogString(new Object[]{"Log from Android: null"});
        } else {
            // The elements are joined with commas: {"a","b","c"} logs "a,b,c", and an empty array
            // logs an empty message.
            StringBuilder message = new StringBuilder();
            int i = messageArray.length;

            if (i > 0) {
                message.append(messageArray[0]);
                for (int index = 1; index < messageArray.length; index += 1) {
                    message.append(",").append(messageArray[index]);
                }
            }
            String logMessage = message.toString();
            PearlUtils.toLogString(new Object[]{"Log from Android: ", logMessage});
        }
    }
}
