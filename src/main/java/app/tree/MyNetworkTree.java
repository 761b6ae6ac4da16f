package app.tree;

/** The "my network" tree built on the device: what the user's connections did, page by page. */
public class MyNetworkTree extends TeamNode {
}
