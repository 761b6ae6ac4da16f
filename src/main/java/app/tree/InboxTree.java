package app.tree;

/** The user's inbox: the tree where pearls sent to him land before he places them. */
public class InboxTree extends PearlTree {
}
