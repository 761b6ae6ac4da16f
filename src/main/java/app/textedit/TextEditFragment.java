/*
 * Base fragment for a text editor screen whose state lives in a TextEditState controller.
 * createView builds the header, input, submit button and progress bar, fills the input from the
 * controller and wires EditActionListener to back and submit. onRefreshView restores the submitted
 * state and a requested keyboard, and postShowKeyboard posts a DelayedViewAction that, after the
 * fragment animation duration, pops the back stack or removes all fragments. Subclasses supply
 * getTitle and getInputHint and may override getHintResId and shouldShowPrompt.
 */
package app.textedit;

import actions.ActionList;
import app.database.PearlUtils;
import app.ui.ViewUtils;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.AutoControllerFragment;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import app.net2.DrawableUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

public abstract class TextEditFragment<T extends TextEditState>
        extends AutoControllerFragment<T>  {

    public EditText textInput;
    public Button submitButton;
    public ProgressBar progressBar;

    @Override
    public final void onStop() {
        super.onStop();
        // Hides the keyboard whenever the fragment stops, however it was left.
        DrawableUtils.hideKeyboard(this.textInput);
    }

    public abstract int getInputHint();

    public abstract int getTitle();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = AppUtils.inflateLayout(inflater, container, R.layout.default_edit_text_fragment, this);
        // Chooses between disabling window resize and pan mode for the soft keyboard, based on
        // ViewUtils.useScaledOffset.
        if (ViewUtils.useScaledOffset) {
            DrawableUtils.disableWindowResize(m());
        } else {
            DrawableUtils.setAdjustPan(m());
        }
        View headerView = view.findViewById(R.id.header_layout);
        headerView.setVisibility(View.VISIBLE);
        this.submitButton = (Button) view.findViewById(R.id.submit_button);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        this.textInput = (EditText) view.findViewById(R.id.textinput_bottom);
        C_2.setMaxLength(this.textInput, this.getInputHint());
        AutoResizeTextView mainTitleLabel = (AutoResizeTextView) view.findViewById(R.id.main_title_label);
        mainTitleLabel.setText(this.getTitle());
        mainTitleLabel.setVisibility(View.VISIBLE);
        // The default getHintResId returns -1, which means no hint is set.
        int hintId = getHintResId();
        if (hintId != -1) {
            this.textInput.setHint(hintId);
        }
        this.submitButton.setText(R.string.generic_action_ok);
        // The controller must already be attached, since its initial text fills the input.
        this.textInput.setText(((TextEditState) controller).getInitialText());
        this.textInput.clearFocus();
        EditText editText = this.textInput;
        // Places the cursor after the initial text; for 5 characters the selection is 5.
        editText.setSelection(editText.getText().length());
        // Action id 0 is back and 1 is submit; EditActionListener treats every id other than 0 as
        // submit.
        view.findViewById(R.id.back_button).setOnClickListener(new EditActionListener(this, 0));
        this.submitButton.setOnClickListener(new EditActionListener(this, 1));
        return view;
    }

    public int getHintResId() { return -1; }

    @Override
    public final void popBackStack() {
        DrawableUtils.hideKeyboard(this.textInput);
        ControlledFragment.setBackNavigation(false);
    }

    @Override
    public final void playAppearAnimation(View view, ActionList animParams) {
        super.playAppearAnimation(view.findViewById(R.id.input_background), animParams);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.input_background));
    }

    public boolean shouldShowPrompt() {
        return false;
    }
    @Override
    public final void performAnimation(ActionList animParams,
                                          AnimationEndListener listener) {

        // A null parameter list is replaced with ActionList.empty(), so the listener is still
        // called.
        if (animParams == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", ((TextEditState) controller).tag, ". Using a Void placeholder.");
            animParams = ActionList.empty();
        }

        // performed lets the animation run once per list: a second call only marks the fragment
        // animating and reports the end at once with null.
        if (animParams.performed) {
            this.setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
        } else {
            this.setAnimating(true);
            animParams.performed = true;
            C_2.U(this.m(), this.I.findViewById(R.id.input_background), animParams, listener);
        }
    }

    @Override
    public final void bindControllerView(FragmentController fragmentController, View view) {
        TextEditState controller = (TextEditState) fragmentController;
    }

    public final void showSubmitButton() {
        this.progressBar.setVisibility(View.GONE);
        this.submitButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void popFromStack() {
        DrawableUtils.hideKeyboard(this.textInput);
        super.popFromStack();

    }

    @Override
    public final void onRefreshView(View view) {
        super.onRefreshView(view);
        // submitted comes from the controller, so after the view is rebuilt a pending submit still
        // shows the progress bar instead of the button.
        if (((TextEditState) controller).submitted) {

            this.submitButton.setVisibility(View.INVISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.showSubmitButton();
        }
        if (((TextEditState) controller).keyboardRequested) {
            // Passes false, so the posted DelayedViewAction removes all fragments instead of
            // popping the back stack.
            this.postShowKeyboard(this.textInput, false);
        }

    }

    public void postShowKeyboard(View v, boolean pCancelable) {
        // Nothing is posted when w() returns false; the action checks w() again when it runs.
        if (!w()) {
            return;
        }
        // v must be non-null, as the action is posted on it; the delay is the
        // fragment_anim_duration integer resource.
        v.postDelayed(new DelayedViewAction(TextEditFragment.this, v, pCancelable), (long) this.s().getInteger(R.integer.fragment_anim_duration));
    }


}
