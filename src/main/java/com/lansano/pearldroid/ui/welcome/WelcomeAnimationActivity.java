/*
 * Drives the welcome screen from the login and user state held in WelcomeState. On each
 * handleState call one branch runs: a progress bar during login, startup or session tracking, a
 * login from stored credentials, or building the GL surface and WelcomeAnimation and revealing the
 * signup and login buttons. Once the user is logged in and ready, it moves on to the slideshow or
 * the main screen. A connectivity timer follows the lifecycle: onPause stops it and clears its
 * timer, and onResume restarts it only if handleState had started it.
 */
package com.lansano.pearldroid.ui.welcome;

import com.lansano.pearldroid.login.UserState;

import com.lansano.pearldroid.io.protocol.result.NetworkResultEnum;

import com.lansano.pearldroid.io.account.CredentialStore;

import com.lansano.pearldroid.gl.welcome.WelcomeSurfaceHolder;

import com.lansano.pearldroid.gl.welcome.WelcomeAnimation;

import com.lansano.pearldroid.application.AppPreferences;

import com.lansano.pearldroid.analytics.StartupTracker;

import com.lansano.pearldroid.analytics.SessionTracker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.application.PearlDroidApplication;
import com.lansano.pearldroid.application.PearldroidApp;
import com.lansano.pearldroid.base.activity.ActivityState;
import com.lansano.pearldroid.base.activity.BaseFragmentActivity;
import com.lansano.pearldroid.io.network.ConnectivityChecker;
import com.lansano.pearldroid.io.network.ConnectivityChecker$1;
import com.lansano.pearldroid.login.LoginState;
import com.lansano.pearldroid.login.LoginStatus;
import com.lansano.pearldroid.util.device.DeviceUtils;
import com.lansano.pearldroid.util.log.Logger;

import java.util.Date;
import java.util.Timer;

public final class WelcomeAnimationActivity extends BaseFragmentActivity {

	FrameLayout contentLayout;

	private View progressBar;

	Button signupButton;

	Button loginButton;

	View splashScreen;

	private boolean transitionStarted;

	private boolean connectivityCheckStarted;

