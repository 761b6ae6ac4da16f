package scene;

/**
 * An item a page node shows in the scene on behalf of its node controller (an offline pearl's
 * stand-in, for one); the controller detaches it when the item is replaced.
 */
public final class NodeItem {
}
