/*
 * Created by SpaceSelectionController.resolveSpace to offer the user's spaces, this class passes
 * its four constructor arguments unchanged to BaseSelectorController.
 */
package app.selector;

import app.metrics.proto.FragmentArguments;

public final class SpaceSelectorDialog extends BaseSelectorController {
	
	public SpaceSelectorDialog(FragmentArguments arguments, String tag, SpaceSelectionController source, boolean displayRemove) {
		super(arguments, tag, source, displayRemove);
		
	}

}
