/*
 * Shows premium offers in a WebView and drives the purchase flow from flags held in the
 * GoPremiumController. createView sets up the WebView, the title and the close button, and starts
 * loading SKU details through a billing manager shared across instances. Each onRefreshView call
 * maps the controller's flags, checked in a fixed priority order, to one screen state: an error
 * panel, a loading view, the offer HTML, a validation progress dialog or the success HTML, and
 * records it in currentStep. popBackStack reads currentStep to decide what back does. onResume
 * queries owned subscriptions when the billing client is ready.
 */
package app.billing.ui;

import payment.ValidatePaymentCallback;

import app.background.BackgroundCallable;
import app.background.BackgroundTask;
import app.customize.ClickHandler;
import app.recording.ViewLayoutListener;
import app.avatar.WebClientDelegate;
import app.dispatch.TaskRunnable;
import app.dispatch3.MultiTypeWorker;
import app.tasks.CrashReporter;
import app.tasks.StartupRunnable;
import app.util2.AppUtils;
import app.ui.ViewUtils;
import app.database.PearlUtils;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.activity.BaseFragmentActivity;
import actions.ActionList;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import panel.ReturnToGLActivityAction;
import app.util.BitUtils;
import device.DeviceInfo;
import a0.j_2;
import a0.l_2;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.i_2;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.regex.Pattern;

public final class PurchaseFragment extends ControlledFragment<GoPremiumController> {

   public static final Pattern PURCHASE_URL_PATTERN = Pattern.compile("inapp://(\\S+)");

   public View closeButton;
   public FrameLayout panelContainer;
   public WebView webView;
   public View loadingView;
   public ProgressDialog progressDialog;
   /**
    * Set once the offer HTML is loaded so later refreshes do not load it again; onDestroyView
    * clears it so a recreated view loads it afresh.
    */
   public boolean htmlLoaded;
   /**
    * popBackStack compares this value's ordinal with fixed numbers, so it depends on the
    * declaration order of PurchaseStep.
    */
   public PurchaseStep currentStep = PurchaseStep.OFFER_LIST;

   /**
    * Tolerates a null view, so callers need not check whether closeButton was found.
    */
   public static void setViewVisibility(View view, int visibility) {
      if (view != null) {
         view.setVisibility(visibility);
      }
   }

   @Override
   public void onDestroyView() {
      // The dialog is only created during validation, hence the null check; dismissing it keeps it
      // from outliving the view.
      if (progressDialog != null) {
         progressDialog.dismiss();
      }
      ((ViewGroup) webView.getParent()).removeView(webView);
      webView.destroy();
      htmlLoaded = false;
      super.onDestroyView();
   }

   @Override
   public void onResume() {
      // Runs only when a billing manager exists and its client reports ready. The manager's
      // purchases listener is first pointed at the controller's listener, and each failure branch
      // below still passes a result to onQueryPurchasesResponse, so the controller hears back
      // either way.
      GoPremiumController purchaseViewModel = (GoPremiumController) controller;
      MultiTypeWorker billingManager = purchaseViewModel.billingManager;
      if (billingManager != null) {
         SkuDetailsResponseListener purchaseListener = purchaseViewModel.listener;
         a0.b_2 client = (a0.b_2) billingManager.billingClient;
         if (client != null && client.a()) {
            billingManager.purchasesListener = purchaseListener;
            PearlUtils.toLogString("handlePurchasesIfNeeded: SUBS");
            // query the subscription purchases already owned
            a0.b_2 readyClient = (a0.b_2) billingManager.billingClient;
            if (!readyClient.a()) {
               a0.c result = l_2.k;
               readyClient.f(j_2.a(2, 9, result));
               billingManager.onQueryPurchasesResponse(result, i_2.g);
            } else if (TextUtils.isEmpty("subs")) {
               Log.isLoggable("BillingClient", 5);
               a0.c result = l_2.f;
               readyClient.f(j_2.a(50, 9, result));
               billingManager.onQueryPurchasesResponse(result, i_2.g);
            } else if (readyClient.e(new BackgroundCallable(readyClient, billingManager), 30000L,
                    new a0.e_2(readyClient, billingManager, 0), readyClient.b()) == null) {
               a0.c result = readyClient.d();
               readyClient.f(j_2.a(25, 9, result));
               billingManager.onQueryPurchasesResponse(result, i_2.g);
            }
         } else {
            PearlUtils.logTagged("handlePurchasesIfNeeded: BillingClient is not ready");
         }
      }
      super.onResume();
   }

   @Override
   public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = AppUtils.inflateLayout(inflater, container, R.layout.fragment_purchase, this);

