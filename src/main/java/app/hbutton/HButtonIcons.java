/*
 * Holds the icon pairs for the buttons as static constants, each pairing a normal drawable with
 * its "_exc" excited counterpart. Some entries choose between a "_div2" set and the full set from
 * ViewUtils.useScaledOffset. Because the fields are static finals, that choice is made once, when
 * the class is first initialized, and later changes to the flag do not affect them. The class is
 * abstract and holds nothing but these fields.
 */
package app.hbutton;

import app.sprite2.IconPair;
import app.ui.ViewUtils;
import com.lansano.pearldroid.R;

public abstract class HButtonIcons {
	/**
	 * Pairs built with a single IconPair.of, like this one, are used whatever useScaledOffset is.
	 * The conditional entries below switch between the two sets.
	 */
	static public final IconPair backIcon              = IconPair.of(R.drawable.menu_back_btn,      R.drawable.menu_back_btn_exc);
	static public final IconPair parentIcon            = IconPair.of(R.drawable.btn_visibility,      R.drawable.btn_visibility_exc);
	static public final IconPair pickIcon              = IconPair.of(R.drawable.menu_addpearl_btn,  R.drawable.menu_addpearl_btn_exc);
	/**
	 * Like the other conditional entries, this uses the "_div2" pair when useScaledOffset is true
	 * and the full pair otherwise.
	 */
	static public final IconPair placeTeamIcon         = ViewUtils.useScaledOffset? IconPair.of(R.drawable.btn_placeteam_add_div2,  R.drawable.btn_placeteam_add_exc_div2) : IconPair.of(R.drawable.btn_placeteam_add,  R.drawable.btn_placeteam_add_exc);
	static public final IconPair placeTextbookIcon     = IconPair.of(R.drawable.btn_placetextbook,  R.drawable.btn_placetextbook_exc);
	static public final IconPair addIcon              = IconPair.of(R.drawable.btn_addpage,  R.drawable.btn_addpage_exc);
	static public final IconPair pickedIcon 			= ViewUtils.useScaledOffset? IconPair.of(R.drawable.btn_picked_div2,  R.drawable.btn_picked_exc_div2) : IconPair.of(R.drawable.btn_picked,  R.drawable.btn_picked_exc);
	static public final IconPair connectIcon 			= ViewUtils.useScaledOffset? IconPair.of(R.drawable.btn_connect_div2,  R.drawable.btn_connect_exc_div2) : IconPair.of(R.drawable.btn_connect,  R.drawable.btn_connect_exc);
	/**
	 * The condition is negated here, so the branches are written in swapped order. The result
	 * matches the rest: the full pair when useScaledOffset is false and the "_div2" pair when it
	 * is true.
	 */
	static public final IconPair connectedIcon 		= !ViewUtils.useScaledOffset? IconPair.of(R.drawable.btn_removefromlist,  R.drawable.btn_removefromlist_exc) : IconPair.of(R.drawable.btn_removefromlist_div2,  R.drawable.btn_removefromlist_exc_div2);
	/**
	 * In scaled mode this pair is given as raw resource ids rather than named R.drawable fields.
	 * Otherwise it uses the same unscaled pair as connectedIcon.
	 */
	static public final IconPair teamCandidateIcon 	= ViewUtils.useScaledOffset? IconPair.of(2131165635,  2131165636) : IconPair.of(R.drawable.btn_removefromlist,  R.drawable.btn_removefromlist_exc);
	static public final IconPair seePrivateMsgIcon     = IconPair.of(R.drawable.btn_seeprivatemsg,  R.drawable.btn_seeprivatemsg_exc);
	static public final IconPair seeAllPrivateMsgIcon  = IconPair.of(R.drawable.btn_seeallprivatemsg,  R.drawable.btn_seeallprivatemsg_exc);
	static public final IconPair findMyFriendsIcon     = IconPair.of(R.drawable.btn_findmyfriend,  R.drawable.btn_findmyfriend_exc);
	static public final IconPair addOnePearlIcon       = IconPair.of(R.drawable.btn_addonepearl,  R.drawable.btn_addonepearl_exc);
	
	static public final IconPair commentIcon 			= ViewUtils.useScaledOffset? IconPair.of(R.drawable.btn_comment_div2,  R.drawable.btn_comment_exc_div2) : IconPair.of(R.drawable.btn_comment,  R.drawable.btn_comment_exc);
	/**
	 * The "_div2" pair is used when useScaledOffset is set.
	 */
	static public final IconPair editIcon 			= ViewUtils.useScaledOffset? IconPair.of(R.drawable.btn_edit_div2,  R.drawable.btn_edit_exc_div2) : IconPair.of(R.drawable.btn_edit,  R.drawable.btn_edit_exc);
	/**
	 * Unlike editIcon, the root edit icon has no "_div2" variant.
	 */
	static public final IconPair editRootIcon 		= IconPair.of(R.drawable.btn_root_edit,  R.drawable.btn_root_edit_exc);
	
	/**
	 * The "_div2" pair is used when useScaledOffset is set.
	 */
	static public final IconPair teamInviteIcon 		= ViewUtils.useScaledOffset? IconPair.of(R.drawable.btn_invite_div2,  R.drawable.btn_invite_exc_div2) : IconPair.of(R.drawable.btn_invite,  R.drawable.btn_invite_exc);
	static public final IconPair teamManageIcon 		= IconPair.of(R.drawable.btn_team_manage,  R.drawable.btn_team_manage_exc);
	static public final IconPair shareIcon		 	= IconPair.of(R.drawable.share_btn,  R.drawable.share_btn_exc);
}
