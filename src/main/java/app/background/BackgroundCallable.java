/*
 * Runs one of two jobs chosen by type. Type 0 marks a BackgroundTask as started, runs its
 * doInBackground with the argument array held in listener, and posts the result to
 * BackgroundTask.mainHandler as message 1 inside a TaskResult. Type 1 queries owned "subs"
 * purchases through billingClient's binder one page at a time, turning each page into Purchase
 * objects until no continuation token comes back, then hands the result and list to the
 * MultiTypeWorker in listener. NamedFutureTask.done reads the started flag set by type 0 so that
 * it does not post a second result.
 */
package app.background;

import app.dispatch3.MultiTypeWorker;
import app.notification2.TaggedDispatcher;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.U0_2;
import com.google.android.gms.internal.play_billing.W0_2;
import com.google.android.gms.internal.play_billing.X0_2;
import com.google.android.gms.internal.play_billing.p_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundCallable implements Callable {

    /*
    Runs a task's background work, or queries the owned subscriptions from the billing service.
     */
    public final Object owner;

    /**
     * Type-0 form: listener stays null here and must hold the Object[] argument array by the time
     * call runs, since call casts it and passes it to doInBackground; BaseTask.execute writes the
     * arguments into a task's callbacks.listener before submitting.
     */
    public BackgroundCallable(BackgroundTask backgroundTask) {
        super();
        this.type = 0;
        this.owner = backgroundTask;
    }
    
    /**
     * Type-1 form: owner is the billing client whose binder is queried, and listener is the
     * MultiTypeWorker that receives the outcome.
     */
    public BackgroundCallable(a0.b_2 billingClient, MultiTypeWorker worker) {
    	this.type = 1;
    	this.owner = billingClient;
		
		this.listener = worker;
	
	}

	/**
	 * Chooses the branch in call: 0 runs the task, and any other value runs the purchase query.
	 */
	public final int type;
	/**
	 * Holds the argument array for type 0 or the MultiTypeWorker for type 1; call casts it
	 * according to type.
	 */
	public Object listener;

    @Override
    public final Object call() {
    	switch (this.type) {

    		case 0:
		        BackgroundTask backgroundTask = (BackgroundTask) this.owner;
		        // Set before the work runs, so NamedFutureTask.done sees true and does not post a
		        // second message for this task.
		        backgroundTask.started.set(true);
		        // 10 is Process.THREAD_PRIORITY_BACKGROUND, which lowers this worker thread's
		        // scheduling priority for the work that follows.
		        android.os.Process.setThreadPriority(10);
		        Object doInBackground = backgroundTask.doInBackground((Object[]) this.listener);
		        // Message 1 goes to TaskHandler, which runs onPostExecute unless the task was
		        // cancelled; the value is also returned as the Callable result.
		        BackgroundTask.mainHandler.obtainMessage(1, new TaskResult(backgroundTask, doInBackground)).sendToTarget();
		        return doInBackground;
    		default:
    	        // Only subscriptions are queried, and the same item type is sent on every page.
    	        String itemType = "subs";
    	        p_2.d("BillingClient", "Querying owned items, item type: ".concat(itemType));
    	        ArrayList purchaseList = new ArrayList();
    	        a0.b_2 billingClient = (a0.b_2) this.owner;
				// Decides only whether the bundle asks for pending purchases; the loop reads
				// billingClient.l again on each page to choose the transaction form.
				boolean pendingPurchasesEnabled = billingClient.l;
				
				billingClient.t.getClass();
	
				billingClient.t.getClass();
				String libraryVersion = billingClient.b;
				// Built once and reused on every page; only the form chosen when billingClient.l
				// is true sends it.
				Bundle bundle = new Bundle();
			    bundle.putString("playBillingLibraryVersion", libraryVersion);
			    if (pendingPurchasesEnabled) {
			        bundle.putBoolean("enablePendingPurchases", true);
			    }
				
	    		// continuation token of the next page, null for the first one
				String continuationToken = null;
	    		TaggedDispatcher primaryResult;
	    		// Each pass fetches one page. The loop ends only through a break that has first
	    		// set primaryResult: on a transport exception, a failed check, a purchase that
	    		// cannot be parsed, or a page with no continuation token.
	    		queryLoop:
	    		while (true) {
	    			
	    			Bundle purchases;
	    			try {
    			        // When billingClient.l is true the request carries the API version,
    			        // package name, item type, continuation token and the extra bundle, and
    			        // uses transaction code 11; otherwise it sends version 3 with the same
    			        // strings and no bundle, using code 4.
    			        if (billingClient.l) {
    			            W0_2 service = billingClient.g;
    			            // billingClient.r true gives 19, false gives 9.
    			            int apiVersion = (true != billingClient.r ? 9 : 19);
    			            String packageName = billingClient.e.getPackageName();
		   					U0_2 binder = (U0_2) service;
  							Parcel parcel = binder.c();
          			        parcel.writeInt(apiVersion);
          			        parcel.writeString(packageName);
          			        parcel.writeString(itemType);
          			        parcel.writeString(continuationToken);
          			        int flag = X0_2.a;
          			        // The 1 written before the bundle is the standard marker for a
          			        // non-null Parcelable in a binder request.
          			        parcel.writeInt(1);
          			        bundle.writeToParcel(parcel, 0);
          			        Parcel parcel2 = binder.d(parcel, 11);
          			        Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
          			        // The reply parcel is recycled right after the Bundle is read from it,
          			        // so it must not be used afterwards.
          			        purchases = (Bundle) X0_2.a(parcel2);
          			        parcel2.recycle();
    			        } else {
    			        	W0_2 service = billingClient.g;
    			        	String packageName = billingClient.e.getPackageName();
    			        	U0_2 binder = (U0_2) service;
    			        	Parcel parcel = binder.c();
    			        	parcel.writeInt(3);
    			        	parcel.writeString(packageName);
    			        	parcel.writeString(itemType);
    			        	parcel.writeString(continuationToken);
    			        	Parcel parcel2 = binder.d(parcel, 4);
    			        	Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
    			        	purchases = (Bundle) X0_2.a(parcel2);
    			        	parcel2.recycle();
               		  }
	    			} catch (Exception exception) {
	    				// Any exception from the transaction ends the whole query with
	    				// serviceError and no list, dropping purchases gathered on earlier pages.
	    				a0.c serviceError = a0.l_2.k;
			        	billingClient.f(a0.j_2.a(52, 9, serviceError));
			        	Log.isLoggable("BillingClient", 5);
	    				primaryResult = new TaggedDispatcher(serviceError, (List) null, 11, false);
	    				break;
		            }

	                // Each check outcome pairs a result with a number that is passed on through
	                // a0.j_2.a when the outcome is not a0.l_2.j; a null bundle, a nonzero response
	                // code, a missing key and each null list get their own number.
	                a0.c internalError = a0.l_2.i;
	                K6.c check;
	    			if (purchases == null) {
	    				int staticCode = p_2.a;
	                    Log.isLoggable("BillingClient", 5);
	                    check = new K6.c(internalError, 54);
					} else {
	                    int responseCode = p_2.a(purchases, "BillingClient");
	                    String message = p_2.c(purchases, "BillingClient");
	                    a0.c builder = a0.c.b();
	                    builder.b = responseCode;
	                    builder.c = message;
	                    a0.c errorNoContext = builder.a();
	                    // A nonzero response code keeps the code and message the bundle itself
	                    // carried instead of internalError.
	                    if (responseCode != 0) {
	                        Log.isLoggable("BillingClient", 5);
	                        check = new K6.c(errorNoContext, 23);
	                    } else if (purchases.containsKey("INAPP_PURCHASE_ITEM_LIST")
	                            && purchases.containsKey("INAPP_PURCHASE_DATA_LIST")
	                            && purchases.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
	                        ArrayList<String> arrayList = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	                        ArrayList<String> arrayList2 = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	                        ArrayList<String> arrayList3 = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
	                        if (arrayList == null) {
	                            Log.isLoggable("BillingClient", 5);
	                            check = new K6.c(internalError, 56);
	                        } else if (arrayList2 == null) {
	                            Log.isLoggable("BillingClient", 5);
	                            check = new K6.c(internalError, 57);
	                        } else if (arrayList3 == null) {
	                            Log.isLoggable("BillingClient", 5);
	                            check = new K6.c(internalError, 58);
	                        } else {
	                            check = new K6.c(a0.l_2.j, 1);
	                        }
	                    } else {
	                        Log.isLoggable("BillingClient", 5);
	                        check = new K6.c(internalError, 55);
	                    }
	                }
					
	                // check.d holds the result and check.c its number; anything other than
	                // a0.l_2.j stops paging and returns that result with a null list.
	                a0.c secondaryResult = (a0.c) check.d;
					if (secondaryResult != a0.l_2.j) {
						billingClient.f(a0.j_2.a(check.c, 9, secondaryResult));
						primaryResult = new TaggedDispatcher(secondaryResult, (List) null, 11, false);
						break;
					}
					ArrayList<String> ownedSkus = purchases.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String> purchasesList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatureList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					boolean tokenMissing = false;
					// The three lists are read in step by index, so ownedSkus and signatureList
					// need at least as many entries as purchasesList.
					for (int index = 0; index < purchasesList.size(); index++) {
						String purchaseData = purchasesList.get(index);
						String signature = signatureList.get(index);
						p_2.d("BillingClient", "Sku is owned: ".concat(String.valueOf((String) ownedSkus.get(index))));
						Purchase purchase;
						// One unparsable purchase fails the whole query with decodeError,
						// discarding purchases already collected on this and earlier pages.
						try {
							purchase = new Purchase(purchaseData, signature);
						} catch (JSONException exception) {
							Log.isLoggable("BillingClient", 5);
							a0.c decodeError = a0.l_2.i;
							billingClient.f(a0.j_2.a(51, 9, decodeError));
							primaryResult = new TaggedDispatcher(decodeError, (List) null, 11, false);
							break queryLoop;
						}
						JSONObject json = purchase.c;
						// The token is read from "token", falling back to "purchaseToken"; a
						// purchase with neither is still kept, and the flag makes the page report
						// it once after the loop rather than once per purchase.
						if (TextUtils.isEmpty(json.optString("token", json.optString("purchaseToken")))) {
							Log.isLoggable("BillingClient", 5);
							tokenMissing = true;
						}
						purchaseList.add(purchase);
					}
					if (tokenMissing) {
						billingClient.f(a0.j_2.a(26, 9, a0.l_2.i));
					}
					// Null or empty ends paging with success and everything gathered so far; for
					// example, a first page with two purchases and a token, then a second page
					// with one purchase and no token, yields a list of three.
					continuationToken = purchases.getString("INAPP_CONTINUATION_TOKEN");
					p_2.d("BillingClient", "Continuation token: ".concat(String.valueOf(continuationToken)));
					if (TextUtils.isEmpty(continuationToken)) {
						primaryResult = new TaggedDispatcher(a0.l_2.j, purchaseList, 11, false);
						break;
					}
				}

    			// On a failure the list is null, so the worker receives i_2.g in its place rather
    			// than null.
    			List resultList = (List) primaryResult.primary;
	    		if (resultList != null) {
	    			((MultiTypeWorker) this.listener).onQueryPurchasesResponse((a0.c) primaryResult.secondary, resultList);
	    		} else {
	    			MultiTypeWorker worker = (MultiTypeWorker) this.listener;
	    			a0.c result = (a0.c) primaryResult.secondary;
	    			com.google.android.gms.internal.play_billing.c defaultList = com.google.android.gms.internal.play_billing.e_2.d;
        			worker.onQueryPurchasesResponse(result, com.google.android.gms.internal.play_billing.i_2.g);
	    		}
    			// The outcome reaches the caller only through the worker; the Callable result is
    			// always null for type 1.
    			return null;
    	}
    }
}
