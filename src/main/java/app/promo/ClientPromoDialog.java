/*
 * Shows a promotional dialog whose title, text, image, button label and target come from a Bundle
 * that showClientPromo fills. showFreePromo and showPremiumPromo pick the strings from the
 * signed-in user's state and delegate to showClientPromo. onCreateView reads the same keys back,
 * wires the close control to ViewActionListener action 0 and the main button to a ClickHandler,
 * and hides that button when no label was stored. The FROM_SHARE_ACTIVITY flag is read in two
 * places: it picks the menu entry kind for the button and, on dismissal, can finish the host
 * activity.
 */
package app.promo;

import app.menu.MenuEntry;

import app.dispatch.Callback;
import app.action.ClickHandler;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import app.state.UserSpaces;
import app.assertions.Assertions;
import app.util.BitUtils;

import androidx.fragment.app.DialogFragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ClientPromoDialog extends DialogFragment {
    @Override 
    public final void B(Bundle bundle0) {
        super.B(bundle0);
        this.d0(a0);
    }

    @Override 
    public final View onCreateView(LayoutInflater layoutInflater0, ViewGroup viewGroup0, Bundle bundle0) {
        View view0 = layoutInflater0.inflate(2131427495, viewGroup0, false);
        ((TextView)view0.findViewById(2131231571)).setText(this.i.getString("TITLE"));
        ((TextView)view0.findViewById(2131231570)).setText(this.i.getString("TEXT"));
        ((ImageView)view0.findViewById(2131231569)).setImageResource(this.i.getInt("IMAGE"));
        // Action 0 in ViewActionListener casts its target back to ClientPromoDialog, so this
        // listener must be built with this dialog.
        view0.findViewById(2131230913).setOnClickListener(new ViewActionListener(this, 0));
        Button button0 = (Button)view0.findViewById(2131231568);
        String s = this.i.getString("BUTTON");
        if(s != null) {
            button0.setText(s);
        }
        else {
            // INVISIBLE rather than GONE keeps the button's layout space. showPremiumPromo passes
            // a null label for premium users, and those users land here.
            button0.setVisibility(View.INVISIBLE);
        }

        Callback callback0 = new Callback(this, 6);
        // For example, a dialog opened from the share flow builds MenuEntry(7, false) and any
        // other dialog builds MenuEntry(6, false).
        int i = this.i.getBoolean("FROM_SHARE_ACTIVITY") ? 7 : 6;
        int i1 = this.i.getInt("GO_PREMIUM_TARGET");
        // showClientPromo always stores BitUtils.ordinal(1) under this key, so every dialog it
        // creates indexes the same position of BitUtils.values(3).
        int i2 = BitUtils.values(3)[i1];
        MenuEntry clickOptions0 = new MenuEntry(i, false);
        clickOptions0.dialog = this;
        button0.setOnClickListener(new ClickHandler(callback0, this.m(), clickOptions0, i2));
        return view0;
    }

    @Override 
    public final void onDismiss(DialogInterface dialogInterface0) {
        super.onDismiss(dialogInterface0);
        // Only dialogs opened with the share flag may finish the activity that m() returns, and
        // then only when w() also holds.
        if(this.i.getBoolean("FROM_SHARE_ACTIVITY") && this.w()) {
            this.m().finish();
        }
    }

    /**
     * The parameters are stored in order under TITLE, TEXT, BUTTON, IMAGE and FROM_SHARE_ACTIVITY.
     * A null s2 leaves the dialog without a visible button.
     */
    public static void showClientPromo(BaseFragmentActivity baseFragmentActivity0, String s, String s1, String s2, int image, boolean z) {
        ClientPromoDialog clientPromoDialog0 = new ClientPromoDialog();
        Bundle bundle0 = new Bundle();
        bundle0.putString("TITLE", s);
        bundle0.putString("TEXT", s1);
        bundle0.putInt("IMAGE", image);
        bundle0.putBoolean("FROM_SHARE_ACTIVITY", z);
        bundle0.putString("BUTTON", s2);
        bundle0.putInt("GO_PREMIUM_TARGET", BitUtils.ordinal(1));
        clientPromoDialog0.W(bundle0);
        clientPromoDialog0.e0(baseFragmentActivity0.k(), "ClientPromoDialog");
    }

    public static void showFreePromo(BaseFragmentActivity baseFragmentActivity0, boolean z) {
        // A signed-in user is required here even though this variant never reads the user's
        // fields.
        Assertions.checkNotNull(SessionManager.instance.currentUser);
        ClientPromoDialog.showClientPromo(baseFragmentActivity0, baseFragmentActivity0.getString(2131624927), baseFragmentActivity0.getString(2131624926), baseFragmentActivity0.getString(2131624872), 2131165503, z);
    }

    public static void showPremiumPromo(BaseFragmentActivity baseFragmentActivity0, boolean z) {
        UserSpaces userSpaces0 = SessionManager.instance.currentUser;
        Assertions.checkNotNull(userSpaces0);
        // Premium users get a different body text and a null button label, so their dialog shows
        // no button. Other users get the same button label as the free promo.
        boolean z1 = userSpaces0.isPremium();
        ClientPromoDialog.showClientPromo(baseFragmentActivity0, baseFragmentActivity0.getString(2131624933), baseFragmentActivity0.getString((z1 ? 2131624932 : 2131624931)), (z1 ? null : baseFragmentActivity0.getString(2131624872)), 2131165495, z);
    }
}
