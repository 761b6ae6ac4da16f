package app.tree;

public class NavigationDispatcher {
}
