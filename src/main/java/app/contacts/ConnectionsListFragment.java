/*
 * Displays a list of users for the controller's ConnectionsListType kind, switching between a
 * fixed-list state and a search-input state through controller.mode. createView wires the views
 * once. onRefreshView then uses controller.loading, inviteBusy, fetching and refreshed to decide
 * whether to show progress, an empty-state message, or the list with a rebuilt header and footer.
 * showSearchInput, submitSearch and popBackStack move between the two modes; submitSearch and the
 * search branch of popBackStack end with refreshView. Scroll state survives pauses through
 * controller.savedState, which onPause writes and each list refresh restores.
 */
package app.contacts;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import app.newtree.ItemType;
import app.picks.PicksAdapter;
import app.tree.EditablePage;
import app.tree.NavigationDispatcher;
import app.util.BitUtils;
import app.util2.AppUtils;
import actions.ActionList;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

// controller.mode: 1 = fixed list, 2 = search
public final class ConnectionsListFragment extends ControlledFragment<InviteController> {

	public final SparseArray actionIcons;
	public final SparseArray actionButtons;
	
	/**
	 * Header currently attached to listView, kept so onRefreshView can remove it before adding a
	 * freshly inflated one; without that removal each refresh would stack another header above the
	 * rows.
	 */
	public View headerView;
	/**
	 * Footer currently attached to listView, removed and replaced on each list refresh and hidden
	 * by showSearchInput; null while no footer has been added.
	 */
	public View footerView;
	
	public ListView listView;
	public Button filterButton;
	/**
	 * Refers to the action button inside the latest header and is reassigned on each list refresh;
	 * it stays null until then, which is why updateTitleText returns early.
	 */
	public Button actionButton;
	public ImageView actionIcon;
	public Button primaryButton;
	public EditText searchField;
	public TextView statusText;

	/**
	 * Appends the constant's name to the class name, e.g. TEAM_UP gives
	 * "ConnectionsListFragmentTEAM_UP", so each list kind gets a distinct tag.
	 */
	public static String buildTag(ConnectionsListType type){
		StringBuilder builder = new StringBuilder();
		builder.append("ConnectionsListFragment").append(type.name());
		return builder.toString();
	}

