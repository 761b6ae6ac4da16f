/*
 * Created by SpaceSelectionController.chooseZoneSpace when a zone holds several spaces, this class
 * passes its four constructor arguments unchanged to BaseSelectorController.
 */
package app.selector;

import app.metrics.proto.FragmentArguments;

public final class SpaceInZoneSelectorDialog extends BaseSelectorController {


	public SpaceInZoneSelectorDialog(FragmentArguments arg, String tag, SpaceSelectionController source, boolean displayRemove) {
		super(arg, tag, source, displayRemove);
	}

}
