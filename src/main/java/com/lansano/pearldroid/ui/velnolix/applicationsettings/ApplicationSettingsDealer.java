/*
 * Carries out the chosen entry of the application settings menu. deal reads the session's
 * navigation dispatcher, CDN URLs and current user, then branches on the item's settingId. The
 * sync entry opens either a workspace screen or the synchronization settings, and the PIN entry
 * may ask for the PIN first. The notifications entry requests an indirection for a localized URL,
 * and the delete-account entry starts by fetching the user's pearl count. Replies from the
 * background tasks go to the callback objects built here.
 */
package com.lansano.pearldroid.ui.velnolix.applicationsettings;

import app.activity.BaseFragmentActivity;
import app.actions.ActionCallback;
import amf.service.AmfBridge;
import app.avatar.TaskResultCallback;
import app.background.BackgroundTask;
import app.util.BitUtils;
import app.cdn.CdnUrls;
import app.locale.LocaleUtils;
import app.data.ParcelableFactory;
import controller.fragment.FragmentController;
import app.core.CacheHolder;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.dispatch2.Dispatcher;
import app.menu.MenuType;
import app.menu.SettingsMenuItem;
import app.pincode.PinCodeDialog;
import app.settings2.SynchronizationSettingsController;
import app.velnolix.TreeNode;
import app.state.UserSpaces;
import actions.Action;
import actions.ActionList;
import app.tree.NavigationDispatcher;
import app.util2.AppUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.ui.velnolix.StarDealer;
import com.google.android.gms.internal.play_billing.C_2;

public final class ApplicationSettingsDealer extends StarDealer<MenuType> {
   public static final Parcelable.Creator<ApplicationSettingsDealer> CREATOR = new ParcelableFactory(14);

   @Override
   public String toString() {
      return ApplicationSettingsDealer.class.getName();
   }

   @Override
   public void deal(TreeNode node, BaseFragmentActivity activity) {
      SettingsMenuItem item = (SettingsMenuItem)node;
      SessionManager instance = SessionManager.instance;
      NavigationDispatcher executor = instance.executor;
      CdnUrls storageManager = instance.storageManager;
      // The case number is settingId less one (BitUtils.ordinal); any index outside 0 to 3 does
      // nothing.
      int setting = BitUtils.ordinal(item.settingId);
      switch (setting) {
         case 0:
            // A non-premium user is sent to the OFFLINE_MODE workspace screen. A premium user
            // needs at least one account from AppUtils.getAccounts to reach the synchronization
            // settings; without one, only a developer log and toast are produced.
            if(!instance.currentUser.isPremium()) {
               executor.showWorkspaceFragment(activity, app.settings.SettingsMenuItem.OFFLINE_MODE, null);
            } else if(AppUtils.getAccounts(activity).length > 0) {
               FragmentController controller = new SynchronizationSettingsController("SynchronizationSettingsFragment", ActionList.empty());
               // The toolbar list is the controller's own animParams. One Action(4) with an icon
               // is appended, and setActions installs the list before the controller is pushed.
               ActionList toolbar = controller.animParams;
               Action button = new Action(4);
               button.iconRes = 2131231185;
               toolbar.add(button);
               controller.setActions(toolbar);
               executor.pushFragmentController(activity, controller);
            } else {
               AppUtils.logAndToastForDeveloper("SettingsDealer", "Problem with offline mode.");
            }
            break;
         case 1:
            // Dispatcher 12 is the continuation in both branches: it is either handed to the PIN
            // dialog or run at once.
            Dispatcher resultCallback = new Dispatcher(executor, activity, 12, false);
            // PINCODE reads as -1 when unset. Only a stored value above 0 puts the PIN dialog
            // (mode 3) in front of resultCallback; otherwise onFinish is called straight away.
            if(((Integer)PreferenceStore.getValue(Integer.valueOf(-1), "PINCODE")).intValue() > 0) {
               PinCodeDialog dialog = PinCodeDialog.newInstance(3, resultCallback);
               dialog.show(activity.getSupportFragmentManager(), "PincodeDialogFragment");
            } else {
               resultCallback.onFinish();
            }
            break;
         case 2:
            PearlDroidApplication app = instance.application;
            // Example: with a French locale the URL is siteUrl() followed by
            // "index/notifications?l=fr"; any other locale gives "?l=en".
            StringBuilder bld = (new StringBuilder()).append(storageManager.siteUrl()).append("index/notifications").append("?l=");
            String sl;
            if(LocaleUtils.isFrenchLocale(app)) {
               sl = "fr";
            } else {
               sl = "en";
            }

            String notificationUrl = bld.append(sl).toString();
            AmfBridge cache = CacheHolder.instance.userCache;
            // Callback kind 2 receives the URL itself as well as the dispatcher and activity.
            TaskResultCallback indirectionCallback = new TaskResultCallback(2, executor, activity, notificationUrl, false);
            // The URL is not opened directly: it is sent as the argument of a
            // getInternalIndirection task, and TaskResultCallback takes the reply.
            C_2.D("getInternalIndirection", indirectionCallback, false).execute(new Object[]{notificationUrl});
            break;
         case 3:
            PearlUtils.logSingle("deleting account...");
            UserSpaces currentUser = instance.currentUser;
            AmfBridge amfBridge = CacheHolder.instance.userCache;
            // The (int) cast narrows currentUser.key.count, so the value passes unchanged only if
            // it fits in an int.
            int count = (int)currentUser.key.count;
            // The deletion flow starts by sending this count to getUserPearlCount; ActionCallback 14
            // handles the reply.
            BackgroundTask task = C_2.D("getUserPearlCount", new ActionCallback(executor, activity, 14, false), false);
            task.execute(new Object[]{Integer.valueOf(count)});
      }

   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel destination, int flags) {
   }
}
