/*
 * Form for a new pearltree with a title, a description, and a visibility choice that is tied to a
 * privacy checkbox, driven by a NewPearltreeLauncher controller. applyVisibility, selectVisibility
 * and setPrivacy keep the visibility and privacy in step with each other. submit rejects a blank
 * title with a dialog. Otherwise it passes the trimmed title, the trimmed description, the
 * visibility and the controller's tree to the parent option's placeNewTree. Leaving the form goes
 * through the parent's closeNewTreeForm.
 */
package fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.chip.ChipCheckedChangeListener;
import app.contacts.EditorActionDispatcher;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import app.invite.ClickActionListener;
import app.newtree.ItemType;
import app.pincode.MessageDialog;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

public final class NewPearltreeFragment extends ControlledFragment<NewPearltreeLauncher> {
    public View closeButton;
    public View createButton;
    public EditText descriptionEdit;
    /**
     * Mirrors the checkbox state. setPrivacy compares against this field, so the calls between the
     * two setters stop once the value matches.
     */
    public boolean isPrivate;
    public CheckBox privacyCheckBox;
    public View privacyRow;
    public EditText titleEdit;
    /**
     * Null until createView applies DEFAULT; while it is null, selectVisibility does nothing.
     */
    public ItemType visibility;
    public ImageView visibilityIcon;
    public TextView visibilityLabel;

    /**
     * Stores the type and shows its icon. The label is built from one format string whose argument
     * is a fixed string for special types, the type's title for types with an id, and a second
     * fixed string for all others.
     */
    public final void applyVisibility(ItemType itemType) {
        PearlUtils.toLogString("setVisibility", itemType);
        this.visibility = itemType;
        this.visibilityIcon.setImageResource(itemType.getIconRes());
        Resources resources = s();
        String string = itemType.isSpecial() ? resources.getString(2131624033) : itemType.getId() != null ? itemType.getTitle() : resources.getString(2131624034);
        this.visibilityLabel.setText(s().getString(2131624032, string));
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131427486, viewGroup, false);
        EditText editText = (EditText) inflate.findViewById(2131230811);
        this.titleEdit = editText;
        editText.setOnEditorActionListener(new EditorActionDispatcher(this, 9));
        ((TextView) inflate.findViewById(2131230827)).setText(this.controller.parent.newTreeTitleId());
        View findViewById = inflate.findViewById(2131230861);
        this.closeButton = findViewById;
        findViewById.setOnClickListener(new FragmentClickListener(this, 0));
        View view = inflate.findViewById(2131230791);
        this.createButton = view;
        // The create button may be missing from the layout. When it exists, ClickHandler code 0
        // calls submit.
        if (view != null) {
            view.setOnClickListener(new ClickHandler(this, 0));
        }
        EditText editText2 = (EditText) inflate.findViewById(2131230809);
        this.descriptionEdit = editText2;
        C_2.setMaxLength(editText2, 500);
        this.visibilityLabel = (TextView) inflate.findViewById(2131230816);
        this.visibilityIcon = (ImageView) inflate.findViewById(2131230815);
        this.privacyRow = inflate.findViewById(2131230813);
        this.privacyCheckBox = (CheckBox) inflate.findViewById(2131231574);
        SessionManager sessionManager = SessionManager.instance;
        // Premium users get the checkbox label and its change listener, and for everyone else the
        // enclosing section is hidden (visibility 8 is GONE).
        if (sessionManager.currentUser.isPremium()) {
            this.privacyCheckBox.setText(2131624028);
            this.privacyCheckBox.setOnCheckedChangeListener(new ChipCheckedChangeListener(this, 1));
        } else {
            inflate.findViewById(2131230812).setVisibility(8);
        }
        // Users with spaces have the checkbox hidden even when they are premium.
        if (sessionManager.currentUser.hasSpaces()) {
            this.privacyCheckBox.setVisibility(View.GONE);
        }
        View findViewById2 = inflate.findViewById(2131230814);
        // DEFAULT is applied on both paths. Only users with spaces get a clickable visibility
        // picker; for everyone else it is hidden.
        if (sessionManager.currentUser.hasSpaces()) {
            applyVisibility(ItemType.DEFAULT);
            findViewById2.setOnClickListener(new ClickActionListener(9, this, sessionManager));
        } else {
            applyVisibility(ItemType.DEFAULT);
            findViewById2.setVisibility(View.GONE);
        }
        DrawableUtils.setAdjustPan(m());
        return inflate;
    }

    @Override
    public final void onRefreshView(View view) {
        // Every refresh puts the keyboard on the title field.
        DrawableUtils.showKeyboard(this.titleEdit);
    }

    @Override
    public final void popBackStack() {
        // Back is handed to the parent option's closeNewTreeForm instead of popping directly.
        this.controller.parent.closeNewTreeForm(m());
    }

    @Override
    public final void popFromStack() {
        // The keyboard is hidden before the fragment leaves the stack.
        DrawableUtils.hideKeyboard(this.titleEdit);
        super.popFromStack();
    }

    public final void setPrivacy(boolean isPrivate) {
        PearlUtils.toLogString("onPrivacyChanged", isPrivate);
        // setPrivacy and selectVisibility call each other. The early equality checks in both end
        // that recursion after one round.
        if (isPrivate != this.isPrivate) {
            PearlUtils.toLogString("setPrivacy", isPrivate);
            this.isPrivate = isPrivate;
            this.privacyCheckBox.setChecked(isPrivate);
            this.privacyRow.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
            // Turning privacy on forces OWNED. Turning it off resets a special visibility to
            // DEFAULT and keeps any other visibility.
            if (isPrivate) {
                selectVisibility(ItemType.OWNED);
                return;
            }
            ItemType current = this.visibility;
            if (current != null && current.isSpecial()) {
                selectVisibility(ItemType.DEFAULT);
            }
        }
    }

    public final void selectVisibility(ItemType itemType) {
        PearlUtils.toLogString("onVisibilitySelected", itemType);
        ItemType current = this.visibility;
        // Nothing happens if no visibility is set yet or the same one is picked. Otherwise privacy
        // follows whether the new type is special.
        if (current != null && !current.equals(itemType)) {
            applyVisibility(itemType);
            setPrivacy(this.visibility.isSpecial());
        }
    }

    public final void submit() {
        String trim = this.titleEdit.getText().toString().trim();
        // A title that is blank after trimming shows a message dialog and creates nothing; for
        // example, "   " trims to length 0.
        if (trim.length() == 0) {
            MessageDialog.newInstance(0, 2131624027, 2131624176, null).show(m().k(), "NewPearltreeFragment");
            return;
        }
        DrawableUtils.hideKeyboard(this.titleEdit);
        this.controller.parent.placeNewTree(m(), trim, this.descriptionEdit.getText().toString().trim(), this.visibility, this.controller.tree);
    }
}
