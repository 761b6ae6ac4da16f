package signup;

import app.account.AccountCreator;
import app.account.AccountLoadListener;
import app.account.AccountLoader;
import app.activity.ActivityController;
import app.externalservices.ExternalServiceAuthenticator;

import com.lansano.api.amf.util.externalservices.UserTemplateAmf;
import com.lansano.pearldroid.ui.signup.SignupFormActivity;

/**
 * Controller for SignupFormActivity. The focus and text listeners cast the activity's controller
 * to this type. formValid starts true, which lets the first kind-0 focus skip validation.
 */
public final class SignupController extends ActivityController implements AccountLoadListener {
	public ExternalServiceAuthenticator externalService;
	public final AccountCreator userNameCheck = new AccountCreator(this);
	public final AccountLoader passwordCheck = new AccountLoader(this);
	public boolean loginPending;
	public UserTemplateAmf userTemplate;
	public boolean formValid = true;
	/** Set when the signup goes on from a login with an outside service that has no account yet. */
	public boolean fromExternalService;
	/** Set when the outside service's account is to be linked to the new one. */
	public boolean linked;
	

	public SignupController() {
		markInitialized();
	}


	@Override
	public Class<SignupFormActivity> getActivityClass() {
		return SignupFormActivity.class;
	}

	/** The form shows the result of the user name and password checks. */
	public void refresh() {
		refreshCurrentActivity();
	}
}
