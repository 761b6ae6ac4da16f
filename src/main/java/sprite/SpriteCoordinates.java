/*
 * Holds constant icon pairs of drawable ids, a normal state and an excited state, for the image,
 * network, interests and member icons. The class is abstract and only its static constants are
 * meant to be read. Most entries are built through same(), so they show one drawable in both
 * states.
 */
package sprite;

import app.sprite2.IconPair;
import com.lansano.pearldroid.R;

/**
 * Icons of the image source, network filter, interests filter and member management stars:
 * pairs of drawable ids (normal, excited).
 */
public abstract class SpriteCoordinates {
	static public final IconPair SPRITE_IMAGE_FIRST       = same(R.drawable.editor_image);
	static public final IconPair SPRITE_IMAGE_CUSTOM      = same(R.drawable.node_modify);
	static public final IconPair SPRITE_NETWORK_EDUCATION = same(R.drawable.space_picto_school);
	static public final IconPair SPRITE_NETWORK_DEFAULT   = same(R.drawable.space_picto_family);
	static public final IconPair SPRITE_NETWORK_TYPE      = same(R.drawable.node_connect);
	/**
	 * The only pair whose excited state shows a different drawable from its normal one.
	 */
	static public final IconPair SPRITE_NETWORK_ALL       = IconPair.of(R.drawable.btn_findmyfriend, R.drawable.btn_findmyfriend_exc);
	static public final IconPair SPRITE_NETWORK_FIRST     = same(R.drawable.tree_info_medal_friends_edge);
	static public final IconPair SPRITE_NETWORK_SECOND    = same(R.drawable.tree_info_medal_groups_edge);
	static public final IconPair SPRITE_NETWORK_THIRD     = same(R.drawable.tree_info_medal_aliases_edge);
	/**
	 * Uses the same drawable as SPRITE_NETWORK_DEFAULT, so the two icons look identical.
	 */
	static public final IconPair SPRITE_INTERESTS_EXTRA   = same(R.drawable.space_picto_family);
	static public final IconPair SPRITE_INTERESTS_FIRST   = same(R.drawable.setting_picto_user);
	/**
	 * Uses the same drawable as SPRITE_NETWORK_FIRST, so those two icons also match.
	 */
	static public final IconPair SPRITE_INTERESTS_SECOND  = same(R.drawable.tree_info_medal_friends_edge);
	static public final IconPair SPRITE_INTERESTS_THIRD   = same(R.drawable.ic_universe);
	static public final IconPair SPRITE_MEMBER_ROOT       = same(R.drawable.node_team_medium);
	static public final IconPair SPRITE_MEMBER_PROMOTE    = same(R.drawable.node_connect_accept);
	static public final IconPair SPRITE_MEMBER_DEMOTE     = same(R.drawable.node_connect_refuse);
	static public final IconPair SPRITE_MEMBER_LAST       = same(R.drawable.node_delete);

	/**
	 * Builds a pair whose normal and excited states are both the given drawable, so the icon does
	 * not change when excited.
	 */
	private static IconPair same(int drawable) {
		return IconPair.of(drawable, drawable);
	}
}
