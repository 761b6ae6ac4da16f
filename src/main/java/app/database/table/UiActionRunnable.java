package app.database.table;

import android.os.Bundle;

import app.activity.BaseFragmentActivity;
import app.billing.ui.PurchaseFragment;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

/**
 * Work posted to run on the main thread once the current pass is over. The (controller id,
 * activity) form opens the premium offer screen of that controller over the activity's content,
 * as GoPremiumController does directly for its other modes. The (target, value, kind) form only
 * carries its values: kind 1 is posted by ViewUtils.postOnMainThread, which nothing calls.
 */
public final class UiActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public UiActionRunnable(int controllerId, BaseFragmentActivity activity) {
        this.kind = 0;
        this.target = activity;
        this.value = controllerId;
    }

    public UiActionRunnable(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 0) {
            Bundle bundle = c0_2.k(value, "CONTROLLER_ID");
            PurchaseFragment fragment = new PurchaseFragment();
            fragment.setArguments(bundle);
            C_2.c(fragment, (BaseFragmentActivity) target, android.R.id.content, "GoPremiumFragment");
        }
    }
}
