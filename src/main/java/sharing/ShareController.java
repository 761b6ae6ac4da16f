package sharing;

import app.account.AccountLoadListener;
import app.account.AccountLoader;
import app.account.LoginManager;
import app.account.LoginView;
import app.activity.ActivityController;
import app.tree.PearlTree;
import app.tree.TreeNode;

import com.lansano.pearldroid.ui.share.ShareActivity;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;

import java.util.List;

/**
 * Controller for ShareActivity: the login and account loading it waits for, what was shared, and
 * the step the share has reached.
 */
public final class ShareController extends ActivityController implements AccountLoadListener, LoginView {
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
    public boolean failed;
    public boolean progressRequested;
    public boolean shareAfterProgress;
    public boolean progressFailed;
    public boolean unsupported;
    public boolean limitReached;
    public boolean pictureReady;
    public boolean documentReady;

    public ShareController() {
        markInitialized();
    }

    @Override
    public Class getActivityClass() {
        return ShareActivity.class;
    }
}
