/*
 * Receives paged contact lists for an InviteController. Mode 0 appends a further page to the
 * existing userPage; any other mode builds userPage afresh from the first page. Each response list
 * is passed whole to extractUsers, holds the page descriptor at index 1 and may hold relation
 * statuses at index 2 for markExistingRelations. The fetching flag (further page) and the loading
 * flag (first page) are cleared on both success and failure.
 */
package app.contacts;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net.ResultCallback;
import app.notification2.TaggedDispatcher;
import app.state.UserSpaces;

import com.lansano.api.amf.util.paginatedlist.PaginatedListAmf;

import java.util.List;

public final class ContactsPageCallback implements ResultCallback {
	public final int mode;
	public final InviteController owner;

	public ContactsPageCallback(InviteController owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	/**
	 * A failure logs and clears fetching or loading so that the list can be requested again: a
	 * failed next page gets its show-more footer back, a failed first page loads again at the
	 * fragment's next refresh (a refresh here would start the same request again at once).
	 */
	@Override
	public final void fail(Exception exception) {
		switch (this.mode) {
			case 0:
				PearlUtils.logString("unable to get additionnal contacts");
				this.owner.fetching = false;
				this.owner.refreshFragment();
				return;
			default:
				PearlUtils.logString("unable to get contacts");
				this.owner.loading = false;
				return;
		}
	}

	@Override
	public final void onSuccess(Object obj) {
		switch (this.mode) {
			case 0: {
				List list = (List) obj;
				// A further-page response must hold exactly two entries.
				Assertions.checkTrue(list.size() == 2);
				InviteController inviteController = this.owner;
				TaggedDispatcher taggedDispatcher = inviteController.userPage;
				List extractUsers = inviteController.extractUsers(list);
				PaginatedListAmf paginatedListAmf = (PaginatedListAmf) list.get(1);
				((List) taggedDispatcher.secondary).addAll(extractUsers);
				taggedDispatcher.primary = paginatedListAmf;
				inviteController.fetching = false;
				// With no third entry, markExistingRelations receives null.
				List statuses = null;
				if (list.size() > 2) {
					statuses = (List) list.get(2);
				}
				InviteController.markExistingRelations(inviteController, statuses);
				inviteController.refreshFragment();
				inviteController.refreshed = false;
				return;
			}
			default: {
				List list = (List) obj;
				InviteController inviteController = this.owner;
				List extractUsers = inviteController.extractUsers(list);
				PaginatedListAmf paginatedListAmf = (PaginatedListAmf) list.get(1);
				List statuses = null;
				// The first page replaces any earlier userPage outright, so pages appended before
				// are dropped.
				inviteController.userPage = new TaggedDispatcher(extractUsers, paginatedListAmf, 7, false);
				extractUsers.isEmpty();
				inviteController.loading = false;
				inviteController.inviteBusy = true;
				if (list.size() > 2) {
					statuses = (List) list.get(2);
				}
				InviteController.markExistingRelations(inviteController, statuses);
				UserSpaces userSpaces = SessionManager.instance.currentUser;
				// The current user's connections count is overwritten only for SIMPLE_DISPLAY
				// lists with an empty or null query. A search for "an" with 3 matches therefore
				// cannot set the count to 3.
				if (inviteController.userPage != null && inviteController.kind == ConnectionsListType.SIMPLE_DISPLAY) {
					String searchQuery = inviteController.searchQuery;
					if (searchQuery == null || searchQuery.length() == 0) {
						userSpaces.setConnectionsCount(inviteController.userPage.getTotalCount());
					}
				}
				inviteController.refreshFragment();
				return;
			}
		}
	}
}