      panelContainer = view.findViewById(R.id.errorPanelContainer);
      loadingView = view.findViewById(R.id.loading_panel);

      webView = (WebView) view.findViewById(R.id.purchase_webview);
      // Transparent so the fragment's own panel shows behind the HTML. JavaScript is needed
      // because popBackStack calls into the page, and file access because loadHtml is given local
      // file paths.
      webView.setBackgroundColor(Color.TRANSPARENT);  // For transparent background
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setAllowFileAccess(true);
      webView.setWebViewClient(new WebClientDelegate(this, 3));
      // In scaled-offset mode the page is fitted to the view and the user can zoom.
      if (ViewUtils.useScaledOffset) {
         webView.getSettings().setLoadWithOverviewMode(true);
         webView.getSettings().setBuiltInZoomControls(true);
      }

      int titleId;
      // Title priority: flag pattern 3, then 2, then a user out of space, then the default premium
      // title.
      if (BitUtils.matches(3, ((GoPremiumController) controller).flags)) {
         titleId = R.string.present_offer_title;
      } else if (BitUtils.matches(2, ((GoPremiumController) controller).flags)) {
         titleId = R.string.share_offer_title;
      } else if (SessionManager.instance.currentUser.isOutOfSpace()) {
         titleId = R.string.premium_offer_out_of_space_title;
      } else {
         titleId = R.string.premium_offer_title;
      }
      ((AutoResizeTextView) view.findViewById(R.id.panel_subtitle)).setText(titleId);

      closeButton = view.findViewById(R.id.close_button);
      closeButton.setOnClickListener(new ClickHandler(this, 11));

