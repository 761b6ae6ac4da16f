/*
 * One ArrayAdapter binds rows for five list screens: notes, private messages, team history, a tree
 * picker, and archives. Each constructor fixes three values: the layout id, a viewType tag and the
 * owning screen. getView switches on the tag and casts both the owner and the item back to that
 * screen's types, so a tag that does not match its owner or items throws ClassCastException. Most
 * branches reuse the convert view through a holder stored in the row's tag, then rebuild every
 * label, visibility and listener from the item. Visibility of the actions depends on the signed-in
 * user's id, read from SessionManager.instance.currentUser on each call.
 */
package app.actions;

import app.privatemsg.MessageViewHolder;

import app.invite.ClickActionListener;

import app.dispatch.TreeManager;

import app.tree.PageModel;
import app.tree.EditablePage;
import app.tree.PearlTree;
import app.tree.TreeNode;
import app.tree.ItemType;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.api.amf.content.PearlArchiveAmf;
import com.lansano.api.amf.note.NoteAmf;
import com.lansano.api.amf.note.PrivateMsgAmf;
import com.lansano.api.amf.tree.AssociationAmf;
import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.TreeAmf;
import com.lansano.api.amf.user.UserAmf;
import com.google.android.gms.internal.play_billing.C_2;

import app.archive.ArchiveConsultFragment;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import amf.service.AmfBridge;
import app.state.UserSpaces;
import app.privatemsg.PrivateMessagesFragment;
import app.privatemsg.PrivateMessageItem;
import app.privatemsg.PrivateMessageItemListener;
import app.privatemsg.PrivateMessagesModel;
import app.promo.ViewActionListener;
import teamhistory.TeamHistoryFragment;
import teamhistory.TeamHistoryViewHolder;
import teamhistory.TeamHistoryItem;
import teamhistory.TeamHistoryController;
import picker.PearltreeListBuilder;
import picker.PearltreeViewHolder;
import picker.PickPearltree;
import fragment.ClickHandler;
import fragment.TeamFilter;
import app.util.BitUtils;
import app.tree.kind.TreeKinds;

import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The raw ArrayAdapter stores items as Object, and getView casts each one back by viewType.
 * Because getView is overridden, the layout passed to super is never inflated by the base class;
 * only layoutResId is.
 */
public final class ListRowAdapter extends ArrayAdapter {

	/**
	 * Layout inflated for new rows, the same id passed to super; it is set once per constructor
	 * and never changes.
	 */
	public final int layoutResId;
	/**
	 * 0 is notes, 1 private messages, 2 team history, 3 tree picker and 4 archives; 4 is reached
	 * through the default branch of getView.
	 */
	public final int viewType;
	/**
	 * Kept as Object and cast per viewType; it supplies the layout inflater (through m(), except
	 * in the picker branch), resources, strings and the controllers read during binding.
	 */
	public final Object owner;

	/**
	 * The archive constructor sets viewType 4, which getView handles in its default branch,
	 * without a view holder.
	 */
	public ListRowAdapter(ArchiveConsultFragment owner, BaseFragmentActivity context, List<PearlArchiveAmf> items) {
		super(context, 2131427385, items);
		this.layoutResId = 2131427385;
		this.viewType = 4;
		this.owner = owner;
	}

	public ListRowAdapter(PrivateMessagesFragment owner, BaseFragmentActivity context, LinkedList<PrivateMessageItem> items) {
		super(context, 2131427656, items);
		this.layoutResId = 2131427656;
		this.viewType = 1;
		this.owner = owner;
	}

	public ListRowAdapter(NotesFragment owner, BaseFragmentActivity context, LinkedList<NoteListItem> items) {
		super(context, 2131427398, items);
		this.layoutResId = 2131427398;
		this.viewType = 0;
		this.owner = owner;
	}

	public ListRowAdapter(TeamHistoryFragment owner, BaseFragmentActivity context, List<TeamHistoryItem> items) {
		super(context, 2131427706, items);
		this.layoutResId = 2131427706;
		this.viewType = 2;
		this.owner = owner;
	}

