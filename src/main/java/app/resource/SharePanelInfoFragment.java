/*
 * Builds the explanation card for a share panel. It inflates panel_share_node, sets the title,
 * wires the close and OK buttons, and picks the body text from the panel type given at
 * construction. Three of the texts are formatted with the team name from the controlling
 * SharePanelController. The appear, opening and custom animations run on card_container rather
 * than the whole view, and performAnimation plays a given ActionList at most once.
 */
package app.resource;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import actions.ActionList;
import app.util2.AppUtils;
import app.database.PearlUtils;
import app.profile.ClickHandler;
import app.promo.ViewActionListener;
import app.ui.ViewUtils;
import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import app.util.BitUtils;

public final class SharePanelInfoFragment extends ControlledFragment {

    /**
     * The value comes from the creating controller and is mapped through BitUtils.ordinal before a
     * text is chosen.
     */
    public final int panelType;

    public SharePanelInfoFragment(int n) {
        this.panelType = n;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View cardView = AppUtils.inflateLayout(layoutInflater, viewGroup, R.layout.panel_share_node, this);
        TextView headerView = cardView.findViewById(R.id.card_header);
        headerView.setText(R.string.SharePanelTitle);
        headerView.setVisibility(View.VISIBLE);
        // Close and OK use different listener classes with their own codes, 8 and 5.
        cardView.findViewById(R.id.btn_close).setOnClickListener(new ClickHandler(this, 8));
        Button okButton = cardView.findViewById(R.id.ok_button);
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(new ViewActionListener(this, 5));
        Context context = this.T();
        Resources resources = context.getResources();
        ((ImageView) cardView.findViewById(R.id.node_type_icon)).setImageResource(R.drawable.ic_info);
        // Values outside 1 to 6 match no case and set no body text from code.
        switch (BitUtils.ordinal(this.panelType)) {
            case 1:
                ((TextView) cardView.findViewById(R.id.card_text)).setText(R.string.SharePanelSharePageBody);
                break;
            case 2:
                ((TextView) cardView.findViewById(R.id.card_text)).setText(resources.getString(R.string.SharePanelSharePearltreeBody, ((SharePanelController) this.controller).getNodeLabel()));
                break;
            case 3:
                ((TextView) cardView.findViewById(R.id.card_text)).setText(R.string.SharePanelSharePearlBody);
                break;
            case 4:
                ((TextView) cardView.findViewById(R.id.card_text)).setText(resources.getString(R.string.SharePanelUnshareParentPearltreeBody, ((SharePanelController) this.controller).getNodeLabel()));
                break;
            case 5:
                ((TextView) cardView.findViewById(R.id.card_text)).setText(R.string.SharePanelUnshareParentPearlBody);
                break;
            case 6:
                ((TextView) cardView.findViewById(R.id.card_text)).setText(resources.getString(R.string.SharePanelUnshareGroupPearltreeBody, ((SharePanelController) this.controller).getNodeLabel()));
                break;
        }
        // The text is fixed at six lines unless scaled offsets are on and the device is in
        // portrait.
        if (!ViewUtils.useScaledOffset || !ViewUtils.isPortrait(context)) {
            ((TextView) cardView.findViewById(R.id.card_text)).setLines(6);
        }
        return cardView;
    }

    @Override
    public void playAppearAnimation(View view, ActionList actionList) {
        // Passing card_container makes the card, not the whole fragment view, animate.
        super.playAppearAnimation(view.findViewById(R.id.card_container), actionList);
    }

    @Override
    public void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.card_container));
    }

    @Override
    public void performAnimation(ActionList actionList, AnimationEndListener animationEndListener) {
        // A null list is logged and replaced by an empty one, so the code below never sees null.
        if (actionList == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ",
                    ((SharePanelController) this.controller).tag, ". Using a Void placeholder.");
            actionList = ActionList.empty();
        }
        // The performed flag lets each ActionList run once; a second call goes straight to
        // onAnimationEnd(null).
        if (!actionList.performed) {
            this.setAnimating(true);
            actionList.performed = true;
            C_2.U(this.getHostActivity(), this.I
                    .findViewById(R.id.card_container), actionList, animationEndListener);
        } else {
            // setAnimating(true) runs on this path too, before the listener fires.
            this.setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animationEndListener.onAnimationEnd(null);
        }
    }
}
