package app.config;

/**
 * The settings a NavigationComponent is built with; a new component starts from the defaults.
 */
public class ComponentConfig {
}
