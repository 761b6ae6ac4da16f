/*
 * Routes the callbacks of one WebViewClient to four different owners, chosen by the integer kind
 * given at construction: an avatar editor fragment (0), an external-service sign-in activity (1),
 * an in-app browser (2) and a premium purchase fragment (3). Each callback switches on kind and
 * casts owner to the type that kind expects, so kind and owner must agree or a ClassCastException
 * follows. Loaded and requested URLs drive state on the owner: editor flags and titles, sign-in
 * completion, browser URL notifications, domain blocking with SafeSearch rewriting, and purchase
 * steps. For kind 3, a purchase link inside the page checks the chosen SKU, builds the billing
 * parameters and launches the Play billing flow inline, waiting up to 5000 ms for a buy intent
 * before starting ProxyBillingActivity.
 */
package app.avatar;

import subscription.SubscriptionUpdateParams;

import params.FlowParams;

import billing.ExtraParamsBuyIntentTask;

import billing.BuyIntentTask;

import billing.BillingOutcomes;

import billing.BillingResult;

import billing.BillingLog;

import billing.BillingConnection;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.lansano.api.amf.premium.AndroidPurchaseAmf;
import com.lansano.pearldroid.service.upload.AvatarUploadService;
import com.lansano.pearldroid.ui.externalservices.SignupLoginExternalServicesActivity;
import com.lansano.pearldroid.ui.nodeinfo.util.AutoResizeTextView;
import com.google.android.gms.internal.play_billing.c;
import com.google.android.gms.internal.play_billing.e_2;
import com.google.android.gms.internal.play_billing.i_2;
import com.google.android.gms.internal.play_billing.p_2;

import app.assertions.Assertions;
import app.browser.BrowserCallbacks;
import app.browser.Registry;
import app.billing.ui.GoPremiumController;
import app.billing.ui.PurchaseFragment;
import app.billing.ui.PurchaseStep;
import app.billing.ui.SkuDetailsResponseListener;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch3.MultiTypeWorker;
import app.externalservices.ExternalServiceType;
import app.externalservices.ServiceCallback;
import app.externalservices.SignupLoginState;
import app.tasks.DispatchRunnable;
import app.tree.TreeNode;
import controller.fragment.ControlledFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;

import org.json.JSONObject;
import com.lansano.pearldroid.R;

public final class WebClientDelegate extends WebViewClient {
   /**
    * Selects which branch each callback takes; any value without a case of its own falls through
    * to the default WebViewClient behaviour, which for onPageFinished also logs the URL.
    */
   public final int kind;
   /**
    * Held as Object and cast in each branch: AbstractAvatarFragment for 0,
    * SignupLoginExternalServicesActivity for 1, BrowserCallbacks for 2, PurchaseFragment for 3.
    */
   public final Object owner;

   /**
    * Used by fragment owners, which pass kind 0 for the avatar editor or 3 for the purchase page;
    * unlike the sign-in constructor it leaves cookies untouched.
    */
   public WebClientDelegate(ControlledFragment fragment, int kind) {
      this.kind = kind;
      this.owner = fragment;
   }

   @Override
   public void onPageStarted(WebView webView, String url, Bitmap favicon) {
      // Only the sign-in kind changes UI here; the browser kind reports the new URL, and the
      // purchase kind only logs it.
      switch(kind) {
      case 1:
         PearlUtils.toLogString("onPageStarted", url);
         SignupLoginExternalServicesActivity activity = (SignupLoginExternalServicesActivity)owner;
         int state = SignupLoginExternalServicesActivity.initialState;
         // The progress bar stays up until onPageFinished hides it.
         activity.progressView.setVisibility(View.VISIBLE);
         // Calls super only after the progress view is shown, so the spinner is visible from the
         // start of each load in the sign-in flow.
         super.onPageStarted(webView, url, favicon);
         break;
      case 2:
         // Calls super first and then tells the browser owner the URL changed, so its address
         // display follows every page start, including redirects.
         super.onPageStarted(webView, url, favicon);
         ((BrowserCallbacks)owner).onUrlChanged(url);
         break;
      case 3:
         super.onPageStarted(webView, url, favicon);
         PearlUtils.toLogString("onPageStarted", url);
         break;
      default:
         super.onPageStarted(webView, url, favicon);
      }

   }

