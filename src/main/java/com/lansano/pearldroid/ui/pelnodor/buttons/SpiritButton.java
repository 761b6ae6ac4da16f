/*
 * Toolbar button that starts the editor's spirit script on the page. A click switches to the
 * loading look, locks orientation, schedules an EditorTask, hides the keyboard and runs any
 * beforeSpirit action. It then evaluates editor.computeTargetAndRunSpirit with the spirit URL, the
 * title, the node's modification time, selection and focus flags, and whether the page is public.
 * While active is true, further clicks are ignored.
 */
package com.lansano.pearldroid.ui.pelnodor.buttons;

import app.calvezo.EditorTask;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.lansano.pearldroid.R;

import java.util.Locale;
import java.util.Properties;

import app.content.ContentHost;
import app.core.SessionManager;
import app.note.edit.JsCallbackDispatcher;
import app.tasks.PendingAction;
import app.tasks.StartupRunnable;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.TreeNode;
import app.net2.DrawableUtils;
import app.calvezo.EditorController;

import controller.fragment.AutoControllerFragment;

public class SpiritButton extends LinearLayout implements OnClickListener {

    public AutoControllerFragment host;
    public EditorController editorInterface;

    public final static int defaultMode = 0;
    public boolean active = false;

    public SpiritButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onClick(View v) {
        // The title is read before the active check, so host must be a ContentHost even for a
        // click that is then ignored.
        String title = ((ContentHost) host).getTitle();
        if (active) {
            return;
        }
        TreeNode node = ((ContentHost) host).getNode();

        // With no node, the modification id is a new NodeId(0L) and isPublic is 0. With a node,
        // isPublic is 1 only when the page's model is not private.
        NodeId modificationDate = node == null ? new NodeId(0L) : node.modifiedAt;
        int isPublic = node != null && !((EditablePage) node).model2.isPrivate ? 1 : 0;
        setIsLoading(true);
        EditorController editor = editorInterface;
        StartupRunnable onResult = new StartupRunnable(1);
        ((ContentHost) editor.spiritHost).setSpiritRunning(true);
        // Posts an EditorTask on this thread's looper to run 200 ms later, after the keyboard is
        // hidden and the script below has been started.
        new Handler().postDelayed(new EditorTask(editor, 5), 200L);
        DrawableUtils.hideKeyboard(editor.webView);
        PendingAction beforeSpirit = editor.beforeSpirit;
        if (beforeSpirit != null) {
            beforeSpirit.run();
        }
        // Properties.getProperty gives null when spirit.url is missing.
        String spiritUrl = ((Properties) SessionManager.instance.httpClient.target).getProperty("spirit.url");
        int hasSelection = editor.hasSelection() ? 1 : 0;
        int focused = editor.webView.isFocused() ? 1 : 0;
        // Locale.ROOT keeps the %d digits ASCII on any device locale. For example, a focused
        // editor with no selection on a private page gets 0, 1, 0 as its last three arguments.
        String script = String.format(Locale.ROOT,
                "editor.computeTargetAndRunSpirit(%s,%d,%s,%d,%s,%d,%d,%d)",
                android.support.v4.media.session.a_2.quote(spiritUrl), 0,
                android.support.v4.media.session.a_2.quote(title), NodeId.toLong(modificationDate),
                android.support.v4.media.session.a_2.quote("android_taylor"), hasSelection, focused, isPublic);
        // The script's result is delivered later to the StartupRunnable through the dispatcher.
        editor.evaluateScript(script, new JsCallbackDispatcher(onResult, 4));
    }

    /**
     * active both blocks clicks and drives the look. While loading, orientation is locked and only
     * the loader icon shows. Otherwise orientation returns to full user rotation and the icon and
     * text show.
     */
    public void setIsLoading(boolean isloading) {
        active = isloading;
        Activity activity = ((ContentHost) host).getActivity();
        // Without an activity, the orientation change is skipped, but the icons still switch.
        if (activity != null) {
            if (active) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            }
        }
        findViewById(R.id.spirit_icon_loader).setVisibility(active ? View.VISIBLE : View.GONE);
        findViewById(R.id.spirit_icon_on).setVisibility(active ? View.GONE : View.VISIBLE);
        findViewById(R.id.spirit_icon_text).setVisibility(active ? View.GONE : View.VISIBLE);
    }

}
