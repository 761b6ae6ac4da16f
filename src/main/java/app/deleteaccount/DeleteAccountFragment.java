/*
 * Builds the delete-account confirmation form on top of the generic text-edit screen. It inflates
 * an extra layout into the content wrapper, hides the base text input, attaches watchers that copy
 * the password and reason into the controller, and installs the controller's callback. Click
 * listeners on the fields and on the password label call scrollAndFocus, so the tapped field is
 * brought into view and focused. createView must run before any watcher or listener fires, since
 * they use the fields and the controller set up here.
 */
package app.deleteaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.callbacks.MultiCallback;
import app.core.SessionManager;
import app.state.UserSpaces;
import app.textedit.TextEditFragment;
import app.ui.ViewUtils;
import com.lansano.api.amf.user.UserSpaceInfoAmf;
import com.lansano.pearldroid.R;
import controller.fragment.FragmentController;

public final class DeleteAccountFragment extends TextEditFragment<DeleteAccountController> {

    public TextView passwordField;
    public TextView hintLabel;
    public TextView reasonField;

    @Override
    public final int getTitle() {
        return R.string.confirm_account_delete;
    }

    @Override
    public final FragmentController createController(Bundle args) {
        return null;
    }

    @Override
    public final int getInputHint() {
        return 500;
    }

    @Override
    public final void refreshControllerView(FragmentController controller) {
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.createView(inflater, container, savedInstanceState);

        ViewGroup formWrapper = root.findViewById(R.id.contentViewWrapper);
        View form = inflater.inflate(R.layout.delete_account_additional_info, root, false);
        View content = form.findViewById(R.id.delete_account_content);

        // The confirmation message is formatted with the controller id as its only argument.
        String confirmMsg = getActivity().getString(R.string.confirm_account_delete_msg, String.valueOf(controller.controllerId));
        TextView titleText = content.findViewById(R.id.title_text);
        titleText.setText(confirmMsg);

        SessionManager application = SessionManager.instance;
        UserSpaces session = application.currentUser;
        // The controller shows this fragment only after checking that a user is logged in, so the
        // session is present here.
        UserSpaceInfoAmf infoAmf = session.spaceInfo;
        // Users whose space rank is 1 get no password row, which matches the controller sending an
        // empty password for that rank.
        if (infoAmf != null && infoAmf.rank == 1)
            form.findViewById(R.id.password_layout).setVisibility(View.GONE);

        passwordField = content.findViewById(R.id.password_field);
        reasonField = content.findViewById(R.id.feedback_field);

        // Each watcher copies the field's whole text into the controller on every change: type 0
        // to password, type 1 to feedback.
        passwordField.addTextChangedListener(new DeleteAccountTextWatcher(this, 0));
        reasonField.addTextChangedListener(new DeleteAccountTextWatcher(this, 1));

        submitButton.setText(R.string.confirm_account_delete_confirm);
        // Results of the controller's submit call are delivered back to this fragment through this
        // callback.
        controller.callback = new MultiCallback(this, 15);

        hintLabel = content.findViewById(R.id.hit_text_label);
        hintLabel.setVisibility(View.INVISIBLE);

        formWrapper.addView(content);

        // Tapping either field runs scrollAndFocus on that same field.
        reasonField.setOnClickListener(new DeleteAccountClickListener(this, 0));
        passwordField.setOnClickListener(new DeleteAccountClickListener(this, 0));

        View clickable = content.findViewById(R.id.password_label);
        // The password label may be absent from the layout. When it is present, tapping it focuses
        // the password field and shows the keyboard.
        if (clickable != null)
            clickable.setOnClickListener(new DeleteAccountClickListener(this, 1));

        // The base screen's own text input is hidden, so only the inflated form takes input.
        textInput.setVisibility(View.GONE);
        return root;
    }

    public final void scrollAndFocus(View triggerView) {
        // When the scaled-offset flag is set, focus first moves to the title and the scroller
        // jumps to its bottom, so the field below stays visible.
        if (ViewUtils.useScaledOffset) {
            getView().findViewById(R.id.deleteAccountTitle).requestFocus();
            ScrollView scrollView = getView().findViewById(R.id.scroller);
            scrollView.scrollTo(0, scrollView.getBottom());
        }
        // A synthetic action-1 (ACTION_UP) event at the origin is fed to the view before it takes
        // focus. It is recycled afterwards because it was obtained from the shared pool.
        MotionEvent evt = MotionEvent.obtain(0L, 0L, 1, 0.0F, 0.0F, 0);
        triggerView.onTouchEvent(evt);
        evt.recycle();
        triggerView.requestFocus();
    }
}
