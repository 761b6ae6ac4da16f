/*
 * Opens an image or document picker once its open animation ends, records the result in its
 * PickerState, and advances on each refresh according to that state's flags. onActivityResult only
 * stores the intent, the resource info and the multiSelect or failed flag. refreshControllerView
 * checks the flags in a fixed priority: processing, then, unless creating, pearlReady,
 * processingFailed, amfReady, errored, multiSelect and failed. From them it starts photo
 * processing, node creation, a multi-file import or an exit. Files over a size limit open an info
 * panel instead, and delayed steps go through DelayedAction posted on a Handler.
 */
package app.document;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.collection2.AnimatedFragment;
import app.collection2.DelayedRemoval;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.message.MessageDuration;
import app.promo.ViewActionListener;
import app.resource.PickedMediaType;
import app.resource.ShareFileCallback;
import app.tree.PearlTree;
import app.util2.AppUtils;
import util.files.PathUtils;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentController;
import nodeinfo.NodeInfo;
import actions.ActionList;
import photo.PearlPhotoSaver;
import milevo.MultipleFileImporter;
import format.BillingResponseCodes;
import image.ImageSourceType;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.google.android.gms.internal.play_billing.c0_2;

public final class DocumentPickerFragment extends AnimatedFragment<PickerState> {
    /**
     * 52428800 bytes is 50 × 1024 × 1024; the amfReady branch compares the file length with it and
     * formats it for the warning text.
     */
    private static final long MAX_UPLOAD_SIZE = 52428800;
    /**
     * Set only by popBackStack; once true, onOpenAnimationEnd returns without launching any
     * picker.
     */
    public boolean pickerLaunched;
    /**
     * Looked up in createView and hidden there; shown while a picture is processed, hidden again
     * on processing failure or on the 2 GiB warning.
     */
    public View progressView;

    public final void scheduleDelayedAction() {
        // The delay comes from an integer resource; kind 0 animates the node created from the AMF
        // result into its parent.
        new Handler().postDelayed(new DelayedAction(this, 0), getResources().getInteger(2131296263));
    }

    /**
     * The step held back by the too-big warning: once it is acknowledged and the node animated
     * into its parent, the picker is left, as after a failure.
     */
    public final void startPendingStep() {
        this.controller.pendingStart = false;
        popBackStack();
    }

