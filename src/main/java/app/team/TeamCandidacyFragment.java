/*
 * Draws the answer screen for a team candidacy or invitation held by a TeamAcceptCandidacyFragment
 * controller. createView builds the layout once: it wires TeamActionClickListener to the buttons,
 * picks the headline and second line, loads the avatar when a URL exists, and starts loading the
 * requester's counts when no graph holds them. onRefreshView runs on each refresh to update the
 * name and the two count texts, or to open the info panel or turn back navigation off.
 * setButtonState swaps a button's text for its progress view while a request runs, and the
 * animation overrides all target view 2131231186.
 */
package app.team;

import app.graph.node.ThumbnailFetcher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.BaseFragmentActivity;
import actions.ActionList;
import app.core.SessionManager;
import app.database.PearlUtils;
import com.lansano.pearldroid.R;
import download.Fetcher;
import app.loader.AssociationLoader;
import app.platform.AndroidUtils;
import app.profile.CallbackHandler;
import app.recording.ViewLayoutListener;
import app.state.UserSpaces;
import app.tree.AssociationUser;
import app.tree.NavigationDispatcher;
import app.tree.PearlTree;
import app.ui.ViewUtils;
import app.util2.ActionPolicy;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;

import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.net.URL;
import java.util.List;

public final class TeamCandidacyFragment extends ControlledFragment<TeamAcceptCandidacyFragment> {
    /**
     * Holds the inflated layout that setButtonState and the header lookups search, so it must be
     * set before either runs.
     */
    public View rootView;

