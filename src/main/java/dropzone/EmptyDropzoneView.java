/*
 * Lays out the empty-dropzone screen in two steps. createView inflates the layout and keeps its
 * close, retry and help buttons in fields, and bindControllerView later sets the title and message
 * and gives each button a ClickHandler. The controller is always a fresh EmptyDropzoneController
 * built with an empty ActionList, whatever the saved Bundle holds, and refreshing does nothing.
 * The animation code matches the developer options screen: it works on the content container and
 * runs the remove animation once per ActionList.
 */
package dropzone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import actions.ActionList;
import app.profile.ClickHandler;
import app.database.PearlUtils;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.AnimationEndListener;
import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentController;
import app.util2.AppUtils;

/**
 * The trash star's second cell: it asks to empty the dropzone. Its retry button empties it (DestinationLoader 0:
 * its pages go to the trash) and returns to the map, close and help close it.
 */
public final class EmptyDropzoneView extends AutoControllerFragment<EmptyDropzoneController> {
    /**
     * These fields are set in createView and read in bindControllerView, so binding must follow
     * view creation or they are still null.
     */
    public Button mCloseButton;
    public Button mRetryButton;
    public View mHelpButton;

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflateLayout = AppUtils.inflateLayout(layoutInflater, viewGroup, R.layout.fragment_empty_dropzone, this);
        this.mCloseButton = (Button) viewInflateLayout.findViewById(R.id.empty_dropzone_close_button);
        this.mRetryButton = (Button) viewInflateLayout.findViewById(R.id.empty_dropzone_retry_button);
        this.mHelpButton = viewInflateLayout.findViewById(R.id.empty_dropzone_help_button);
        return viewInflateLayout;
    }

    @Override
    public final void playAppearAnimation(View view, ActionList actionList) {
        // Only the content container animates, not the whole fragment view.
        super.playAppearAnimation(view.findViewById(R.id.fragment_contentweb_content), actionList);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.fragment_contentweb_content));
    }

    @Override
    public final void performAnimation(ActionList actionList, AnimationEndListener animationEndListener) {
        // A null ActionList becomes an empty one, so the flag check below cannot hit null.
        if (actionList == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            actionList = ActionList.empty();
        }
        // For a list already marked done, the listener is told at once with a null result, so the
        // removal animation never plays twice for the same list.
        if (actionList.removeAnimationDone) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animationEndListener.onAnimationEnd(null);
            return;
        }
        setAnimating(true);
        // The flag is set before the animation starts, so a repeated call with this list takes the
        // skip path.
        actionList.removeAnimationDone = true;
        C_2.U(m(), this.I.findViewById(R.id.fragment_contentweb_content), actionList, animationEndListener);
    }

    @Override
    public final FragmentController createController(Bundle bundle) {
        // The Bundle is ignored; each call builds a new controller from ActionList.empty().
        return new EmptyDropzoneController(ActionList.empty());
    }

    @Override
    public final void bindControllerView(FragmentController fragmentController, View view) {
        EmptyDropzoneController emptyDropzoneController = (EmptyDropzoneController) fragmentController;
        AutoResizeTextView autoResizeTextView = (AutoResizeTextView) view.findViewById(R.id.empty_dropzone_title);
        autoResizeTextView.setText(R.string.empty_dropzone_title);
        // The title and message are forced visible whatever the layout declares.
        autoResizeTextView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) view.findViewById(R.id.empty_dropzone_message);
        textView.setText(s().getString(R.string.empty_dropzone_message));
        textView.setVisibility(View.VISIBLE);
        // Close (2) and help (4) get this fragment, while the retry handler (3) is built without
        // it.
        this.mCloseButton.setOnClickListener(new ClickHandler(this, 2));
        this.mRetryButton.setOnClickListener(new ClickHandler(3));
        this.mHelpButton.setOnClickListener(new ClickHandler(this, 4));
    }

    @Override
    public final void refreshControllerView(FragmentController fragmentController) {
        // There is nothing to refresh; the cast only checks the controller type.
        EmptyDropzoneController emptyDropzoneController = (EmptyDropzoneController) fragmentController;
    }
}
