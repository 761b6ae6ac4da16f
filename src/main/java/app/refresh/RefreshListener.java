package app.refresh;

/**
 * Told when the screen it waits for is shown again and may be refreshed.
 */
public interface RefreshListener {

    void onRefresh();
}
