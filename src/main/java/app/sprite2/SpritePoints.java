/*
 * Holds the add star's item icons as shared constants, built once when the class loads. Most items
 * use one drawable for both states through same; the others have a separate excited drawable.
 */
package app.sprite2;

import com.lansano.pearldroid.R;

/**
 * Icons of the add star's items: pairs of drawable ids (normal, excited).
 */
public abstract class SpritePoints {
	static public final IconPair TEAM_UP       = same(R.drawable.node_decide_share_tree_teamup);
	static public final IconPair ADD           = IconPair.of(R.drawable.menu_addpearl_btn, R.drawable.menu_addpearl_btn_exc);
	static public final IconPair NOTE          = same(R.drawable.notes_icon);
	static public final IconPair NOTE_SPIRIT   = same(R.drawable.notesp_ico_folderscreatenew);
	static public final IconPair NEW_PEARLTREE = same(R.drawable.node_directory_medium);
	static public final IconPair PAGE          = IconPair.of(R.drawable.btn_addpage, R.drawable.btn_addpage_exc);
	static public final IconPair PHOTO_MENU    = same(R.drawable.editor_image);
	static public final IconPair PICKER        = IconPair.of(R.drawable.btn_addonepearl, R.drawable.btn_addonepearl_exc);
	static public final IconPair SHARE         = IconPair.of(R.drawable.share_btn, R.drawable.share_btn_exc);
	/**
	 * Same drawable as PHOTO_MENU in both states, so the two pairs compare equal and hash alike
	 * under ResourcePair's value equality.
	 */
	static public final IconPair PHOTO         = same(R.drawable.editor_image);
	static public final IconPair VIDEO         = same(R.drawable.slideshow_page_icon);
	static public final IconPair AUDIO         = same(R.drawable.record_audio_background);
	static public final IconPair PICKER_ALT    = same(R.drawable.pt_pic_drop);

	/**
	 * Both ids are equal, so the icon does not change when pressed.
	 */
	private static IconPair same(int drawable) {
		return IconPair.of(drawable, drawable);
	}
}
