/*
 * Builds a settings popup whose title, picture, description and action button are all picked from
 * the ordinal of the controller's menu item. createView fills the layout through three switches
 * and bindDescription, and onRefreshView later redraws only the ordinals 7 and 16. For the
 * email-step item, bindDescription advances the controller's step: code 0 uses a cached account or
 * starts a fetch, and codes 2 and 3 render text with the address underlined. The listeners created
 * here call back into onRefreshView and disablePincode.
 */
package app.settings2;

import app.action.ClickHandler;

import app.menu.MenuEntry;

import app.account.Account;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;

import prompt.ActionClickListener;
import actions.ActionList;
import app.assertions.Assertions;
import app.callbacks.MultiCallback;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.locale.LocaleUtils;
import app.settings.SettingsMenuItem;
import app.space.model.SpaceType;
import app.state.UserSpaces;
import app.ui.ViewUtils;
import app.util.BitUtils;
import app.util2.AppUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;

/**
 * Every choice this fragment makes depends on the controller's type and, for the email-step item,
 * on its step and account.
 */
public final class SettingsFragment extends ControlledFragment<SettingsScreen> {

    /**
     * Colours and underlines the first occurrence of toSpan inside contentText. For example, "Mail
     * box now" with toSpan "box" gives start 5 and end 8. toSpan must occur in the text, because
     * indexOf returns -1 otherwise and setSpan rejects a negative start.
     */
    public static SpannableString createUnderlinedSpan(
            Resources resources, String contentText, String toSpan) {
        SpannableString spannableString = new SpannableString(contentText);
        int start = contentText.indexOf(toSpan);
        int end = start + toSpan.length();
        spannableString.setSpan(
                new ForegroundColorSpan(resources.getColor(R.color.pearl_blue)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Hidden at first in createView. Only the button cases below make it visible, so ordinals such
     * as 7 and 11 show no button, and ordinal 16 removes it from the layout.
     */
    public Button actionButton;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        ViewGroup contentView =
                (ViewGroup)
                        AppUtils.inflateLayout(
                                inflater, container, R.layout.info_popup_layout, this);
        // The same ordinal drives the title, image and button switches and bindDescription. An
        // ordinal added to one switch needs adding to the others, or the title and image defaults
        // report it through the assertion helper.
        SettingsMenuItem type = controller.type;

        TextView titleView = contentView.findViewById(R.id.bar_title);
        int titleId;
        switch (type.ordinal()) {
            case 6:
                titleId = R.string.my_account_section;
                titleView.setText(titleId);
                titleView.setVisibility(View.VISIBLE);
                break;
            case 7:
                titleId = R.string.pearl_via_email_title;
                titleView.setText(titleId);
                titleView.setVisibility(View.VISIBLE);
                break;
            case 8:
                titleId = R.string.account_premium;
                titleView.setText(titleId);
                titleView.setVisibility(View.VISIBLE);
                break;
            case 9:
                titleId = R.string.account_feedback;
                titleView.setText(titleId);
                titleView.setVisibility(View.VISIBLE);
                break;
            case 11:
                titleId = R.string.settings_section_print_preview;
                titleView.setText(titleId);
                titleView.setVisibility(View.VISIBLE);
                break;
            // The guide title comes from the current user rather than a resource. No visibility
            // call is made here, so the title keeps the layout's own visibility.
            case 13:
                titleView.setText(SessionManager.instance.currentUser.eduGuide.title);
                break;
            case 14:
                titleId = R.string.contact_education_title;
                titleView.setText(titleId);
                titleView.setVisibility(View.VISIBLE);
                break;
            case 15:
                titleId = R.string.settings_workspaces_manage_title;
                titleView.setText(titleId);
                titleView.setVisibility(View.VISIBLE);
                break;
            case 16:
                titleId = R.string.menu_accessibility;
                titleView.setText(titleId);
                titleView.setVisibility(View.VISIBLE);
                break;
            // An unlisted ordinal is reported through the assertion helper.
            default:
                Assertions.check("Setting type unsupported", false);
                titleId = -1;
                titleView.setText(titleId);
                titleView.setVisibility(View.VISIBLE);
                break;
        }

        // For the email-step item, this call may set the controller's step and start an account
        // fetch or a fragment refresh before the view is returned.
        bindDescription(contentView);

        int imageRes = -1;
        switch (controller.type.ordinal()) {
            case 6:
                imageRes = R.drawable.setting_picto_user;
                break;
            case 7:
                imageRes = R.drawable.setting_picto_mail;
                break;
            case 8:
            case 9:
            case 14:
                imageRes = R.drawable.setting_picto_question;
                break;
            case 11:
                // Chooses the French or English ink picture from the context's locale.
                imageRes =
                        LocaleUtils.isFrenchLocale(getContext())
                                ? R.drawable.setting_full_color_ink_fr
                                : R.drawable.setting_full_color_ink_en;
                break;
            case 13:
                imageRes = R.drawable.space_picto_school;
                break;
            case 15:
                imageRes = R.drawable.setting_picto_workspace;
                break;
            case 16:
                imageRes = R.drawable.setting_picto_accessibility;
                break;
            default:
                Assertions.check("Setting type unsupported", false);
                break;
        }
        ((ImageView) contentView.findViewById(R.id.image)).setImageResource(imageRes);

        actionButton = contentView.findViewById(R.id.validate_button);
        actionButton.setVisibility(View.INVISIBLE);

        int buttonTextId;
        switch (controller.type.ordinal()) {
            case 6:
                buttonTextId = R.string.account_learn_more;
                actionButton.setText(buttonTextId);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new SettingsActionListener(this, 2));
                break;
            case 8:
                buttonTextId = R.string.contact_support;
                actionButton.setText(buttonTextId);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new SettingsActionListener(this, 1));
                break;
            case 9:
                buttonTextId = R.string.contact_feedback;
                actionButton.setText(buttonTextId);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new SettingsActionListener(this, 0));
                break;
            case 13:
                // The guide's third string (the model's level) is its button's text.
                actionButton.setText(SessionManager.instance.currentUser.eduGuide.level);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new ActionClickListener(8));
                break;
            case 14:
                {
                    // The label is chosen from the space type at build time. The same flag goes to
                    // the listener, which checks the space type again when clicked.
                    boolean isEducation =
                            SessionManager.instance.currentUser.getCurrentSpaceType()
                                    == SpaceType.EDUCATION;
                    buttonTextId =
                            isEducation
                                    ? R.string.contact_education_button_edu
                                    : R.string.contact_education_contact;
                    actionButton.setText(buttonTextId);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setOnClickListener(new EducationJoinListener(this, isEducation));
                    break;
                }
            case 15:
                {
                    buttonTextId = R.string.help_button;
                    actionButton.setText(buttonTextId);
                    actionButton.setVisibility(View.VISIBLE);
                    MenuEntry params = new MenuEntry(1, false);
                    actionButton.setOnClickListener(
                            new ClickHandler(null, m(), params, 1));
                    // Only this ordinal changes the button's background.
                    actionButton.setBackgroundResource(R.drawable.blue_cell_subtitle_background);
                    break;
                }
            case 16:
                {
                    // Ordinal 16 replaces the single button with a row of pin code controls
                    // inflated into the buttons holder. Their visibility is set later by
                    // onRefreshView.
                    actionButton.setVisibility(View.GONE);
                    ViewGroup container2 = contentView.findViewById(R.id.buttons_holder);
                    container2.addView(
                            inflater.inflate(
                                    R.layout.settings_accessibility_buttons, container2, false));

                    // The on button and the set image both open the dialog with action 1, and the
                    // off button below clears the code with action 0.
                    contentView
                            .findViewById(R.id.pincode_on)
                            .setOnClickListener(new PincodeClickListener(this, 1));
                    contentView
                            .findViewById(R.id.pincode_off)
                            .setOnClickListener(new PincodeClickListener(this, 0));
                    contentView
                            .findViewById(R.id.pincode_set_img)
                            .setOnClickListener(new PincodeClickListener(this, 1));
                    break;
                }
            default:
                break;
        }
        // The back button is bound for every ordinal, including unsupported ones.
        ActionClickListener handler = new ActionClickListener(this, 7);
        contentView.findViewById(R.id.back_button).setOnClickListener(handler);

        return contentView;
    }

    @Override
    public final void playAppearAnimation(View view, ActionList actionList) {
        super.playAppearAnimation(view.findViewById(R.id.popup), actionList);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.popup));
    }

    @Override
    public final void performAnimation(ActionList actionList, AnimationEndListener listener) {
        // A null list is logged with the controller's tag and replaced by an empty one, so the
        // flag checks below work.
        if (actionList == null) {
            PearlUtils.logSerializableTriple(
                    "null animParams for fragment ",
                    controller.tag,
                    ". Using a Void placeholder.");
            actionList = ActionList.empty();
        }

        // A list that has already played ends at once by calling the listener with null, so
        // nothing animates a second time.
        if (actionList.performed) {
            setAnimating(true);
            PearlUtils.logSerializable(
                    "Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }

        setAnimating(true);
        // The list is marked before it starts, so a later call with the same list takes the early
        // exit above.
        actionList.performed = true;
        C_2.U(m(), I.findViewById(R.id.popup), actionList, listener);
    }

    @Override
    public final void onRefreshView(View view) {
        // Only two ordinals redraw: 7 rebinds the description, which may advance its step, and 16
        // rereads the pin code. Any other ordinal returns with nothing changed.
        int type = controller.type.ordinal();
        if (type != 7) {
            if (type != 16) {
                return;
            }
            // A missing key reads as -1, and only a positive value counts as set. For example, 0
            // or -1 disable the set image, hide the off button and show the on button.
            int pinCode =
                    ((Integer) PreferenceStore.getValue(Integer.valueOf(-1), "PINCODE"))
                            .intValue();
            boolean pinCodeSet = pinCode > 0;
            // ADJUST_NOTHING stops the window from resizing or panning when the keyboard opens
            // while this screen is shown.
            m().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            if (pinCodeSet) {
                view.findViewById(R.id.pincode_set_img).setEnabled(true);
                view.findViewById(R.id.pincode_off).setVisibility(View.VISIBLE);
                view.findViewById(R.id.pincode_on).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.pincode_set_img).setEnabled(false);
                view.findViewById(R.id.pincode_off).setVisibility(View.GONE);
                view.findViewById(R.id.pincode_on).setVisibility(View.VISIBLE);
            }
        } else {
            bindDescription(view);
        }
    }

    /** The pin code was removed: the pin code buttons show it off. */
    public final void disablePincode() {
        // With the stored key removed, the pin code reads as -1 here, so the off layout is drawn.
        onRefreshView(this.I);
    }

    /**
     * Picks a description string for the ordinal, then applies it. For the email-step item, it
     * renders by step and binds the description tap instead. Afterwards, links and line counts are
     * adjusted for a few items. Ordinal 13 and any unlisted ordinal return early, so none of the
     * later steps run for them.
     */
    public final void bindDescription(View view) {
        int descResId = -1;
        SettingsMenuItem type = controller.type;
        TextView descriptionView = view.findViewById(R.id.text);
        SessionManager sessionManager = SessionManager.instance;
        UserSpaces currentUser = sessionManager.currentUser;
        int typeId = type.ordinal();
        switch (typeId) {
            case 6:
                descResId = R.string.my_account_details;
                break;
            case 7:
                descResId = R.string.pearl_via_email_details;
                break;
            case 8:
                descResId = R.string.account_premium_details;
                break;
            case 9:
                descResId = R.string.account_feedback_details;
                break;
            case 11:
                // An education level of 1 picks the school text, and any other level picks the
                // high school text.
                descResId =
                        currentUser.getEducationLevel() != 1
                                ? R.string.settings_print_preview_details_high_school
                                : R.string.settings_print_preview_details_school;
                break;
            case 13:
                // Returning here skips the link, line-count and click settings below for this
                // type.
                // The guide's second string (the model's subject) is its description.
                descriptionView.setText(currentUser.eduGuide.subject);
                return;
            case 14:
                descResId =
                        currentUser.getCurrentSpaceType() == SpaceType.EDUCATION
                                ? R.string.contact_education_description_edu
                                : R.string.contact_education_description;
                break;
            case 15:
                descResId = R.string.settings_workspaces_manage_details;
                break;
            case 16:
                descResId = R.string.accessibility_pincode_explication;
                break;
            default:
                // Nothing is set on the description for an unsupported type.
                Assertions.fail("unsupported settings type: " + type);
                return;
        }

        // For this item descResId goes unused; the text comes from the step code instead.
        SettingsMenuItem item = SettingsMenuItem.PEARL_VIA_EMAIL;
        if (type == item) {
            String emailAddress = getString(R.string.pearl_via_email_address);
            Resources resources = getResources();
            // Code 0 starts the account lookup, code 2 shows the address and the loaded account's
            // email, and code 3 shows the no-account text. Any other code sets no text here, which
            // leaves whatever createView or an earlier step left.
            int stepCode = BitUtils.ordinal(controller.step);
            if (stepCode != 0) {
                if (stepCode != 2) {
                    if (stepCode == 3) {
                        descriptionView.setText(
                                createUnderlinedSpan(
                                        resources,
                                        getString(
                                                R.string.pearl_via_email_no_account,
                                                emailAddress),
                                        emailAddress));
                    }
                } else {
                    // controller.account must be non-null here, since its email is read for the
                    // second format argument.
                    descriptionView.setText(
                            createUnderlinedSpan(
                                    resources,
                                    getString(
                                            R.string.pearl_via_email_details,
                                            emailAddress,
                                            controller.account.email),
                                    emailAddress));
                }
            } else {
                // Use the cached account, or load it and wait for the callback
                SettingsScreen screen = controller;
                UserSpaces user = sessionManager.currentUser;
                Account cachedAccount = user.account;
                // With a cached account, the step moves to 3 and refreshFragment redraws. Without
                // one, the step is set to 2 before the fetch, whose callback receives the screen
                // and code 16.
                if (cachedAccount != null) {
                    screen.step = 3;
                    screen.account = cachedAccount;
                    screen.refreshFragment();
                } else {
                    screen.step = 2;
                    user.fetchUserSettings(new MultiCallback(screen, 16));
                }
            }
            // In every step, tapping the description sends the email through action 3.
            descriptionView.setOnClickListener(new SettingsActionListener(this, 3));
        } else {
            descriptionView.setText(descResId);
        }

        // This runs after the text is set, because Linkify scans the text the view holds now.
        if (type == SettingsMenuItem.FEEDBACK || type == SettingsMenuItem.PREMIUM_SUPPORT) {
            descriptionView.setLinkTextColor(getResources().getColor(R.color.pearl_blue));
            // Only email addresses become links.
            Linkify.addLinks(descriptionView, Linkify.EMAIL_ADDRESSES);
        }

        // Six lines are used in portrait without the scaled flag or in landscape with it. Five
        // lines are used in portrait with the flag. Any other combination keeps the layout's
        // count.
        if (type == SettingsMenuItem.PEARL_FROM_OTHER_APPS) {
            if (ViewUtils.isPortrait(m()) && !ViewUtils.useScaledOffset
                    || ViewUtils.isLandscape(m()) && ViewUtils.useScaledOffset) {
                descriptionView.setLines(6);
            } else if (ViewUtils.isPortrait(m()) && ViewUtils.useScaledOffset) {
                descriptionView.setLines(5);
            }
        }

        // Without the scaled flag, portrait gets 6 lines and other orientations get 3. With the
        // flag, the layout's count stays.
        if (type == SettingsMenuItem.SPACE_QUESTIONS && !ViewUtils.useScaledOffset) {
            descriptionView.setLines(ViewUtils.isPortrait(m()) ? 6 : 3);
        }
    }
}
