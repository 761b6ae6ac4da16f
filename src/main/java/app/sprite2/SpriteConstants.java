package app.sprite2;

import com.lansano.pearldroid.R;

/**
 * Icons of the trash and private message stars: pairs of drawable ids (normal, excited).
 */
public abstract class SpriteConstants {
	static public final IconPair EMPTY_TRASH_SPRITE = IconPair.of(R.drawable.trash_empty, R.drawable.trash_empty_excite);
	static public final IconPair FULL_TRASH_SPRITE  = IconPair.of(R.drawable.trash_full, R.drawable.trash_full_excite);
	/** Send a private message; in an education space the school picto. */
	static public final IconPair DEFAULT_SPRITE     = IconPair.of(R.drawable.btn_seeprivatemsg, R.drawable.btn_seeprivatemsg_exc);
	static public final IconPair EDUCATION_SPRITE   = IconPair.of(R.drawable.space_picto_school, R.drawable.space_picto_school);
}
