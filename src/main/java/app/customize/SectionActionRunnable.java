/*
 * Runs the section option chosen in the options screen: kind 0 turns the edited section into a new
 * tree, and every other kind deletes the section's node. RadioCheckListener creates it and
 * SectionEditorFragment.onSubmit runs it. Both branches reach the options fragment and its editor
 * controller through the listener.
 */
package app.customize;

import app.dispatch4.ActionDispatcher;

import java.util.ArrayList;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.delete.DeleteController;
import app.net2.DrawableUtils;
import app.newtree.AddPearltreeController;
import app.newtree.NewTreeAction;
import app.tree.EmptyNode;
import app.tree.NavigationDispatcher;
import app.ui.superpose.SynchroTask;
import app.util2.AppUtils;
import scene.section.FollowerSectionApi;
import scene.section.ControllerNode;

import com.lansano.pearldroid.ui.gl.GLActivity;

public final class SectionActionRunnable implements Runnable {
    public final int kind;
    public final RadioCheckListener listener;

    public SectionActionRunnable(RadioCheckListener radioCheckListener, int kind) {
        this.kind = kind;
        this.listener = radioCheckListener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SectionOptionsFragment sectionOptionsFragment = this.listener.fragment;
                // Clears the check and the pending action first, so this option is not run again
                // on a later submit.
                sectionOptionsFragment.resetSelection();
                SectionEditorFragment sectionEditorFragment = sectionOptionsFragment.controller;
                String text = sectionOptionsFragment.textInput.getText().toString();
                ControllerNode treeNode = sectionEditorFragment.editorModel;
                ArrayList selectedNodes = AppUtils.getSelectedNodes(treeNode.viewState);
                // First line (up to 100 chars) becomes the title, the rest the content
                if (text != null && !text.trim().isEmpty()) {
                    String trimmed = text.trim();
                    int lineEnd = trimmed.indexOf(10);
                    if (lineEnd < 0) {
                        lineEnd = trimmed.length();
                    }
                    String firstLine = trimmed.substring(0, lineEnd);
                    if (firstLine != null && !firstLine.isEmpty() && firstLine.length() <= 100) {
                        sectionEditorFragment.title = firstLine.trim();
                        sectionEditorFragment.content = trimmed.substring(lineEnd).trim();
                    } else {
                        sectionEditorFragment.title = null;
                        sectionEditorFragment.content = trimmed;
                    }
                }
                TransformTarget transformTarget = new TransformTarget();
                String title = sectionEditorFragment.title;
                String content = sectionEditorFragment.content;
                transformTarget.listeners = selectedNodes;
                transformTarget.cache = treeNode;
                transformTarget.resultHolder = ((FollowerSectionApi) treeNode.viewState.sectionRef).getFollowerSection();
                // The target is pending only when more than one node is selected. In that case the
                // section node itself is removed, so listeners keeps just the other selected
                // nodes.
                transformTarget.pending = selectedNodes.size() > 1;
                if (transformTarget.pending) {
                    ((ArrayList) transformTarget.listeners).remove(treeNode);
                }
                SessionManager sessionManager = SessionManager.instance;
                GLActivity gLActivity = (GLActivity) sessionManager.currentActivity;
                NavigationDispatcher navigationDispatcher = sessionManager.executor;
                // The follower section is reset to index 0 and hidden before the add controller is
                // pushed.
                transformTarget.resultHolder.setIndex(0);
                transformTarget.resultHolder.visible = false;
                SynchroTask synchroTask = new SynchroTask(transformTarget, title, content);
                NewTreeAction newTreeAction = NewTreeAction.TRANSFORM_SECTION;
                ActionDispatcher transformCallback = new ActionDispatcher(transformTarget, 5);
                navigationDispatcher.getClass();
                // The add-pearltree flow runs in TRANSFORM_SECTION mode with the title and
                // content. Its result goes to an ActionDispatcher of kind 5 bound to the same
                // target.
                navigationDispatcher.pushFragmentController(gLActivity, new AddPearltreeController(synchroTask, newTreeAction, true, transformCallback));
                PearlUtils.toLogString("transforming section into tree", sectionEditorFragment.tree, sectionEditorFragment.title, sectionEditorFragment.content);
                return;
            default:
                SectionOptionsFragment sectionOptionsFragment2 = this.listener.fragment;
                DrawableUtils.hideKeyboard(sectionOptionsFragment2.I);
                // Deletes the controller's node.
                EmptyNode emptyNode = sectionOptionsFragment2.controller.tree;
                PearlUtils.toLogString("deleting section", emptyNode);
                DeleteController.deleteNode(emptyNode, true, null);
                return;
        }
    }
}
