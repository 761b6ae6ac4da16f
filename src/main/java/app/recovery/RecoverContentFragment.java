/*
 * Shows a recovery screen whose title, message, icon and action button all follow the recoverState
 * of its RecoverFragment controller. refreshControllerView reads that state two ways: through
 * BitUtils.ordinal for the title and button, and as a raw number for the message, the icon and the
 * final panel choice. The user's premium level and education space decide between the recovery
 * action and the upgrade button. When the raw state is 3, it also requests deletions since the
 * stored LAST_RECOVER_TIME and shows the content panel instead of the message and icon.
 */
package app.recovery;

import app.customize.ClickHandler;

import app.profile.CloseClickHandler;

import prompt.ActionClickListener;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.C_2;

import app.util2.AppUtils;

import app.util.BitUtils;

import app.core.CacheHolder;
import app.core.PreferenceStore;
import app.core.SessionManager;

import app.state.UserSpaces;

import amf.service.AmfBridge;

import app.callbacks.MultiCallback;

import app.ui.ViewUtils;

import actions.ActionList;

import app.net2.DrawableUtils;

import app.database.PearlUtils;

import controller.fragment.AutoControllerFragment;
import controller.fragment.AnimationEndListener;
import controller.fragment.FragmentController;

public final class RecoverContentFragment extends AutoControllerFragment<RecoverFragment> {
    public Button actionButton;
    public View contentPanel;
    public ImageView iconView;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = AppUtils.inflateLayout(inflater, viewGroup, R.layout.recover_content, this);
        this.actionButton = (Button) view.findViewById(R.id.recover_cta_button);
        View closeButton = view.findViewById(R.id.player_close);
        // With useScaledOffset the close button is INVISIBLE rather than GONE, so it keeps its
        // space but gets no listener.
        if(ViewUtils.useScaledOffset) {
            closeButton.setVisibility(View.INVISIBLE);
        }
        else {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new CloseClickHandler(1));
        }
        this.contentPanel = view.findViewById(R.id.recovered_items_panel);
        this.iconView = (ImageView) view.findViewById(R.id.recover_icon);
        return view;
    }

    /**
     * Both animations target only the top bar, not the whole root.
     */
    @Override
    public final void playAppearAnimation(View view, ActionList actions) {
        super.playAppearAnimation(view.findViewById(R.id.player_top_bar_layout), actions);
    }

    @Override
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.player_top_bar_layout));
    }

    /**
     * A null list is logged and replaced by an empty one. A list already marked performed ends at
     * once, with the fragment still flagged as animating and the listener called with null.
     * Otherwise the list is marked performed before animating, so another call with the same list
     * takes the skip path.
     */
    @Override
    public final void performAnimation(ActionList actions, AnimationEndListener listener) {
        if(actions == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            actions = ActionList.empty();
        }
        if(actions.performed) {
            this.setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            listener.onAnimationEnd(null);
            return;
        }
        this.setAnimating(true);
        actions.performed = true;
        C_2.U(this.m(), this.I.findViewById(R.id.player_top_bar_layout), actions, listener);
    }

    /**
     * New controllers start with an empty animation list and state 2.
     */
    @Override
    public final FragmentController createController(Bundle bundle) {
        return new RecoverFragment(ActionList.empty(), 2);
    }

    @Override
    public final void bindControllerView(FragmentController fragmentController, View view) {
        RecoverFragment recoverFragment = (RecoverFragment) fragmentController;
    }

    @Override
    public final void refreshControllerView(FragmentController fragmentController) {
        // Ordinals 0 and 2 give the empty-trash title, 1 the trash title and 3 the history title.
        // Any other ordinal leaves the text unchanged, but it is still made visible.
        int state = ((RecoverFragment) fragmentController).recoverState;
        AutoResizeTextView nodeTitle = (AutoResizeTextView) this.I.findViewById(R.id.button_dorpzone_content);
        switch(BitUtils.ordinal(state)) {
            case 0:
            case 2:
                nodeTitle.setText(R.string.recover_empty_trash);
                break;
            case 1:
                nodeTitle.setText(R.string.recover_title_trash);
                break;
            case 3:
                nodeTitle.setText(R.string.recover_title_history);
        }
        nodeTitle.setVisibility(View.VISIBLE);
        int recoverState = this.controller.recoverState;
        TextView textView = (TextView) this.I.findViewById(R.id.recover_message_text);
        ImageView imageView = (ImageView) this.I.findViewById(R.id.recover_icon);
        // Here the raw value is used. 1 means trash. 2 means history, where a premium level below
        // 30 gets the start-your-history text and 30 or more the linkified text. Every other value
        // gets the generic text with the history icon.
        if(recoverState == 1) {
            imageView.setImageResource(R.drawable.placeholder_recover_trash);
            textView.setText(this.s().getString(R.string.title_trash));
        }
        else if(recoverState == 2) {
            UserSpaces currentUser = SessionManager.instance.currentUser;
            imageView.setImageResource(R.drawable.placeholder_recover_history);
            if(currentUser.getPremiumLevel().level < 30) {
                textView.setText(this.s().getString(R.string.start_your_history));
            }
            else {
                String template = this.s().getString(R.string.reuseable_history);
                textView.setText(template);
                textView.setLinkTextColor(this.s().getColor(R.color.teal));
                // Mask 2 is Linkify.EMAIL_ADDRESSES, so only e-mail addresses become links, drawn
                // in teal.
                Linkify.addLinks(textView, 2);
            }
        }
        else {
            imageView.setImageResource(R.drawable.placeholder_recover_history);
            textView.setText(this.s().getString(R.string.recover_title_random));
        }
        textView.setVisibility(View.VISIBLE);
        switch(BitUtils.ordinal(this.controller.recoverState)) {
            case 0:
            case 3:
                actionButton.setText(R.string.recover_empty_title);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(new ActionClickListener(3));
                break;
            case 1:
                UserSpaces currentUser = SessionManager.instance.currentUser;
                // The recover action needs premium level 30 or more, or an education space. Anyone
                // else sees the pro label, another background and a ClickHandler.
                if(currentUser.getPremiumLevel().level >= 30 || currentUser.hasEducationSpace()) {
                    actionButton.setText(R.string.recover_empty_title);
                    actionButton.setOnClickListener(new ActionClickListener(2));
                }
                else {
                    actionButton.setText(R.string.pro);
                    actionButton.setBackgroundDrawable(DrawableUtils.getDrawableCompat(this.m(), R.drawable.header_shadow));
                    actionButton.setOnClickListener(new ClickHandler(this, 2));
                }
                actionButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                actionButton.setText(R.string.recover_empty_title);
                // Ordinal 2 hides the button entirely.
                actionButton.setVisibility(View.GONE);
        }
        RecoverFragment recoverFragment = this.controller;
        int currentState = recoverFragment.recoverState;
        if(currentState == 3) {
            Long defaultTime = 0L;
            // A stored value of zero or less, or a missing one that defaults to 0L, is sent as 0;
            // a positive time is passed on unchanged.
            long lastRecoverTime = ((Long) PreferenceStore.getValue(defaultTime, "LAST_RECOVER_TIME")).longValue() > 0L ? ((Long) PreferenceStore.getValue(defaultTime, "LAST_RECOVER_TIME")).longValue() : 0L;
            AmfBridge feedCache = CacheHolder.instance.feedCache;
            // Results reach the controller through a MultiCallback with index 14.
            MultiCallback callback = new MultiCallback(recoverFragment, 14);
            C_2.D("recoverUserDeletions", callback, false).execute(lastRecoverTime);
            contentPanel.setVisibility(View.VISIBLE);
            ((TextView) this.I.findViewById(R.id.recover_message_text)).setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            return;
        }
        // Any other raw state hides the content panel and brings back the message and icon,
        // undoing an earlier state-3 render.
        contentPanel.setVisibility(View.GONE);
        TextView msgText = (TextView)this.I.findViewById(R.id.recover_message_text);
        msgText.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
    }
}
