/*
 * Holds the state of an image-upload screen and drives AvatarUploadService. A controller built
 * with a node binds the service at once through its connection. One built from a bundle waits
 * until its fragment is shown, then reads node, tree and space ids, the display mode and the
 * target from the arguments, and loads the tree. The step field is the shared state: setStep
 * refreshes a visible fragment, listeners read it through isRunning, and startUpload acts only
 * once uploadPending and bound are both true, queueing the image uri, target and request under the
 * source node in the service.
 */
package app.avatar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.a_2;

import androidx.fragment.app.q_2;
import actions.ActionList;
import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.navigation2.RecyclerChildHelper;
import util.ValueTriple;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.tree.loading.TreeLoadRequest;
import app.util2.AppUtils;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import com.lansano.pearldroid.service.upload.AvatarUploadService;

import java.util.regex.Pattern;

/**
 * Common base of the controllers that select an image and upload it through {@link AvatarUploadService}.
 */
public abstract class AvatarUploadFragmentBase extends FragmentController {

  /**
   * Captures the quoted value of a src attribute; for src="a.png", group 1 is a.png.
   */
  public static final Pattern IMG_SRC_PATTERN = Pattern.compile(
      "src=\"([^\"]+)\"");

  public AvatarUploadService uploadService;
  /**
   * Registered with the service when the connection comes up; kind 0 routes its events to this
   * controller's fragment.
   */
  public final ImageUploadCallbackStub callback = new ImageUploadCallbackStub(this, 0);

  public DisplayMode mode; // display mode
  public TreeNode source;
  public UploadTarget target; // where should the picture be saved
  public Bitmap bitmap; // bitmap decoded from the selected image
  public Bitmap initialBitmap;
  public UploadStep step = UploadStep.STEP_UNBOUND; // current state
  public Uri imageUri;
  /**
   * Set on connect and cleared on disconnect by the connection; startUpload needs it to be true.
   */
  public boolean bound;
  public boolean uploadPending; // if true, start the upload once the service is bound
  /**
   * Queued as the third value of the service entry, next to the uri and the target.
   */
  public UploadRequest uploadRequest;
  public Bundle arguments;
  /** Whether the controller holds its node: built with it, or restored once its tree loaded. */
  public boolean hasLiveData;
  /**
   * In a new object bound is still false, so the bind always happens here; connection has already
   * been assigned by its initializer before this body runs, even though it is declared further
   * down. BIND_AUTO_CREATE creates the service if it is not running, and onServiceConnected later
   * sets bound and chooses the next step.
   */
  public AvatarUploadFragmentBase(String title, TreeNode source, DisplayMode mode, UploadTarget target, Bitmap initialBitmap) {
    super(title, actionListFor(mode));

    this.mode = mode;
    this.target = target;
    this.initialBitmap = initialBitmap;
    markInitialized();
    hasLiveData = true;
    this.source = source;

    if (!bound) {
      Context context = SessionManager.instance.application;
      Intent intent = new Intent(context, AvatarUploadService.class);
      context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    }

  }
  /**
   * Keeps only the arguments; mode, target and source stay unset, and step stays STEP_UNBOUND,
   * until onFragmentShown reads them and loads the tree.
   */
  public AvatarUploadFragmentBase(Bundle args, String title) {
	  super(title);
	  this.arguments = args;
  }

  /** A restored controller is about to get its node from the loaded tree: it holds live data. */
  public final void reset() {
    markInitialized();
    hasLiveData = true;
  }

  /**
   * Every mode gets the default list; a null mode throws a NullPointerException at the switch.
   */
  private static ActionList actionListFor(DisplayMode mode) {
    ActionList actionList = null;
    switch (mode) {
      case READER:
        actionList = ActionList.defaults();
        break;
      case STAR_DISPLAYER:
        actionList = ActionList.defaults();
        break;
      case ABOUT:
        actionList = ActionList.defaults();
        break;
    }

    return actionList;
  }
  public final UploadServiceConnection connection = new UploadServiceConnection(this, 0);