    @Override
    public final void onRefreshView(View view) {
        String memberCountText;
        String pearlCountText;
        // When nodeInfo is set, it is passed with the node to c0_2.openInfoPanel and nothing else is drawn;
        // the answer is then taken, and the panel, answered, is closed once it shows again (back
        // from the answer). When closed, back navigation is disabled. Otherwise the texts are
        // refreshed.
        TeamAcceptCandidacyFragment teamAcceptCandidacyFragment = this.controller;
        if (teamAcceptCandidacyFragment.nodeInfo != null) {
            NavigationDispatcher executor = SessionManager.instance.executor;
            BaseFragmentActivity activity = m();
            TeamAcceptCandidacyFragment current = this.controller;
            c0_2.openInfoPanel(executor, current.node, current.nodeInfo, activity);
            current.nodeInfo = null;
            current.closed = true;
        } else if (teamAcceptCandidacyFragment.closed) {
            ControlledFragment.setBackNavigation(false);
        } else {
            // The title view 2131231806 is the auto-resizing one set up in createView; a special
            // request formats string 2131625415 with the name, while others show the name alone.
            AssociationUser request = teamAcceptCandidacyFragment.getRequest();
            TextView textView = (TextView) view.findViewById(2131231806);
            Context context = m();
            if (request.isSpecial()) {
                textView.setText(context.getResources().getString(2131625415, new Object[]{request.profile.getName()}));
            } else {
                textView.setText(request.profile.getName());
            }
            AssociationUser request2 = this.controller.getRequest();
            // Counts come from the loaded tree when available, otherwise from the async loader
            counts: {
                // With no graph and a loader that has no value yet, both texts stay empty and the
                // two count views are hidden; a missing loader is created first so hasValue can be
                // asked.
                if (request2.dispatcher == null) {
                    if (request2.loader == null) {
                        request2.loader = new AssociationLoader(request2, 0);
                    }
                    if (!request2.loader.hasValue()) {
                        memberCountText = "";
                        pearlCountText = "";
                        break counts;
                    }
                }
                BaseFragmentActivity activity = m();
                NavigationDispatcher graph = request2.dispatcher;
                // Stays -1 only when there is no tree in the graph and no loader.
                int pearlCount = -1;
                PearlTree tree;
                int memberCount;
                // For the item count, a tree found in the graph wins. Otherwise the loader's
                // value at index 1 is used, 0 when it has no values, and -1 when there is no
                // loader.
                if (graph != null && (tree = graph.getTreeByPearlId(request2.id)) != null) {
                    memberCount = tree.getMemberCount(request2.getAssociationId());
                } else {
                    AssociationLoader loader = request2.loader;
                    memberCount = loader != null ? loader.hasValue() ? ((Integer) ((List) loader.value).get(1)).intValue() : 0 : -1;
                }
                // The count goes through AndroidUtils.getQuantityText with 2131492882; only
                // whether the result is empty matters for visibility below.
                memberCountText = AndroidUtils.getQuantityText(activity, memberCount, 2131492882);
                BaseFragmentActivity activity2 = m();
                NavigationDispatcher graph2 = request2.dispatcher;
                PearlTree tree2;
                if (graph2 != null && (tree2 = graph2.getTreeByPearlId(request2.id)) != null) {
                    pearlCount = tree2.getPearlCount();
                } else {
                    // The hit count follows the same order but reads index 0. With loader values
                    // [12, 3], hits are 12 and items 3.
                    AssociationLoader loader2 = request2.loader;
                    if (loader2 != null) {
                        pearlCount = loader2.hasValue() ? ((Integer) ((List) loader2.value).get(0)).intValue() : 0;
                    }
                }
                pearlCountText = AndroidUtils.getQuantityText(activity2, pearlCount, 2131492873);
            }
            TextView textView2 = (TextView) view.findViewById(R.id.team_candidacy_text_view2);
            TextView textView3 = (TextView) view.findViewById(R.id.team_candidacy_text_view3);
            // Each count view is shown only with non-empty text and set GONE otherwise, so a
            // screen refreshed before the counts arrive keeps no space for them.
            if (memberCountText.length() > 0) {
                textView2.setText(memberCountText);
                textView2.setVisibility(View.VISIBLE);
            } else {
                textView2.setVisibility(View.GONE);
            }
            if (pearlCountText.length() > 0) {
                textView3.setText(pearlCountText);
                textView3.setVisibility(View.VISIBLE);
                return;
            }
            textView3.setVisibility(View.GONE);
        }
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Fetcher fetcher;
        String headline;
        String secondLine;
        View inflateLayout = AppUtils.inflateLayout(layoutInflater, viewGroup, R.layout.fragment_team_candidacy, this);
        this.rootView = inflateLayout;
        // Action 0 goes on team_candidacy_button and, through AppUtils.setClickListeners, on the
        // layout; actions 1, 2 and 3 go on buttons 2131231786, 2131231784 and 2131231789, the same
        // ids setButtonState knows.
        inflateLayout.findViewById(R.id.team_candidacy_button).setOnClickListener(new TeamActionClickListener(this, 0));
        AppUtils.setClickListeners(inflateLayout, new TeamActionClickListener(this, 0));
        inflateLayout.findViewById(2131231786).setOnClickListener(new TeamActionClickListener(this, 1));
        inflateLayout.findViewById(2131231784).setOnClickListener(new TeamActionClickListener(this, 2));
        inflateLayout.findViewById(2131231789).setOnClickListener(new TeamActionClickListener(this, 3));
        // All three buttons start idle, with their text shown and progress hidden.
        setButtonState(2131231786, false);
        setButtonState(2131231784, false);
        setButtonState(2131231789, false);
        // The title view may shrink to the pixel size of dimension 2131100201 and wrap to two
        // lines before onRefreshView gives it the name.
        int dimensionPixelSize = s().getDimensionPixelSize(2131100201);
        AutoResizeTextView autoResizeTextView = (AutoResizeTextView) inflateLayout.findViewById(2131231806);
        autoResizeTextView.setMinTextSize(dimensionPixelSize);
        autoResizeTextView.setMaxLines(2);
        // A ViewLayoutListener of kind 6 is registered for global layouts of the root.
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, 6));
        AssociationUser request = this.controller.getRequest();
        String userName = request.profile.getName();
        PearlTree pearlTree = this.controller.node.getModel();
        String displayTitle = ViewUtils.getDisplayTitle(s(), this.controller.node);
        // The invitation flag, whether the active user owns the tree and whether it is the current
        // team tree pick one of six second lines; for the current team tree, a team owner account
        // also picks between two headlines. Headlines get the user name and display title, second
        // lines only the name. For example, a non-invitation on a tree the active user does not
        // own uses 2131625264 and 2131625258.
        if (request.isInvitation()) {
            if (pearlTree.isOwnedByActiveUser()) {
                if (pearlTree.isCurrentTeamTree()) {
                    headline = pearlTree.getOwnerAccount().isTeam() ? s().getString(2131625269, new Object[]{userName, displayTitle}) : s().getString(2131625271, new Object[]{userName, displayTitle});
                    secondLine = s().getString(2131625263, new Object[]{userName});
                } else {
                    headline = s().getString(2131625267, new Object[]{userName, displayTitle});
                    secondLine = s().getString(2131625261, new Object[]{userName});
                }
            } else {
                headline = s().getString(2131625265, new Object[]{userName, displayTitle});
                secondLine = s().getString(2131625259, new Object[]{userName});
            }
        } else if (pearlTree.isOwnedByActiveUser()) {
            if (pearlTree.isCurrentTeamTree()) {
                headline = pearlTree.getOwnerAccount().isTeam() ? s().getString(2131625268, new Object[]{userName, displayTitle}) : s().getString(2131625270, new Object[]{userName, displayTitle});
                secondLine = s().getString(2131625262, new Object[]{userName});
            } else {
                headline = s().getString(2131625266, new Object[]{userName, displayTitle});
                secondLine = s().getString(2131625260, new Object[]{userName});
            }
        } else {
            headline = s().getString(2131625264, new Object[]{userName, displayTitle});
            secondLine = s().getString(2131625258, new Object[]{userName});
        }
        ((TextView) this.rootView.findViewById(2131231183)).setText(headline);
        ((TextView) this.rootView.findViewById(R.id.team_candidacy_text_view)).setText(secondLine);
        UserSpaces userSpaces = this.controller.getRequest().getSpaces();
        // useScaledOffset chooses both the URL builder and the fetcher: when false, C_2.imageUrl
        // with the session request queue; when true, ActionPolicy.buildImageUrl with a
        // ThumbnailFetcher of kind 11 bound to the image view.
        URL avatarUrl = !ViewUtils.useScaledOffset ? C_2.imageUrl(userSpaces.token, 6, true) : ActionPolicy.buildImageUrl(userSpaces.token, 1, true);
        // A null URL leaves the image view as inflated.
        if (avatarUrl != null) {
            ImageView imageView = (ImageView) inflateLayout.findViewById(R.id.team_candidacy_image_view);
            if (!ViewUtils.useScaledOffset) {
                fetcher = SessionManager.instance.requestQueue;
            } else {
                ThumbnailFetcher thumbnailFetcher = new ThumbnailFetcher(11);
                fetcher = thumbnailFetcher;
                thumbnailFetcher.imageView = imageView;
            }
            PearlUtils.loadImage(imageView, avatarUrl, fetcher);
        }
        TeamAcceptCandidacyFragment teamAcceptCandidacyFragment = this.controller;
        AssociationUser request2 = teamAcceptCandidacyFragment.getRequest();
        // With a graph present nothing is loaded here, and onRefreshView reads the counts from
        // that graph's tree.
        if (request2.dispatcher != null) {
            return inflateLayout;
        }
        if (request2.loader == null) {
            request2.loader = new AssociationLoader(request2, 0);
        }
        if (!request2.loader.hasValue()) {
            if (request2.loader == null) {
                request2.loader = new AssociationLoader(request2, 0);
            }
            // The value is requested only when absent, with a CallbackHandler of kind 3 on the
            // controller to receive it.
            request2.loader.getValueAsync(new CallbackHandler(teamAcceptCandidacyFragment, 3));
        }
        return inflateLayout;
    }

    @Override
    public final void playAppearAnimation(View view, ActionList actionList) {
        // Only view 2131231186 is animated, not the whole layout, matching the view
        // performAnimation uses.
        super.playAppearAnimation(view.findViewById(2131231186), actionList);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(2131231186));
    }

    @Override
    public final void performAnimation(ActionList actionList, AnimationEndListener animationEndListener) {
        // A null list is replaced by an empty one after logging, so the steps below never see
        // null.
        if (actionList == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            actionList = ActionList.empty();
        }
        // A list already performed is not played again: the fragment is marked animating and the
        // end listener is called at once with null.
        if (actionList.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animationEndListener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        // The flag is set before the animation is handed off, so a repeated call with the same
        // list takes the branch above.
        actionList.performed = true;
        C_2.U(m(), this.I.findViewById(2131231186), actionList, animationEndListener);
    }

    public final void setButtonState(int buttonId, boolean busy) {
        int textRes;
        int progressId;
        // Each known button id maps to its text and its progress view; the ids match the listeners
        // set in createView.
        if (buttonId == 2131231784) {
            textRes = 2131625251;
            progressId = 2131231785;
        } else if (buttonId == 2131231786) {
            textRes = 2131625252;
            progressId = 2131231787;
        } else if (buttonId != 2131231789) {
            textRes = 0;
            progressId = 0;
        } else {
            textRes = 2131625255;
            progressId = 2131231790;
        }
        TextView button = (Button) this.rootView.findViewById(buttonId);
        View progressView = this.rootView.findViewById(progressId);
        // Busy shows the progress view and clears the button text, and idle hides progress and
        // restores the text. For example, setButtonState(2131231789, true) shows view 2131231790,
        // and false brings back text 2131625255.
        if (busy) {
            progressView.setVisibility(View.VISIBLE);
            button.setText(null);
            return;
        }
        progressView.setVisibility(View.GONE);
        button.setText(textRes);
    }
}
