package app.options;

/**
 * The options a NavigationComponent is built with; a new component starts from the defaults.
 */
public class ComponentOptions {
}
