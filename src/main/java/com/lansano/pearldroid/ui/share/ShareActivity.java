/*
 * Handles content shared in from other apps. It waits for login and account loading, reads the
 * incoming intent once, then sends the share to a web-page flow, a single-document flow or a
 * multi-file import. onControllerResumed drives everything and is called again after steps, so
 * each pass re-checks login, then the account, then hands off to handleAccountLoadingSuccess. That
 * method parses the intent on its first pass. Later passes apply promo checks and call
 * handleNewDocument, which reads progress flags on the shared ContactListController to pick the
 * next step.
 */
package com.lansano.pearldroid.ui.share;

import app.tree.ImportCallback;

import app.resource.ContactListController;

import app.callback.ControllerCallback;

import app.activity.ActivityController;
import app.activity.PincodeActivity;

import app.account.AccountLoader;
import app.account.LoginManager;

import app.assertions.Assertions;

import app.background.BackgroundTask;


import app.core.SessionManager;

import app.database.PearlUtils;

import app.media.ListValue;
import app.media.StringValue;

import app.net.CookieStore;

import app.pincode.InfoDialog;

import app.promo.ClientPromoDialog;

import app.managers.ManagerRegistry;

import app.resource.PickedMediaType;
import app.resource.ShareDocumentController;
import app.resource.ShareDocumentFileCallback;
import app.resource.ShareFileCallback;
import app.resource.ShareFileTask;
import app.resource.ShareWebPageController;

import app.tree.NavigationDispatcher;

import tracking.TrackingEvent;

import app.ui.ViewUtils;

import app.state.UserSpaces;

import app.util2.ActionPolicy;

import amf.service.AmfBridge;

import milevo.MultipleFileImporter;

