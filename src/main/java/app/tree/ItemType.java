package app.tree;

/**
 * Kinds, upload states and layouts of a page, as the gateway sends them in a url or pearl
 * (UrlAmf.clickCount, PearlAmf.spaceId and ownerId). The code is the number sent; it is the
 * ordinal, except for the old link kind sent as -2. Callers test ordinals (PageModel: 12 to 27 are
 * the kinds; PageContentFragment: 1, 2, 4, 5 and 20 are scrap layouts), so the order is fixed.
 */
public enum ItemType {
	NONE(0),
	LONG_AND_TEXT(1),
	LONG_PLACEHOLDER_AND_TEXT(2),
	WIDE(3),
	SQUARE_AND_TEXT(4),
	SQUARE_PLACEHOLDER_AND_TEXT(5),
	UPLOADING_PHOTO(6),
	UPLOADING_NOTE(7),
	/** Sent as an upload state: the page is done and its state is its kind. */
	SAME_AS_KIND(8),
	UPLOADING_DOCUMENT(9),
	USER_EDITED(10),
	DELETED(11),
	PAGE(12),
	MEDIA(13),
	LINK_IMAGE(14),
	RESTRICTED_PHOTO(15),
	PHOTO(16),
	VIDEO(17),
	LINK_NO_PREVIEW(18),
	DELETED_PHOTO(19),
	TEXT(20),
	NOTE(21),
	RESTRICTED_DOCUMENT(22),
	IMAGE_DOCUMENT(23),
	DOCUMENT(24),
	DELETED_DOCUMENT(25),
	TREE(26),
	OLD_LINK(-2);

	/** The number sent; AmfBridge reads it back as id. */
	public final int code;
	public final int id;

	ItemType(int code) {
		this.code = code;
		this.id = code;
	}

	/** The constant sent as this code; an unknown code gives NONE. */
	public static ItemType fromCode(int code) {
		for (ItemType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return NONE;
	}


}