  @Override
  public final void onFragmentShown(ControlledFragment fragment) {
    // Without a logged-in user it returns without loading, so the tree is requested only once a
    // user is set.
    if (SessionManager.instance.currentUser == null) {
      PearlUtils.toLogString("waiting for login");
      return;
    }

      Bundle args = this.arguments;

      // Ids are read from the arguments as ints; a missing key reads as 0.
      NodeId pearlId = NodeId.of(args.getInt("NODE_ID"));
      NodeId treeId = NodeId.of(args.getInt("TREE_ID"));
      NodeId spaceId = NodeId.of(args.getInt("ASSO_ID"));
      args.getBoolean("WAS_BOUND");
      // Mode and target are stored as ordinals, e.g. CONTEXT 2 selects ABOUT and SAVE_CONTEXT 3
      // selects TREE_BACKGROUND_AND_AVATAR.
      this.mode = DisplayMode.values()[args.getInt("CONTEXT")];
      this.target = UploadTarget.values()[args.getInt("SAVE_CONTEXT")];

      Assertions.checkNotNull(pearlId);
      Assertions.checkNotNull(treeId);
      Assertions.checkNotNull(spaceId);

      PearlUtils.toLogString("asking loading of tree", treeId);

      TreeLoadRequest loader =
        new TreeLoadRequest(spaceId, treeId, new RecyclerChildHelper(5, this, pearlId, fragment, false), true);

      loader.load();

  }

  /**
   * The step is stored first. A fragment that is found and passes w() is refreshed; otherwise only
   * a failure step shows the sync notification, so a failure is still reported when no fragment is
   * refreshed.
   */
  public final void setStep(UploadStep newState) {
    this.step = newState;
    q_2 fragment = findFragment();
    if (fragment != null && fragment.w()) {
      this.refreshFragment();
    } else if (this.step == UploadStep.STEP_PROCESS_FAILURE) {
      AppUtils.showSyncNotification();
    }
  }

  /** Busy is the running step (its screen shows the progress); not busy is idle. */
  public final void setBusy(boolean busy) {
    setStep(busy ? UploadStep.STEP_PROCESS_RUNNING : UploadStep.STEP_IDLE);
  }

  /**
   * True for STEP_IDLE, STEP_IMAGE_SELECTED and STEP_PROCESS_SUCCESS, false for every other step,
   * running and unbound included; the click handlers act only when it is true.
   */
  public final boolean isRunning() {
    switch (this.step) {
      case STEP_IDLE:
      case STEP_IMAGE_SELECTED:
      case STEP_PROCESS_SUCCESS:
        return true;
      default:
        return false;
    }
  }

  /**
   * Decodes the picked uri with 1024 passed as the size when the source is a tree provider, an
   * editable page or null; any other source fails the assertion. Only a successful decode replaces
   * bitmap, so a failed one keeps the previous bitmap and returns false.
   */
  public final boolean loadBitmap(Context context) {
    Assertions.checkNotNull(this.imageUri);
    Bitmap originalBitmap = null;
    Uri imageUri = this.imageUri;
    TreeNode source = this.source;
    if (source instanceof SpaceProvider) {
      originalBitmap = a_2.decodeScaledImage(context, imageUri, 1024);
    } else if (source == null || source instanceof EditablePage) {
      originalBitmap = a_2.decodeScaledImage(context, imageUri, 1024);
    } else {
      Assertions.checkTrue(false);
    }

    if (originalBitmap != null) {
      this.bitmap = originalBitmap;
      return true;
    }

    return false;
  }

  public final void startUpload() {
    // Both flags are needed: uploadPending marks a requested upload, and bound means uploadService
    // is set. The pending flag is cleared first, so a second call does nothing.
    if (this.uploadPending && this.bound) {
      this.uploadPending = false;
      this.setStep(UploadStep.STEP_PROCESS_RUNNING);

      Context context = SessionManager.instance.application;
      Intent intent = new Intent(context, AvatarUploadService.class);
      // startService makes the service started as well as bound, so it does not rest only on this
      // binding.
      context.startService(intent);
      Assertions.checkNotNull(this.imageUri);
      AvatarUploadService service = this.uploadService;
      // Entries are keyed by the source node, so a newer request for the same node replaces the
      // older one in the map.
      service.pendingUploads.put(this.source, ValueTriple.of(this.imageUri, this.target, this.uploadRequest));
      service.startNextUpload();
    }
  }
}
