/*
 * Drives the my-interests button and its count badge. The constructor finds the button, badge
 * image, label and container by id and hides them. initialize routes clicks to ClickActionHandler
 * kind 4, which clears shown and the unseen count. updateCount sets the button's visibility, then
 * picks the badge number from SessionManager's unseen counter, the navigation bar's account state
 * and the shown flag.
 */
package app.navigation;

import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.graph.VisualGraph;
import app.hbutton.HButtonLayout;
import notifications.UnseenInterestsCallback;
import app.ralrifen.PromptAction;
import app.tasks.UpdateTask;
import app.tree.PearlTree;
import app.tree.TreeNode;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.gl.GLActivity;

public final class MyInterestsButtonHolder extends PromptAction {

    public final FrameLayout frameLayout;
    public final ImageView imageView;
    public final TextView textView;
    public final Handler handler;
    public UpdateTask pendingUpdate;
    /**
     * Set to true by updateCount when the account monitor becomes non-empty, and cleared by the
     * my-interests click. While it is true, a count of 0 is shown as 1.
     */
    public boolean shown;

    public MyInterestsButtonHolder(GLActivity activity, NavigationBar navigationHolder) {
        super((ImageButton) activity.findViewById(R.id.xMyInterestsButton), activity, navigationHolder);
        handler = new Handler();
        imageView = (ImageView) activity.findViewById(R.id.xMyInterestsPastille);
        textView = (TextView) activity.findViewById(R.id.xMyInterestsCountLabel);
        ((View) view).setVisibility(View.GONE);
        frameLayout = (FrameLayout) activity.findViewById(R.id.xMyInterestsButtonContainer);
        frameLayout.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
    }

    @Override public void initialize() {
        ImageButton button = (ImageButton) view;
        button.setOnClickListener(new fragment.ClickHandler(new ClickActionHandler(this, 4), 1));
    }

    /**
     * newValue goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE. When
     * SessionManager has no unseen counter, the badge is left untouched.
     */
    public void updateCount(int newValue) {
        NavigationBar toolbar = (NavigationBar) payload;
        PearlUtils.toLogString("updateNow", newValue);
        ((ImageButton) view).setVisibility(newValue);
        frameLayout.setVisibility(newValue);
        SessionManager sessionManager = SessionManager.instance;
        UnseenInterestsCallback unseenCounter = sessionManager.unseenCounter;

        if (unseenCounter != null) {
            int count = unseenCounter.unseenCount;

            // There are three cases. If the account is not busy, count becomes -1 and the badge
            // hides. If it is busy and discoverPending is already set, the stored count is kept.
            // If it is busy, not pending and becameNonEmpty, discoverPending is set so that later
            // calls take the first branch; then shown is stored, the h-buttons are redrawn and
            // count becomes 1.
            if (!toolbar.isAccountBusy() || (toolbar.accountMonitor != null && toolbar.accountMonitor.discoverPending)) {
                if (!toolbar.isAccountBusy()) {
                    count = -1;
                }
            } else if (!toolbar.accountMonitor.becameNonEmpty) {
            } else {
                toolbar.accountMonitor.discoverPending = true;
                shown = true;
                PreferenceStore.putValueForCurrentUser("MY_INTERESTS_BUTTON_SHOWN", Boolean.TRUE);

                VisualGraph graph = sessionManager.mediaManager;
                if (graph != null && graph.animator != null) {
                    PearlTree tree = null;
                    if (graph.getSelectedNode() != null) {
                        TreeNode node = graph.getSelectedNode();
                        tree = node.model;
                    }
                    HButtonLayout buttonLayout = graph.animator.hButtons;
                    if (tree != null) {
                        buttonLayout.model.setTree(tree);
                    }
                    buttonLayout.draw();
                }
                count = 1;
            }

            // Example: busy, discoverPending true, unseenCount 0 and shown true gives a count of
            // 0, raised here to 1, so the label reads "1". A non-busy account gives -1, which is
            // never raised, so the badge hides even while shown is true.
            if (shown && count == 0) {
                count = 1;
                PearlUtils.toLogString("_isShowingFakePastille => set interest count to 1");
            }
            if (count > 0) {
                PearlUtils.toLogString("show my interest pastille", count);
                imageView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                textView.setText(String.valueOf(count));
            } else {
                PearlUtils.toLogString("hide my interest pastille");
                imageView.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
