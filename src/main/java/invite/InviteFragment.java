package invite;

import app.invite.InviteController;
import controller.fragment.ControlledFragment;

/**
 * A fragment of the invite screen, driven by its InviteController.
 */
public abstract class InviteFragment extends ControlledFragment<InviteController> {
}
