package app.navigation2;

import android.content.Context;

import app.config.ComponentConfig;
import app.options.ComponentOptions;

/**
 * A component made by a provider (app.dispatch4.ActionDispatcher.get()): the context it works in,
 * its settings, its options and its version.
 */
public class NavigationComponent {
    public final Context context;
    public final ComponentConfig config;
    public final ComponentOptions options;
    public final int version;

    public NavigationComponent(Context context, ComponentConfig config, ComponentOptions options, int version) {
        this.context = context;
        this.config = config;
        this.options = options;
        this.version = version;
    }
}
