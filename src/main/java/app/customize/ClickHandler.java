/*
 * Routes View clicks from many screens through one listener class. The kind fixed at construction
 * selects a branch in onClick, and the target is cast to the type that branch expects. The
 * branches toggle section options, save an avatar page, open pickers or help, share, start the add
 * flow, close the search panel, navigate to a textbook, publish a note, pop the purchase screen,
 * or build a text report of locally cached trees. Any kind not matched by a case falls to the
 * purchase branch.
 */
package app.customize;

import app.dispatch.TreeManager;

import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.activity.BaseFragmentActivity;
import app.avatar.AbstractAvatarFragment;
import app.billing.ui.PurchaseFragment;
import app.cache2.PearlRecord;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.navigation2.Navigator;
import app.geometry.Point2;
import app.help.HelpArguments;
import app.help.HelpPageFragment;
import actions.ActionQueue;
import app.navigation.ActionButtonHolder;
import app.navigation.DeferredClickTask;
import app.navigation.NavigationBar;
import app.navigation.TextbookButton;
import app.note.edit.JsCallbackDispatcher;
import app.note.edit.NoteContentCallback;
import app.note.edit.NoteEditorFragment;
import app.ralrifen.PromptAction;
import panel.ReturnToGLActivityAction;
import app.recovery.RecoverContentFragment;
import app.resource.ShareUrlFragment;
import app.resource.ShareUrlFragmentArgs;
import app.share.ShareController;
import app.storage.TreeStore;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.view.SyncManager;
import app.ui.ViewUtils;
import app.calvezo.JsBridge;

