package app.customize;

import android.widget.RadioGroup;

import controller.fragment.ControlledFragment;

/**
 * Checking an option only stores its action, which runs when the text is submitted. Other ids,
 * such as the -1 reported after clearCheck, leave the stored action unchanged.
 */
public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final SectionOptionsFragment fragment;

    public RadioCheckListener(SectionOptionsFragment sectionOptionsFragment) {
        this.fragment = sectionOptionsFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        ControlledFragment controlledFragment = this.fragment;
        switch (checkedId) {
            case 2131231580:
                ((SectionEditorFragment) controlledFragment.controller).pendingAction = new SectionActionRunnable(this, 0);
                return;
            case 2131231581:
                ((SectionEditorFragment) controlledFragment.controller).pendingAction = new SectionActionRunnable(this, 1);
                return;
            default:
                return;
        }
    }
}
