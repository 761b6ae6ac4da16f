/*
 * Builds the list entries for the directory selector from the source controller's options. When a
 * zone is selected it lists the current space option, otherwise the full built option list. Each
 * entry's label depends on whether the option has a class and on its level. Choices are handled by
 * a `Callback` created with code 14.
 */
package app.selector;

import app.core.SessionManager;
import app.dispatch.Callback;
import app.newtree.ItemChooser;
import app.newtree.ItemType;
import app.newtree.ListEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public final class DirectorySelectorFragment extends SelectorFragment<DefaultSelectorController> {
    public DirectorySelectorFragment() {
        // Passes the fragment tag and the title string resource to the base.
        super("DirectorySelectorFragment", 2131625192);
    }

    @Override
    public final ArrayList createItems() {
        boolean enabled;
        String label;
        ArrayList<ListEntry> places = new ArrayList<>();
        final SpaceSelectionController source = controller.source;
        for (Iterator iterator = (source.selectedZone != null ?
                source.currentSpaceOption() : source.buildSpaceOptions()).iterator(); iterator.hasNext();) {
            final ItemType zoneSpace = (ItemType) iterator.next();
            label = zoneSpace.getTitle();
            enabled = true;
            // A class name takes precedence over the level checks below.
            if (zoneSpace.getClasse() != null) {
                final var classe = zoneSpace.getClasse();
                places.add(new ListEntry(classe.name, enabled, zoneSpace, false));
            } else if (zoneSpace.getLevel() == 2) {
                // The property "daneRennesSpaceId" must be present and numeric, or `Long.valueOf`
                // throws. Both sides are cast to int before comparing, so only the low 32 bits
                // count. A matching id gets the second string, any other id the first.
                var text = (int) zoneSpace.getId().value
                        != (int) Long.valueOf(((Properties) SessionManager.instance.httpClient.target)
                        .getProperty("daneRennesSpaceId"))
                        .longValue() ?
                        getString(2131625191) :
                        getString(2131625188);
                places.add(new ListEntry(text, enabled, zoneSpace, false));
            } else if (zoneSpace.getLevel() == 1) {
                places.add(new ListEntry(getString(2131625190), enabled, zoneSpace, false));
            } else if (zoneSpace.getLevel() == 3) {
                // The option's title is formatted into the level-3 string resource.
                var text = getString(2131625187, zoneSpace.getTitle());
                places.add(new ListEntry(text, enabled, zoneSpace, false));
            } else {
                // Options at any other level show their raw title.
                places.add(new ListEntry(label, enabled, zoneSpace, false));
            }
        }
        return places;
    }

    @Override
    public final ItemChooser createAdapter() {
        return new Callback(this, 14);
    }
}
