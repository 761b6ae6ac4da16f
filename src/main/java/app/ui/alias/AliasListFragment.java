/*
 * Fragment that shows the alias list and reads its data from an AliasListState controller, which
 * AliasFetchCallback fills. onRefreshView works as a three-way switch. While a request is pending
 * it shows the spinner. Before the first load it starts the fetch and shows the spinner. Once the
 * data is loaded it rebuilds the footer, sets or refreshes the adapter, restores the saved scroll
 * state and shows the list. onViewDestroyed saves the list state into the controller, which
 * outlives the view, so a later refresh can restore the scroll position.
 */
package app.ui.alias;

import app.core.CacheHolder;
import app.core.SessionManager;
import app.picks.PicksAdapter;
import app.profile.ClickHandler;
import app.util2.AppUtils;

import actions.ActionList;

import amf.service.AmfBridge;

import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;

import app.net2.DrawableUtils;

import editors.ItemClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.List;

import app.assertions.Assertions;
import app.database.PearlUtils;

/**
 * Fragment that displays the list of aliases.
 */
public final class AliasListFragment
        extends
            ControlledFragment<AliasListState> {

    public ListView listView;
    /**
     * Holds the footer currently attached, so the next refresh can remove it before adding
     * another.
     */
    public View footerView;

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = AppUtils.inflateLayout(layoutInflater, container, R.layout.alias_list_fragment, this);
        Activity activity = getActivity();
        Window window = activity.getWindow();
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Button updateButton = (Button) view.findViewById(R.id.updateButton);
        // The update button is never used on this screen and is hidden, but it still takes up its
        // space.
        updateButton.setVisibility(View.INVISIBLE);
        listView = (ListView) view.findViewById(R.id.pick_list);
        View back = view.findViewById(R.id.backHomeBtn);
        back.setOnClickListener(new ClickHandler(this, 18));
        // Before any data arrives, aliasList is null and the title is left empty.
        updateTitle(view);
        return view;
    }

    @Override public final void onViewDestroyed() {
        super.onViewDestroyed();

        // Save the list view state to the controller.
        if (listView != null) {
            // The state goes into the controller because this fragment's view is discarded;
            // onRefreshView restores it once.
            controller.listState = listView.onSaveInstanceState();
        }
    }

    @Override public final void playAppearAnimation(final View rootView, ActionList animationParams) {
        // Only the header layout is animated, not the whole root view.
        super.playAppearAnimation(rootView.findViewById(R.id.aliasListHeaderLayout), animationParams);
    }

    @Override public final void playOpeningAnimation(final View view) {
        super.playOpeningAnimation(view.findViewById(R.id.aliasListHeaderLayout));
    }

    /**
     * Animates the header once. When the params are already marked as animated, the listener is
     * called right away.
     *
     * @param animationParams instructs how to perform the animation on the view
     * @param listener the method called when the animation has ended.
     */
    @Override
    public final void performAnimation(ActionList animationParams,
            AnimationEndListener listener) {
        if (animationParams == null) {
            PearlUtils.logWarning(
                    "null animParams for fragment ", controller.tag,
                    ". Using a Void placeholder.");
            // An empty ActionList replaces null so that the animated flag can be read below.
            animationParams = ActionList.empty();
        }
        // An animation already played is not repeated; the listener is called at once with null,
        // yet animating is still set, the same as in the other branch.
        if (animationParams.animated) {
            setAnimating(true);
            PearlUtils.toLogString("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
        } else {
            setAnimating(true);
            // The flag is set before the animation starts, so a second call with the same params
            // skips it.
            animationParams.animated = true;

            C_2.U(getActivity(),
                    I.findViewById(R.id.aliasListHeaderLayout), animationParams,
                    listener);
        }
    }

    @Override public final void onRefreshView(View view) {
        final View rootView = this.I;
        AliasListState controller = this.controller;
        // While a request is pending, no second request is sent; the spinner is kept up.
        if (controller.loading) {
            rootView.findViewById(R.id.profileProgress).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (!controller.loaded) {
            // loading is set before the call goes out, so refreshes that arrive before the reply
            // take the branch above instead of sending a duplicate.
            controller.loading = true;
            // Mode 1 sends the reply to the first-load branch of the callback.
            AliasFetchCallback callback = new AliasFetchCallback(controller, 1);
            AmfBridge userCache = CacheHolder.instance.userCache;
            Object[] args = new Object[3];
            args[0] = SessionManager.instance.currentUser.spaceKey;
            amf.service.AmfServiceClient picksCall = C_2.D("getPicksFullList", callback, false);
            args[1] = Boolean.TRUE;
            args[2] = null;
            // The arguments go in the order space key, TRUE, null.
            picksCall.execute(args);
            rootView.findViewById(R.id.profileProgress).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            updateTitle(view);
            ListView lv = listView;
            View footer = footerView;
            // The old footer is removed first; without this, each refresh would stack another
            // footer.
            if (footer != null) {
                lv.removeFooterView(footer);
            }
            if (controller.loadingMore) {
                PearlUtils.toLogString("replace footer with progress bar");
                LayoutInflater inflater = getActivity().getLayoutInflater();
                footer = inflater.inflate(R.layout.show_more_loading, listView, false);
                listView.addFooterView(footer);
                footerView = footer;
            } else {
                // The show-more footer is added only when the latest page reports a positive
                // totalCount; with 0 the list ends with no footer.
                if (((PaginatedListAmf) controller.aliasList.primary).totalCount > 0) {
                    PearlUtils.toLogString("add show more footer");
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    footer = inflater.inflate(R.layout.show_more, listView, false);
                    View button = footer.findViewById(R.id.profileShowMore);
                    button.setOnClickListener(
                            new fragment.ClickHandler(this, 6));
                    listView.addFooterView(footer);
                    footerView = footer;
                } else {
                    PearlUtils.toLogString("no need to add footer");
                }
            }
            // When adapterReady is true, an existing adapter is only told its data changed;
            // otherwise a new PicksAdapter is built over the accumulated list.
            if (controller.adapterReady) {
                ListAdapter adapter = listView.getAdapter();
                if (adapter == null) {
                    PearlUtils.toLogString("adapter is null, creating it");
                    listView.setAdapter(new PicksAdapter(this, getActivity(), controller
                            .aliasList != null ? (List) controller.aliasList.secondary : null));
                    listView.setOnItemClickListener(new ItemClickListener(3));
                } else {
                    PearlUtils.toLogString("adapter exists, notifying data change");
                    Assertions.checkTrue(true);
                    PearlUtils.toLogString("trying to notify data changed");
                    // Once a footer is added, ListView wraps the adapter in a WrapperListAdapter,
                    // so the wrapped ArrayAdapter must be reached before notifying it.
                    if (adapter instanceof ArrayAdapter) {
                        ((ArrayAdapter<?>) adapter).notifyDataSetChanged();
                    } else if (adapter instanceof WrapperListAdapter) {
                        WrapperListAdapter wadapter = (WrapperListAdapter) adapter;
                        ListAdapter ladapter = wadapter.getWrappedAdapter();
                        Assertions.checkTrue(
                                (ladapter instanceof ArrayAdapter<?>));
                        ArrayAdapter<?> arrayAdapter = (ArrayAdapter<?>) ladapter;
                        arrayAdapter.notifyDataSetChanged();
                    } else {
                        PearlUtils.logError("unhandled adapter ", adapter);
                    }
                }
            } else {
                PearlUtils.toLogString("Setting adapter");
                listView.setAdapter(new PicksAdapter(this, getActivity(), controller
                        .aliasList != null ? (List) controller.aliasList.secondary : null));
                listView.setOnItemClickListener(new ItemClickListener(3));
            }
            // The saved state is applied once and cleared, so later refreshes do not jump the list
            // back to it.
            if (controller.listState != null) {
                listView.onRestoreInstanceState(controller.listState);
                controller.listState = null;
            }
            listView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.profileProgress).setVisibility(View.GONE);
        }
    }

    public final void updateTitle(View view) {
        AutoResizeTextView title = (AutoResizeTextView) view.findViewById(R.id.aliasListTitle);
        String countStr;
        AliasListState controller = this.controller;
        // A null list gives -1, which leaves the title blank; a count of 3 is formatted through
        // the aliases_number plural resource.
        int count = controller.aliasList == null ? - 1 : controller.aliasList.getTotalCount();
        if (count >= 0) {
            countStr = DrawableUtils
                    .formatQuantity(getActivity(), count, R.plurals.aliases_number);
        } else {
            countStr = "";
        }
        title.setText(countStr);
        title.setVisibility(View.VISIBLE);
    }
}
