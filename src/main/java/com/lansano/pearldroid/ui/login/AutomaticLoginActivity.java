/*
 * Screen shown while login runs without user input, under a LoginActivityBase(false) controller
 * whose LoginManager and AccountLoader hold the progress. Every resume reads them again. Failure
 * flags come first. Then a token or canAutoLogin lets the controller proceed. After that, state 1
 * tries a cookie login and state 3 walks the account step. The account step moves on to the avatar
 * or GL screen, asks for a retry, or starts loading the account.
 */
package com.lansano.pearldroid.ui.login;

import com.lansano.pearldroid.R;
import signup.AvatarUploadController;

import app.action.Action;

import app.account.AccountLoader;
import app.account.LoginManager;
import app.activity.ActivityController;
import app.activity.BaseFragmentActivity;
import app.core.SessionManager;
import pincode.ConfirmListener;
import app.net.CookieStore;
import app.tree.NavigationDispatcher;
import app.util2.ActionPolicy;
import app.util2.AppUtils;
import app.version.Dispatcher;
import amf.service.AmfBridge;
import app.login.LoginActivityBase;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.lansano.api.amf.user.UserAmf;

public final class AutomaticLoginActivity extends BaseFragmentActivity {

    public static final int initialState = 0;

    @Override
    public final void onInitialize() {
        setContentView(R.layout.activity_automatic_login);
    }

    @Override
    public final ActivityController createController(Bundle bundle) {
        return new LoginActivityBase(false);
    }
    
    @Override
    public final void onControllerActive() {
    }

    @Override
    public final void onControllerResumed() {
        NavigationDispatcher executor = SessionManager.instance.executor;        
        LoginActivityBase controller = (LoginActivityBase)this.controller;    
        LoginManager loginManager = controller.loginHelper;
        int step = loginManager.state;
        // Nothing to do while a login request is running
        if(step != 2){
            if(loginManager.loginFailed){
                // The callback clears loginFailed once confirmed, so the next resume does not open
                // the dialog again.
                ConfirmListener callback = () -> loginManager.loginFailed = false;
                AppUtils.showDialog(getSupportFragmentManager(), "AutomaticLoginActivity", callback);
            }else if(loginManager.networkFailed){
                Action callback = new Action(this, 21);
                ActionPolicy.showDialogFragment(getSupportFragmentManager(), "AutomaticLoginActivity", callback);
            }else{
                // A token or canAutoLogin lets the controller proceed before any of the state
                // checks below.
                if(controller.getToken()!=null)
                {
                   controller.proceed(this);
                }else if(controller.canAutoLogin()) {
                    controller.proceed(this);
                }else if(step == 1){
                    SharedPreferences prefs = CookieStore.instance.prefs;
                    // This is the same key LaunchActivity checks; without it the user is sent to
                    // the help fragment.
                    String amfCookies = prefs.getString("amfCookies", null); 
                    if(amfCookies!=null){
                        loginManager.loginAutomatically();
                    }else{
                        executor.showHelpFragment(this);
                    }
                }else if(step == 3){

                    LoginActivityBase controller2 = (LoginActivityBase) this.controller;
                    // pendingPremium takes precedence over retryNeeded, and a new load starts only
                    // when neither is set and no load is running, so a resume during loading
                    // starts no second one.
                    AccountLoader accountLoader = controller2.authHelper;
                    if(accountLoader.pendingPremium){
                        if(controller2.isSsoEnabled()){
                            // An account that SSO has just created goes on to the avatar step, as a new signup does.
                            AvatarUploadController ssoController = new AvatarUploadController();
                            ssoController.markInitialized();
                            executor.startController(ssoController, this);
                        }else{
                            // Without SSO, the GL controller is reused or created, passing the
                            // controller's autoLogin flag.
                            executor.reuseOrCreateGLController(this, ((LoginActivityBase) this.controller).autoLogin);
                        }
                    }else if(accountLoader.retryNeeded){
                        Dispatcher action = new Dispatcher(this, 23);
                        ActionPolicy.showDialogFragment(getSupportFragmentManager(), "AutomaticLoginActivity", action);
                    }else if(!accountLoader.loading){
                        // At this state, loginManager.activity must hold a UserAmf for the cast to
                        // succeed.
                        UserAmf currentUser = (UserAmf)loginManager.activity;
                        accountLoader.loadAccount(AmfBridge.fromUserAmf(currentUser, 0));
                    }
                }
            }
        }
    }

}