   @Override
   public void onPageFinished(WebView webView, String url) {
      // Page-finish handling decides editor state for kind 0, detects the end of an external login
      // for kind 1 and reports submitted URLs for kind 2.
      switch(kind) {
      case 0:
         AbstractAvatarFragment fragment = (AbstractAvatarFragment)owner;
         // An "#editor" fragment in the URL means the web editor page is showing; the flag and the
         // title switch together. Example: ".../avatar#editor" sets webLoaded true and the editor
         // title, while ".../avatar" clears it.
         if(url.contains("#editor")) {
            fragment.webLoaded = true;
            ((AutoResizeTextView)fragment.viewHolder.titleView).setText(R.string.web_client_text);
         } else {
            // The int from getLayoutResId is handed to setText(int), which reads it as a string
            // resource id.
            fragment.webLoaded = false;
            ((AutoResizeTextView)fragment.viewHolder.titleView).setText(fragment.getLayoutResId());
         }

         super.onPageFinished(webView, url);
         break;
      case 1:
         SignupLoginExternalServicesActivity activity = (SignupLoginExternalServicesActivity)owner;
         int state = SignupLoginExternalServicesActivity.initialState;
         // Every finished load in the sign-in flow hides the progress view first; the completion
         // branch below shows it again.
         activity.progressView.setVisibility(View.GONE);
         // The close URL comes from the current authenticator and may be null, in which case only
         // the closer-name and "windowCloser" tests can end the login.
         String redirectPrefix = ((SignupLoginState)activity.controller).authenticator.getCloseUrl();
         if(redirectPrefix != null) {
            redirectPrefix = redirectPrefix.replace("http", "").replace("https", "");
         }

         String closerName = SignupLoginState.WINDOW_CLOSER_NAME;
         if(closerName != null) {
            closerName = closerName.replace("http", "").replace("https", "");
         }

         // The login is over once the service redirects back or the closer page is reached
         if((redirectPrefix != null && url.replace("http", "").replace("https", "").startsWith(redirectPrefix)) || url.contains(closerName) || url.endsWith("windowCloser")) {
            // The progress view stays visible while the connection to the service runs in the
            // background.
            activity.progressView.setVisibility(View.VISIBLE);
            SignupLoginState controller = (SignupLoginState)activity.controller;
            View webView1 = activity.webView;
            // The pending flag makes the connect request fire once even if several completion
            // pages finish; once it is set, the sign-in branch of shouldOverrideUrlLoading also
            // cancels every further navigation.
            if(!controller.pending) {
               controller.pending = true;
               // The page is hidden but keeps its layout while the connection proceeds.
               webView1.setVisibility(View.INVISIBLE);
               // Only a controller at step 1 moves to step 2 and starts connectExternalService
               // with the authenticator's service id and timestamp; any other step just leaves the
               // page hidden.
               if(controller.step == 1) {
                  controller.step = 2;
                  CacheHolder.instance.externalServiceCache.connectExternalService(controller.authenticator.getServiceId(), controller.authenticator.timestamp, new ServiceCallback(controller, 1));
                  // The activity is refreshed after the step change so it redraws for step 2.
                  controller.refreshCurrentActivity();
               }
            }

            // Returning here skips super.onPageFinished and the Google prefill, since completion
            // pages are not shown to the user.
            return;
         }

         super.onPageFinished(webView, url);
         // The email prefill only applies to Google sign-in pages; other services end here after
         // super.
         if(((SignupLoginState)activity.controller).service != ExternalServiceType.GOOGLE) {
            return;
         }

         // Prefills the Google sign-in form with the first Google account on the device
         AccountManager mgr = AccountManager.get(activity);
         // With no Google account on the device the array is empty, account and email stay null,
         // and no script runs.
         Account[] accounts = mgr.getAccountsByType("com.google");
         Account account = accounts.length > 0?accounts[0]:null;
         String email = account == null?null:account.name;
         if(email != null) {
            // JSONObject.quote wraps the account name in quotes and escapes quotes and
            // backslashes, so the name stays a single JavaScript string literal in the assignment
            // to the Email field.
            activity.webView.evaluateJavascript("document.getElementById(\'Email\').value = " + JSONObject.quote(email) + ";", null);
         }
         break;
      case 2:
         // Calls super first and then reports the finished URL to the browser owner.
         super.onPageFinished(webView, url);
         ((BrowserCallbacks)owner).onUrlSubmitted(url);
         break;
      default:
         super.onPageFinished(webView, url);
         // Unlisted kinds, including the purchase page, only log the finished URL after super.
         PearlUtils.toLogString("onPageFinished", url);
      }

   }