      // The layout listener is only attached while the WebView takes part in layout.
      if (webView.getVisibility() != View.GONE) {
         webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, 11));
      }

      // Starts or reuses the billing connection; its success or failure later sets controller
      // flags that onRefreshView displays.
      loadSkuDetails();
      return view;
   }

   @Override
   public void onOpenAnimationEnd(View view) {
      // playOpeningAnimation shows the mask only for users who are not logged in; it is hidden
      // here once the animation ends.
      view.findViewById(R.id.opening_mask).setVisibility(View.GONE);
   }

   @Override
   public void popBackStack() {
      // Ordinal 1 calls a page function named by purchaseToken, so a token of closeOffer runs
      // closeOffer(). Ordinal 3 does nothing, ordinal 4 returns to the GL activity, and any other
      // ordinal calls setBackNavigation(false).
      int value = currentStep.ordinal();
      if (value != 1) {
         if (value != 3) {
            if (value != 4) {
               ControlledFragment.setBackNavigation(false);
            } else {
               ReturnToGLActivityAction.returnToGl();
            }
         }
      } else {
         String url = ((GoPremiumController) controller).purchaseToken + "();";
         webView.evaluateJavascript(url, null);
      }
   }

   @Override
   public void playAppearAnimation(View view, ActionList animCommands) {
      // Animations target the purchase_content child rather than the root, so the root's mask and
      // container stay put.
      super.playAppearAnimation(view.findViewById(R.id.purchase_content), animCommands);
   }

   @Override
   public void playOpeningAnimation(View view) {
      if (!SessionManager.instance.currentUser.isLoggedIn()) {
         view.findViewById(R.id.opening_mask).setVisibility(View.VISIBLE);
      }

      super.playOpeningAnimation(view.findViewById(R.id.purchase_content));
   }

   @Override
   public void performAnimation(ActionList animParams, AnimationEndListener callback) {
      // A null list is logged and replaced by an empty one, so the removeDone check below never
      // meets null.
      if (animParams == null) {
         PearlUtils.logSerializableTriple("null animParams for fragment ",
                 ((GoPremiumController) controller).tag, ". Using a Void placeholder.");
         animParams = ActionList.empty();
      }

      // The remove animation runs at most once per list: a repeat call only marks the fragment
      // animating and ends the callback at once with null.
      if (animParams.removeDone) {
         setAnimating(true);
         PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
         callback.onAnimationEnd(null);
         return;
      }

      setAnimating(true);
      // Marked before the animation starts so a second call during it takes the skip path.
      animParams.removeDone = true;
      View content = mView.findViewById(R.id.purchase_content);
      C_2.U(getHostActivity(), content, animParams, callback);
   }

   @Override
   public void onRefreshView(View view) {

      // Flags are tested in priority order and only the first match acts: errors first, then
      // loading states, offer HTML, purchase, validation, success, and finally offer detail.
      if (((GoPremiumController) controller).pendingQuery) {
         int errorStringId;
         // The message depends on C_2.H(): the pending-purchase text when it is true, the generic
         // reload text otherwise.
         if (C_2.H()) {
            errorStringId = R.string.purchase_pending_error;
         } else {
            errorStringId = R.string.generic_reload_error;
         }
         showErrorPanel(getString(errorStringId));

      } else if (((GoPremiumController) controller).reloadRequested || ((GoPremiumController) controller).pricesFailed) {
         showErrorPanel(getString(R.string.price_retrieval_error));

      } else if (((GoPremiumController) controller).unavailable) {
         showErrorPanel(getString(R.string.purchase_not_available));

      } else if (((GoPremiumController) controller).purchaseMissing) {
         // A validation dialog may still be showing, so it is dismissed before the error panel
         // covers the screen.
         if (progressDialog != null) {
            progressDialog.dismiss();
         }
         showErrorPanel(getString(R.string.purchase_missing_error));

      } else if (((GoPremiumController) controller).validationFailed) {
         if (progressDialog != null) {
            progressDialog.dismiss();
         }
         // Replaces the WebView and loading view with the failure layout and leaves only the close
         // button for the user.
         webView.setVisibility(View.GONE);
         loadingView.setVisibility(View.GONE);
         View failureView = getHostActivity().getLayoutInflater()
                 .inflate(R.layout.purchase_failure, panelContainer, false);
         panelContainer.addView(failureView);
         panelContainer.setBackground(null);
         setViewVisibility(closeButton, View.VISIBLE);
         setStep(PurchaseStep.VALIDATION_ERROR);
         return;

      } else if (((GoPremiumController) controller).htmlDownloading) {
         loadingView.setVisibility(View.VISIBLE);
         return;

      } else if (((GoPremiumController) controller).pricesLoading) {

         loadingView.setVisibility(View.VISIBLE);
         // INVISIBLE rather than GONE, so the close button keeps its layout space while prices
         // load.
         setViewVisibility(closeButton, View.INVISIBLE);
         return;

      } else if (((GoPremiumController) controller).billingConnected && ((GoPremiumController) controller).pricesLoaded &&
              !htmlLoaded) {
         PearlUtils.toLogString("loading WebView content");
         loadingView.setVisibility(View.INVISIBLE);

         loadHtml(((GoPremiumController) controller).processedHtml);
         setViewVisibility(closeButton, View.VISIBLE);
         htmlLoaded = true;
      } else if (((GoPremiumController) controller).showPurchase) {
         setStep(PurchaseStep.PURCHASE);
         return;
      } else if (((GoPremiumController) controller).validationPending) {
         // Repeated refreshes while validation runs do not stack a second progress dialog.
         if (currentStep != PurchaseStep.VALIDATION) {
            setStep(PurchaseStep.VALIDATION);
            progressDialog = ProgressDialog
                    .show(getHostActivity(), null, getString(R.string.merchant_validating_purchase));
            loadingView.setVisibility(View.INVISIBLE);
            setViewVisibility(closeButton, View.INVISIBLE);
         }
         return;
      } else if (((GoPremiumController) controller).validationRequested && !((GoPremiumController) controller).validationPending &&
              !((GoPremiumController) controller).validationSucceeded && !((GoPremiumController) controller).purchaseMissing) {
         PearlUtils.toLogString("launching purchase validation");
         GoPremiumController viewModel = (GoPremiumController) controller;
         BaseFragmentActivity activity = getHostActivity();
         String sku = null;
         // Outcomes: no restored purchase sets purchaseMissing, no SKU or an encoding error sets
         // validationFailed, and a started task sets validationPending.
         if (viewModel.restoredPurchase != null) {
            int deviceId = DeviceInfo.toId(DeviceInfo.getType(activity));
            // Only the purchase's first SKU is validated.
            if (!viewModel.restoredPurchase.a().isEmpty()) {
               sku = (String) viewModel.restoredPurchase.a().get(0);
            }
            if (sku != null) {
               PearlUtils.toLogString("validatePurchase: sku", sku);
               Object[] params = new Object[5];
               SkuDetails details = MultiTypeWorker.findSkuDetails(sku, viewModel.skuDetails);
               // The validation needs the SKU's price, so details for the SKU must exist in the
               // loaded list.
               Assertions.checkNotNull(details);
               String price = details.b.optString("price");
               try {
                  // getBytes with a charset name throws the checked UnsupportedEncodingException,
                  // caught below.
                  byte[] purchaseData = viewModel.restoredPurchase.a.getBytes("UTF-8");
                  byte[] signature = viewModel.restoredPurchase.b.getBytes("UTF-8");
                  // Marks purchases made with the static test SKU for the validation callback.
                  boolean testPurchase = sku.equals("android.test.purchased");
                  boolean scaledOffset = ViewUtils.useScaledOffset;
                  BackgroundTask task = C_2.D("validatePayment",
                          new ValidatePaymentCallback(viewModel, viewModel.restoredPurchase, testPurchase), false);
                  // The task takes positional parameters: device id, purchase data, signature,
                  // price and scaled-offset flag, in that order.
                  params[0] = deviceId;
                  params[1] = purchaseData;
                  params[2] = signature;
                  params[3] = price;
                  params[4] = scaledOffset;
                  task.execute(params);
                  viewModel.validationPending = true;
               } catch (UnsupportedEncodingException e) {
                  PearlUtils.logError("validatePurchase: unable to encode purchase data");
                  viewModel.validationFailed = true;
               }
            } else {
               PearlUtils.logTagged(viewModel.restoredPurchase, "validatePurchase: null sku for purchase");
               viewModel.validationFailed = true;
            }
         } else {
            PearlUtils.logSerializable("unable to validate null purchase");
            viewModel.purchaseMissing = true;
         }
         // Refreshes again so the flags set above take effect at once. This cannot loop: each
         // outcome sets validationPending, purchaseMissing or validationFailed, and each of those
         // bars this branch.
         onRefreshView(view);
         return;
      } else if (((GoPremiumController) controller).validationSucceeded) {
         PearlUtils.toLogString("purchase validation success");
         // On success the dialog is dismissed and the success HTML replaces the offer page.
         setStep(PurchaseStep.VALIDATION_SUCCESS);
         if (progressDialog != null) {
            progressDialog.dismiss();
         }
         loadingView.setVisibility(View.INVISIBLE);
         loadHtml(((GoPremiumController) controller).successHtml);
         setViewVisibility(closeButton, View.VISIBLE);
      } else if (((GoPremiumController) controller).offerDetailPending) {
         ((GoPremiumController) controller).offerDetailPending = false;
         if (!ViewUtils.useScaledOffset) {
            setStep(PurchaseStep.OFFER_DETAIL);
         }
      }
   }

   /**
    * Hides the WebView and loading view, shows the error layout with the given text in
    * panelContainer, and sets step ERROR, so back then calls setBackNavigation(false).
    */
   public void showErrorPanel(String text) {
      PearlUtils.toLogString("displayErrorPanel");
      webView.setVisibility(View.GONE);
      loadingView.setVisibility(View.GONE);
      View errorView = getHostActivity().getLayoutInflater()
              .inflate(R.layout.purchase_error, panelContainer, false);
      panelContainer.addView(errorView);
      panelContainer.setBackground(null);
      ((TextView) errorView.findViewById(R.id.error_text)).setText(text);
      setViewVisibility(closeButton, View.VISIBLE);
      setStep(PurchaseStep.ERROR);
   }

   public void loadHtml(String file) {

      // An unreadable file is reported with its name, but the load is still posted.
      if (new File(file).canRead()) {
         PearlUtils.toLogString("Displaying HTML in WebView", file);
      } else {
         CrashReporter.runWithCrashReporting(new StartupRunnable(7),
                 Collections.singletonMap("filename", file));
      }
      // Posted to the WebView's message queue, so the load runs after the current call returns.
      webView.post(new TaskRunnable(18, this, file));
   }

   public void setStep(PurchaseStep currentStep) {
      this.currentStep = currentStep;
      PearlUtils.toLogString("current step", currentStep);
   }

   /**
    * Clears reloadRequested, then makes sure the controller holds a billing manager. The class
    * lock lets only one caller create the shared instance and start its connection with the
    * success and failure tasks; later callers find it and run the success task at once. A
    * controller that already has a manager just reruns the success task.
    */
   private void loadSkuDetails() {
      GoPremiumController purchaseViewModel = (GoPremiumController) this.controller;
      purchaseViewModel.reloadRequested = false;

      if (purchaseViewModel.billingManager == null) {
         PremiumRunnable successTask = new PremiumRunnable(this, 0);
         PremiumRunnable failureTask = new PremiumRunnable(this, 1);

         PearlDroidApplication pearlDroidApp = SessionManager.instance.application;
         MultiTypeWorker billingManager;
         MultiTypeWorker newInstance;
         synchronized (MultiTypeWorker.class) {
            if (MultiTypeWorker.sharedInstance == null) {
               newInstance = new MultiTypeWorker(0, false);
               newInstance.first = pearlDroidApp;
               MultiTypeWorker.sharedInstance = newInstance;
               newInstance.startConnection(successTask, failureTask);
            } else {
               successTask.run();
            }

            billingManager = MultiTypeWorker.sharedInstance;
         }
         purchaseViewModel.billingManager = billingManager;
      } else {
         PremiumRunnable runnable = new PremiumRunnable(this, 0);
         runnable.run();
      }
   }
}
