/*
 * Holds one IconPair per fixed star-menu item. Most items go through same, so they look alike in
 * both states; only SHARE_CONTRACT and PICKER name a separate excited drawable.
 */
package icons;

import app.sprite2.IconPair;
import com.lansano.pearldroid.R;

/**
 * Icons of the star menus' fixed items (settings, collecting tools, customize, sub-content):
 * pairs of drawable ids (normal, excited).
 */
public abstract class ItemIcon {
	static public final IconPair SYNC                 = same(R.drawable.ic_connecting_black);
	static public final IconPair PINCODE              = same(R.drawable.setting_picto_accessibility);
	static public final IconPair MESSAGE              = same(R.drawable.setting_picto_mail);
	static public final IconPair DELETE_ACCOUNT       = same(R.drawable.node_delete);
	/**
	 * One of the two pairs whose excited drawable differs from the normal one.
	 */
	static public final IconPair SHARE_CONTRACT       = IconPair.of(R.drawable.share_btn, R.drawable.share_btn_exc);
	static public final IconPair PICKER               = IconPair.of(R.drawable.menu_addpearl_btn, R.drawable.menu_addpearl_btn_exc);
	static public final IconPair CUSTOMIZE_BACKGROUND = same(R.drawable.editor_image);
	static public final IconPair CUSTOMIZE_TREE       = same(R.drawable.node_modify);
	static public final IconPair CUSTOMIZE_AVATAR     = same(R.drawable.setting_picto_user);
	/**
	 * PHOTO uses the same drawable as CUSTOMIZE_BACKGROUND, so the two items show the same icon.
	 */
	static public final IconPair PHOTO                = same(R.drawable.editor_image);
	static public final IconPair VIDEO                = same(R.drawable.slideshow_page_icon);
	static public final IconPair AUDIO                = same(R.drawable.record_audio_background);
	static public final IconPair DOCUMENTS            = same(R.drawable.notes_icon);

	/**
	 * Passing drawable as both normal and excited keeps the icon unchanged when the item is
	 * excited.
	 */
	private static IconPair same(int drawable) {
		return IconPair.of(drawable, drawable);
	}
}
