package app.tree.view;

public class SyncManager {
}
