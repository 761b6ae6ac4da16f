package nodeinfo;

/**
 * A NodeInfoFragment whose popBackStack does nothing.
 */
public class NoOpFragment extends NodeInfoFragment {

    /**
     * Suppresses the dismissal through the controller that NodeInfoFragment performs here.
     */
    @Override
    public final void popBackStack() {
        // No-op
    }
}
