package app.tree;

/**
 * The model of a page made offline (a photo, note or document waiting for its upload); it is
 * built from the stored OfflinePearl and holds the local file's path until the gateway has it.
 */
public class OfflinePageModel extends PageModel {
}
