/*
 * Concrete selector controller that adds nothing to the base and passes all four constructor
 * arguments through unchanged.
 */
package app.selector;

import app.metrics.proto.FragmentArguments;

public final class DefaultSelectorController extends BaseSelectorController {
    public DefaultSelectorController(FragmentArguments config,
                                     String tag,
                                     SpaceSelectionController source,
                                     boolean fullscreen) {
        super(config, tag, source, fullscreen);
    }
}
