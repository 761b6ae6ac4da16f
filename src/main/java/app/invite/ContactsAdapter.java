/*
 * Backs two kinds of list, chosen by mode. In mode 0, built with a ContactsListFragment, it binds
 * each ContactConnection into a row: it cleans the stored name into a capitalised display name and
 * shows a placeholder avatar, then a cached or asynchronously loaded photo keyed by the row index.
 * It picks the action button and status icon from the entry point and the relation status. Mode 1
 * disables every row and returns views from the map in source, keyed by the TreeNode at the
 * position in the list held in placeholder. Both fields must be assigned before getView runs.
 */
package app.invite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;
import app.tree.TreeNode;
import app.net2.DrawableUtils;
import app.net2.Pair;

import com.lansano.api.amf.user.ContactAmf;
import com.lansano.api.amf.user.UserAmf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class ContactsAdapter extends ArrayAdapter {
	
	public final static int LOAD_MORE_ITEM = 0;
	/**
	 * 0 for contact rows, 1 for the tree-node view list; fixed by which constructor ran.
	 */
	public final int mode;

	public ContactsAdapter(ContactsListFragment contactsListFragment, BaseFragmentActivity baseFragmentActivity, List arrayList) {
		super(baseFragmentActivity, 2131427408, arrayList);
		mode = 0;
		source = contactsListFragment;
		layoutId = 2131427408;
	}
	
	public ContactsAdapter(Context context, int resource) {
		super(context, resource);
		mode = 1;
	}
	
	/**
	 * Layout inflated for contact rows in mode 0; reloadPlaceholders also reads it as a count.
	 */
	public int layoutId;
	/**
	 * The ContactsListFragment in mode 0, a TreeNode-to-View map in mode 1.
	 */
	public Object source;
	/**
	 * Shared avatar bitmap in mode 0, the TreeNode list in mode 1.
	 */
	public Object placeholder;

	@Override
	public boolean isEnabled(int position) {
		boolean isEnabled = true;
		switch (mode) {
		case 1:
			isEnabled = false;
			break;
		default:
			isEnabled = super.isEnabled(position);
		}
		return isEnabled;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (mode) {
		case 0:
			ContactsListFragment listFragment = (ContactsListFragment) source;
			ContactViewHolder holder;
			View v;
			// Only a new row is inflated and given a fresh holder; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				v = listFragment.getActivity().getLayoutInflater().inflate(layoutId, parent, false);
				holder = new ContactViewHolder();

				holder.avatar = (ImageView) v.findViewById(2131230988);
				holder.nameView = (TextView) v.findViewById(2131230986);
				holder.subtitleView = (TextView) v.findViewById(2131230987);
				holder.actionButton = (Button) v.findViewById(2131230956);
				holder.statusIcon = (ImageView) v.findViewById(2131230965);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ContactViewHolder) convertView.getTag();
			}
			ContactConnection entry = (ContactConnection) getItem(position);
			UserAmf user = entry.user;

			ContactAmf contact = entry.contact;
			String text = contact.lastName;

			// The display name, cut at any "@" (a contact named by its address)
			String hardName = text.split("@")[0];
			
			String name = "";
					
			String firstName = hardName;
			if (!DrawableUtils.isBlank(firstName)) {
				// Dots and underscores become spaces and standalone digit groups are dropped. For
				// example, "john.smith_2" becomes "john smith 2" and then "john smith"; the last
				// space sits at 4, so crop is 5, the first part is "john " and the last part
				// "smith".
				firstName = firstName.replaceAll("\\.|_", " ").replaceAll(" [0-9]+ ", " ")
						.replaceAll(" [0-9]+$", "")
						.replaceAll("^[0-9]+ ", "");
				int crop = firstName.lastIndexOf(" ") + 1;
				name = firstName.substring(crop);
				// crop is 0 when there is no space, so the whole text becomes the last part and
				// the first part is empty.
				if (crop >= 1) {
					firstName = firstName.substring(0, crop);
				} else {
					firstName = "";
				}
			} else {
				firstName = "";
			}
			Pair name2 = new Pair(firstName, name);
			
			// Joined again, "john " + "smith" gives "john smith".
			String formattedName = (String) name2.get(0) + (String) name2.get(1);
			

			String correctedName;

			// A name shorter than two characters is just upper-cased. Longer names upper-case the
			// first letter and every letter after a space or hyphen, and lower-case the rest, so
			// "ANNE-MARIE" becomes "Anne-Marie".
			if (formattedName.length() < 2) {
				correctedName = formattedName.toUpperCase(Locale.US);
			} else {
				correctedName = "" + Character.toUpperCase(formattedName.charAt(0));
				for (int i = 1; i < formattedName.length(); ++i) {
					char candidate = formattedName.charAt(i);
					if (" -".indexOf(formattedName.charAt(i - 1)) >= 0) {
						correctedName = correctedName + Character.toUpperCase(candidate);
					} else {
						correctedName = correctedName + Character.toLowerCase(candidate);
					}
				}
			}

			holder.nameView.setText(correctedName);
						
			ImageView avatar = holder.avatar;
			
			{
				Bitmap b = (Bitmap) placeholder;
				// The placeholder bitmap is decoded once and shared by all rows, and decoded again
				// only when it is missing or recycled.
				if (b == null || b.isRecycled()) {
					Bitmap decodeResource = BitmapFactory.decodeResource(listFragment.getResources(), 2131165473);
					placeholder = decodeResource;
				}
			}
			avatar.setImageBitmap((Bitmap) placeholder);

			ContactsListController listController = listFragment.controller;
			ImageView avatar2 = holder.avatar;

			long globalIndex = entry.index;
			{
				Bitmap b = (Bitmap) placeholder;
				if (b == null || b.isRecycled()) {
					Bitmap decodeResource = BitmapFactory.decodeResource(listFragment.getResources(), 2131165473);
					placeholder = decodeResource;
				}
			}
			Bitmap placeholder = (Bitmap) this.placeholder;

			BaseFragmentActivity activity = listFragment.getActivity();

			Bitmap bitmap = listController.imageCache.get(globalIndex);
												
			// A per-index placeholder drawable is shown until the photo arrives, replacing
			// whatever a recycled row still displayed.
			ContactPlaceholderDrawable contactPlaceholderDrawable = new ContactPlaceholderDrawable(globalIndex);

			avatar2.setImageDrawable(contactPlaceholderDrawable);
			
			// On a cache miss a ContactPhotoLoader is started for this index and avatar view; on a
			// hit the bitmap is applied at once.
			if (bitmap == null) {
				ContactPhotoLoader contactPhotoLoader = new ContactPhotoLoader(listController, globalIndex, placeholder, avatar2, activity);
				contactPhotoLoader.execute(new Long[] { globalIndex });
			} else {
				ContactsListController.applyPhoto(avatar2, bitmap, placeholder, globalIndex);
			}
			// The subtitle is the login for existing users outside team-up, otherwise the
			// contact's firstName field.
			if (user != null && !listController.entryPoint.isTeamUp()) {
				String login = user.login;
				holder.subtitleView.setText(login);
			} else {
				String firstName2 = contact.firstName;
				holder.subtitleView.setText(firstName2);
			}

			boolean condition = user != null;
			PearlUtils.toLogString("data", entry, "contact isPearltreesUser", condition);
			// Existing users get a trailing badge drawable on the name; other rows have their
			// compound drawables cleared, so a recycled row loses an earlier badge.
			if (condition) {
				holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131165703, 0);
			} else {
				holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			// Team-up rows switch between an invite button and the status icon by the selected
			// flag; other rows follow the relation status ordinal.
			if (listController.entryPoint.isTeamUp()) {
				if (entry.selected) {
					holder.actionButton.setVisibility(View.INVISIBLE);
					holder.actionButton.setClickable(false);
					holder.statusIcon.setVisibility(View.VISIBLE);
				} else {
					holder.actionButton.setOnClickListener(new ContactRowClickListener((ContactsListFragment) source, entry, 1));
					holder.actionButton.setText(2131624266);
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setClickable(true);
					holder.statusIcon.setVisibility(View.INVISIBLE);
				}
			} else {
				// Ordinals 0 and 4 show an enabled connect button, labelled by whether a user
				// account exists. Ordinals 1 and 2 hide the button and show the status icon, and 3
				// shows a disabled button with a fixed label. Any other ordinal leaves the
				// recycled row's views as they were.
				int ordinal = entry.status.ordinal();
				if (ordinal != 0) {
					if (ordinal != 1 && ordinal != 2) {
						if (ordinal != 3) {
							if (ordinal == 4) {
								holder.actionButton.setVisibility(View.VISIBLE);
								holder.actionButton.setEnabled(true);
								holder.actionButton.setOnClickListener(new ContactRowClickListener(listFragment, entry, 0));
								int stringRes2 = (user == null) ? 0 : 1;
								holder.actionButton.setText(stringRes2 != 0 ? 2131624237 : 2131624236);
								holder.statusIcon.setVisibility(View.INVISIBLE);
							}
						} else {
							holder.actionButton.setVisibility(View.VISIBLE);
							holder.actionButton.setEnabled(false);
							holder.actionButton.setText(2131625005);
							holder.statusIcon.setVisibility(View.INVISIBLE);
						}
					} else {
						holder.actionButton.setVisibility(View.INVISIBLE);
						holder.actionButton.setClickable(false);
						holder.statusIcon.setVisibility(View.VISIBLE);
					}
				} else {
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setEnabled(true);
					holder.actionButton.setOnClickListener(new ContactRowClickListener(listFragment, entry, 0));
					int stringRes = (user == null) ? 0 : 1;
					holder.actionButton.setText(stringRes != 0 ? 2131624237 : 2131624236);
					holder.statusIcon.setVisibility(View.INVISIBLE);
				}
			}
			return v;
		default:
			// A node missing from the map makes HashMap.get return null, and that null is returned
			// as the view.
			TreeNode n = (TreeNode) ((ArrayList) this.placeholder).get(position);
			View view = (View) ((HashMap) source).get(n);
			return view;
		}
	}

	/**
	 * Clears the adapter and inserts layoutId - 1 blank objects, so a layoutId of 1 or less leaves
	 * it empty.
	 */
	public void reloadPlaceholders() {
		this.clear();
		for (int i = 0; i < layoutId - 1; i++) {
			this.insert(new Object(), i);
		}

		Object[] toLogString = new Object[2];
		toLogString[0] = "updateData";
		toLogString[1] = layoutId - 1;
		PearlUtils.toLogString(toLogString);
	}

	@Override
	public boolean areAllItemsEnabled() {
		boolean allItemsEnabled = true;
		switch (mode) {
		case 1:
			allItemsEnabled = false;
			break;
		default:
			allItemsEnabled = super.areAllItemsEnabled();
		}
		return allItemsEnabled;
	}
}
