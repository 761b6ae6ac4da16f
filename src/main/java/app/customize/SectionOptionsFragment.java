/*
 * The text-edit screen of SectionEditorFragment. In node mode it adds a group of two radio options
 * below the input, with RadioCheckListener handling selection and a shared ClickHandler of kind 0
 * handling toggling. The title resource depends on fromSection. shouldShowPrompt reports unsaved
 * input when the text differs from the controller's initial text.
 */
package app.customize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.textedit.TextEditFragment;
import controller.fragment.FragmentController;
import scene.section.ControllerNode;
import scene.section.SectionNode;

import java.util.Objects;

public final class SectionOptionsFragment extends TextEditFragment<SectionEditorFragment> {
    /**
     * Id of the checked option, 0 when none. ClickHandler compares a click against it to detect a
     * second click on the same option.
     */
    public int checkedId;
    /**
     * Stays null in tree mode because the group is only inflated in node mode, hence the null
     * check in resetSelection.
     */
    public RadioGroup modeGroup;

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup root = (ViewGroup) super.createView(layoutInflater, viewGroup, bundle);
        if (!this.controller.fromSection) {
            ViewGroup optionsContainer = (ViewGroup) root.findViewById(2131231576);
            RadioGroup radioGroup = (RadioGroup) layoutInflater.inflate(2131427680, root, false);
            this.modeGroup = radioGroup;
            radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
            RadioButton radioButton = (RadioButton) this.modeGroup.findViewById(2131231580);
            ControllerNode treeNode = this.controller.editorModel;
            // The first option's label is replaced when there is no editor model or when the
            // node's next sibling is a SectionNode.
            if (treeNode == null || (treeNode.getNextSibling(null) instanceof SectionNode)) {
                radioButton.setText(2131625038);
            }
            RadioButton otherButton = (RadioButton) this.modeGroup.findViewById(2131231581);
            // One handler serves both buttons; it reads the clicked button's id itself.
            ClickHandler clickHandler = new ClickHandler(this, 0);
            radioButton.setOnClickListener(clickHandler);
            otherButton.setOnClickListener(clickHandler);
            optionsContainer.addView(this.modeGroup);
        }
        return root;
    }

    /** The chosen option has run: no option stays checked and none is pending. */
    public final void resetSelection() {
        if (this.modeGroup != null) {
            this.modeGroup.clearCheck();
        }
        this.controller.pendingAction = null;
    }

    @Override
    public final FragmentController createController(Bundle bundle) {
        return null;
    }

    @Override
    public final int getHintResId() {
        return 2131625040;
    }

    @Override
    public final int getInputHint() {
        return 500;
    }

    @Override
    public final int getTitle() {
        if (this.controller.fromSection) {
            return 2131624303;
        }
        return 2131625041;
    }

    @Override
    public final void refreshControllerView(FragmentController fragmentController) {
        SectionEditorFragment sectionEditorFragment = (SectionEditorFragment) fragmentController;
    }

    @Override
    public final boolean shouldShowPrompt() {
        SectionEditorFragment sectionEditorFragment = this.controller;
        // Any difference from the initial text, including clearing it, counts as a change worth
        // prompting about.
        return !Objects.equals(this.textInput.getText().toString(), sectionEditorFragment.getInitialText());
    }
}
