/*
 * Carries an external-service login or signup that is finished in another app opened through an
 * ACTION_VIEW intent. The constructor picks the authenticator for the service type. startLogin
 * registers this object as the session's external authenticator, writes three preference keys and
 * opens the authorize URL. The AccountLoader built with this object as its listener reports back
 * through onAccountLoaded or onAccountLoadFailed. Both first call clearStoredState, so the pending
 * request is dropped whether loading worked or not. Parceling keeps only the type and the login
 * flag.
 */
package com.lansano.pearldroid.ui.externalservices;

import app.data.ParcelableFactory;

import app.externalservices.ExternalServiceAuthenticator;
import app.externalservices.ExternalServiceType;
import app.externalservices.FacebookTwitterAuthenticator;
import app.externalservices.GoogleAuthenticator;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.account.AccountLoadListener;
import app.account.AccountLoader;
import app.activity.BaseFragmentActivity;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.util2.ActionPolicy;

import com.lansano.pearldroid.ui.login.LoginActivity;

public class ExternalServiceInNavAuthenticator implements Parcelable, AccountLoadListener {

    public final ExternalServiceType type;
    public final boolean isLogin;
    public final ExternalServiceAuthenticator service;
    public int resultCode;
    public boolean started;
    public boolean pending;
    /**
     * Created with this object as its listener, so its results arrive in onAccountLoaded and
     * onAccountLoadFailed.
     */
    public final AccountLoader model = new AccountLoader(this);
    /**
     * When this is null, getActivity falls back to the session's current activity.
     */
    public BaseFragmentActivity activity;

    /**
     * Only Twitter, Facebook and Google get a service. Any other type leaves type and service
     * null, and startLogin needs both.
     */
    public ExternalServiceInNavAuthenticator(ExternalServiceType type, boolean isLogin) {
        this.isLogin = isLogin;
        switch (type) {
            case TWITTER:
                this.type = type;
                service = new FacebookTwitterAuthenticator(1);
                break;
            case FACEBOOK:
                this.type = type;
                service = new FacebookTwitterAuthenticator(0);
                break;
            case GOOGLE:
                this.type = type;
                service = new GoogleAuthenticator(0);
                break;
            default:
                service = null;
                this.type = null;
        }
    }
    
    // Forgets the authentication that was started in the external browser.
    public static void clearStoredState() {
        // These are the three keys written by startLogin. They are cleared together with
        // the session reference.
        PreferenceStore.remove("EXT_IN_NAV_IS_LOGIN");
        PreferenceStore.remove("EXT_IN_NAV_TID");
        PreferenceStore.remove("EXT_IN_NAV_TYPE");
        SessionManager.instance.externalAuthenticator = null;
    }


    public final BaseFragmentActivity getActivity() {
        if(activity!=null){
            return activity;            
        }else{
            return SessionManager.instance.currentActivity;
        }
    }
    
    // Stores the pending authentication and opens the service's authorize page in the browser.
    public final void startLogin() {
        SessionManager.instance.externalAuthenticator = this;
        PreferenceStore.putValue(isLogin, "EXT_IN_NAV_IS_LOGIN");
        PreferenceStore.putValue(service.timestamp, "EXT_IN_NAV_TID");
        // The type is stored by ordinal, so reordering the ExternalServiceType constants changes
        // which type a stored number maps to.
        PreferenceStore.putValue(type.ordinal(), "EXT_IN_NAV_TYPE");
        // The flag is joined with '&', which assumes the authorize URL already has a query part.
        Uri url = Uri.parse(service.getAuthorizeUrl() + "&inMobileNav=true");
        Intent im = new Intent(Intent.ACTION_VIEW, url);
        // When no installed app can open the URL, nothing starts, but the session reference and
        // the keys written above stay until clearStoredState runs.
        if(im.resolveActivity(getActivity().getPackageManager())!=null)
            getActivity().startActivity(im);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Only type and then isLogin, as a Boolean, are written, in this order; service and the
        // other fields are not in the parcel.
        dest.writeSerializable(type);
        dest.writeSerializable(Boolean.valueOf(isLogin));
    }

    public static final Parcelable.Creator<ExternalServiceInNavAuthenticator> CREATOR = new ParcelableFactory(4);
   
    @Override
    public final void onAccountLoaded() {
        clearStoredState();
        LoginActivity.goToMain(getActivity());        
    }

    @Override
    public final void onAccountLoadFailed() {
        clearStoredState();
        ActionPolicy.showDialogFragment(getActivity().getSupportFragmentManager(), "ExternalServiceInNavAuthenticator", null);        
    }
}