	/**
	 * This constructor takes a plain Context rather than an activity, so the picker branch gets
	 * its inflater from getContext() instead of from the owner.
	 */
	public ListRowAdapter(PearltreeListBuilder owner, Context context, ArrayList<PickPearltree> items) {
		super(context, 2131427641, items);
		this.layoutResId = 2131427641;
		this.viewType = 3;
		this.owner = owner;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		switch (this.viewType) {
			case 0: {
				NotesFragment owner = (NotesFragment) this.owner;
				NoteViewHolder holder;
				// A null row means inflate and cache child lookups in a holder set as the tag; a
				// recycled row reuses that holder, which works only because each adapter instance
				// has a single layout.
				if (row == null) {
					LayoutInflater inflater = owner.m().getLayoutInflater();
					row = inflater.inflate(this.layoutResId, parent, false);
					holder = new NoteViewHolder();
					holder.avatar = row.findViewById(2131230925);
					holder.title = row.findViewById(2131230940);
					holder.description = row.findViewById(2131230941);
					holder.date = row.findViewById(2131230929);
					holder.userLink = row.findViewById(2131230936);
					holder.userLinkSeparator = row.findViewById(2131230937);
					holder.deleteAction = row.findViewById(2131230938);
					holder.deleteSeparator = row.findViewById(2131230939);
					holder.editAction = row.findViewById(2131230930);
					holder.editSeparator = row.findViewById(2131230931);
					row.setTag(holder);
				} else {
					holder = (NoteViewHolder) row.getTag();
				}
				NoteListItem item = (NoteListItem) this.getItem(position);
				NoteAmf note = item.note;
				View background = row;
				// With the scaled layout, the highlight goes on an inner view rather than on the
				// whole row.
				if (ViewUtils.useScaledOffset) {
					background = row.findViewById(2131230928);
				}
				// Both branches set the color and the check drawable, so a recycled row never
				// keeps the previous item's selection look.
				if (item.selected) {
					background.setBackgroundColor(owner.getResources().getColor(2131034150));
					ImageView check = row.findViewById(2131230927);
					check.setImageDrawable(owner.getResources().getDrawable(2131165724));
				} else {
					background.setBackgroundColor(Color.TRANSPARENT);
					ImageView check = row.findViewById(2131230927);
					check.setImageDrawable(
							owner.getResources().getDrawable(2131165723));
				}
				Spanned styledTitle = Html.fromHtml(note.title);
				holder.title.setText(styledTitle);
				// The author's id is compared with the signed-in user's id, so isAnon is true for
				// a note someone else wrote, e.g. author 12 and current user 7.
				UserSpaces author = AmfBridge.fromUserAmf(note.author, 0);
				int adId = note.author.userId;
				int userId = (int) SessionManager.instance.currentUser.key.id;
				boolean isAnon = adId != userId;
				// Avatar URL built from the author's token with size argument 7, then loaded
				// through the shared request queue.
				URL avatarUrl = C_2.imageUrl(author.token, 7, true);
				PearlUtils.loadImage(holder.avatar, avatarUrl, SessionManager.instance.requestQueue);
				CommentsFragment controller = owner.controller;
				holder.avatar.setOnClickListener(new ItemActionListener(author, 0));
				// The author login becomes a clickable span inside the description; when the note
				// has an owner, the description is set again with a second format that adds that
				// owner's login.
				SpannableStringBuilder builder = new SpannableStringBuilder(note.author.login);
				SpannableString authorLink = PrivateMessagesFragment.linkSpan(builder, new ItemActionListener(author, 0));
				holder.description.setText(Html.fromHtml(owner.getString(2131624209, authorLink)));
				UserAmf publisher = note.owner;
				if (publisher != null) {
					holder.description.setText(Html.fromHtml(owner.getString(2131624210, authorLink, publisher.login)));
				}
				// note.rating is read as epoch milliseconds and shown as a date only.
				holder.date.setText(DateFormat.getDateInstance().format(new Date((long) note.rating)));
				// The user link appears only for someone else's note whose author has a non-empty
				// first name; otherwise both the link and its separator are hidden.
				if (!isAnon || author.firstName == null || author.firstName.isEmpty()) {
					holder.userLink.setVisibility(View.GONE);
					holder.userLinkSeparator.setVisibility(View.GONE);
				} else {
					((TextView) holder.userLink).setText(owner.getString(2131624891, author.firstName));
					holder.userLink.setVisibility(View.VISIBLE);
					holder.userLinkSeparator.setVisibility(View.VISIBLE);
					holder.userLink.setOnClickListener(new ItemActionListener(author, 0));
					// Without the scaled layout, the link is capped at 9 ems and ellipsized at the
					// end, and measure(0, 0) remeasures it with the new limits.
					if (!ViewUtils.useScaledOffset) {
						((TextView) holder.userLink).setMaxEms(9);
						((TextView) holder.userLink).setEllipsize(TextUtils.TruncateAt.END);
						holder.userLink.measure(0, 0);
					}
				}
				// Deleting is only offered in the first mode, for notes written by someone else
				boolean showDelete = BitUtils.ordinal(controller.displayMode) == 0 && (int) SessionManager.instance.currentUser.key.id != note.version;
				if (!showDelete) {
					holder.deleteAction.setVisibility(View.GONE);
					holder.deleteSeparator.setVisibility(View.GONE);
				} else {
					holder.deleteAction.setVisibility(View.VISIBLE);
					holder.deleteSeparator.setVisibility(View.VISIBLE);
				}
				// Action code 1 is delete and 0 is edit; both listeners are attached even when
				// their views are hidden.
				NoteItemClickListener clickListener = new NoteItemClickListener(owner, note, 1);
				holder.deleteAction.setOnClickListener(clickListener);
				TreeNode node = controller.node;
				UserSpaces backupCurrentUser = SessionManager.instance.currentUser;
				// canEdit starts true. In any non-zero mode it stays true only in mode 1 for the
				// note's owner. In mode 0 the owner keeps it, and for anyone else the current node
				// decides.
				boolean isOwner = (int) backupCurrentUser.key.id == note.version;
				boolean canEdit = true;
				int editMode = BitUtils.ordinal(controller.displayMode);
				if (editMode != 0) {
					canEdit = editMode == 1 && isOwner;
				} else if (!isOwner) {
					// The id of the current user's world tree, compared with the note's tree ids
					// below.
					int currentTreeOwnerId = (int) backupCurrentUser.getWorldTree().id.id;
					// On a page node, edit survives only if its model exists, is media or a link,
					// and the world tree id equals note.tree.ownerId; e.g. ids 40 and 40 with a
					// link model leave canEdit true.
					EditablePage pageModel = node.asPageNode();
					if (pageModel != null) {
						PageModel model = pageModel.model;
						if (model == null || !model.isMediaOrLink() || currentTreeOwnerId != note.tree.ownerId) {
							canEdit = false;
						}
					} else {
						// On a tree node, the tree's author flag decides. With no tree model, edit
						// is refused unless the world tree id equals note.tree.treeId.
						PearlTree tree = node.getModel();
						if (tree != null) {
							canEdit = tree.isAuthor();
						} else if (currentTreeOwnerId != note.tree.treeId) {
							canEdit = false;
						}
					}
				}
				if (!canEdit) {
					holder.editAction.setVisibility(View.GONE);
					holder.editSeparator.setVisibility(View.GONE);
				} else {
					holder.editAction.setVisibility(View.VISIBLE);
					holder.editSeparator.setVisibility(View.VISIBLE);
				}
				NoteItemClickListener clickListener2 = new NoteItemClickListener(owner, note, 0);
				holder.editAction.setOnClickListener(clickListener2);
				break;
			}
			case 1: {
				PrivateMessagesFragment msgFragment = (PrivateMessagesFragment) this.owner;
				MessageViewHolder holder2;
				if (row == null) {
					// Same inflate-or-reuse holder pattern as the notes branch.
					LayoutInflater inflater = msgFragment.m().getLayoutInflater();
					row = inflater.inflate(this.layoutResId, parent, false);
					holder2 = new MessageViewHolder();
					holder2.avatar = row.findViewById(2131231511);
					holder2.message = row.findViewById(2131231529);
					holder2.from = row.findViewById(2131231526);
					holder2.treeName = row.findViewById(2131231525);
					// The movement method is set once at inflation so the clickable span put into
					// treeName later responds to taps.
					holder2.treeName.setMovementMethod(LinkMovementMethod.getInstance());
					holder2.date = row.findViewById(2131231517);
					holder2.userLink = row.findViewById(2131231523);
					holder2.userLinkSeparator = row.findViewById(2131231524);
					holder2.archiveAction = row.findViewById(2131231521);
					holder2.archiveSeparator = row.findViewById(2131231522);
					holder2.replyAction = row.findViewById(2131231527);
					holder2.replySeparator = row.findViewById(2131231528);
					holder2.deleteAction = row.findViewById(2131231518);
					holder2.deleteSeparator = row.findViewById(2131231519);
					row.setTag(holder2);
				} else {
					holder2 = (MessageViewHolder) row.getTag();
				}

				PrivateMessageItem item2 = (PrivateMessageItem) this.getItem(position);
				PrivateMsgAmf msg = item2.message;

				View background2 = row;
				if (ViewUtils.useScaledOffset) {
					background2 = row.findViewById(2131231514);
				}

				if (item2.highlighted) {
					background2.setBackgroundColor(msgFragment.getResources().getColor(2131034150));
					ImageView check = row.findViewById(2131231513);
					check.setImageDrawable(msgFragment.getResources().getDrawable(2131165724));
				} else {
					background2.setBackgroundColor(Color.TRANSPARENT);
					ImageView check = row.findViewById(2131231513);
					check.setImageDrawable(msgFragment.getResources().getDrawable(2131165723));
				}

				// A null message text is treated as empty before HTML parsing.
				String msgText = msg.text != null ? msg.text : "";
				Spanned styledMsgText = Html.fromHtml(msgText);
				// Avatar, avatar click and recipient link are all built from msg.recipient.
				UserSpaces u = AmfBridge.fromUserAmf(msg.recipient, 0);
				URL avatarUrl2 = C_2.imageUrl(u.token, 6, true);
				PearlUtils.loadImage(holder2.avatar, avatarUrl2, SessionManager.instance.requestQueue);
				holder2.avatar.setOnClickListener(new ItemActionListener(u, 1));
				int senderUserId = msg.sender.userId;
				int mainUserId = (int) SessionManager.instance.currentUser.key.id;
				// isSender compares msg.sender.userId with the current user, while isRecipient
				// compares the separate msg.senderId field; later visibility rules use one or the
				// other.
				boolean isSender = senderUserId == mainUserId;
				boolean isRecipient = msg.senderId == mainUserId;
				SpannableStringBuilder builder = new SpannableStringBuilder(msg.recipient.login);
				SpannableString recipientLink = PrivateMessagesFragment.linkSpan(builder, new ItemActionListener(u, 2));

				// Default sender/recipient line; types 1 and 2 below overwrite it.
				holder2.from.setText(Html.fromHtml(msgFragment.getString(2131624886,
						recipientLink, msg.sender.login)));
				// msg.priority picks the layout: 0 shows plain text only, 1 adds a pearl link
				// whose title may be masked, and 2 adds association-aware wording. Any other value
				// leaves the message and tree views untouched.
				int msgType = msg.priority;

				switch (msgType) {
					case 0:
						holder2.message.setText(styledMsgText);
						holder2.message.setVisibility(View.VISIBLE);
						holder2.treeName.setVisibility(View.GONE);
						break;
					case 1:
						TextView message = holder2.message;
						TextView recipientTextView = holder2.from;
						TextView treeNameTextView = holder2.treeName;
						UserSpaces userSpaces = AmfBridge.fromUserAmf(msg.recipient, 0);
						PearlAmf pearlAmf = msg.pearl;

						String treeName = pearlAmf.title;
						// With non-zero height, a title equal to "*private*", or access level 1,
						// is replaced by a generic label. The label is then refined by the item
						// type from url.clickCount: media, link, or item type ordinals 22 to 25.
						if (pearlAmf.height != 0) {
							if ("*private*".equals(treeName) || pearlAmf.accessLevel == 1) {
								treeName = msgFragment.getResources().getString(2131624894);
								ItemType itemType = ItemType.fromCode(pearlAmf.url.clickCount);
								if (PageModel.isMediaKind(itemType)) {
									treeName = msgFragment.getResources().getString(2131624895);
								} else if (PageModel.isLinkKind(itemType)) {
									treeName = msgFragment.getResources().getString(2131624893);
								} else {
									switch (itemType.ordinal()) {
										case 22:
										case 23:
										case 24:
										case 25:
											treeName = msgFragment.getResources().getString(2131624892);
											break;
										default:
											break;
									}
								}
							}
						} else {
							// With zero height, only the "*private*" title is replaced, by a
							// single label.
							if ("*private*".equals(treeName)) {
								treeName = msgFragment.getResources().getString(2131624898);
							}
						}
						// The possibly masked title becomes a link that opens the pearl through
						// ViewActionListener with code 7.
						SpannableString startLink = PrivateMessagesFragment.linkSpan(treeName, new ViewActionListener(pearlAmf, 7));

						builder = new SpannableStringBuilder(msg.recipient.login);

						recipientLink = PrivateMessagesFragment.linkSpan(builder, new ItemActionListener(userSpaces, 2));
						recipientTextView.setText(new SpannableString(Html.fromHtml(msgFragment.getString(2131624886, recipientLink, msg.sender.login))));
						treeNameTextView.setText(startLink);
						message.setText(styledMsgText);
						// An empty message is hidden rather than left as a blank line.
						if (message.getText().length() != 0) {
							message.setVisibility(View.VISIBLE);
						} else {
							message.setVisibility(View.GONE);
						}
						recipientTextView.setVisibility(View.VISIBLE);
						treeNameTextView.setVisibility(View.VISIBLE);
						break;
					case 2:
						message = holder2.message;
						recipientTextView = holder2.from;
						treeNameTextView = holder2.treeName;
						boolean associationRoot = false;
						// The pearl's tree is rebuilt with the navigation manager's tertiary
						// object as TreeManager. Whether it is an association root picks between
						// two string pairs, and isSender picks recipient or sender login within
						// each pair.
						TreeManager treeManager = (TreeManager) SessionManager.instance.getNavigationManager().tertiary;
						PearlTree treeForPearl = AmfBridge.createTreeFromAmf(msg.pearl.tree,
															treeManager);
						if (treeForPearl.isAssociationRoot()) {
							associationRoot = true;
						}
						PearlAmf pearl = msg.pearl;

						startLink = PrivateMessagesFragment.linkSpan(pearl.title, new ViewActionListener(pearl, 7));

						if (!associationRoot) {
							if (isSender) {
								recipientTextView.setText(new SpannableString(Html.fromHtml(msgFragment.getString(2131624881, msg.recipient.login))));
							} else {
								recipientTextView.setText(new SpannableString(Html.fromHtml(msgFragment.getString(2131624882, msg.sender.login))));
							}
						} else {
							if (isSender) {
								recipientTextView.setText(new SpannableString(Html.fromHtml(msgFragment.getString(2131624887, msg.recipient.login))));
							} else {
								recipientTextView.setText(new SpannableString(Html.fromHtml(msgFragment.getString(2131624888, msg.sender.login))));
							}
						}

						treeNameTextView.setText(startLink);
						message.setText(styledMsgText);
						if (message.getText().length() != 0) {
							message.setVisibility(View.VISIBLE);
						} else {
							message.setVisibility(View.GONE);
						}
						recipientTextView.setVisibility(View.VISIBLE);
						treeNameTextView.setVisibility(View.VISIBLE);
						break;
				}

				// msg.startTime is read as epoch milliseconds and shown with a medium date and a
				// short time.
				holder2.date.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date((long) msg.startTime)));
				// Archive is offered only to a non-sender, and only when msg.endTime is non-zero.
				if (!isSender && msg.endTime != 0) {
					holder2.archiveAction.setVisibility(View.VISIBLE);
					holder2.archiveSeparator.setVisibility(View.VISIBLE);
				} else {
					holder2.archiveAction.setVisibility(View.GONE);
					holder2.archiveSeparator.setVisibility(View.GONE);
				}
				// The user link needs the current user to be the sender and a non-empty recipient
				// last name; clicking it opens the recipient.
				if (!isSender || msg.recipient.lastName == null || msg.recipient.lastName.isEmpty()) {
					holder2.userLink.setVisibility(View.GONE);
					holder2.userLinkSeparator.setVisibility(View.GONE);
				} else {
					((TextView) holder2.userLink).setText(msgFragment.getString(2131624891, msg.recipient.lastName));
					holder2.userLink.setVisibility(View.VISIBLE);
					if (!ViewUtils.useScaledOffset) {
						((TextView) holder2.userLink).setMaxEms(9);
						((TextView) holder2.userLink).setEllipsize(TextUtils.TruncateAt.END);
						holder2.userLink.measure(0, 0);
					}
					holder2.userLinkSeparator.setVisibility(View.VISIBLE);
					holder2.userLink.setOnClickListener(new ItemActionListener(u, 2));
				}
				PrivateMessagesModel model = msgFragment.controller;
				int backupCurrentUserId = (int) SessionManager.instance.currentUser.key.id;
				// Reply is hidden when the current user's id equals msg.senderId.
				if (backupCurrentUserId == msg.senderId) {
					holder2.replyAction.setVisibility(View.GONE);
					holder2.replySeparator.setVisibility(View.GONE);
				} else {
					holder2.replyAction.setVisibility(View.VISIBLE);
					holder2.replySeparator.setVisibility(View.VISIBLE);
				}

				PrivateMessageItemListener listener = new PrivateMessageItemListener(msgFragment, msg, 1);
				holder2.replyAction.setOnClickListener(listener);
				// Delete appears only when isRecipient holds and the message is plain type 0;
				// listener code 0 is delete and 1 is reply.
				if (isRecipient && msg.priority == 0) {
					holder2.deleteAction.setVisibility(View.VISIBLE);
					holder2.deleteSeparator.setVisibility(View.VISIBLE);
				} else {
					holder2.deleteAction.setVisibility(View.GONE);
					holder2.deleteSeparator.setVisibility(View.GONE);
				}

				PrivateMessageItemListener listener2 = new PrivateMessageItemListener(msgFragment, msg, 0);
				holder2.deleteAction.setOnClickListener(listener2);
				break;
			}
			case 2: {
				TeamHistoryFragment owner3 = (TeamHistoryFragment) this.owner;
				TeamHistoryViewHolder holder3;
				if (row == null) {
					LayoutInflater inflater = owner3.m().getLayoutInflater();
					row = inflater.inflate(this.layoutResId, parent, false);
					holder3 = new TeamHistoryViewHolder();
					holder3.avatar = row.findViewById(2131231791);
					holder3.title = row.findViewById(2131231801);
					holder3.actionsLayout = row.findViewById(2131231798);
					holder3.acceptButton = row.findViewById(2131231797);
					holder3.denyButton = row.findViewById(2131231799);
					holder3.date = row.findViewById(2131231793);
					row.setTag(holder3);
				} else {
					holder3 = (TeamHistoryViewHolder) row.getTag();
				}
				// Each history item carries optional user, tree, pearl and association values;
				// which ones are read depends on the kind below.
				TeamHistoryItem item3 = (TeamHistoryItem) this.getItem(position);
				AssociationAmf association = item3.association;
				UserAmf notEditable = item3.user;
				TreeAmf tree = item3.tree;
				PearlAmf pearl = item3.pearl;
				int level = item3.level;
				AssociationAmf notEditable2 = item3.newAssociation;
				Resources r = SessionManager.instance.currentActivity.getResources();
				String titleDesc = "";
				// A null user gives an empty name, but the avatar below is still built from that
				// same user field.
				String name = notEditable == null ? "" : notEditable.login;
				// The ordinal of the item's kind picks the sentence template. Names, titles and
				// labels are wrapped by wrapBold, and the result is parsed as HTML below; kinds 5
				// and 9 share one template.
				int category = BitUtils.ordinal(item3.kind);
				switch (category) {
					case 0:
						// With no association, level 2 uses the template with the pearl title,
						// access level 1 uses a name-only template, and anything else uses the
						// generic title template.
						if (association == null) {
							if (level == 2) {
								titleDesc = r.getString(2131625314, TeamHistoryItem.wrapBold(name),
										TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							} else if (pearl.accessLevel == 1) {
								titleDesc = r.getString(2131625313, TeamHistoryItem.wrapBold(name));
							} else {
								titleDesc = r.getString(2131625312, TeamHistoryItem.wrapBold(name),
										TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							}
							break;
						}
						// With an association present (the item's before), lastAssociation null means
						// it went to none: it was removed from the team, which the row's accept button
						// restores (resolveCategory 3). Level 6 names the new association only when one exists.
						if (item3.lastAssociation == null) {
							if (level == 2) {
								titleDesc = r.getString(2131625319, TeamHistoryItem.wrapBold(name),
										TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							} else if (level == 6 && notEditable2 != null) {
								titleDesc = r.getString(2131625345, TeamHistoryItem.wrapBold(name),
										TeamHistoryItem.wrapBold(notEditable2.label));
							} else if (pearl.accessLevel == 1) {
								titleDesc = r.getString(2131625318, TeamHistoryItem.wrapBold(name));
							} else {
								titleDesc = r.getString(2131625317, TeamHistoryItem.wrapBold(name),
										TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							}
							break;
						}
						// Three outcomes: both associations equal the node id; the association
						// differs from the node; or the association matches and the last one
						// differs. E.g. association 5, node 5, last 8 falls to the final else.
						int accociationId = association.id;
						int treeId = (int) item3.node.id;
						int lastAssociationId = item3.lastAssociation.id;

						if (accociationId == treeId && lastAssociationId == treeId) {
							if (level == 2) {
								titleDesc = r.getString(2131625339, TeamHistoryItem.wrapBold(name),
										TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							} else if (level == 6) {
								titleDesc = r.getString(2131625340, TeamHistoryItem.wrapBold(name),
										TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							} else if (pearl.accessLevel == 1) {
								titleDesc = r.getString(2131625335, TeamHistoryItem.wrapBold(name));
							} else {
								titleDesc = r.getString(2131625336, TeamHistoryItem.wrapBold(name),
										TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							}
						} else if (accociationId != treeId) {
							if (level == 2) {
								titleDesc = r.getString(2131625337, TeamHistoryItem.wrapBold(name),
										TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							} else if (pearl.accessLevel == 1) {
								titleDesc = r.getString(2131625333, TeamHistoryItem.wrapBold(name));
							} else {
								titleDesc = r.getString(2131625331, TeamHistoryItem.wrapBold(name),
										TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							}
						} else {
							if (level == 2) {
								titleDesc = r.getString(2131625338, TeamHistoryItem.wrapBold(name),
										TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							} else if (pearl.accessLevel == 1) {
								titleDesc = r.getString(2131625334, TeamHistoryItem.wrapBold(name));
							} else {
								titleDesc = r.getString(2131625332, TeamHistoryItem.wrapBold(name),
										TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							}
						}
						break;
					// Level 4 chooses between two templates by whether the tree's id equals its
					// owner id; other levels fall back on the pearl's access level.
					case 1:
						if (level == 4) {
							if (tree.treeId == tree.ownerId) {
								titleDesc = r.getString(2131625344,
										TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							} else {
								titleDesc = r.getString(2131625343,
										TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(item3.getPearlTitle()));
							}
						} else if (pearl.accessLevel == 1) {
							titleDesc = r.getString(2131625342, TeamHistoryItem.wrapBold(name));
						} else {
							titleDesc = r.getString(2131625341, TeamHistoryItem.wrapBold(name),
									TeamHistoryItem.wrapBold(item3.getPearlTitle()));
						}
						break;
					case 2:
						// A non-zero targetId on the association selects the alternate template;
						// both show only the association label.
						if (association.targetId != 0) {
							titleDesc = r.getString(2131625367, TeamHistoryItem.wrapBold(association.label));
						} else {
							titleDesc = r.getString(2131625364, TeamHistoryItem.wrapBold(association.label));
						}
						break;
					case 3:
						// Kinds 3, 4, 7, 8 and 14 read newAssociation's label, so these kinds
						// expect it to be set.
						if (notEditable2.targetId != 0) {
							titleDesc = r.getString(2131625366, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(notEditable2.label));
						} else {
							titleDesc = r.getString(2131625363, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(notEditable2.label));
						}
						break;
					case 4:
						titleDesc = r.getString(2131625315, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(notEditable2.label));
						break;
					case 5:
					case 9:
						titleDesc = r.getString(2131625361, TeamHistoryItem.wrapBold(name));
						break;
					case 6:
						titleDesc = r.getString(2131625358, TeamHistoryItem.wrapBold(name));
						break;
					case 7:
						titleDesc = r.getString(2131625357, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(notEditable2.label));
						break;
					case 8:
						titleDesc = r.getString(2131625316, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(notEditable2.label));
						break;
					case 10:
						titleDesc = r.getString(2131625330);
						break;
					case 11:
						// The tree is rebuilt from the item's TreeAmf. An owner account that
						// exists and is not pending selects the first template pair, and a tree
						// that is its own owner gets the shorter template.
						PearlTree pearlTree = AmfBridge.createTreeFromAmf(tree, (TreeManager) SessionManager.instance.getNavigationManager().tertiary);
						if (pearlTree.getOwnerAccount() != null && !pearlTree.getOwnerAccount().isPending()) {
							if (pearlTree.treeId == pearlTree.getOwnerId()) {
								titleDesc = r.getString(2131625322, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(pearlTree.getDisplayName()));
							} else {
								// The team name defaults to the literal "error" and is replaced by
								// the owner account's name only when that account has a team.
								String team = "error";
								if (pearlTree.getOwnerAccount().getTeam() != null) {
									team = pearlTree.getOwnerAccount().getName();
								}
								titleDesc = r.getString(2131625320, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(pearlTree.getDisplayName()), TeamHistoryItem.wrapBold(team));
							}
						} else {
							if (pearlTree.treeId == pearlTree.getOwnerId()) {
								titleDesc = r.getString(2131625323, TeamHistoryItem.wrapBold(name));
							} else {
								String team = "error";
								if (pearlTree.getOwnerAccount() != null && pearlTree.getOwnerAccount().getTeam() != null) {
									team = pearlTree.getOwnerAccount().getName();
								}
								titleDesc = r.getString(2131625321, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(pearlTree.getDisplayName()));
							}
						}
						break;
					case 12:
						// Same decision tree as kind 11 but with a different template set and no
						// team name.
						PearlTree pearlTree2 = AmfBridge.createTreeFromAmf(tree, (TreeManager) SessionManager.instance.getNavigationManager().tertiary);
						if (pearlTree2.getOwnerAccount() != null && !pearlTree2.getOwnerAccount().isPending()) {
							if (pearlTree2.treeId == pearlTree2.getOwnerId()) {
								titleDesc = r.getString(2131625326, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(pearlTree2.getDisplayName()));
							} else {
								titleDesc = r.getString(2131625324, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(pearlTree2.getDisplayName()));
							}
						} else {
							if (pearlTree2.treeId == pearlTree2.getOwnerId()) {
								titleDesc = r.getString(2131625327, TeamHistoryItem.wrapBold(name));
							} else {
								titleDesc = r.getString(2131625325, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(pearlTree2.getDisplayName()));
							}
						}
						break;
					case 13:
						titleDesc = r.getString(2131625362, TeamHistoryItem.wrapBold(name));
						break;
					case 14:
						if (notEditable2.targetId == 0) {
							titleDesc = r.getString(2131625328, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(notEditable2.label));
						} else {
							titleDesc = r.getString(2131625329, TeamHistoryItem.wrapBold(name), TeamHistoryItem.wrapBold(notEditable2.label));
						}
						break;
					// Unknown ordinals leave titleDesc empty, so the row shows a blank title.
					default:
						break;
				}

				// Parsing as HTML renders the bold markup that wrapBold added.
				Spanned styledMsgText = Html.fromHtml(titleDesc);
				holder3.title.setText(styledMsgText);
				UserSpaces u = AmfBridge.fromUserAmf(notEditable, 0);
				URL avatarUrl = C_2.imageUrl(u.token, 7, true);
				PearlUtils.loadImage(holder3.avatar, avatarUrl, SessionManager.instance.requestQueue);
				TeamHistoryController controller = owner3.controller;
				holder3.avatar.setOnClickListener(new ItemActionListener(u, 0));
				// item3.weight is read as epoch milliseconds.
				holder3.date.setText(DateFormat.getDateInstance().format(new Date((long) item3.weight)));
				// Accept is shown only when resolveCategory() is 3, and deny is shown exactly when
				// accept is hidden; the actions layout itself is always visible.
				int visibility = item3.resolveCategory() == 3 ? View.VISIBLE : View.GONE;
				holder3.acceptButton.setVisibility(visibility);
				holder3.actionsLayout.setVisibility(View.VISIBLE);
				// Accept sends code 8 through ClickActionListener with the owner and item; deny
				// sends code 25 through ViewActionListener.
				ClickActionListener click1 = new ClickActionListener(8, owner3, item3);
				holder3.acceptButton.setOnClickListener(click1);
				holder3.denyButton.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
				holder3.denyButton.setOnClickListener(new ViewActionListener(item3, 25));
				break;
			}
			case 3: {
				PearltreeListBuilder owner4 = (PearltreeListBuilder) this.owner;

				// The owner here is a list builder, not a fragment, so the inflater comes from the
				// adapter's context.
				LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				PearltreeViewHolder holder4;
				if (row == null) {
					row = inflater.inflate(this.layoutResId, parent, false);
					holder4 = new PearltreeViewHolder();
					holder4.image = row.findViewById(2131231459);
					holder4.title = row.findViewById(2131231464);
					holder4.visibilityIcon = row.findViewById(2131231465);
					holder4.unfoldButton = row.findViewById(2131231461);
					holder4.unfoldingButton = row.findViewById(2131231463);
					row.setTag(holder4);
				} else {
					holder4 = (PearltreeViewHolder) row.getTag();
				}
				PickPearltree pickPearltree = (PickPearltree) this.getItem(position);
				PearlTree pearltree = pickPearltree.tree;
				boolean isRoot = pickPearltree.isRoot;
				// Root rows get one background and the selected tree another; every other row has
				// its background cleared so a recycled row loses an old highlight.
				if (isRoot) {
					row.setBackgroundResource(2131165710);
				} else {
					if (pearltree.equals(owner4.selectedTree)) {
						row.setBackgroundResource(2131165711);
					} else {
						row.setBackground(null);
					}
				}

				// Tree image with size argument 2, loaded with no callback.
				URL avatarUrl2 = C_2.treeImageUrl(pearltree, 2);
				PearlUtils.loadImageWithCallback(holder4.image, avatarUrl2, SessionManager.instance.requestQueue,
						null, true);

				// The current team tree shows its name inside a formatted string; other trees show
				// the bare display name.
				if (pickPearltree.tree.isCurrentTeamTree()) {
					holder4.title.setText(row.getResources().getString(2131625250, pickPearltree.tree.getDisplayName()));
				} else {
					holder4.title.setText(pickPearltree.tree.getDisplayName());
				}

				Context ctx = row.getContext();
				// kindOf returns an icon type for this tree and user; 0 hides the icon, and any
				// other value maps to a drawable.
				int iconType = TreeKinds.kindOf(ctx,
						pearltree, SessionManager.instance.currentUser);
				if (iconType != 0) {
					holder4.visibilityIcon.setVisibility(View.VISIBLE);
					holder4.visibilityIcon.setImageResource(AppUtils.getStatusIconRes(iconType));
				} else {
					holder4.visibilityIcon.setVisibility(View.GONE);
				}
				// Check whether the no-outside-team filter targets this tree
				Iterator noTeamIter = owner4.hiddenOptions.iterator();

				// Each NO_OUTSIDE_TEAM entry overwrites owner4.loaded, so the last such entry
				// decides. If there is none, loaded keeps whatever value it already had, and that
				// value is shared by all rows of this builder.
				while (noTeamIter.hasNext()) {
					TeamFilter option = (TeamFilter) noTeamIter.next();
					if (option == TeamFilter.NO_OUTSIDE_TEAM) {
						owner4.loaded = pearltree == option.tree;
					}
				}

				// The unfold button needs a root row that has a parent while loaded is false.
				// INVISIBLE rather than GONE keeps the button's space, so titles stay aligned.
				if (pickPearltree.parent != null && isRoot && !owner4.loaded) {
					holder4.unfoldButton.setVisibility(View.VISIBLE);
					holder4.unfoldButton.setOnClickListener(new ClickHandler(owner4, 2));
				} else {
					holder4.unfoldButton.setVisibility(View.INVISIBLE);
				}
				boolean canClick = pickPearltree.hasChildren;
				// Non-root rows with children get the unfolding button, which sends code 10 with
				// the picked tree.
				if (canClick && !isRoot) {
					holder4.unfoldingButton.setVisibility(View.VISIBLE);
					holder4.unfoldingButton.setOnClickListener(new ClickActionListener(10, owner4, pickPearltree));
				} else {
					holder4.unfoldingButton.setVisibility(View.INVISIBLE);
				}
				break;
			}
			// Covers every viewType outside 0 to 3, which among the constructors is only the
			// archive's 4. No holder is kept, so the child views are looked up on each bind.
			default: {
				ArchiveConsultFragment archiveOwner = (ArchiveConsultFragment) this.owner;
				if (row == null) {
					LayoutInflater inflater = archiveOwner.m().getLayoutInflater();
					row = inflater.inflate(this.layoutResId, parent, false);
				}
				PearlArchiveAmf archive = (PearlArchiveAmf) this.getItem(position);
				ImageView archiveIcon = row.findViewById(2131230848);
				// startPage equal to 1 picks both the icon and the date string; any other value
				// picks the other pair.
				archiveIcon.setImageResource(archive.startPage == 1 ? 2131165294 : 2131165291);
				TextView dateView = row.findViewById(2131230849);
				Context activityContext = archiveOwner.m();
				// archive.score is read as epoch milliseconds and passed as the single argument of
				// the chosen string.
				String formattedDate = DateFormat.getDateInstance().format(new Date((long) archive.score));
				dateView.setText(activityContext.getResources().getString(archive.startPage == 1 ? 2131624086 : 2131624085, formattedDate));
				break;
			}
		}

		// Every branch assigns row when it is null, so a non-null view is always returned.
		return row;
	}
}
