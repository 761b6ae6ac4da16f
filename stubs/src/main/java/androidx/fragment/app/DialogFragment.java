// Stand-in for androidx.fragment.app.DialogFragment: a fragment shown in its own dialog. The
// dialog (c0, onCreateDialog) gets the fragment's view, is shown while the fragment is started and
// dismissed with its view; dismissing it removes the fragment.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
	/** STYLE_NO_TITLE: the dialog shows no title. */
	public static final int a0 = 1;
	/** Cancelable. */
	public boolean b0 = true;
	private int style;
	/** The dialog, while the fragment has its view. */
	public Dialog g0;
	private boolean dismissed;

	/** setStyle */
	public void d0(int style) {
		this.style = style;
	}

	/** show, obfuscated. */
	public void e0(G_2 manager, String tag) {
		show(manager, tag);
	}

	public void show(FragmentManager manager, String tag) {
		dismissed = false;
		BackStackRecord transaction = new BackStackRecord(manager);
		transaction.doAddOp(0, this, tag, FragmentTransaction.OP_ADD);
		transaction.d(false);
	}

	public void dismiss() {
		dismissInternal(false);
	}

	public void dismissAllowingStateLoss() {
		dismissInternal(true);
	}

	/** dismissInternal(allowStateLoss, fromOnDismiss), obfuscated. */
	public void b0(boolean allowStateLoss, boolean fromOnDismiss) {
		dismissInternal(allowStateLoss, fromOnDismiss);
	}

	private void dismissInternal(boolean allowStateLoss) {
		dismissInternal(allowStateLoss, false);
	}

	private void dismissInternal(boolean allowStateLoss, boolean fromOnDismiss) {
		if (dismissed) {
			return;
		}
		dismissed = true;
		if (g0 != null) {
			g0.setOnDismissListener(null);
			g0.dismiss();
			// As androidx: a dismiss() call is heard by the fragment's own onDismiss too.
			if (!fromOnDismiss) {
				onDismiss(g0);
			}
		}
		if (u != null) {
			BackStackRecord transaction = new BackStackRecord(u);
			transaction.h(this);
			transaction.d(allowStateLoss);
		}
	}

	public Dialog getDialog() {
		return g0;
	}

	public void setCancelable(boolean cancelable) {
		b0 = cancelable;
		if (g0 != null) {
			g0.setCancelable(cancelable);
		}
	}

	/** onCreateDialog, obfuscated. */
	public Dialog c0(Bundle savedInstanceState) {
		return onCreateDialog(savedInstanceState);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(S());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		dismissInternal(true, true);
	}

	@Override
	void placeView(View view, ViewGroup container) {
		// The view goes in the dialog, made in attachDialog.
		attachDialog().setContentView(view);
	}

	private Dialog attachDialog() {
		if (g0 == null) {
			g0 = c0(savedState);
			if (style == a0) {
				g0.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			g0.setCancelable(b0);
			g0.setOnCancelListener(this);
			g0.setOnDismissListener(this);
		}
		return g0;
	}

	@Override
	void started() {
		attachDialog().show();
	}

	@Override
	void stopped() {
		if (g0 != null) {
			g0.hide();
		}
	}

	@Override
	void removeView() {
		if (g0 != null) {
			// Dismissed here with its fragment already going: no second removal.
			dismissed = true;
			g0.setOnDismissListener(null);
			g0.dismiss();
			g0 = null;
		}
	}
}