   @Override
   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // Only the sign-in kind reacts to load errors; it does not call super and instead marks the
      // activity as finishing.
      switch(kind) {
      case 1:
         PearlUtils.toLogString("received error while loading url", failingUrl);
         SignupLoginExternalServicesActivity activity = (SignupLoginExternalServicesActivity)owner;
         // The finishing flag is set before updateState runs, so the controller's state update
         // happens with the activity already marked finishing.
         activity.finishing = true;
         ((SignupLoginState)activity.controller).updateState();
         break;
      default:
         super.onReceivedError(view, errorCode, description, failingUrl);
      }

   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
      // Only the browser kind inspects the request; it either cancels the load and replaces it
      // with another URL (returns true) or lets the WebView load it (returns false).
      switch(kind) {
      case 2:
         Registry registry = Registry.instance;
         Uri uri = request.getUrl();
         String host = uri.getHost();
         // URLs without a host are passed through unchanged because neither the blocklist nor the
         // search rewrite can apply to them.
         if(host == null) {
            return false;
         }

         // The leading dot makes the suffix test match whole labels. Example: host
         // "Sub.Example.com" becomes ".sub.example.com", which ends with ".example.com";
         // "notexample.com" becomes ".notexample.com", which does not. Blocklist entries are
         // compared as stored, so only lowercase entries can match.
         String dottedHost = "." + host.toLowerCase();
         ArrayList blockedDomains = registry.items;
         int size = blockedDomains.size();
         for(int i = 0; i < size; i++) {
            String domain = (String)blockedDomains.get(i);
            // Empty blocklist entries are skipped; the first matching entry ends the loop.
            if(!domain.isEmpty() && dottedHost.endsWith(".".concat(domain))) {
               // Blocked domains get a local access-denied page instead
               Context context = SessionManager.instance.application;
               // The title and message strings are passed to the local page as query parameters;
               // returning true cancels the requested load.
               webView.loadUrl("file:///android_asset/html/webviewaccessdenied.html?title=" + context.getString(R.string.web_client_title) + "&message=" + context.getString(R.string.web_client_message));
               return true;
            }
         }

         if(!SessionManager.instance.currentUser.hasEducationSpace() || !dottedHost.contains(".google.")) {
            return false;
         }

         String path = uri.getPath();
         // Only search paths are rewritten; other Google pages load as requested.
         if(path == null || !path.startsWith("/search")) {
            return false;
         }

         // Reloads Google searches with SafeSearch forced on
         Set<String> names = uri.getQueryParameterNames();
         // The query is rebuilt from scratch without "safe" and then "safe=active" is appended.
         // Example: "?q=cats&safe=off" becomes "?q=cats&safe=active". A parameter repeated in the
         // URL keeps only its first value, since names come from a set and getQueryParameter
         // returns the first match.
         Uri.Builder builder = uri.buildUpon().clearQuery();
         for(String name : names) {
            if(!name.equals("safe")) {
               builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
         }

         builder.appendQueryParameter("safe", "active");
         webView.loadUrl(builder.build().toString());
         // Returning true cancels the original request in favour of the rewritten URL.
         return true;
      default:
         return super.shouldOverrideUrlLoading(webView, request);
      }
   }
   
   /**
    * Browser owners always get kind 2, the only kind with blocklist and search handling.
    */
   public WebClientDelegate(BrowserCallbacks browserCallbacks) {
		this.kind = 2;
		this.owner=browserCallbacks;
}

   /**
    * Sign-in owners always get kind 1; every new instance starts the external login with an empty
    * cookie store.
    */
   public WebClientDelegate(SignupLoginExternalServicesActivity activity) {
      this.kind = 1;
      this.owner = activity;
      // Each external login starts without leftover cookies
      CookieSyncManager manager = CookieSyncManager.createInstance(activity);
      CookieManager.getInstance().removeAllCookie();
      // The sync pushes the cookie removal to the store before the login page loads.
      manager.sync();
   }