	@Override
	protected ActivityState createState(Bundle savedInstanceState) {
		return new WelcomeState(false);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.welcome_activity_gl);	
		contentLayout = (FrameLayout)findViewById(R.id.welcome_gl_content);
		splashScreen = findViewById(R.id.splash_screen);
		progressBar = findViewById(R.id.splash_screen_progress_bar);
		// The lookup in handleState depends on this registration to reach this activity's state.
		PearldroidApp.getInstance().setCurrentActivity((Activity) this);
	}

	@Override
	public void bindData() {
		contentLayout.setVisibility(((WelcomeState)state).getContentVisibility());
		splashScreen.setVisibility(((WelcomeState)state).getSplashVisibility());
	}

	/**
	 * Branches are tested in order and at most one runs per call. An ongoing login wins over
	 * pending startup tracking, which wins over pending session tracking, before NOT_LOGGED and
	 * LOGGED are handled.
	 */
	@Override
	public void handleState() {
		LoginState loginState = ((WelcomeState)state).getLoginState();
		LoginStatus status = loginState.status;
		if (status == LoginStatus.LOGGING){
			progressBar.setVisibility(View.VISIBLE);
		} else if (loginState.startupTrackingPending){
			// Startup tracking happens once: the flag is cleared right after, and the periodic
			// connectivity check starts at the same point.
			StartupTracker.track(analyticsContext, "WelcomeAnimationActivity", null);
			((WelcomeState)state).getLoginState().startupTrackingPending = false;
			hideProgressBar();			
			startConnectivityChecker();
		} else if (loginState.sessionTrackingPending){
			markSplashShown();
			hideProgressBar();
		} else if (status == LoginStatus.NOT_LOGGED){
			// With stored credentials a login starts instead of the animation.
			if (CredentialStore.getInstance().hasCredentials()){
				loginState.startLogin();	
			}
			else{
				// Marking the slideshow as shown here means a user who saw the welcome animation
				// goes straight to main after logging in, since the LOGGED branch shows the
				// slideshow only while this preference is false.
				AppPreferences.put("HAS_SHOWN_TRANSITION_SLIDESHOW", true);
				if (((WelcomeState)state).shouldLockOrientation()) {
					// Tablets are held to landscape and other devices to portrait; the sensor
					// variants still allow the flipped orientation.
					if (DeviceUtils.isTablet()){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
					else{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					}
				}
				Logger.debug("ShowWelcomeAnimation() called");
				// transitionStarted is per activity instance, so the surface and renderer are
				// built at most once per instance even though handleState runs repeatedly.
				if (!transitionStarted){	
					transitionStarted = true;
					// The state records that the splash is hidden, so later passes do not hide it
					// again.
					if (!((WelcomeState)state).isSplashScreenGone()) {
						splashScreen.setVisibility(View.GONE);
						((WelcomeState)state).markSplashScreenHidden();										
					}
					FrameLayout glLayout = contentLayout;
					// The surface view sits in a static holder field and is added to contentLayout
					// at the end of this block.
					WelcomeSurfaceHolder.surfaceView = new org.a.g.b_2(this);		
	           
					org.a.f.b_2.g().a(WelcomeSurfaceHolder.surfaceView);		
					org.a.f.b_2.g().m();
					org.a.f.b_2.g().f();
					org.a.f.b_2.g().e();
					// initViews registers this activity as current, so this lookup normally
					// returns this same activity and its state.
					WelcomeAnimationActivity animationActivity = (WelcomeAnimationActivity)PearldroidApp.getInstance().getCurrentActivity();
					WelcomeAnimation postFrameRenderer = ((WelcomeState)animationActivity.getState()).getAnimationView();
					// Three cases follow. With no renderer yet, one is created and recreate marks
					// it as fresh. An initialized renderer is reset and restarted in place. An
					// existing uninitialized renderer is replaced; a fresh one is not replaced
					// again because recreate is true.
					boolean recreate = false;
					if (postFrameRenderer == null) {
						Logger.debug("welcomeAnimationView was null. Creating AnimationView"); 
						postFrameRenderer = new WelcomeAnimation();
						((WelcomeState)animationActivity.getState()).setAnimationView(postFrameRenderer);
						recreate = true;
					}
					if (postFrameRenderer.isInitialized()) {
						Logger.debug("Not creating AnimationView");
						((WelcomeState)animationActivity.getState()).getAnimationView().reset();
						((WelcomeState)animationActivity.getState()).getAnimationView().restart();
					} else {
						if (!recreate) {
							Logger.debug("Creating AnimationView");

							postFrameRenderer = new WelcomeAnimation();
							((WelcomeState)animationActivity.getState()).setAnimationView(postFrameRenderer);
						}					
					}

					// Whichever renderer was chosen is prepared and started before it is handed on
					// and the surface is attached.
					postFrameRenderer.prepare();
					postFrameRenderer.start();

					org.a.f.b_2.g().a(postFrameRenderer);
					org.a.f.b_2.g().h();

					glLayout.addView(WelcomeSurfaceHolder.surfaceView);
					signupButton = (Button) findViewById(R.id.welcome_signup_button);
					loginButton = (Button) findViewById(R.id.welcome_login_button);
					// INVISIBLE rather than GONE keeps the buttons' space in the layout while
					// hidden.
					if (((WelcomeState)state).areButtonsVisible()) {
						signupButton.setVisibility(View.VISIBLE);
						loginButton.setVisibility(View.VISIBLE);
					} else {
						signupButton.setVisibility(View.INVISIBLE);
						loginButton.setVisibility(View.INVISIBLE);
					}
				}
				// The progress bar is hidden whether or not the animation was just built.
				hideProgressBar();
			}
		} else if (status == LoginStatus.LOGGED){
			UserState userState = ((WelcomeState)state).getUserState();
			if (userState.ready){ 
				// A ready user gets the slideshow while the preference is false, and the flag is
				// flipped first; from then on the user goes to main with the startup extras.
				if (!AppPreferences.getBoolean("HAS_SHOWN_TRANSITION_SLIDESHOW")) {
					AppPreferences.put("HAS_SHOWN_TRANSITION_SLIDESHOW", true);					
					PearldroidApp.getInstance().getNavigator().showTransitionSlideshow(this, true);
				} else {
					PearldroidApp.getInstance().getNavigator().goToMain(this, ((WelcomeState)state).getStartupExtras());
				}			
			} else if (userState.needsSessionTracking){
				markSplashShown();
			} else if (!userState.verifying) {
				// Reached only when the user is neither ready nor waiting for session tracking and
				// no verification is running. The login result code is converted and handed to the
				// user state.
				userState.handleVerificationResult(NetworkResultEnum.fromCode(loginState.resultCode, 0));
			} 
		} 
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the timer lets startConnectivityChecker schedule a fresh Timer on resume, since
		// it only schedules when timer is null.
		org.a.f.b_2.g().q();
		((WelcomeState)state).getConnectivityChecker().stop();
		((WelcomeState)state).getConnectivityChecker().timer = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		PearldroidApp.getInstance().getActivityMonitor().onActivityStarted(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		org.a.f.b_2.g().r();
		// connectivityCheckStarted stays true once set, so every resume after startup tracking
		// restarts the periodic check.
		if (connectivityCheckStarted) {
			startConnectivityChecker();
		}
	}

	private void startConnectivityChecker() {
		// Set first so onResume knows to restart the check after a pause.
		connectivityCheckStarted = true;
		ConnectivityChecker checker = ((WelcomeState)state).getConnectivityChecker();
		Logger.debug("start");
		// checks connectivity every 10 seconds, once
		if (checker.timer == null) {
			// The null guard keeps repeated calls from adding a second Timer. The first run is
			// immediate because the start date is now.
			checker.timer = new Timer("Checking Connectivity");
			ConnectivityChecker$1 task = new ConnectivityChecker$1(checker);
			Date date = new Date();
			checker.timer.scheduleAtFixedRate(task, date, 10000L);
		}
	}

	@Override
	protected void onDestroy() {
		PearlDroidApplication.onWelcomeDestroyed();
		super.onDestroy();
	}

	/**
	 * The empty body, with no call to super, makes the back key do nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}	

	/**
	 * Both buttons are made visible before their fade-in starts, but only the signup animation
	 * carries a ButtonsFadeInListener.
	 */
	public void showButtons() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.welcome_button_fadein);	
		anim.setInterpolator(new LinearInterpolator());
		anim.setAnimationListener(new ButtonsFadeInListener(this, (byte) 0));	
		signupButton.setVisibility(View.VISIBLE);
		signupButton.startAnimation(anim);
		Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.welcome_button_fadein2);	
		anim2.setInterpolator(new LinearInterpolator());
		loginButton.setVisibility(View.VISIBLE);
		loginButton.startAnimation(anim2);
	}

	/**
	 * Visibility is not changed here; each fade-out animation gets its own ButtonsFadeOutListener.
	 */
	public void hideButtons() {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.welcome_button_fadeout);		
		anim.setInterpolator(new LinearInterpolator());
		anim.setAnimationListener(new ButtonsFadeOutListener(this, (byte) 0));	
		signupButton.startAnimation(anim);
		Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.welcome_button_fadeout2);	
		anim2.setInterpolator(new LinearInterpolator());
		anim2.setAnimationListener(new ButtonsFadeOutListener(this, (byte) 0));	
		loginButton.startAnimation(anim2);
	}

	/**
	 * Reuses the button fade-out animation resource for the splash view, with
	 * SplashFadeOutListener attached.
	 */
	public void hideSplashScreen() {
		Logger.debug("isHidingSplashScreen = true");		
		Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.welcome_button_fadeout);		
		anim1.setInterpolator(new LinearInterpolator());
		anim1.setAnimationListener(new SplashFadeOutListener(this, (byte) 0));	
		splashScreen.startAnimation(anim1);
	}

	/**
	 * Starts the exit transition on all seven animation layers, then navigates to login with the
	 * state; the View argument is unused.
	 */
	public void homeLogin(View view) {
		((WelcomeState)state).getAnimationView().getFirstLayer().startTransition(WelcomeAnimation.FIRST_LAYER_EXIT);
		((WelcomeState)state).getAnimationView().getSecondLayer().startTransition(WelcomeAnimation.SECOND_LAYER_EXIT);
		((WelcomeState)state).getAnimationView().getThirdLayer().startTransition(WelcomeAnimation.THIRD_LAYER_EXIT);
		((WelcomeState)state).getAnimationView().getFourthLayer().startTransition(WelcomeAnimation.FOURTH_LAYER_EXIT);
		((WelcomeState)state).getAnimationView().getFifthLayer().startTransition(WelcomeAnimation.FIFTH_LAYER_EXIT);
		((WelcomeState)state).getAnimationView().getSixthLayer().startTransition(WelcomeAnimation.SIXTH_LAYER_EXIT);
		((WelcomeState)state).getAnimationView().getSeventhLayer().startTransition(WelcomeAnimation.SEVENTH_LAYER_EXIT);
		PearldroidApp.getInstance().getNavigator().goToLogin(this, (WelcomeState)state);
	}
	
	/**
	 * Same seven exit transitions as homeLogin, followed by navigation to signup.
	 */
	public void goToSignup(View view) {
        ((WelcomeState)state).getAnimationView().getFirstLayer().startTransition(WelcomeAnimation.FIRST_LAYER_EXIT);
        ((WelcomeState)state).getAnimationView().getSecondLayer().startTransition(WelcomeAnimation.SECOND_LAYER_EXIT);
        ((WelcomeState)state).getAnimationView().getThirdLayer().startTransition(WelcomeAnimation.THIRD_LAYER_EXIT);
        ((WelcomeState)state).getAnimationView().getFourthLayer().startTransition(WelcomeAnimation.FOURTH_LAYER_EXIT);
        ((WelcomeState)state).getAnimationView().getFifthLayer().startTransition(WelcomeAnimation.FIFTH_LAYER_EXIT);
        ((WelcomeState)state).getAnimationView().getSixthLayer().startTransition(WelcomeAnimation.SIXTH_LAYER_EXIT);
        ((WelcomeState)state).getAnimationView().getSeventhLayer().startTransition(WelcomeAnimation.SEVENTH_LAYER_EXIT);
        PearldroidApp.getInstance().getNavigator().goToSignup(this, (WelcomeState)state);
    }

	public View getSplashScreen() {
		return splashScreen;
	}

	/**
	 * Shows both buttons without animation; only the signup button is asked to lay out again.
	 */
	public void refreshButtons() {
		loginButton.setVisibility(View.VISIBLE);
		signupButton.setVisibility(View.VISIBLE);
		signupButton.requestLayout();
	}

	private void markSplashShown() {

		// Clearing the login state's flag after tracking keeps the sessionTrackingPending branch
		// of handleState from running again.
		SessionTracker.track(analyticsContext, "WelcomeAnimationActivity", null);
		((WelcomeState)state).getLoginState().sessionTrackingPending = false;
	}
	
	private void hideProgressBar() {
		progressBar.setVisibility(View.GONE);		
	}
}
