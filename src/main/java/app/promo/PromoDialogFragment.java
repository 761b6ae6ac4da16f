package app.promo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public class PromoDialogFragment extends androidx.fragment.app.m_2 {
    @Override
    public final Dialog c0(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m());
        builder.setTitle(2131624992);
        builder.setMessage(2131624989);
        builder.setNeutralButton(2131624991, new PromoDialogClickListener2(0));
        builder.setNegativeButton(2131624988, new PromoDialogClickListener2(1));
        builder.setPositiveButton(2131624990, new PromoDialogClickListener2(2));
        builder.setOnKeyListener(new PromoDialogKeyListener());
        return builder.create();
    }
}
