package app.resource;

import app.account.AccountLoadListener;
import app.account.AccountLoader;
import app.account.LoginManager;
import app.account.LoginView;
import app.activity.ActivityController;
import com.lansano.pearldroid.ui.share.ShareActivity;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;
import app.tree.PearlTree;
import app.tree.PendingState;
import app.tree.TreeNode;

import java.util.List;

/**
 * Controller of ShareActivity: the login and account loading it waits for, what was shared (the
 * items being shared, the share data whose resource is swapped for the prepared file), the step
 * the share has reached and the progress of the gallery and document copies and of the upload.
 */
public final class ContactListController extends ActivityController implements AccountLoadListener, LoginView {
    public final LoginManager loginManager = new LoginManager(this);
    public final AccountLoader accountLoader = new AccountLoader(this);
    /** The one shared document; several shared Uris go to uriList instead. */
    public ShareDocumentData shareData;
    public List uriList;
    public PearlTree pearlTree;
    public TreeNode targetNode;
    /** Set once the share intent is read, so a later resume goes on with the share. */
    public boolean intentHandled;
    /** Keeps a promo from being shown twice while resumes repeat. */
    public boolean promoShown;
    public boolean pending;
    public boolean uploadStarted;
    public boolean uploadingDocument;
    public boolean readyToShare;
    public boolean progressRequested;
    public boolean shareAfterProgress;
    public boolean progressFailed;
    public boolean unsupported;
    public boolean limitReached;
    public boolean pictureReady;
    public boolean documentReady;
    /** Once the offline pearl is kept: its request context, then whether it failed. */
    public PendingState requestContext;
    public boolean failed;

    public ContactListController() {
        markInitialized();
    }

    @Override
    public Class getActivityClass() {
        return ShareActivity.class;
    }

    /** Shows the new state on the share screen when it is the current one. */
    public void refreshUi() {
        refreshCurrentActivity();
    }
}
