/*
 * Routes the server's answers for an external-service sign-in to one of two owners, chosen by
 * kind. Kind 0 serves an ExternalServiceInNavAuthenticator and ends its activity by dispatching a
 * new controller. That controller is the error screen on failure or when a login gets a template
 * back, and otherwise the sign-up controller linked to the service. Any other kind serves a
 * SignupLoginState; there the callback only sets step and errorResId and redraws the current
 * activity. A loaded user is turned into UserSpaces, and its settings are fetched next.
 */
package app.externalservices;

import app.actions.ActionCallback;

import amf.service.AmfBridge;

import app.account.AccountLoadListener;
import app.activity.BaseFragmentActivity;
import app.assertions.DebugAssert;
import app.cache.sync.ServiceResultHandler;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.state.UserSpaces;
import app.tree.NavigationDispatcher;

import com.lansano.api.amf.user.UserAmf;
import com.lansano.api.amf.util.externalservices.UserTemplateAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.ui.externalservices.ExternalServiceInNavAuthenticator;

import signup.SignupController;

public final class ServiceCallback extends ServiceResultHandler {

	public final AccountLoadListener owner;
	public final int kind;

	public ServiceCallback(AccountLoadListener o, int what) {
		super(3);
		this.kind = what;
		this.owner = o;
	}
	
	@Override
	public void onUserTemplateLoaded(UserTemplateAmf userTemplate) {
		switch (kind) {
		case 0: {
			ExternalServiceInNavAuthenticator e = (ExternalServiceInNavAuthenticator) owner;
			// On login, a template answer is an error: the resource picked is the per-service
			// already-exist message.
			if(e.isLogin) {
				switch(e.type) {
				case FACEBOOK:
					e.resultCode = R.string.externalservices_signin_error_message_already_exist_facebook;
					break;
				case TWITTER:
					e.resultCode = R.string.externalservices_signin_error_message_already_exist_twitter;
					break;
				case GOOGLE:
					e.resultCode =  R.string.externalservices_signin_error_message_already_exist_google;
					break;
				default:
					// -1 marks an unknown service, as ErrorActivityLauncher documents;
					// DebugAssert.fail reports the case.
					e.resultCode = -1;
					DebugAssert.fail("");
				}
				ExternalServiceInNavAuthenticator.clearStoredState();
				NavigationDispatcher dispatcher = SessionManager.instance.executor;
				BaseFragmentActivity activity = e.getActivity();
				ErrorActivityLauncher launcher = new ErrorActivityLauncher();
				launcher.errorResId = e.resultCode;
				// Marked initialized before the dispatcher receives it, as SignupLoginState does
				// for itself.
				launcher.markInitialized();
				dispatcher.finishActivityWithController(launcher, activity);
			}
			else {
				ExternalServiceAuthenticator service = e.service;
				// The template rides on the authenticator: cache holds it and owner holds its
				// details, and the controller below reads it back from cache.
				service.cache = userTemplate;
				service.owner = userTemplate.details;
				ExternalServiceInNavAuthenticator.clearStoredState();
				NavigationDispatcher dispatcher = SessionManager.instance.executor;
				BaseFragmentActivity activity = e.getActivity();
				ExternalServiceAuthenticator authenticator = e.service;
				SignupController controller = new SignupController();
				controller.externalService = authenticator;
				controller.userTemplate = (UserTemplateAmf) authenticator.cache;
				controller.linked = true;
				dispatcher.finishActivityWithController(controller, activity);
			}
			break;
		}
		default: {
			SignupLoginState state = (SignupLoginState) owner;
			if(state.login) {
				// Step 6 goes with an error message, as in onError. Step 3 below marks a template
				// ready for sign-up, and SignupLoginState uses 4 and 5 for account load results.
				state.step = 6;
				switch(state.service) {
				case FACEBOOK:
					state.errorResId = R.string.externalservices_signin_error_message_already_exist_facebook;
					break;
				case TWITTER:
					state.errorResId = R.string.externalservices_signin_error_message_already_exist_twitter;
					break;
				case GOOGLE:
					state.errorResId = R.string.externalservices_signin_error_message_already_exist_google;
					break;
				default:
					state.errorResId = -1;
					DebugAssert.fail("");
				}
			}
			else {
				ExternalServiceAuthenticator authenticator = state.authenticator;
				// Same hand-off as for kind 0: the template goes in cache and its details go in
				// owner.
				authenticator.cache = userTemplate;
				authenticator.owner = userTemplate.details;
				state.step = 3;
			}
			state.refreshCurrentActivity();
		}}
	}

	@Override
	public void onUserLoaded(UserAmf user) {
		switch (kind) {
		case 0: {
			// Kind 0 gives the ActionCallback code 8 and other kinds give 9; only the second path
			// redraws the activity here.
			UserSpaces result = AmfBridge.fromUserAmf(user, 0);
			result.fetchUserSettings(new ActionCallback(8, this, result));
			break;
		}
		default: {
			UserSpaces result = AmfBridge.fromUserAmf(user, 0);
			result.fetchUserSettings(new ActionCallback(9, this, result));
			((SignupLoginState) owner).refreshCurrentActivity();
		}}
	}

	@Override
	public void onError() {
		// Same per-service choice as for templates, but with the plain failure messages. Every
		// failure ends on the error screen for kind 0, or on step 6 otherwise.
		switch (kind) {
		case 0: {
			ExternalServiceInNavAuthenticator e = (ExternalServiceInNavAuthenticator) owner;
			switch(e.type) {
			case FACEBOOK:
				e.resultCode = R.string.externalservices_signin_error_message_facebook;
				break;
			case TWITTER:
				e.resultCode = R.string.externalservices_signin_error_message_twitter;
				break;
			case GOOGLE:
				e.resultCode = R.string.externalservices_signin_error_message_google;
				break;
			default:
				e.resultCode = -1;
				DebugAssert.fail("");
			}
			ExternalServiceInNavAuthenticator.clearStoredState();
			NavigationDispatcher dispatcher = SessionManager.instance.executor;
			BaseFragmentActivity activity = e.getActivity();
			ErrorActivityLauncher contr = new ErrorActivityLauncher();
			contr.errorResId = e.resultCode;
			contr.markInitialized();
			dispatcher.finishActivityWithController(contr, activity);
			break;
		}
		default: {
			SignupLoginState state = (SignupLoginState) owner;
			// The failing service is logged before the state changes.
			PearlUtils.logSerializablePair("failure for external service", state.service);
			state.step = 6;
			switch(state.service) {
			case FACEBOOK:
				state.errorResId = R.string.externalservices_signin_error_message_facebook;
				break;
			case TWITTER:
				state.errorResId = R.string.externalservices_signin_error_message_twitter;
				break;
			case GOOGLE:
				state.errorResId = R.string.externalservices_signin_error_message_google;
				break;
			default:
				state.errorResId = -1;
				DebugAssert.fail("");
			}
			state.refreshCurrentActivity();
		}}
	}
}
