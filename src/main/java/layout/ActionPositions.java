/*
 * Holds one fixed icon pair for each item of the node action star, built once when the class
 * loads. Most entries use the same drawable for the normal and excited states, through same. Four
 * entries name a separate excited drawable: title, manageTeam, invite and shareOtherApps. Many
 * items share a drawable, so changing one id here changes the icon of every item that names it.
 */
package layout;

import app.sprite2.IconPair;
import com.lansano.pearldroid.R;

/**
 * Icons of the node action star's items: pairs of drawable ids (normal, excited). Items whose
 * NodeAction has an icon use that icon in both states.
 */
public abstract class ActionPositions {
	/**
	 * The three about entries share the info icon, so they look alike in the star.
	 */
	static public final IconPair about                   = same(R.drawable.node_info_icon);
	static public final IconPair aboutLocation           = same(R.drawable.node_info_icon);
	static public final IconPair aboutBio                = same(R.drawable.node_info_icon);
	/**
	 * addSection and transformIntoSection share this icon.
	 */
	static public final IconPair addSection              = same(R.drawable.section_layout_add);
	static public final IconPair avatarUser              = same(R.drawable.setting_picto_user);
	/**
	 * One of the four entries whose excited state uses its own drawable.
	 */
	static public final IconPair title                   = IconPair.of(R.drawable.btn_edit, R.drawable.btn_edit_exc);
	/**
	 * editorial and customizeDisplay share the modify icon.
	 */
	static public final IconPair editorial               = same(R.drawable.node_modify);
	static public final IconPair customizeDisplay        = same(R.drawable.node_modify);
	/**
	 * Every entry from treeImage down to zoom uses editor_image, so these seven items have the
	 * same icon.
	 */
	static public final IconPair treeImage               = same(R.drawable.editor_image);
	static public final IconPair treeImageOnly           = same(R.drawable.editor_image);
	static public final IconPair treeImageAndBackground  = same(R.drawable.editor_image);
	static public final IconPair backgroundImage         = same(R.drawable.editor_image);
	static public final IconPair backgroundOnly          = same(R.drawable.editor_image);
	static public final IconPair backgroundAlpha         = same(R.drawable.editor_image);
	static public final IconPair zoom                    = same(R.drawable.editor_image);
	static public final IconPair makePublic              = same(R.drawable.node_make_public);
	static public final IconPair makePrivate             = same(R.drawable.node_make_private);
	static public final IconPair manageTeam              = IconPair.of(R.drawable.btn_team_manage, R.drawable.btn_team_manage_exc);
	/**
	 * duplicate, move and shortcut share the move icon.
	 */
	static public final IconPair duplicate               = same(R.drawable.node_move);
	static public final IconPair move                    = same(R.drawable.node_move);
	static public final IconPair shortcut                = same(R.drawable.node_move);
	static public final IconPair transformIntoSection    = same(R.drawable.section_layout_add);
	/**
	 * delete, deleteAction and teamLeaveAloneEdit share the delete icon.
	 */
	static public final IconPair delete                  = same(R.drawable.node_delete);
	static public final IconPair deleteAction            = same(R.drawable.node_delete);
	/**
	 * deleteCancel uses the refuse icon instead.
	 */
	static public final IconPair deleteCancel            = same(R.drawable.node_connect_refuse);
	static public final IconPair explore                 = same(R.drawable.node_connect_explore_account);
	static public final IconPair teamLeaveAloneEdit      = same(R.drawable.node_delete);
	/**
	 * The two recommend entries differ only in their family and school space pictograms.
	 */
	static public final IconPair recommendSpace          = same(R.drawable.space_picto_family);
	static public final IconPair recommendSpaceEducation = same(R.drawable.space_picto_school);
	static public final IconPair invite                  = IconPair.of(R.drawable.btn_invite, R.drawable.btn_invite_exc);
	static public final IconPair teamupInvite            = same(R.drawable.node_teamup_invite);
	/**
	 * shareUrl and shareQrCode share the group share icon, while shareOtherApps has its own normal
	 * and excited pair.
	 */
	static public final IconPair shareUrl                = same(R.drawable.node_group_share);
	static public final IconPair shareOtherApps          = IconPair.of(R.drawable.share_btn, R.drawable.share_btn_exc);
	static public final IconPair shareQrCode             = same(R.drawable.node_group_share);
	static public final IconPair teamFreeze              = same(R.drawable.node_team_medium);
	static public final IconPair teamDiscussion          = same(R.drawable.node_comments_in_reader_bottom_bar_outside_my_account);
	static public final IconPair teamHistory             = same(R.drawable.placeholder_recover_history);

	/**
	 * Builds a pair whose normal and excited states are the same drawable id.
	 */
	private static IconPair same(int drawable) {
		return IconPair.of(drawable, drawable);
	}
}
