/*
 * Shows a prompt dialog set up through the Bundle that showPromptDialog builds. It differs from
 * ClientPromoDialog by taking a CharSequence body and a PromoPromptType that decides what the main
 * button does. onCreateView reads the stored keys back, wires the close control to
 * PromoDialogClickListener action 0, and maps the prompt type's ordinal to listener actions 1 to
 * 3. When the button label is empty, the button is removed and the prompt type is never consulted.
 */
package app.promo;

import app.activity.BaseFragmentActivity;
import app.database.PearlUtils;

import androidx.fragment.app.DialogFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class PromoDialog extends DialogFragment {
    @Override
    public final void B(Bundle bundle0) {
        super.B(bundle0);
        this.d0(a0);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater0, ViewGroup viewGroup0, Bundle savedInstanceState) {
        View view0 = layoutInflater0.inflate(2131427495, viewGroup0, false);
        ((TextView)view0.findViewById(2131231571)).setText(this.i.getString("TITLE"));
        ((TextView)view0.findViewById(2131231570)).setText(this.i.getCharSequence("TEXT"));
        ((ImageView)view0.findViewById(2131231569)).setImageResource(this.i.getInt("IMAGE"));
        view0.findViewById(2131230913).setOnClickListener(new PromoDialogClickListener(this, 0));
        Button button0 = (Button)view0.findViewById(2131231568);
        String buttonText = this.i.getString("BUTTON");
        // TextUtils.isEmpty covers both null and "", and GONE drops the button from the layout.
        // Returning early means PROMPT_TYPE is never read in that case.
        if(TextUtils.isEmpty(buttonText)) {
            button0.setVisibility(View.GONE);
            return view0;
        }

        button0.setText(buttonText);
        View.OnClickListener promoDialogClickListener = null;
        // Dispatch uses ordinal positions, so reordering the PromoPromptType constants changes
        // which action each prompt gets. A null PROMPT_TYPE throws a NullPointerException here
        // once a label is present.
        switch(((PromoPromptType) this.i.getSerializable("PROMPT_TYPE")).ordinal()) {
            case 2: {
                promoDialogClickListener = new PromoDialogClickListener(this, 2);
                break;
            }
            case 3: {
                // Action 3 has no case of its own in PromoDialogClickListener and falls to its
                // default branch, which sends the task to the back.
                promoDialogClickListener = new PromoDialogClickListener(this, 3);
                break;
            }
            case 4:
            case 5:
            case 6:
            case 8: {
                promoDialogClickListener = new PromoDialogClickListener(this, 1);
                break;
            }
        }
        // Ordinals 0, 1, 7 and 9 or above leave the listener null, so the button is shown with its
        // label but clicking it does nothing.
        button0.setOnClickListener(promoDialogClickListener);
        return view0;
    }

    public static void showPromptDialog(BaseFragmentActivity baseFragmentActivity, PromoPromptType promptType, String title, CharSequence text, String buttonText, int image) {
        PearlUtils.toLogString(new Object[]{"newInstance", title, text, buttonText});
        PromoDialog promoDialog = new PromoDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PROMPT_TYPE", promptType);
        bundle.putString("TITLE", title);
        bundle.putCharSequence("TEXT", text);
        bundle.putString("BUTTON", buttonText);
        bundle.putInt("IMAGE", image);
        promoDialog.W(bundle);
        promoDialog.e0(baseFragmentActivity.k(), "PromoDialog");
    }
}
