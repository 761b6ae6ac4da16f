/*
 * Base controller for selector screens: it keeps the fragment arguments, the originating
 * `SpaceSelectionController` and a full-screen flag. On navigation it picks the selector fragment
 * that matches `config.kind`, hands it the controller id, and places it into the activity's
 * content view. `prepareAnimation` can extend the animation actions before storing them, and the
 * `done` flag links `release` to `isReady`.
 */
package app.selector;

import android.os.Bundle;

import actions.Action;
import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.metrics.proto.FragmentArguments;
import app.tasks.CrashReporter;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;
import controller.Controllable;
import controller.fragment.FragmentController;

import java.util.HashSet;

public abstract class BaseSelectorController extends FragmentController implements Controllable {
    public final boolean fullScreen;
    /**
     * Source of the spaces and classes that the selector fragments list.
     */
    public final SpaceSelectionController source;
    public final FragmentArguments config;
    /**
     * False until `release`, so `isReady` reports readiness only after release.
     */
    public boolean done = false;

    public BaseSelectorController(FragmentArguments config,
                                  String tag,
                                  SpaceSelectionController source,
                                  boolean fullscreen) {
        super(tag);
        this.source = source;
        this.fullScreen = fullscreen;
        this.config = config;
    }

    @Override
    public final void onNavigate(int controllerId, BaseFragmentActivity baseFragmentActivity) {
        FragmentArguments fragmentArguments = config;
        // The controller id travels under the key "CONTROLLER_ID" so the fragment can find this
        // controller.
        Bundle bundle = c0_2.k(controllerId, "CONTROLLER_ID");

        SelectorFragment fragment = null;
        try {
            // Kind 12 gives the directory selector, kind 13 the space-in-zone page, and any other
            // kind the plain space selector.
            fragment = switch (fragmentArguments.kind) {
                case 12 -> new DirectorySelectorFragment();
                case 13 -> new SpaceInZoneSelectorPage();
                default -> new SpaceSelectorPage();
            };

            fragment.setArguments(bundle);
        } catch (Exception e) {
            // Creation errors are reported rather than propagated.
            CrashReporter.reportException(e);
        }

        // Full-screen mode places the fragment through `C_2.c0`, otherwise through `C_2.c`; both
        // use the content container and the shared `fragmentTag`.
        if (fullScreen) {
            C_2.c0(fragment, baseFragmentActivity, android.R.id.content, SelectorFragment.fragmentTag);
            return;
        }
        C_2.c(fragment, baseFragmentActivity, android.R.id.content, SelectorFragment.fragmentTag);
    }

    /**
     * A null list is left untouched and not stored. If any action has kind 2, one kind-4 action
     * with a fixed icon resource is appended before storing.
     */
    public final void prepareAnimation(ActionList animParams) {
        if (animParams == null) {
            return;
        }
        boolean foundBack = false;
        for (Action action : (HashSet<Action>) animParams.actions) {
            // `|=` keeps the flag once set, so a single matching action in the set is enough.
            foundBack |= action.kind == 2 ? true : false;
        }
        if (foundBack) {
            Action action = new Action(4);
            action.iconRes = 2131231185;
            animParams.add(action);
        }
        setAnimParams(animParams);
    }

    @Override
    public final boolean isReady() {
        return done;
    }

    @Override
    public final void release() {
        this.done = true;
    }

}