	public ConnectionsListFragment() {
		super();
		this.actionButtons = new SparseArray();
		this.actionIcons = new SparseArray();
	}
	
	
	/**
	 * With teamup true the label comes from the kind switch below, otherwise from getActionLabel;
	 * the two differ for PRIVATE_MESSAGE and FILTER_MYNETWORK. SIMPLE_DISPLAY and
	 * DISPLAY_SPACE_MEMBERS have no case, so they pass a null text.
	 */
	public void updateTitleText(boolean teamup){
		if(actionButton==null){
			return ;
		}
		if(teamup==true){
			String text=null;
			switch(controller.kind){
			case PRIVATE_MESSAGE: text = u(R.string.CONTACTS_LIST_PRIVATE_MESSAGE_TITLE); break;
			case RECOMMEND: case INVITE_TO_SEE_PRIVATE: text = u(R.string.CONTACTS_LIST_TITLE4); break;
			case TEAM_UP: case TEAM_UP_PRIVATE: text = u(R.string.CONTACTS_LIST_TITLE3); break;
			case ADD_CONNECTIONS: text = u(R.string.CONTACTS_LIST_TITLE7); break;
			case FILTER_MYNETWORK: text = u(R.string.CONTACTS_LIST_FILTER_TITLE); break;
			}
			actionButton.setText(text);
		}else{
			actionButton.setText(getActionLabel());
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
		AbsListView listView = this.listView;
		if (listView != null) {
			// Saved on the controller rather than the fragment so onRefreshView can restore the
			// position after the list is rebuilt.
			controller.savedState = listView.onSaveInstanceState();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// In search mode (mode 2) the keyboard is reopened on resume so the search field is ready
		// for typing.
		if (controller != null && controller.mode == 2) {
			DrawableUtils.showKeyboard(searchField);
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = AppUtils.inflateLayout(inflater, container, R.layout.connections_list_layout, this);

		// Pans the window instead of resizing it when the keyboard opens, so the focused search
		// field stays visible.
		m().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


		filterButton = (Button) layout.findViewById(R.id.connections_list_filter);
		// INVISIBLE keeps the filter button's layout space; onRefreshView shows it only for a
		// FILTER_MYNETWORK header.
		filterButton.setVisibility(View.INVISIBLE);
		primaryButton = (Button) layout.findViewById(R.id.connections_list_primary_button);
		primaryButton.setText(R.string.CONTACTS_LIST_TITLE1);
		searchField = (EditText) layout.findViewById(R.id.connections_list_search_field);
		listView = (ListView) layout.findViewById(R.id.connections_list);
		statusText = (TextView) layout.findViewById(R.id.connections_list_status_text);
		actionIcon = (ImageView) layout.findViewById(R.id.connections_list_search_icon);
		actionIcon.setImageResource(R.drawable.connections_list_action_icon);

		// Search mode shows the primary button and input field and hides the list; any other mode
		// shows the list and its action icon.
		if (controller.mode == 2) {
			actionIcon.setVisibility(View.GONE);
			primaryButton.setVisibility(View.VISIBLE);
			searchField.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			actionIcon.setVisibility(View.VISIBLE);
			primaryButton.setVisibility(View.GONE);
			searchField.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		View actionButtonTest = layout.findViewById(R.id.connections_list_action_button);
		// A kind with a source item hides all search entry points; the layout's action button then
		// either shows getActionLabel with tag 7 or is removed, according to hasActionButton.
		// Without a source the button gets tag 8 and the action icon stays visible.
		if (controller.kind.getSourceProvider() != null) {
			primaryButton.setVisibility(View.GONE);
			actionIcon.setVisibility(View.GONE);
			searchField.setVisibility(View.GONE);
			if (hasActionButton()) {
				((Button) actionButtonTest).setText(getActionLabel());
				actionButtonTest.setOnClickListener(new InviteClickListener(this, 7));
			} else {
				actionButtonTest.setVisibility(View.GONE);
			}
			layout.findViewById(R.id.connections_list_action_icon).setVisibility(View.GONE);
		} else {
			actionButtonTest.setOnClickListener(new InviteClickListener(this, 8));
			layout.findViewById(R.id.connections_list_action_icon).setVisibility(View.VISIBLE);

		}
		layout.findViewById(R.id.connections_list_back).setOnClickListener(new InviteClickListener(this, 1));

		searchField.setOnEditorActionListener(new EditorActionDispatcher(this, 0));
		actionIcon.setOnClickListener(new InviteClickListener(this, 2));
		primaryButton.setOnClickListener(new InviteClickListener(this, 3));

		// Called with the freshly inflated layout so the empty message is set before the view is
		// first shown.
		updateEmptyMessage(layout);


		return layout;
	}

	@Override
	public void popBackStack() {
		// The fixed-list case pops the fragment, while the search case only leaves search and
		// returns to the list in mode 1.
		switch (BitUtils.ordinal(controller.mode)) {
		case 0://FIXED_LIST
			NavigationDispatcher governor = SessionManager.instance.executor;
			// indexOfValue returns the index of a matching value or -1, so a map whose second
			// entry is SUCCESS yields 1 and the renderers are resumed before popping.
			boolean updated= this.controller.statusByUserId.indexOfValue(RequestState.SUCCESS)>=0;
			if(updated==true){
				governor.resumeAllRendererControllers();
			}
			governor.popBackFragment(true);
			break;
		case 1:// SEARCH
			hideKeyboard();
			primaryButton.setVisibility(View.GONE);
			searchField.setVisibility(View.GONE);
			controller.mode=1;
			// Rebinds the primary button with tag 0, replacing the tag 4 listener set by
			// showSearchInput.
			primaryButton.setOnClickListener(new InviteClickListener(this, 0));
			listView.setVisibility(View.VISIBLE);
			actionIcon.setVisibility(View.VISIBLE);
			refreshView();
			break;
		}
	}


    @Override
    public void playAppearAnimation(View rootView, ActionList params) {
        View contentView = rootView.findViewById(R.id.fragment_connection_list);
        super.playAppearAnimation(contentView, params);
    }

    @Override
    public void playOpeningAnimation(View rootView) {
        View contentView = rootView.findViewById(R.id.fragment_connection_list);
        super.playOpeningAnimation(contentView);
    }

    @Override
    public void performAnimation(ActionList params, AnimationEndListener listener) {
        // A null params is replaced by an empty ActionList so the performed flag below can still
        // be read.
        if (params == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", controller.tag, ". Using a Void placeholder.");
            params = ActionList.empty();
        }
        // Params already marked performed end at once through listener.onAnimationEnd(null).
        // Otherwise performed is set before the animation starts, so a second call with the same
        // params skips it. Both branches mark the fragment animating.
        if (params.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            
        } else {
        	setAnimating(true);
        	params.performed = true;
            View contentView = I.findViewById(R.id.fragment_connection_list);
            C_2.U(m(), contentView, params, listener);
        }
    }

	@Override
	public void onRefreshView(View target) {
		// Only mode 1 draws the list; any other mode just hides the progress and loading layouts.
		if (controller.mode != 1) {
			I.findViewById(R.id.connections_list_progress).setVisibility(View.GONE);
			setLoadingVisibility(View.GONE);
			return;
		}
		
		// While a load is in flight only the spinner shows; this branch also stops a second
		// refresh from starting another load.
		if (controller.loading) {
			I.findViewById(R.id.connections_list_progress).setVisibility(View.VISIBLE);
			setLoadingVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			return;
		}
		
		if (controller.inviteBusy) {
			updateEmptyMessage(target);

			// With no users, the loading layout shows a status text and the list is hidden. The
			// text depends on whether a search query exists and on whether the kind has a source
			// item.
			if (controller.getUsers().isEmpty()) {
				I.findViewById(R.id.connections_list_progress).setVisibility(View.GONE);
				setLoadingVisibility(View.VISIBLE);

				String text = null;
				if (controller.searchQuery == null) {
					boolean matches = controller.kind.getSourceProvider() != null;
					if (matches) {
						I.findViewById(R.id.connections_list_invite_button_layout).setVisibility(View.VISIBLE);
						I.findViewById(R.id.connections_list_default_follower_title).setVisibility(View.GONE);
						// Premium users get a fixed message; other users get the invite text
						// formatted with the source item's title.
						if (SessionManager.instance.currentUser.isPremium()) {
							text = u(R.string.JOB_MESSAGE2);
						} else {
							ItemType sourceNode = controller.kind.source;
							String title;
							if (sourceNode != null) {
								title = sourceNode.getTitle();
							} else {
								title = null;
							}
							text = getString(R.string.CONTACTS_LIST_INVITE_TEXT, title);
						}
					} else {
						I.findViewById(R.id.connections_list_default_follower_title).setVisibility(View.VISIBLE);
						I.findViewById(R.id.connections_list_invite_button_layout).setVisibility(View.GONE);

						text = u(R.string.CONTACTS_LIST_DEFAULT_TEXT);
					}
					actionIcon.setVisibility(View.GONE);
				} else {
					// A search that found no one shows the query in the text and reveals the
					// action icon so a new search can start.
					text = getString(R.string.CONTACTS_LIST_SEARCH_TEXT, controller.searchQuery);
					actionIcon.setVisibility(View.VISIBLE);
				}
				statusText.setText(text);
				listView.setVisibility(View.GONE);
				primaryButton.setVisibility(View.GONE);
				// Installs an adapter over the now-empty user list so the hidden list holds no
				// stale rows.
				updateAdapter();
				return;
			}
			if (headerView != null) {
				listView.removeHeaderView(headerView);
			}

			LayoutInflater inflater = m().getLayoutInflater();
			// Passing listView as parent with attach false gives the header list layout params
			// without adding it yet; addHeaderView adds it below.
			View layout = inflater.inflate(R.layout.connections_list_header_layout, listView, false);
			Button teamupButton= filterButton;
			Button actionButtonTest = (Button) layout.findViewById(R.id.connections_list_action_button);
			ImageView actionIconTest = (ImageView) layout.findViewById(R.id.connections_list_action_icon);
			// updateTitleText relabels the header's own button from now on.
			actionButton = actionButtonTest;
			// Three header cases: source with action button, source without one, and no source.
			if (controller.kind.getSourceProvider() != null && hasActionButton()) {
				// FILTER_MYNETWORK also shows the filter button with tag 5; every other kind keeps
				// it INVISIBLE.
				if(controller.kind==ConnectionsListType.FILTER_MYNETWORK){
					teamupButton.setVisibility(View.VISIBLE);
					teamupButton.setOnClickListener(new InviteClickListener(this, 5));
					teamupButton.setBackgroundResource(R.drawable.connections_list_header_button_background);
					
					actionButtonTest.setText(getActionLabel());
					actionButtonTest.setBackgroundResource(R.drawable.connections_list_header_filter_background);
					actionButtonTest.setOnClickListener(new InviteClickListener(this, 7));
					actionButtonTest.setVisibility(View.VISIBLE);
					actionIconTest.setVisibility(View.GONE);
				}else{
					actionButtonTest.setText(getActionLabel());
					actionButtonTest.setBackgroundResource(R.drawable.connections_list_header_filter_background);
					actionButtonTest.setOnClickListener(new InviteClickListener(this, 7));
					actionButtonTest.setVisibility(View.VISIBLE);
					actionIconTest.setVisibility(View.GONE);
					teamupButton.setVisibility(View.INVISIBLE);
				}
				listView.addHeaderView(layout);

			} else if (controller.kind.getSourceProvider() != null) {
				actionButtonTest.setVisibility(View.GONE);
				actionIconTest.setVisibility(View.GONE);
				teamupButton.setVisibility(View.INVISIBLE);
			} else {
				actionButtonTest.setBackgroundResource(R.drawable.connections_list_header_button_background);
				actionButtonTest.setVisibility(View.VISIBLE);
				actionIconTest.setVisibility(View.VISIBLE);
				teamupButton.setVisibility(View.INVISIBLE);
				int res = 0;
				// Team-up kinds get TITLE6 on the header button; every other sourceless kind gets
				// TITLE5.
				if(controller.kind==ConnectionsListType.TEAM_UP || controller.kind==ConnectionsListType.TEAM_UP_PRIVATE) {
					res = R.string.CONTACTS_LIST_TITLE6;
				}
				else {
					res = R.string.CONTACTS_LIST_TITLE5;
				}
				actionButtonTest.setText(s().getText(res));
				actionButtonTest.setOnClickListener(new InviteClickListener(this, 8));
				listView.addHeaderView(layout);
			}
			headerView = layout;

			ListView listView = this.listView;

			if (footerView != null) {
				listView.removeFooterView(footerView);
			}

			// Footer choice: a progress footer while fetching, a show-more footer with tag 9 when
			// the primary page's totalCount is above 0, otherwise none. For example, totalCount 0
			// and not fetching leaves no footer.
			if (controller.fetching) {
				PearlUtils.toLogString("replace footer with progress bar");
				LayoutInflater inflater2 = m().getLayoutInflater();
				layout = inflater2.inflate(R.layout.shared_categories_footer_layout, listView, false);
				listView.addFooterView(layout);
				footerView = layout;
			} else if (((PaginatedListAmf) controller.userPage.primary).totalCount>0) {
				PearlUtils.toLogString("add show more footer");
				LayoutInflater inflater3 = m().getLayoutInflater();
				layout = inflater3.inflate(R.layout.shared_categories_fetch_footer_layout, listView, false);
				layout.findViewById(R.id.connections_list_fetch_action).setOnClickListener(new InviteClickListener(this, 9));
				listView.addFooterView(layout);
				footerView = layout;
			} else {
				PearlUtils.toLogString("no need to add footer");
			}

			// When refreshed is set the existing adapter is notified in place; otherwise a new
			// adapter replaces it.
			if (controller.refreshed) {
				ListAdapter adapter = listView.getAdapter();
				if (adapter == null) {
					PearlUtils.toLogString("adapter is null, creating it");
					listView.setAdapter(new PicksAdapter(this, m(), controller.getUsers()));
				} else {
					PearlUtils.toLogString("adapter exists, notifying data change");
					Assertions.checkTrue(adapter!=null);
					PearlUtils.toLogString("trying to notify data changed");
					// Once a header or footer is added, ListView wraps the adapter in a
					// WrapperListAdapter, so the wrapped ArrayAdapter must be notified instead.
					if (adapter instanceof ArrayAdapter) {
						((ArrayAdapter) adapter).notifyDataSetChanged();
					} else if( adapter instanceof WrapperListAdapter){
						ListAdapter adapterTest = ((WrapperListAdapter)adapter).getWrappedAdapter();
						Assertions.checkTrue(adapterTest instanceof ArrayAdapter);
						((ArrayAdapter) adapterTest).notifyDataSetChanged();
					}else{
						PearlUtils.logSerializablePair("unhandled adapter ", adapter);
					}
				}
			} else {
				updateAdapter();
			}

			// Restores the scroll state saved in onPause after the adapter is set, so the position
			// applies to the current rows.
			Parcelable state = controller.savedState;
			if (state != null) {
				listView.onRestoreInstanceState(state);
			}
			listView.setVisibility(View.VISIBLE);
			setLoadingVisibility(View.GONE);
			I.findViewById(R.id.connections_list_progress).setVisibility(View.GONE);
		} else {
			// nothing loaded yet: start loading and show the progress indicator
			controller.loading = true;
			// loading is set before the request, so a refresh during the load takes the spinner
			// branch instead of starting another load.
			controller.loadMembers(new ContactsPageCallback(controller, 1), null);
			I.findViewById(R.id.connections_list_progress).setVisibility(View.VISIBLE);
			setLoadingVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Clearing inviteBusy means the next mode-1 refresh starts a fresh member load instead of
	 * redrawing the old list.
	 */
	public void showSearchInput() {
		controller.mode = 2;
		listView.setVisibility(View.GONE);
		actionIcon.setVisibility(View.GONE);
		if (footerView != null) {
			footerView.setVisibility(View.GONE);
		}
		controller.inviteBusy=false;
		// Tag 4 is replaced by tag 0 when popBackStack leaves search.
		primaryButton.setOnClickListener(new InviteClickListener(this, 4));
		setLoadingVisibility(View.GONE);

		primaryButton.setVisibility(View.VISIBLE);
		searchField.setVisibility(View.VISIBLE);
		searchField.requestFocus();

		updateEmptyMessage(I);


		DrawableUtils.showKeyboard(searchField);
	}

	public void setLoadingVisibility(int visibility) {

		I.findViewById(R.id.connections_list_loading_layout).setVisibility(visibility);
	}

	/**
	 * In the fixed-list case each kind has its own message, and RECOMMEND and
	 * INVITE_TO_SEE_PRIVATE choose by whether controller.source is an EditablePage. For example,
	 * TEAM_UP_PRIVATE falls to the default filtered-contacts message. The search case shows help
	 * text. A mode matching neither case sets the empty string, yet the view is still made
	 * visible.
	 */
	public void updateEmptyMessage(View target) {
		AutoResizeTextView size = (AutoResizeTextView) target.findViewById(R.id.connections_list_empty_message);
		
		String text = "";
		switch (BitUtils.ordinal(controller.mode)) {
		case 0://FIXED_LIST:
			switch (controller.kind) {
			case PRIVATE_MESSAGE:
				text = u(R.string.CONTACTS_LIST_PRIVATE_EMPTY);
				break;
			case RECOMMEND:
				text = controller.source instanceof EditablePage ? u(R.string.EMPTY_COLLAB_MESSAGE) : u(R.string.EMPTY_COLLAB_MESSAGE_MOBILE);
				break;
			case TEAM_UP:
				text = u(R.string.EMPTY_TEAM_UP_MESSAGE);
				break;
			case INVITE_TO_SEE_PRIVATE:
				text = controller.source instanceof EditablePage ? u(R.string.CONTACTS_LIST_COLLAB_NO_ONE_TEXT) : u(R.string.CONTACTS_LIST_COLLAB_NO_ONE_TEXT_MOBILE);
				break;
			case DISPLAY_SPACE_MEMBERS:
				text = u(R.string.EMPTY_SPACE_MEMBERS_MESSAGE);
				break;
			case FILTER_MYNETWORK:
				text = u(R.string.EMPTY_CONTACTS_MESSAGE);
				break;
			default:
				text = u(R.string.EMPTY_FILTERED_CONTACTS_MESSAGE);
			}
			break;
		case 1://SEARCH:
			text = u(R.string.SEARCH_CONTACTS_HELP);
			break;
		}
		size.setText(text);
		size.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns null for SIMPLE_DISPLAY and DISPLAY_SPACE_MEMBERS, which have no case.
	 */
	public String getActionLabel() {
		String label = null;
		switch (controller.kind) {
		case PRIVATE_MESSAGE: case RECOMMEND: case INVITE_TO_SEE_PRIVATE:
			label = u(R.string.CONTACTS_LIST_TITLE4);
			break;
		case TEAM_UP: case TEAM_UP_PRIVATE:
			label = u(R.string.CONTACTS_LIST_TITLE3);
			break;
		case ADD_CONNECTIONS:
			label = u(R.string.CONTACTS_LIST_TITLE7);
			break;
		case FILTER_MYNETWORK:
			label = u(R.string.CONTACTS_LIST_TITLE2);
			break;
		}
		return label;
	}

	/**
	 * Starts true. PRIVATE_MESSAGE needs a source item; for premium users that kind and the five
	 * kinds below it also need a non-null source key. FILTER_MYNETWORK stays true; SIMPLE_DISPLAY
	 * and DISPLAY_SPACE_MEMBERS get false. For example, a non-premium RECOMMEND list returns true
	 * even with no source.
	 */
	public boolean hasActionButton() {
		boolean matches = true;
		switch (controller.kind) {
		case PRIVATE_MESSAGE:
			matches = controller.kind.getSourceProvider() != null;
			if (!matches) {
				break;
			}
			if (SessionManager.instance.currentUser.isPremium()) {
				ItemType source = controller.kind.source;
				matches = (source !=null ? source.getKey() : null) != null;
			}
			break;
		case RECOMMEND:case TEAM_UP:case INVITE_TO_SEE_PRIVATE:case TEAM_UP_PRIVATE:case ADD_CONNECTIONS:
			if (SessionManager.instance.currentUser.isPremium()) {
				ItemType source = controller.kind.source;
				matches = (source !=null ? source.getKey() : null) != null;
			}
			break;
		case FILTER_MYNETWORK:
			break;
		default:
			matches = false;
		}
		return matches;
	}
	
	public void hideKeyboard() {
		DrawableUtils.hideKeyboard(searchField);
	}

	/**
	 * Trims the typed text and turns newlines into <br>, so "  ann\nlee " becomes "ann<br>lee". It
	 * then returns to mode 1, rebinds the action icon to tag 6, and refreshes so onRefreshView
	 * handles the new query.
	 */
	public void submitSearch() {
		hideKeyboard();
		String input = searchField.getText().toString();
		input = input.trim().replaceAll("\n", "<br>");
		controller.searchQuery= input;
		searchField.setVisibility(View.GONE);
		primaryButton.setVisibility(View.INVISIBLE);
		controller.mode = 1;
		actionIcon.setOnClickListener(new InviteClickListener(this, 6));
		listView.setVisibility(View.VISIBLE);
		actionIcon.setVisibility(View.VISIBLE);
		refreshView();
	}

	/**
	 * Always builds a new PicksAdapter over controller.getUsers(), replacing any adapter set
	 * earlier.
	 */
	public void updateAdapter() {
		PearlUtils.toLogString("Setting adapter");

		listView.setAdapter(new PicksAdapter(this, m(), controller.getUsers()));
	}
}