import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.SpaceTextbookInfoAmf;
import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.ControlledFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Chooses the onClick branch. The target passed with it must match that branch's cast, or the
     * click throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        switch (kind) {
            case 0:
                SectionOptionsFragment sectionOptionsFragment = (SectionOptionsFragment) obj;
                RadioButton radioButton = (RadioButton) view;
                // Radio buttons in the section options: a click either toggles the clicked option
                // off or makes it the only checked one.
                if (radioButton != null) {
                    // A second click on the checked option unchecks it
                    if (sectionOptionsFragment.checkedId == radioButton.getId()) {
                        radioButton.setChecked(false);
                        // Unchecking also drops the pending option on the editor controller, so a
                        // later submit saves the title instead of running an option.
                        sectionOptionsFragment.controller.pendingAction = null;
                        sectionOptionsFragment.checkedId = 0;
                    } else {
                        // Clearing the group first leaves this button as the only checked one.
                        // Through the group's RadioCheckListener, setChecked(true) then stores the
                        // matching pending action.
                        sectionOptionsFragment.modeGroup.clearCheck();
                        radioButton.setChecked(true);
                        sectionOptionsFragment.checkedId = radioButton.getId();
                    }
                }
                return;
            case 1:
                AbstractAvatarFragment abstractAvatarFragment = (AbstractAvatarFragment) obj;
                String url = abstractAvatarFragment.webView.getUrl();
                // Any page other than the editor shows a progress bar in place of the action
                // button while it saves.
                if (!url.contains("#editor")) {
                    abstractAvatarFragment.actionButton.setText("");
                    abstractAvatarFragment.actionButton.setVisibility(View.INVISIBLE);
                    abstractAvatarFragment.progressBar.setVisibility(View.VISIBLE);
                }
                // replaceAll drops everything from the first '#', so "page#editor" becomes "page"
                // before "#save" is combined with it.
                String saveUrl = c0_2.concat(url.replaceAll("#.*", ""), "#save");
                abstractAvatarFragment.webView.loadUrl(saveUrl);
                return;
            case 2:
                androidx.fragment.app.q_2 recoverFragment = (RecoverContentFragment) obj;
                SessionManager.instance.executor.showPickerFragment(2, 1, recoverFragment.m());
                return;
            case 3:
                View panel = (View) obj;
                if (!SyncManager.syncController.scheduler.isActive()) {
                    SyncManager.syncController.scheduler.schedule();
                } else {
                    SyncManager.syncController.scheduler.schedule();
                }
                ((TextView) panel.findViewById(2131231760)).setText("Loading assos");
                EditText treeIdField = (EditText) panel.findViewById(2131231761);
                EditText assoIdField = (EditText) panel.findViewById(2131231758);
                int treeIdFilter;
                int assoIdFilter;
                try {
                    // An empty field means no filter (0). Non-numeric text stops with "Invalid
                    // filter" before the store is opened.
                    treeIdFilter = !treeIdField.getText().toString().isEmpty() ? Integer.parseInt(treeIdField.getText().toString()) : 0;
                    assoIdFilter = !assoIdField.getText().toString().isEmpty() ? Integer.parseInt(assoIdField.getText().toString()) : 0;
                } catch (NumberFormatException e) {
                    ((TextView) panel.findViewById(2131231760)).setText("Invalid filter");
                    return;
                }
                TreeStore treeStore = new TreeStore(panel.getContext(), 1);
                ArrayList trees = treeStore.getHierarchy();
                ArrayList records = treeStore.getAllPearls();
                // Pearl records indexed by id, so each tree finds its own record by treeId.
                SparseArray recordsById = new SparseArray(records.size());
                SparseArray statuses = new SparseArray();
                Iterator recordIterator = records.iterator();
                while (recordIterator.hasNext()) {
                    PearlRecord pearlRecord = (PearlRecord) recordIterator.next();
                    recordsById.put(pearlRecord.id, pearlRecord);
                }
                List<TreeAmf> assoRoots = new LinkedList<>();
                SparseArray treesByAsso = new SparseArray();
                StringBuilder report = new StringBuilder();
                Iterator treeIterator = trees.iterator();
                while (treeIterator.hasNext()) {
                    TreeAmf treeAmf = (TreeAmf) treeIterator.next();
                    // Only trees with modifiedCount 1 are considered. Each filter passes
                    // everything when it is 0. Matching trees are grouped by ownerId.
                    if (treeAmf.modifiedCount == 1 && (treeIdFilter == 0 || treeAmf.treeId == treeIdFilter)) {
                        if (assoIdFilter == 0 || treeAmf.ownerId == assoIdFilter) {
                            List list = (List) treesByAsso.get(treeAmf.ownerId);
                            if (list == null) {
                                list = new LinkedList();
                                treesByAsso.put(treeAmf.ownerId, list);
                            }
                            list.add(treeAmf);
                            // A tree whose id equals its owner id is the root of its asso and
                            // heads that group in the report.
                            if (treeAmf.treeId == treeAmf.ownerId) {
                                assoRoots.add(treeAmf);
                            }
                        }
                    }
                }
                // Only groups that contain such a root tree appear in the report.
                for (TreeAmf treeAmf2 : assoRoots) {
                    boolean allOk = true;
                    StringBuilder treeLines = new StringBuilder();
                    Iterator assoTreeIterator = ((List) treesByAsso.get(treeAmf2.ownerId)).iterator();
                    while (assoTreeIterator.hasNext()) {
                        TreeAmf treeAmf3 = (TreeAmf) assoTreeIterator.next();
                        PearlRecord pearlRecord2 = (PearlRecord) recordsById.get(treeAmf3.treeId);
                        // The checks run in order, and the first failing one sets the tree's
                        // status and marks the asso not ok. Example: with one dirty tree the
                        // output is "Asso A : not ok", then "    Tree A : ok" and "    Tree B :
                        // dirty".
                        if (pearlRecord2 == null) {
                            statuses.put(treeAmf3.treeId, "no pearls");
                            allOk = false;
                        } else if (!pearlRecord2.resourcePrefetchDone) {
                            statuses.put(treeAmf3.treeId, "pearls not prefeteched");
                            allOk = false;
                        } else if (pearlRecord2.dirty) {
                            statuses.put(treeAmf3.treeId, "dirty");
                            allOk = false;
                        } else {
                            statuses.put(treeAmf3.treeId, "ok");
                        }
                        treeLines.append("    Tree " + treeAmf3.title + " : " + ((String) statuses.get(treeAmf3.treeId)) + "\n");
                    }
                    StringBuilder assoLine = new StringBuilder("Asso ");
                    assoLine.append(treeAmf2.title);
                    assoLine.append(" : ");
                    String status;
                    if (allOk) {
                        status = "ok";
                    } else {
                        status = "not ok";
                    }
                    assoLine.append(status);
                    assoLine.append("\n");
                    report.append(assoLine.toString());
                    report.append(treeLines);
                }
                ((TextView) panel.findViewById(2131231760)).setText(report.toString());
                return;
            case 4:
                HelpPageFragment helpPageFragment = (HelpPageFragment) obj;
                // In controller mode 1 the help page is closed through the executor; in any other
                // mode the click does back navigation.
                if (helpPageFragment.controller.mode == 1) {
                    SessionManager.instance.executor.closeHelp(helpPageFragment.m(), false);
                    return;
                } else {
                    ControlledFragment.setBackNavigation(false);
                    return;
                }
            case 5:
                ShareUrlFragment shareUrlFragment = (ShareUrlFragment) obj;
                shareUrlFragment.getClass();
                // Shares the controller's pearltree through a new ShareController.
                new ShareController((GLActivity) shareUrlFragment.S(), shareUrlFragment.controller.pearltree).share();
                return;
            case 6:
                PromptAction promptAction = (ActionButtonHolder) obj;
                // When a fragment is already active, the click only logs and returns to the GL
                // activity instead of opening another add screen.
                if (ViewUtils.hasActiveFragment()) {
                    PearlUtils.logSerializable("AddFragment is already Displayed");
                    ReturnToGLActivityAction.returnToGl();
                    return;
                }
                NavigationBar navigationBar = (NavigationBar) promptAction.payload;
                GLActivity glActivity = (GLActivity) promptAction.activity;
                Point2 layoutSize = promptAction.computeLayoutSize();
                navigationBar.closeSearchPanelIfNeeded();
                ActionQueue mediaCache = SessionManager.instance.mediaManager.animations;
                // Closes the search panel, then starts the deferred add task with the computed
                // layout size and the session's animation queue.
                new DeferredClickTask(0, glActivity, layoutSize, mediaCache).start("AddButtonHandler");
                return;
            case 7:
                ((NavigationBar) ((ActionButtonHolder) obj).payload).closeSearchPanelIfNeeded();
                return;
            case 8:
                SessionManager sessionManager = (SessionManager) obj;
                Navigator eventBus = sessionManager.eventBus;
                TreeManager searchNavigationManager = sessionManager.getSearchNavigationManager();
                // Navigates to the textbook association with the textbook tree of the current
                // asso. The first info whose associationId matches wins, and textbookId stays null
                // when none matches. Afterwards the back fragment is popped.
                NodeId rootId = sessionManager.worldManager.textbookAssociationId;
                NodeId assoId = searchNavigationManager.getTextbookAssoId(rootId);
                // Look up the textbook tree of the current asso, if any
                ArrayList textbooks = (ArrayList) searchNavigationManager.textbookInfos;
                NodeId textbookId = null;
                Iterator textbookIterator = textbooks.iterator();
                while (textbookIterator.hasNext()) {
                    SpaceTextbookInfoAmf textbook = (SpaceTextbookInfoAmf) textbookIterator.next();
                    if (textbook.associationId == (int) assoId.value) {
                        textbookId = new NodeId(textbook.treeId);
                        break;
                    }
                }
                eventBus.navigateToWithFlag(rootId, textbookId, null, false);
                sessionManager.executor.popBackFragment(false);
                return;
            case 9:
                ((TextbookButton) obj).openTextbook(false);
                return;
            case 10:
                NoteEditorFragment noteEditorFragment = (NoteEditorFragment) obj;
                PearlTree currentTree = SessionManager.instance.eventBus.getCurrentPage();
                // Publishing happens only when a current page exists and the user is its author;
                // otherwise the click does nothing.
                if (currentTree != null && currentTree.isAuthor()) {
                    BaseFragmentActivity noteActivity = noteEditorFragment.m();
                    // The trimmed text and its emptiness are taken before flushEditor. The JS
                    // editor is then asked for its publishable content, which is handed with them
                    // to NoteContentCallback.
                    String noteText = noteEditorFragment.editText.getText().toString().trim();
                    boolean isEmpty = noteText.isEmpty();
                    noteEditorFragment.flushEditor();
                    JsBridge editor = noteEditorFragment.editor;
                    NoteContentCallback contentCallback = new NoteContentCallback(noteEditorFragment, noteText, currentTree, noteActivity, isEmpty);
                    editor.evaluate("editor.getPublishableContent()", new JsCallbackDispatcher(contentCallback, 7));
                    return;
                }
                return;
            default:
                PurchaseFragment purchaseFragment = (PurchaseFragment) obj;
                Pattern pattern = PurchaseFragment.PURCHASE_URL_PATTERN;
                purchaseFragment.popBackStack();
                return;
        }
    }
}