    /** The selection has been taken in hand, so later refreshes do not handle it again. */
    public final void finishPicking() {
        this.controller.multiSelect = false;
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131427448, viewGroup, false);
        View findViewById = inflate.findViewById(2131231562);
        this.progressView = findViewById;
        findViewById.setVisibility(View.GONE);
        return inflate;
    }

    @Override
    public final void onOpenAnimationEnd(View view) {
        if (this.pickerLaunched) {
            return;
        }
        if (isAdded()) {
            // The gallery path asks ACTION_PICK for images, with multiple selection allowed, under
            // request code 6, which onActivityResult handles.
            if (this.controller.gallery) {
                Intent intent = new Intent("android.intent.action.PICK");
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                intent.setType("image/*");
                startActivityForResult(6, intent);
                return;
            }
            PearlUtils.openDocumentPicker(this, true);
        }
    }

    @Override
    public final void popBackStack() {
        // Turns off back navigation through ControlledFragment and sets pickerLaunched so a later
        // open animation does not launch the picker again.
        ControlledFragment.setBackNavigation(false);
        this.pickerLaunched = true;
    }

    @Override
    public final FragmentController createController(Bundle bundle) {
        // The gallery flag comes from the "isGallery" argument that PickerState.onNavigate puts in
        // the bundle; initializeNow is false, so initialization waits for onFragmentShown.
        return new PickerState(false, bundle.getBoolean("isGallery"));
    }

    @Override
    public final void bindControllerView(FragmentController fragmentController, View view) {
        PickerState pickerState = (PickerState) fragmentController;
    }

    @Override
    public final void refreshControllerView(FragmentController fragmentController) {
        PickerState pickerState = (PickerState) fragmentController;
        // Processing takes priority: while it is true, each refresh only keeps the progress view
        // visible.
        if (this.controller.processing) {
            PearlUtils.toLogString("picture is processing");
            this.progressView.setVisibility(View.VISIBLE);
        } else if (!this.controller.creating) {
            SessionManager sessionManager = SessionManager.instance;
            BaseFragmentActivity activity = getActivity();
            // Photo processing has finished, so the processed resource info goes to
            // PearlPhotoSaver to create the pearl.
            if (this.controller.pearlReady) {
                PearlUtils.toLogString("picture processing done, start creating pearl");
                new PearlPhotoSaver(this, getActivity(), pickerState.resourceInfo).saveNewPearl();
                return;
            }
            if (this.controller.processingFailed) {
                this.progressView.setVisibility(View.GONE);
                Toast.makeText(activity, 2131624358, Toast.LENGTH_SHORT).show();
                popBackStack();
                return;
            }
            // With an AMF result, the upload starts using amf.height, and nodeInfo and parentNode
            // are swapped for the animation source and params that DelayedAction kind 0 later
            // animates.
            if (this.controller.amfReady) {
                PearlAmf pearlAmf = this.controller.amf;
                if (pearlAmf != null) {
                    PearlUtils.startDocumentUpload(activity, pearlAmf.height, this.controller.resourceInfo, false, false);
                    DelayedRemoval createNodeFromAmf = AppUtils.createNodeFromAmf(this.controller.amf, this.controller.parentNode);
                    this.controller.nodeInfo = createNodeFromAmf.animSource;
                    this.controller.parentNode = createNodeFromAmf.animParams;
                }
                ResourceInfo resourceInfo = this.controller.resourceInfo;
                // For example, a 60 MiB file (62914560 bytes) exceeds 52428800, so a warning panel
                // opens whose primary action is a ViewActionListener, and no delayed animation is
                // scheduled here.
                if (resourceInfo.length > MAX_UPLOAD_SIZE) {
                    // The limit is formatted in the unit BillingResponseCodes.forSize chooses and
                    // paired with that unit's label string; the result fills both the title and
                    // the message strings.
                    BillingResponseCodes sizeUnit = BillingResponseCodes.forSize(MAX_UPLOAD_SIZE);
                    String string = activity.getResources().getString(2131624353, new Object[]{sizeUnit.format(MAX_UPLOAD_SIZE), activity.getResources().getString(sizeUnit.labelRes)});
                    String string2 = activity.getString(2131624349, new Object[]{string});
                    String string3 = activity.getString(2131624348, new Object[]{string});
                    NodeInfo nodeInfo = new NodeInfo(string2, string3, 2131165495, "FILE_TOO_BIG_WARNING", ActionList.defaults());
                    nodeInfo.setPrimaryAction(activity.getResources().getString(2131624350), new ViewActionListener(this, 28));
                    c0_2.openInfoPanel(sessionManager.executor, null, nodeInfo, activity);
                    return;
                }
                // A file within the limit goes straight to the delayed node animation.
                scheduleDelayedAction();
            } else if (this.controller.errored) {
                Toast.makeText(activity, 2131624358, Toast.LENGTH_SHORT).show();
                popBackStack();
            } else if (this.controller.multiSelect) {
                PearlTree currentTree = sessionManager.eventBus.getCurrentPage();
                Intent intent = this.controller.resultIntent;
                ClipData clipData;
                if (intent == null) {
                    clipData = null;
                } else {
                    clipData = intent.getClipData();
                }
                // On this single-file path the limit is 2147483648 bytes (2^31). A larger file
                // shows a warning and returns without calling finishPicking, so multiSelect stays
                // set.
                if (clipData == null || clipData.getItemCount() <= 1) {
                    if (this.controller.resourceInfo.length > 2147483648L) {
                        if (this.controller.resourceInfo.length > 2147483648L) {
                            this.progressView.setVisibility(View.GONE);
                        }
                        BillingResponseCodes sizeUnit = BillingResponseCodes.forSize(2147483648L);
                        String string4 = activity.getResources().getString(2131624353, new Object[]{sizeUnit.format(2147483648L), activity.getResources().getString(sizeUnit.labelRes)});
                        String string5 = activity.getString(2131624356, new Object[]{string4});
                        String string6 = activity.getString(2131624355, new Object[]{string4});
                        NodeInfo nodeInfo2 = new NodeInfo(string5, string6, 2131165495, "FILE_TOO_BIG_WARNING", ActionList.defaults());
                        c0_2.openInfoPanel(sessionManager.executor, null, nodeInfo2, activity);
                        return;
                    }
                    // A captured picture is processed before a pearl is made: processing is set
                    // before ShareFileCallback starts, so refreshes only show progress while it
                    // stays true.
                    if (PickedMediaType.PICTURE.equals(this.controller.resourceInfo.origin)) {
                        PearlUtils.toLogString("set up layout because a photo was captured");
                        this.progressView.setVisibility(View.VISIBLE);
                        Uri uri = this.controller.resourceInfo.uri;
                        Assertions.checkNotNull(uri);
                        PearlUtils.toLogString("start picture processing for uri", uri);
                        this.controller.processing = true;
                        // The image source type passed to ShareFileCallback follows the gallery
                        // flag.
                        new ShareFileCallback(this.controller, activity, this.controller.gallery ? ImageSourceType.GALLERY : ImageSourceType.DOCUMENTS).start(new Uri[]{uri});
                        // Clears multiSelect so the next refresh does not handle this selection a
                        // second time.
                        finishPicking();
                        return;
                    }
                    PearlUtils.toLogString("document selected");
                    // Any other single file becomes a document node under the current page, named
                    // by the base name of the file.
                    this.controller.createDocumentNode(currentTree, PathUtils.getBaseName(this.controller.resourceInfo.name));
                    finishPicking();
                    return;
                }
                // Too many files selected at once
                if (clipData.getItemCount() > 250) {
                    // Above 250 items a temporary message is shown, then DelayedAction kind 1
                    // leaves the picker after the delay.
                    sessionManager.feedManager.showMessage(activity, 2131624357, MessageDuration.TEMPORARY, 0);
                    finishPicking();
                    new Handler().postDelayed(new DelayedAction(this, 1), getResources().getInteger(2131296263));
                    return;
                }
                // Two to 250 items are imported together by MultipleFileImporter from the stored
                // result intent.
                new MultipleFileImporter(activity, this.controller.resultIntent, null, currentTree, false, this.controller.gallery).checkPearlLimit();
                finishPicking();
            } else if (this.controller.failed) {
                PearlUtils.toLogString("going back");
                // failed is set on cancel, on an unexpected result code, or when no URI was found;
                // the picker is left after the delay.
                new Handler().postDelayed(new DelayedAction(this, 1), getResources().getInteger(2131296263));
            }
        }
    }

    /**
     * Only request code 6 is handled.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                Uri data = null;
                // Clip data is checked first because multi-item results carry their URIs there.
                // With more than one item only the intent is kept, and resourceInfo stays unset
                // because MultipleFileImporter reads the intent.
                ClipData clipData = intent == null ? null : intent.getClipData();
                this.controller.resultIntent = intent;
                if (clipData != null && clipData.getItemCount() > 1) {
                    PearlUtils.toLogString("documents selection success", clipData);
                    this.controller.multiSelect = true;
                    return;
                }
                // With no clip data the URI comes from getData; otherwise from the first clip
                // item, which may itself be null.
                if (clipData == null) {
                    data = intent == null ? null : intent.getData();
                } else {
                    ClipData.Item itemAt = clipData.getItemAt(0);
                    if (itemAt != null) {
                        data = itemAt.getUri();
                    }
                }
                if (data == null) {
                    this.controller.failed = true;
                    return;
                }
                PearlUtils.toLogString("document selection success", data);
                // data is non-null here only if intent is non-null. The mask 3 keeps
                // FLAG_GRANT_READ_URI_PERMISSION and FLAG_GRANT_WRITE_URI_PERMISSION from the
                // result flags; gallery picks take no persistable permission.
                if (!this.controller.gallery) {
                    getContext().getContentResolver().takePersistableUriPermission(data, intent.getFlags() & 3);
                }
                PickerState pickerState = this.controller;
                // resourceInfo must be filled before multiSelect is set, since the single-file
                // path of refreshControllerView reads its length, origin, uri and name.
                PearlUtils.toLogString("got resource info", pickerState.resourceInfo = ResourceInfo.fromUri(getActivity(), data));
                this.controller.multiSelect = true;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                PearlUtils.toLogString("document selection canceled");
                this.controller.failed = true;
            } else {
                // Any other result code is logged and handled like a cancel.
                PearlUtils.logSerializablePair("activity result: ", resultCode);
                this.controller.failed = true;
            }
        }
    }
}