import util.files.PathUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.R;
import com.lansano.pearldroid.io.resource.ResourceInfo;
import com.lansano.pearldroid.io.resource.ResourceInfos;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;
import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShareActivity extends PincodeActivity {

	public static final int	DEFAULT_MODE			= 0;

	public ProgressDialog		progressDialog;
	/**
	 * The layout's content view, reused as a warning. It is hidden at start and shown only when a
	 * shared file is over the size limit.
	 */
	public TextView				sizeWarningView;
	/** The controller, read under this name by the file tasks. */
	public ActivityController	listController;

	@Override
	public final void onInitialize() {
		setContentView(R.layout.activity_noview);
		sizeWarningView = ((TextView) this.findViewById(R.id.contentView));
		sizeWarningView.setVisibility(View.GONE);
	}

	@Override
	public final void onControllerActive() {
		// nop
	}

	@Override
	public final void onBackPressed() {
		finish();
	}

	@Override
	public final ActivityController createController(Bundle extras) {
		// The same ContactListController is kept in listController for the file tasks; the other
		// methods reach it through controller.
		return listController = new ContactListController();
	}

	@Override
	public final void onControllerResumed() {
		// Checks run in a fixed order: state 2, login failure, network failure, state 1, then
		// state 3. The failure flags are tested before states 1 and 3, so a failed attempt is
		// reported whichever state is left. Each flag is cleared after its dialog, so the dialog
		// is not shown again.
		LoginManager loginManager = ((ContactListController) this.controller).loginManager;
		int loginState = loginManager.state;
		if (loginState == 2) {
			PearlUtils.toLogString("login in progress");
		} else if (loginManager.loginFailed) {
			InfoDialog.newInstance(R.string.login_failed).show(this.getSupportFragmentManager(), "ShareActivity");
			((ContactListController) this.controller).loginManager.loginFailed = false;
		} else if (loginManager.networkFailed) {
			ActionPolicy.showDialogFragment(this.getSupportFragmentManager(), "ShareActivity", null);
			((ContactListController) this.controller).loginManager.networkFailed = false;
		} else if (loginState == 1) {
			// A cookie string stored under "amfCookies" allows a login without user input. Without
			// one, the help screen is shown instead.
			String storedCookieManagerContent = CookieStore.instance.prefs.getString("amfCookies", null);
			if (storedCookieManagerContent != null) {
				PearlUtils.toLogString("start automatic login");
				loginManager.loginAutomatically();
			} else {
				PearlUtils.toLogString("no cookie, redirect toward welcome animation");
				SessionManager.instance.executor.showHelpFragment(this);
			}
		} else if (loginState == 3) {
			PearlUtils.toLogString("login successful");
			AccountLoader accountLoader = ((ContactListController) this.controller).accountLoader;
			// While the account is loading, nothing happens; a later resume returns here.
			if (accountLoader.loading) {
				PearlUtils.toLogString("account loading in progress");
				return;
			}
			// When pendingPremium is set, the account checks are skipped and control goes straight
			// to handleAccountLoadingSuccess.
			if (!accountLoader.pendingPremium) {
				SessionManager session = SessionManager.instance;
				ManagerRegistry managerRegistry = session.managerRegistry;
				UserSpaces currentUser = session.currentUser;
				if (currentUser == null || !managerRegistry.accountLoaded) {
					// A failed load shows the retry dialog once, because the flag is cleared right
					// after.
					if (accountLoader.retryNeeded) {
						PearlUtils.toLogString("account loading failure");
						ActionPolicy.showDialogFragment(this.getSupportFragmentManager(), "ShareActivity", null);
						((ContactListController) this.controller).accountLoader.retryNeeded = false;
						return;
					}
					if (currentUser != null && managerRegistry.accountLoaded) {
						PearlUtils.toLogString("image processing in progress");
						return;
					}
					PearlUtils.toLogString("start loading account");
					// The login manager's activity field is cast to UserAmf and converted for the
					// loader. The method then returns and waits for a later resume.
					accountLoader.loadAccount(AmfBridge.fromUserAmf((UserAmf) loginManager.activity, 0));
					return;
				}
			}
			PearlUtils.toLogString("handleAccountLoadingSuccess");
			handleAccountLoadingSuccess();
		}
	}

	private void handleAccountLoadingSuccess() {
		ContactListController shareController = (ContactListController) this.controller;
		// Runs in two passes. The first, with intentHandled false, reads the intent and stores
		// what was shared. A later pass, reached through onControllerResumed, applies the promo
		// checks and moves on to handleNewDocument.
		if (shareController.intentHandled) {
			SessionManager session = SessionManager.instance;
			UserSpaces currentUser = session.currentUser;
			NavigationDispatcher executor = session.executor;
			// A non-premium user for whom C_2.H() is false gets the free promo, and nothing is
			// shared. promoShown stops a later pass from showing it again.
			if (!currentUser.isPremium() && !C_2.H()) {
				if (!shareController.promoShown) {
					shareController.promoShown = true;
					PearlUtils.runTrackable(TrackingEvent.OFFLINE_EDIT);

					ClientPromoDialog.showFreePromo(this, true);
				} else {
					PearlUtils.toLogString("Offline and not premium promo already being displayed.");
				}
				return;
			}
			ShareDocumentData data = ((ContactListController) this.controller).shareData;
			if (data != null) {
				PickedMediaType origin = data.resourceInfo.origin;
				// a_2.R is called with 4 for DOCUMENT origins and 5 for others. When it returns
				// true, the premium promo is shown at most once and the share stops.
				if (android.support.v4.media.session.a_2.R(PickedMediaType.DOCUMENT.equals(origin) ? 4 : 5)) {
					if (!shareController.promoShown) {
						shareController.promoShown = true;
						ClientPromoDialog.showPremiumPromo(this, true);
					} else {
						PearlUtils.toLogString("Storage promo already being displayed.");
					}
					return;
				}
			}
			handleNewDocument(executor);
		} else {
			// Set before parsing, so the intent is parsed only once even though this method is
			// entered again.
			shareController.intentHandled = true;
			Intent intent = this.getIntent();
			PearlUtils.toLogString("intent", intent);
			String type = intent.getType();
			PearlUtils.toLogString("type", type);
			ActionPolicy sharedContent = null;
			// Plain-text shares are searched for a link; any other type is treated as one or more
			// stream URIs.
			if ("text/plain".equals(type)) {
				CharSequence s = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
				PearlUtils.toLogString("text", s);
				// A missing text extra becomes an empty string, which holds no link and so ends at
				// the error dialog.
				String text = s == null ? "" : s.toString();
				Assertions.checkNotNull(text);
				Matcher matcher = Pattern.compile("\\bhttps?://[^\\s()]+").matcher(text);
				String url;
				if (matcher.find()) {
					url = matcher.group();
					PearlUtils.toLogString(c0_2.prefix("url found is : ", url));
				} else {
					url = null;
				}
				PearlUtils.toLogString("url", url);
				if (url != null) {
					sharedContent = new StringValue(url);
				}
			} else {
				String action = intent.getAction();
				PearlUtils.toLogString("action", action);
				ArrayList<Uri> uris = new ArrayList<Uri>();
				// A multiple share carries a list of streams. A single share carries one, which is
				// checked to be present before it is cast to Uri.
				if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
					uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				} else {
					Parcelable parcelableExtra = intent.getParcelableExtra(Intent.EXTRA_STREAM);
					Assertions.checkNotNullWithMessage(parcelableExtra,
					        "parcelableExtra is null for intent " + intent.toString());

					Uri uri = (Uri) parcelableExtra;
					Assertions.checkNotNullWithMessage(uri, "parcelableExtra is not a uri for intent "
					        + parcelableExtra);
					uris.add(uri);
					// Reverse final order of resources
					Collections.reverse(uris);

				}
				PearlUtils.toLogString("uris", uris);
				sharedContent = new ListValue(uris);
			}
			// Only the text branch can leave this null, when no link was found.
			if (sharedContent == null) {
				InfoDialog.newInstance(R.string.share_error_when_sharing).show(this.getSupportFragmentManager(),
				        "ShareActivity");
				return;
			}
			if (sharedContent instanceof StringValue) {
				// Link shares are gated by a_2.R(2) the same way document shares are, with the
				// premium promo shown at most once.
				if (android.support.v4.media.session.a_2.R(2)) {
					if (!shareController.promoShown) {
						shareController.promoShown = true;
						ClientPromoDialog.showPremiumPromo(this, true);
					} else {
						PearlUtils.toLogString("Storage promo already being displayed.");
					}
					return;
				}
				String url = sharedContent.getTitle();
				NavigationDispatcher executor = SessionManager.instance.executor;
				executor.startController(new ShareWebPageController(url), this);
				return;
			}
			if (sharedContent instanceof ListValue) {
				List items = sharedContent.getItems();
				// A single URI becomes shareData, titled with the file's base name; several URIs
				// go to uriList. In both cases onControllerResumed runs again, so with
				// intentHandled now set, the next pass can reach handleNewDocument.
				if (items.size() == 1) {
					Uri uri = (Uri) items.get(0);
					Assertions.checkNotNullWithMessage(uri, "trying to documentUri for null uri");
					ResourceInfo info = ResourceInfo.fromUri(this, uri);
					String title = PathUtils.getBaseName(info.name);
					ShareDocumentData data = new ShareDocumentData(info, title);
					shareController.shareData = data;
				} else {
					shareController.uriList = items;
				}
				onControllerResumed();
			}
		}
	}

    private void handleNewDocument(NavigationDispatcher executor) {
		ContactListController shareController = (ContactListController) this.controller;

		// The first matching flag wins, so the branch order decides what happens when several
		// flags are set. A share or upload already running leaves everything unchanged.
		if (shareController.pending || shareController.uploadingDocument || shareController.uploadStarted) {
			// a share or an upload is already running: wait for it
		} else if (shareController.readyToShare) {
			ShareDocumentActivity.shareDocument(this, shareController.pearlTree, shareController.targetNode, false);
		} else if (shareController.failed) {
			Toast.makeText(this, this.getResources().getString(R.string.auth_not_valid), Toast.LENGTH_SHORT).show();
			finish();
		} else if (shareController.progressRequested) {
			// Any open progress dialog is dismissed first, so only one is on screen.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(this, null, getString(R.string.loading_wait));
		} else if (shareController.shareAfterProgress) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			ShareDocumentActivity.shareDocument(this, shareController.pearlTree,
			        shareController.targetNode, false);
		} else if (shareController.progressFailed) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			Toast.makeText(this, this.getResources().getString(R.string.auth_not_valid), Toast.LENGTH_SHORT).show();
			finish();
		} else if (shareController.unsupported || shareController.limitReached) {
			Toast.makeText(this, R.string.unable_to_retrieve_data_toast, Toast.LENGTH_SHORT).show();
			finish();
		} else if (shareController.pictureReady) {
			PearlUtils.toLogString("got picture file", shareController.shareData.resourceInfo.uri);
			ShareDocumentData data = shareController.shareData;
			// A picture share gets a default title and is marked shared before moving on.
			data.edito = "unnamed pearl";
			data.shared = true;
			if (C_2.H()) {
				executor.startController(new ShareDocumentController(data), this);
			} else {
				// Without C_2.H(), the file is loaded first through a callback tied to the
				// controller with code 15. progressRequested makes the next pass show the wait
				// dialog.
				shareController.progressRequested = true;
				ShareDocumentData pendingData = shareController.shareData;
				ViewUtils.loadResourceFile(pendingData.edito, pendingData.resourceInfo, pendingData.shared,
				        new ControllerCallback(shareController, 15));
			}
		} else if (shareController.documentReady) {
			PearlUtils.toLogString("got document file", shareController.shareData.resourceInfo.uri);
			ShareDocumentData data = shareController.shareData;
			executor.startController(new ShareDocumentController(data), this);
		} else {
			// if more than one resource : import
			List<Uri> imageUris = PearlUtils.getClipDataUris(getIntent());
			// Clip data holding more than one URI means a multi-file share, which does not use
			// shareData.
			if (imageUris != null && imageUris.size() > 1) {
				if (!C_2.H()) {
					// Without C_2.H(), the importer takes the whole intent and starts by checking
					// the pearl limit.
					MultipleFileImporter mr = new MultipleFileImporter(this, getIntent(), null,
					        new ImportCallback(), true, false);
					mr.checkPearlLimit();
				} else {
					ResourceInfos resourceInfos = new ResourceInfos();
					List<Uri> uris = PearlUtils.getClipDataUris(getIntent());

					// Each URI gets its own ShareFileTask with its index, and all tasks share one
					// resourceInfos list. The list grows by one per step, so get(i) returns the
					// info just added.
					for (int i = 0; i < uris.size(); i++) {
						Uri imageUri = uris.get(i);
						Assertions.checkNotNull(imageUri);
						resourceInfos.add(ResourceInfo.fromUri(this, imageUri));
						ResourceInfo info = resourceInfos.get(i);
						Uri uri = info.uri;
						Assertions.checkNotNull(uri);
						String extension = PathUtils.getExtension(info.name);
						ShareFileTask readFileTask = new ShareFileTask(this, this, extension,
						        info, i, resourceInfos);
						readFileTask.execute(new Uri[] { uri });
					}
				}

			} else {

				ShareDocumentData data = shareController.shareData;
				Assertions.checkNotNullWithMessage(data, "share document data is null");
                   // Origin ordinal 0 uploads through ShareFileCallback and sets
                   // uploadingDocument, so a later pass through handleNewDocument waits instead of
                   // starting again. Ordinal 1 goes through the size check and
                   // ShareDocumentFileCallback. Any other origin does nothing.
                   switch (data.resourceInfo.origin.ordinal()) {
                       case 0:
                           shareController.uploadingDocument = true;
                           BackgroundTask shareFileDocumentCallback = new ShareFileCallback(shareController, this);
                           shareFileDocumentCallback.execute(new Uri[] { shareController.shareData.resourceInfo.uri });
                           onControllerResumed();
                           break;
                       case 1:
                           // 2147483648 bytes is 2^31, or 2 GiB. Only a strictly larger file shows
                           // the warning, and the activity stays open with nothing started.
                           if (data.resourceInfo.length > 2147483648L) {
                               sizeWarningView.setVisibility(View.VISIBLE);
                               return;
                           }
                           // The last constructor argument is 0 when C_2.H() is true and 1
                           // otherwise. Only the first path sets uploadStarted.
                           if (C_2.H()) {
                               shareController.uploadStarted = true;
                               BackgroundTask shareFileDocumentFileCallbackT2 = new ShareDocumentFileCallback(
                                       shareController, this, PathUtils.getExtension(shareController
                                       .shareData.resourceInfo.name), 0);
                               shareFileDocumentFileCallbackT2.execute(new Uri[] { shareController.shareData.resourceInfo.uri });
                           } else {
                               BackgroundTask shareFileDocumentFileCallback = new ShareDocumentFileCallback(
                                       shareController, this, PathUtils.getExtension(shareController
                                       .shareData.resourceInfo.name), 1);
                               shareFileDocumentFileCallback.execute(new Uri[] { shareController.shareData.resourceInfo.uri });
                           }
                           break;
                       default:
                           break;
                   }
				
			}
		}
	}

}
