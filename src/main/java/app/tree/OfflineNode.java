package app.tree;

/**
 * The node of a page made offline, shown in its tree until its upload is done. privacy is the
 * privacy the user chose for it (OfflineKinds.toPrivacy of the stored flag).
 */
public class OfflineNode extends EditablePage {
	public int privacy;

	public OfflineNode(PageModel model, boolean isPlaceHolder) {
		super(model, isPlaceHolder);
	}
}
