package app.screen;

import app.panel.PanelController;

/**
 * Runs a screen's content; binding holds the views it drives.
 */
public class ScreenDelegate {
    public final Binding binding = new Binding();

    public static class Binding {
        public PanelController panel;
    }
}