   /**
    * String-based URL override used by the avatar, sign-in and purchase kinds; the browser kind
    * uses the request-based overload above.
    */
   @Override
   public boolean shouldOverrideUrlLoading(WebView webView, String url) {
       switch(kind) {
       case 0:
           // Both result paths move the upload controller to STEP_PROCESS_SUCCESS.
           UploadStep nextStep = UploadStep.STEP_PROCESS_SUCCESS;
           AbstractAvatarFragment fragment = (AbstractAvatarFragment)owner;
           // Only URLs containing "windowCloser" carry an editor result; every URL still loads
           // normally because this branch always returns false.
           if(url.contains("windowCloser")) {
               Uri uri = Uri.parse(url);
               String hashToSend;
               // Customizing an existing image reads the result from the "html" parameter, any
               // other target from "hash"; in both cases the value "-1" counts as no result.
               // Example: "...windowCloser?hash=-1" leaves hashToSend null.
               if(((AvatarUploadFragmentBase)fragment.controller).target == UploadTarget.CUSTOMIZE_EXISTING_IMAGE) {
                   hashToSend = null;
                   if(uri != null && uri.getQueryParameterNames().contains("html")) {
                       hashToSend = uri.getQueryParameter("html");
                       if(hashToSend != null && hashToSend.equals("-1")) {
                           hashToSend = null;
                       }
                   }

                   // A result is stored as the upload request's title and the step advanced only
                   // when an upload request exists; otherwise nothing changes.
                   if(hashToSend != null) {
                       AvatarUploadFragmentBase nodeToSend1 = (AvatarUploadFragmentBase)fragment.controller;
                       if(nodeToSend1.uploadRequest != null) {
                           nodeToSend1.uploadRequest.title = hashToSend;
                           nodeToSend1.setStep(nextStep);
                       }
                   } else {
                       // Without a result the title is cleared and a DispatchRunnable is posted
                       // with a delay read from an integer resource, instead of advancing the
                       // step.
                       UploadRequest nodeToSend = ((AvatarUploadFragmentBase)fragment.controller).uploadRequest;
                       if(nodeToSend != null) {
                           nodeToSend.title = null;
                       }

                       fragment.U().postDelayed(new DispatchRunnable(fragment, 10), (long)fragment.s().getInteger(2131296263));
                   }
               } else {
                   hashToSend = null;
                   if(uri != null && uri.getQueryParameterNames().contains("hash")) {
                       hashToSend = uri.getQueryParameter("hash");
                       if(hashToSend != null && hashToSend.equals("-1")) {
                           hashToSend = null;
                       }
                   }

                   // The hash is applied to the controller's source node together with the id of
                   // its page node, so source and its page node must be non-null here; the step
                   // advances only after the result is applied.
                   if(hashToSend != null) {
                       AvatarUploadFragmentBase nodeToSend2 = (AvatarUploadFragmentBase)fragment.controller;
                       TreeNode nodeToSend3 = nodeToSend2.source;
                       AvatarUploadService.applyUploadResult(hashToSend, nodeToSend3, nodeToSend3.asPageNode().id);
                       nodeToSend2.setStep(nextStep);
                   }
               }

               // The editor is reset after every closer URL, whether or not a result was found,
               // except when an existing image is being customized.
               if(!fragment.isCustomizingExistingImage()) {
                   fragment.resetEditor();
               }
           }

           return false;
       case 1:
           SignupLoginExternalServicesActivity activity = (SignupLoginExternalServicesActivity)owner;
           int min = SignupLoginExternalServicesActivity.initialState;
           // While a connection is pending every navigation is cancelled, so the hidden page
           // cannot move on before the controller finishes.
           return ((SignupLoginState)activity.controller).pending?true:super.shouldOverrideUrlLoading(webView, url);
       case 3:
           // Only URLs matching the purchase pattern are consumed; group 1 carries the variant
           // that picks the action, and any other URL loads normally.
           Matcher matcher = PurchaseFragment.PURCHASE_URL_PATTERN.matcher(url);
           if(matcher.find()) {
               PurchaseFragment frag = (PurchaseFragment)owner;
               String skuVariant = matcher.group(1);
               GoPremiumController billingController = (GoPremiumController)frag.controller;
               PurchaseStep nextStep1 = PurchaseStep.OFFER_LIST;
               PurchaseStep prevStep = PurchaseStep.OFFER_DETAIL;
               Assertions.checkNotNull(skuVariant);
               PearlUtils.toLogString(new Object[]{"handleEvent", skuVariant});
               // The variant equal to priceId moves from OFFER_DETAIL to OFFER_LIST with the page
               // scrolled to the top; the variant equal to skuId moves back from OFFER_LIST to
               // OFFER_DETAIL. The assertions require the fragment to be on the expected step
               // first.
               if(skuVariant.equals(billingController.priceId)) {
                   Assertions.checkTrue(frag.currentStep == prevStep);
                   frag.webView.scrollTo(0, 0);
                   frag.setStep(nextStep1);
               } else if(skuVariant.equals(billingController.skuId)) {
                   Assertions.checkTrue(frag.currentStep == nextStep1);
                   frag.setStep(prevStep);
               } else {
                   // Any other variant is treated as a product id to buy.
                   GoPremiumController controller = (GoPremiumController)frag.controller;
                   Activity activityParam = frag.m();
                   // The SKU details list must already be loaded; findSkuDetails returning null
                   // leads to the unknown-sku logging at the end instead of a purchase.
                   Assertions.checkNotNullWithMessage(controller.skuDetails, "null skullDetails. Running outside Play Store?");
                   SkuDetails skuDetails = MultiTypeWorker.findSkuDetails(skuVariant, controller.skuDetails);
                   if(skuDetails != null) {
                       PearlUtils.toLogString("launching subscription purchase for sku", skuVariant);
                       // The first stored purchase whose productId equals the variant becomes
                       // selectedPurchase; if none matches, any earlier selection stays and the
                       // assertion only checks it is non-null.
                       Iterator purchase = controller.purchases.iterator();

                       while(purchase.hasNext()) {
                           AndroidPurchaseAmf amf = (AndroidPurchaseAmf)purchase.next();
                           if(amf.productId.equals(skuVariant)) {
                               controller.selectedPurchase = amf;
                               PearlUtils.toLogString("trying to purchase", amf);
                               break;
                           }
                       }

                       Assertions.checkNotNull(controller.selectedPurchase);
                       // The request flag is set before the billing flow starts, even if the
                       // launch then fails.
                       controller.purchaseRequested = true;
                       MultiTypeWorker billingManager = controller.billingManager;
                       SkuDetailsResponseListener callback = controller.listener;
                       // A client that is not ready is only logged here; the launch block below
                       // reports it as SERVICE_DISCONNECTED.
                       if(!((BillingConnection)billingManager.billingClient).isReady()) {
                           PearlUtils.toLogString("launchBillingFlow: BillingClient is not ready");
                       }

                       // The controller's listener is installed on the billing manager before the
                       // flow is launched.
                       billingManager.responseListener = callback;

                       // Checks and collects the purchase parameters
                       ArrayList skuList = new ArrayList<>();
                       skuList.add(skuDetails);
                       boolean noSkus = skuList.isEmpty();
                       if(noSkus) {
                           throw new IllegalArgumentException("Details of the products must be provided.");
                       }

                       if(noSkus) {
                           throw null;
                       }

                       if(skuList.contains(null)) {
                           throw new IllegalArgumentException("SKU cannot be null.");
                       }

                       if(skuList.size() > 1) {
                           SkuDetails first = (SkuDetails)skuList.get(0);
                           String firstType = first.a();
                           for(int j = 0; j < skuList.size(); j++) {
                               SkuDetails other = (SkuDetails)skuList.get(j);
                               if(!firstType.equals("play_pass_subs") && !other.a().equals("play_pass_subs") && !firstType.equals(other.a())) {
                                   throw new IllegalArgumentException("SKUs should have the same type.");
                               }
                           }

                           String firstPackage = first.b.optString("packageName");
                           for(int j = 0; j < skuList.size(); j++) {
                               SkuDetails other = (SkuDetails)skuList.get(j);
                               if(!firstType.equals("play_pass_subs") && !other.a().equals("play_pass_subs") && !firstPackage.equals(other.b.optString("packageName"))) {
                                   throw new IllegalArgumentException("All SKUs must have the same package name.");
                               }
                           }
                       }

                       FlowParams params = new FlowParams(7);
                       // True when the first SKU has a non-empty packageName; the launch then
                       // requires extra-params support.
                       params.hasSkuPackageName = !noSkus && !((SkuDetails)skuList.get(0)).b.optString("packageName").isEmpty();
                       boolean hasOldSku = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null);
                       boolean noExternalTransaction = TextUtils.isEmpty(null);
                       if(hasOldSku && !noExternalTransaction) {
                           throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                       }

                       params.updateParams = new SubscriptionUpdateParams();
                       // The parameters keep their own copy of the SKU list.
                       params.skuDetailsList = new ArrayList<>(skuList);
                       c listIterator = e_2.d;
                       params.productDetailsList = i_2.g;

                       // Launches the Play billing flow and records its outcome
                       BillingConnection client = (BillingConnection)billingManager.billingClient;
                       BillingResult outcome;
                       // The checks run in order: listener present, client ready, subscriptions,
                       // extra params, multiple SKUs, product details. The first failure sets the
                       // outcome, logs it and leaves the labeled block; a missing listener is only
                       // logged, while the other failures also deliver the result.
                       launch: {
                           if(client.broadcastManager == null || client.broadcastManager.listener == null) {
                               outcome = BillingOutcomes.LISTENER_MISSING;
                               client.logFailure(BillingLog.create(12, 2, outcome));
                               break launch;
                           }

                           if(!client.isReady()) {
                               outcome = BillingOutcomes.SERVICE_DISCONNECTED;
                               client.logFailure(BillingLog.create(2, 2, outcome));
                               client.deliverResult(outcome);
                               break launch;
                           }

                           ArrayList skus = new ArrayList<>();
                           // The launch works on a copy of the parameters' SKU list.
                           skus.addAll((ArrayList)params.skuDetailsList);
                           e_2 productDetails = (e_2)params.productDetailsList;
                           Iterator skuIterator = skus.iterator();
                           SkuDetails firstSku = (SkuDetails)(skuIterator.hasNext() ? skuIterator.next() : null);
                           c productIterator = (c)productDetails.iterator();
                           // Product details must be empty in this path; a non-null first element
                           // throws ClassCastException.
                           if((productIterator.hasNext() ? productIterator.next() : null) != null) {
                               throw new ClassCastException();
                           }

                           // The first SKU's productId and type identify the purchase sent to the
                           // service; further SKUs travel in the extras bundle.
                           String productId = firstSku.b.optString("productId");
                           String skuType = firstSku.a();
                           // A "subs" SKU needs subscription support on the client.
                           if(skuType.equals("subs") && !client.subscriptionsSupported) {
                               int loggerState = p_2.a;
                               Log.isLoggable("BillingClient", 5);
                               outcome = BillingOutcomes.SUBSCRIPTIONS_NOT_SUPPORTED;
                               client.logFailure(BillingLog.create(9, 2, outcome));
                               client.deliverResult(outcome);
                               break launch;
                           }

                           if(params.hasSkuPackageName && !client.extraParamsSupported) {
                               int loggerState = p_2.a;
                               Log.isLoggable("BillingClient", 5);
                               outcome = BillingOutcomes.EXTRA_PARAMS_NOT_SUPPORTED;
                               client.logFailure(BillingLog.create(18, 2, outcome));
                               client.deliverResult(outcome);
                               break launch;
                           }

                           // More than one SKU needs multiple-SKU support.
                           if(skus.size() > 1 && !client.multipleSkusSupported) {
                               int loggerState = p_2.a;
                               Log.isLoggable("BillingClient", 5);
                               outcome = BillingOutcomes.MULTIPLE_SKUS_NOT_SUPPORTED;
                               client.logFailure(BillingLog.create(19, 2, outcome));
                               client.deliverResult(outcome);
                               break launch;
                           }

                           if(!productDetails.isEmpty() && !client.productDetailsSupported) {
                               int loggerState = p_2.a;
                               Log.isLoggable("BillingClient", 5);
                               outcome = BillingOutcomes.PRODUCT_DETAILS_NOT_SUPPORTED;
                               client.logFailure(BillingLog.create(20, 2, outcome));
                               client.deliverResult(outcome);
                               break launch;
                           }

                           Future future;
                           int failureReason;
                           // With extra-params support the request carries a bundle of extras;
                           // otherwise a plain BuyIntentTask is sent with only product id and
                           // type.
                           if(client.extraParamsSupported) {
                               Bundle extras = new Bundle();
                               // Every bundle carries the client's library version.
                               extras.putString("playBillingLibraryVersion", client.libraryVersion);
                               if(!TextUtils.isEmpty(null)) {
                                   extras.putString("accountId", null);
                               }

                               if(!TextUtils.isEmpty(null)) {
                                   extras.putString("obfuscatedProfileId", null);
                               }

                               if(!TextUtils.isEmpty(null)) {
                                   extras.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                               }

                               if(!TextUtils.isEmpty(null)) {
                                   extras.putString("oldSkuPurchaseToken", null);
                               }

                               if(!TextUtils.isEmpty(null)) {
                                   extras.putString("oldSkuPurchaseId", null);
                               }

                               if(!TextUtils.isEmpty(null)) {
                                   extras.putString("originalExternalTransactionId", null);
                               }

                               if(!TextUtils.isEmpty(null)) {
                                   extras.putString("paymentsPurchaseParams", null);
                               }

                               // Pending purchases and alternative billing are added only when the
                               // client enables them.
                               if(client.pendingPurchasesEnabled) {
                                   extras.putBoolean("enablePendingPurchases", true);
                               }

                               if(client.alternativeBillingEnabled) {
                                   extras.putBoolean("enableAlternativeBilling", true);
                               }

                               // The offer, type and docid lists are filled by SKU index, and each
                               // list is added only if at least one entry is non-empty or
                               // non-zero. Example: two SKUs with offer tokens "" and "T" give
                               // ["", "T"], which is added because one token is set. The
                               // details-token list keeps only non-empty tokens, so it is not
                               // index-aligned.
                               if(!skus.isEmpty()) {
                                   ArrayList<String> detailsTokens = new ArrayList<>();
                                   ArrayList<String> offerIdTokens = new ArrayList<>();
                                   ArrayList<String> offerIds = new ArrayList<>();
                                   ArrayList<Integer> offerTypes = new ArrayList<>();
                                   ArrayList<String> docIds = new ArrayList<>();
                                   int count = skus.size();
                                   boolean hasOfferIdToken = false;
                                   boolean hasOfferId = false;
                                   boolean hasOfferType = false;
                                   boolean hasDocId = false;
                                   for(int j = 0; j < count; j++) {
                                       SkuDetails sku = (SkuDetails)skus.get(j);
                                       if(!sku.b.optString("skuDetailsToken").isEmpty()) {
                                           detailsTokens.add(sku.b.optString("skuDetailsToken"));
                                       }

                                       JSONObject json = sku.b;
                                       String offerIdToken = json.optString("offerIdToken");
                                       // The offer token falls back to the "offer_id_token" key
                                       // when "offerIdToken" is empty.
                                       if(offerIdToken.isEmpty()) {
                                           offerIdToken = json.optString("offer_id_token");
                                       }

                                       String offerId = sku.b.optString("offer_id");
                                       int offerType = sku.b.optInt("offer_type");
                                       String docId = sku.b.optString("serializedDocid");
                                       offerIdTokens.add(offerIdToken);
                                       hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                       offerIds.add(offerId);
                                       hasOfferId |= !TextUtils.isEmpty(offerId);
                                       offerTypes.add(Integer.valueOf(offerType));
                                       hasOfferType |= offerType != 0;
                                       hasDocId |= !TextUtils.isEmpty(docId);
                                       docIds.add(docId);
                                   }

                                   if(!detailsTokens.isEmpty()) {
                                       extras.putStringArrayList("skuDetailsTokens", detailsTokens);
                                   }

                                   if(hasOfferIdToken) {
                                       extras.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                   }

                                   if(hasOfferId) {
                                       extras.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                   }

                                   if(hasOfferType) {
                                       extras.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                   }

                                   if(hasDocId) {
                                       extras.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", docIds);
                                   }

                                   // SKUs after the first go into additionalSkus with matching
                                   // types at the same positions; the first is sent as productId
                                   // instead.
                                   if(skus.size() > 1) {
                                       ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);
                                       ArrayList<String> additionalTypes = new ArrayList<>(skus.size() - 1);
                                       for(int j = 1; j < skus.size(); j++) {
                                           additionalSkus.add(((SkuDetails)skus.get(j)).b.optString("productId"));
                                           additionalTypes.add(((SkuDetails)skus.get(j)).a());
                                       }

                                       extras.putStringArrayList("additionalSkus", additionalSkus);
                                       extras.putStringArrayList("additionalSkuTypes", additionalTypes);
                                   }
                               } else {
                                   // With no SKUs the product details must also be empty, or
                                   // ClassCastException is thrown; the offer-token list is then
                                   // always put, even empty.
                                   ArrayList<String> additionalSkus = new ArrayList<>(productDetails.size() - 1);
                                   ArrayList<String> additionalTypes = new ArrayList<>(productDetails.size() - 1);
                                   ArrayList<String> detailsTokens = new ArrayList<>();
                                   ArrayList<String> offerIdTokens = new ArrayList<>();
                                   ArrayList<String> docIds = new ArrayList<>();
                                   if(productDetails.size() > 0) {
                                       throw new ClassCastException();
                                   }

                                   extras.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                   if(!detailsTokens.isEmpty()) {
                                       extras.putStringArrayList("skuDetailsTokens", detailsTokens);
                                   }

                                   if(!docIds.isEmpty()) {
                                       extras.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", docIds);
                                   }

                                   if(!additionalSkus.isEmpty()) {
                                       extras.putStringArrayList("additionalSkus", additionalSkus);
                                       extras.putStringArrayList("additionalSkuTypes", additionalTypes);
                                   }
                               }

                               // An offer-token list in the bundle requires offer-token support,
                               // so the empty-list path above also fails without that support.
                               if(extras.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.offerTokensSupported) {
                                   outcome = BillingOutcomes.OFFER_TOKENS_NOT_SUPPORTED;
                                   client.logFailure(BillingLog.create(21, 2, outcome));
                                   client.deliverResult(outcome);
                                   break launch;
                               }

                               boolean hasSkuPackage;
                               // A non-empty package name of the first SKU is sent and later
                               // raises the request version.
                               if(!TextUtils.isEmpty(firstSku.b.optString("packageName"))) {
                                   extras.putString("skuPackageName", firstSku.b.optString("packageName"));
                                   hasSkuPackage = true;
                               } else {
                                   hasSkuPackage = false;
                               }

                               if(!TextUtils.isEmpty(null)) {
                                   extras.putString("accountName", null);
                               }

                               // A PROXY_PACKAGE extra on the activity's intent is forwarded with
                               // that package's version name, or "package not found" when the
                               // package manager cannot find it.
                               Intent callerIntent = activityParam.getIntent();
                               if(callerIntent == null) {
                                   int loggerState = p_2.a;
                                   Log.isLoggable("BillingClient", 5);
                               } else if(!TextUtils.isEmpty(callerIntent.getStringExtra("PROXY_PACKAGE"))) {
                                   String proxyPackage = callerIntent.getStringExtra("PROXY_PACKAGE");
                                   extras.putString("proxyPackage", proxyPackage);
                                   try {
                                       extras.putString("proxyPackageVersion", client.context.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                   } catch(PackageManager.NameNotFoundException e) {
                                       extras.putString("proxyPackageVersion", "package not found");
                                   }
                               }

                               // The request version comes from the first matching case. Example:
                               // product details supported but empty, package names supported and
                               // the SKU has a package name gives 15; with no package name and
                               // pending purchases enabled it gives 9; otherwise 6.
                               int apiVersion = client.productDetailsSupported && !productDetails.isEmpty() ? 17 : client.packageNameSupported && hasSkuPackage ? 15 : client.pendingPurchasesEnabled ? 9 : 6;
                               // The task runs asynchronously with a 5000 ms timeout on the
                               // client's handler; failureReason is logged later if the response
                               // comes back null.
                               future = client.executeAsync(new ExtraParamsBuyIntentTask(client, apiVersion, productId, skuType, params, extras), 5000L, null, client.handler);
                               failureReason = 78;
                           } else {
                               future = client.executeAsync(new BuyIntentTask(client, productId, skuType, 1), 5000L, null, client.handler);
                               failureReason = 80;
                           }

                           try {
                               // A null future means the task could not be scheduled, which is
                               // reported as a disconnected service.
                               if(future == null) {
                                   outcome = BillingOutcomes.SERVICE_DISCONNECTED;
                                   client.logFailure(BillingLog.create(25, 2, outcome));
                                   client.deliverResult(outcome);
                                   break launch;
                               }

                               // This blocks the thread running the WebView callback for up to
                               // 5000 ms while waiting for the buy-intent bundle.
                               Bundle response = (Bundle)future.get(5000L, TimeUnit.MILLISECONDS);
                               int responseCode = p_2.a(response, "BillingClient");
                               String debugMessage = p_2.c(response, "BillingClient");
                               // A non-zero code becomes the outcome with its debug message; the
                               // log uses code 23 when a bundle came back and failureReason when
                               // it is null.
                               if(responseCode != 0) {
                                   Log.isLoggable("BillingClient", 5);
                                   outcome = BillingOutcomes.create(responseCode, debugMessage);
                                   client.logFailure(BillingLog.create(response != null ? 23 : failureReason, 2, outcome));
                                   client.deliverResult(outcome);
                                   break launch;
                               }

                               // The pending buy intent from the response is wrapped in a
                               // ProxyBillingActivity started from the fragment's activity.
                               Intent buyIntent = new Intent(activityParam, ProxyBillingActivity.class);
                               buyIntent.putExtra("BUY_INTENT", (PendingIntent)response.getParcelable("BUY_INTENT"));
                               activityParam.startActivity(buyIntent);
                           } catch(TimeoutException | CancellationException e) {
                               int loggerState = p_2.a;
                               Log.isLoggable("BillingClient", 5);
                               outcome = BillingOutcomes.TIMEOUT;
                               client.logFailure(BillingLog.create(4, 2, outcome));
                               client.deliverResult(outcome);
                               break launch;
                           } catch(Exception e) {
                               int loggerState = p_2.a;
                               Log.isLoggable("BillingClient", 5);
                               outcome = BillingOutcomes.SERVICE_DISCONNECTED;
                               client.logFailure(BillingLog.create(5, 2, outcome));
                               client.deliverResult(outcome);
                               break launch;
                           }

                           // OK is reached only when no step left the labeled block early.
                           outcome = BillingOutcomes.OK;
                       }

                       // The outcome is logged and the view refreshed on every launch path,
                       // successful or not.
                       PearlUtils.toLogString(new Object[]{"launchBillingFlow: BillingResponse " + outcome.responseCode + " " + outcome.debugMessage});
                       PearlUtils.toLogString(new Object[]{"launchSubscriptionPurchase: billing flow response", outcome.responseCode});
                       frag.refreshView();
                   } else {
                       // An unknown SKU is only logged; the URL is still consumed so the WebView
                       // does not load it.
                       PearlUtils.toLogString("launchSubscriptionPurchase: unable to find sku", skuVariant);
                       PearlUtils.toLogString("unknown destination", skuVariant);
                   }
               }

               // Every URL matching the purchase pattern is consumed, whichever action it
               // triggered.
               return true;
           } else {
               return false;
           }
       default:
           return super.shouldOverrideUrlLoading(webView, url);
       }
   }
}
