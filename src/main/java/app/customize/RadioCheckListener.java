/*
 * Turns a radio selection in the section options into a deferred option on the editor controller:
 * the first button stores a SectionActionRunnable of kind 0, the other of kind 1.
 * SectionEditorFragment.onSubmit runs the stored action later. Any other id, including the one
 * sent when the group is cleared, leaves pendingAction unchanged.
 */
package app.customize;

import android.widget.RadioGroup;

import controller.fragment.ControlledFragment;
import com.lansano.pearldroid.R;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final SectionOptionsFragment fragment;

    public RadioCheckListener(SectionOptionsFragment sectionOptionsFragment) {
        this.fragment = sectionOptionsFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        ControlledFragment controlledFragment = this.fragment;
        switch (checkedId) {
            case R.id.section_options_radio_button:
                ((SectionEditorFragment) controlledFragment.controller).pendingAction = new SectionActionRunnable(this, 0);
                return;
            case R.id.section_options_other_button:
                ((SectionEditorFragment) controlledFragment.controller).pendingAction = new SectionActionRunnable(this, 1);
                return;
            default:
                return;
        }
    }
}
