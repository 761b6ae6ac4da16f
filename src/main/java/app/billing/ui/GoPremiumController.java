/*
 * Drives the premium purchase screen: it builds the screen's action list, attaches a
 * PurchaseFragment to the activity under the tag "GoPremiumFragment", and holds the screen's state
 * in public flags that the fragment, PremiumRunnable and SkuDetailsResponseListener read and set.
 * Price loading starts in queryPrices, which collects the product ids of the offered purchases and
 * queries the billing client. Every outcome of that query, including early failures, reaches
 * SkuDetailsResponseListener, which clears pricesLoading, fills in the prices and refreshes the
 * fragment. The priced page is then written to a temporary html file by writeHtmlToFile.
 */
package app.billing.ui;

import app.database.table.UiActionRunnable;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import a0.j_2;
import a0.l_2;

import actions.Action;
import actions.ActionList;
import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.util.BitUtils;
import app.core.SessionManager;
import app.database.LogUtils;
import app.dispatch3.MultiTypeWorker;
import app.geometry.Point2;
import app.util2.AppUtils;

import com.android.billingclient.api.Purchase;
import com.lansano.api.amf.premium.AndroidPurchaseAmf;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.FragmentController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class GoPremiumController extends FragmentController {
	
	public final int mode;//Mode where the controller was launched
	public final int flags;
	/**
	 * Offered purchases; these must be set before queryPrices, which asserts they are non-null and
	 * reads each productId.
	 */
	public List purchases;
	public List skuDetails;
	
	public boolean restoreDone;
	public boolean restoreRequested;
	public boolean pricesRequested;
	/**
	 * Set by the listener when the price query returns a non-zero response code.
	 */
	public boolean pricesFailed;
	public AndroidPurchaseAmf selectedPurchase;
	public Purchase restoredPurchase;
	public boolean purchaseRequested;
	public String purchaseToken;
	public boolean validationPending;
	public boolean closeRequested;
	public String skuId;
	public boolean reloadRequested;
	public String priceId;
	/**
	 * True from the start of queryPrices until the listener handles the response.
	 */
	public boolean pricesLoading;
	public boolean pricesLoaded;
	/**
	 * Set by PremiumRunnable when the offer download starts, so a second run does not start
	 * another download.
	 */
	public boolean htmlDownloading;
	/** Set when the offer page could not be downloaded. */
	public boolean loadFailed;
	public String htmlContent;
	/**
	 * Path of the temporary html file holding the priced page, or null when that file could not be
	 * created.
	 */
	public String processedHtml;
	public String lastUrl;
	public MultiTypeWorker billingManager;
	/**
	 * Listener built with this controller; queryPrices does not use it and builds its own listener
	 * on each call.
	 */
	public final SkuDetailsResponseListener listener;
	public boolean pendingQuery;
	public boolean queryStarted;
	public boolean billingConnected;
	public boolean offerShown;
	// Purchase screen states: validation of a finished purchase, and the page shown afterwards.
	public boolean showPurchase;
	public boolean validationRequested;
	public boolean validationSucceeded;
	public boolean validationFailed;
	public boolean purchaseMissing;
	public boolean unavailable;
	public boolean offerDetailPending;
	public String successHtml;
	
	public GoPremiumController(int mode, int flags, Point2 anchor) {
		super("GoPremiumFragment", createActionList(anchor, mode));
		this.listener = new SkuDetailsResponseListener(this);
		this.mode = mode;
		this.flags = flags;
		// In mode 1 a close action is added unless every action already present has type 1, so an
		// empty list gets none.
		if (mode == 1) {
			ActionList animParams = this.animParams;
			boolean onlyPreviewActions = true;
			for (Action action : (HashSet<Action>) animParams.items) {
				onlyPreviewActions &= action.type == 1;
			}
			if (!onlyPreviewActions) {
				Action closeAction = new Action(4);
				closeAction.iconRes = 2131231185;
				animParams.add(closeAction);
			}
			setAnimParams(animParams);
		}
		markInitialized();
	}
	
	/**
	 * With an anchor the list starts at that point and gets a close action; without one the
	 * default list is used.
	 */
	private static ActionList createActionList(Point2 anchor, int mode) {
		ActionList actionList;
		if (anchor != null) {
			actionList = ActionList.of(anchor, 0);
			Action closeAction = new Action(4);
			closeAction.iconRes = 2131231185;
			actionList.add(closeAction);
		} else if (mode == 4) {
			actionList = ActionList.defaults();
		} else {
			actionList = ActionList.defaults();
		}
		return actionList;
	}

	@Override
	public final void onNavigate(int fragmentId, BaseFragmentActivity activity) {
        // Most ordinals attach a PurchaseFragment carrying fragmentId under "CONTROLLER_ID".
        // Ordinals 2 and 3 use a different placement call, ordinal 6 posts a UiActionRunnable
        // instead, and any other ordinal does nothing.
        switch (BitUtils.ordinal(mode)) {

		case 0:
		case 1:
		case 4:
		case 5:
		case 7:
        case 8: {
			Bundle bundle = c0_2.k(fragmentId, "CONTROLLER_ID");
			PurchaseFragment fragment = new PurchaseFragment();
			fragment.setArguments(bundle);
			C_2.c(fragment, activity, android.R.id.content, "GoPremiumFragment");
			break;
		}
			
		case 2:
		case 3: {
			Bundle bundle = c0_2.k(fragmentId, "CONTROLLER_ID");
			PurchaseFragment fragment = new PurchaseFragment();
			fragment.setArguments(bundle);
			C_2.c0(fragment, activity, android.R.id.content, "GoPremiumFragment");
			break;
		}
			
		case 6:
			Runnable runnable = new UiActionRunnable(fragmentId, activity);
			// A Handler built with no arguments posts to the calling thread's looper, so the
			// runnable runs after the current call returns.
			new Handler().post(runnable);
			break;

		default:
			break;
		}
	}
	
	public static void queryPrices(GoPremiumController controller) {
		// When billing is not connected no query is made; if a query is pending, the fragment is
		// only refreshed.
		if (controller.billingConnected) {
			controller.pricesLoading = true;
			List purchases = controller.purchases;
			Assertions.checkNotNull(purchases);
			ArrayList productIds = new ArrayList();
			for (Object o : purchases) {
				AndroidPurchaseAmf purchase = (AndroidPurchaseAmf) o;
				productIds.add(purchase.productId);
			}
			LogUtils.toLogString("start querying SKUs", productIds);
			MultiTypeWorker manager = controller.billingManager;
			SkuDetailsResponseListener listener = new SkuDetailsResponseListener(controller);
			LogUtils.toLogString("querySkuDetails");
			ArrayList skuList = new ArrayList(productIds);
			LogUtils.toLogString("querySkuDetailsAsync");
			a0.b_2 client = (a0.b_2) manager.second;
			if (!client.a()) {
				// Each early exit hands a result with null details to the listener, which marks
				// pricesFailed unless the result's code is 0 and always refreshes the fragment.
				a0.c result = l_2.k;
				client.f(j_2.a(2, 8, result));
				listener.onSkuDetailsResponse(result, null);
				return;
			}
			if (TextUtils.isEmpty("subs")) {
				Log.isLoggable("BillingClient", 5);
				a0.c result = l_2.e;
				client.f(j_2.a(49, 8, result));
				listener.onSkuDetailsResponse(result, null);
				return;
			}
			// Query on the billing client's executor, with a 30 second timeout
			if (client.e(new a0.d_2(client, skuList, listener, 0), 30000L,
					new C.a_2(22, client, listener), client.b()) == null) {
				// A null from the scheduling call is reported to the listener with the client's
				// own result.
				a0.c result = client.d();
				client.f(j_2.a(25, 8, result));
				listener.onSkuDetailsResponse(result, null);
				return;
			}
		} else if (controller.pendingQuery) {
			controller.refreshFragment();
		}
	}

	/**
	 * Returns null when the temporary file cannot be created; otherwise returns the path of the
	 * written file.
	 */
	public static String writeHtmlToFile(final String htmlContent) {
		File f = AppUtils.createTempImageFile(SessionManager.instance.application, ".html");
		if (f == null) {
			LogUtils.logSerializable("error writing html to file");
			return null;
		}
		C_2.l0(f, htmlContent);
		String htmlPath = f.getPath();
		LogUtils.toLogString("htmlPath", htmlPath);
		return htmlPath;
	}
}
