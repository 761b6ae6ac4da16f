/*
 * Lets the user name a shared picture before it is uploaded or saved. The state holds the
 * ShareDocumentData and is created from the saved bundle. Views are bound with a preview and the
 * file's base name. Submitting, by keyboard action or the add button, stores the chosen title,
 * then goes to the upload screen when online or saves the document with a callback on the state
 * when offline. handleState turns the state's processing, done and failed flags into a progress
 * dialog, a move to ShareDocumentActivity, or an error toast with back navigation.
 */
package com.lansano.pearldroid.ui.share;

import com.lansano.pearldroid.view.EditorActionUtils;

import com.lansano.pearldroid.util.image.ImageLoader;

import com.lansano.pearldroid.util.KeyboardUtils;

import com.lansano.pearldroid.service.share.ShareDocumentService;

import com.lansano.pearldroid.io.network.NetworkState;

import com.lansano.pearldroid.application.PearldroidApp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansano.pearldroid.R;
import com.lansano.pearldroid.base.activity.ActivityState;
import com.lansano.pearldroid.base.activity.BaseActivity;
import com.lansano.pearldroid.ui.share.data.ShareDocumentData;
import com.lansano.pearldroid.util.check.Check;
import com.lansano.pearldroid.util.device.DeviceUtils;

/**
 * Getting the name of the ShareItem : activity to get it.
 */
public final class ShareNamePictureActivity extends BaseActivity {

    private TextView titleView;

    EditText nameField;

    private View addButton;

    private View backButton;

    /**
     * Kept so a dialog already on screen can be dismissed before a new one is shown, and when the
     * activity is destroyed.
     */
    private ProgressDialog progressDialog;

    private ImageView pictureView;

    @Override
	protected ActivityState createState(Bundle savedInstanceState) {
        // The state is built from savedInstanceState and initialized before it is returned.
        ShareNamePictureState state = new ShareNamePictureState(savedInstanceState);
        state.initialize();
        return state;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_share_name_picture);

        titleView = (TextView) findViewById(R.id.add_title);
        nameField = (EditText) findViewById(R.id.add_file_name);
        addButton = findViewById(R.id.add_button);
        backButton = findViewById(R.id.add_file_back_button);
        pictureView = (ImageView) findViewById(R.id.add_photo_image);
    }

    @Override
    public void bindData() {
    	// Precondition: only picture shares reach this screen.
    	Check.isTrue(((ShareNamePictureState)state).shareData.getType() == DocumentType.PICTURE);
        // The preview loads only when the device allows it; otherwise GONE removes the image view
        // from the layout.
        if (DeviceUtils.canShowPicture((Context) this)) {
            ImageLoader.display(pictureView, ((ShareNamePictureState)state).shareData.getPictureUri());
        } else {
            pictureView.setVisibility(View.GONE);
        }

        titleView.setText(R.string.share_picture_title);
        nameField.setHint(R.string.add_photo_hint);
        String name = ((ShareNamePictureState)state).shareData.getTitle();
        // FilenameUtils.getBaseName drops the folder path and extension, so a title of
        // "photos/beach.jpg" pre-fills the field with "beach".
        nameField.setText(org.apache.commons.io.FilenameUtils.getBaseName(name));

        nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Returns true only for a submit action, so that event is consumed; other editor
                // actions return false and get default handling.
                if (EditorActionUtils.isSubmitAction(actionId, event)) {
                	String title = textView.getText().toString().trim();
                	boolean isWithDefaultTitle = false;
                    // A blank or whitespace-only entry becomes the default title, and the data is
                    // flagged as using it: "   " is stored as "unnamed pearl" with the flag true.
                    if (title.length() == 0){
                    	title = "unnamed pearl";
                    	isWithDefaultTitle = true;
                    }
                    ShareDocumentData shareData = ((ShareNamePictureState)state).shareData;
                    shareData.setTitle(title);
                    shareData.setUsingDefaultTitle(isWithDefaultTitle);
                    KeyboardUtils.hideKeyboard(nameField);
                    // Offline, processing is set before the save starts so that handleState shows
                    // the progress dialog. The result comes back through a callback built on the
                    // same state object.
                    if (NetworkState.isConnected()) {
                        PearldroidApp.getInstance().getNavigator().goToShareUpload(ShareNamePictureActivity.this, shareData);
                    } else {
                    	ShareNamePictureState shareState = (ShareNamePictureState)state;
                    	shareState.processing = true;
                    	ShareDocumentService.saveDocument(shareState.shareData.getFilePath(), shareState.shareData.getFileName(),
                    			shareState.shareData.getTargetTree(), new ShareNamePictureState$2(shareState));
                    }
                    return true;
                }
                return false;
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Same title handling and online/offline branching as the editor action above; the
            	// two copies must be changed together.
            	String title = nameField.getText().toString().trim();
            	boolean isWithDefaultTitle = false;
                if (title.length() == 0){
                	title = "unnamed pearl";
                	isWithDefaultTitle = true;
                }
                ShareDocumentData shareData = ((ShareNamePictureState)state).shareData;
                shareData.setTitle(title);
                shareData.setUsingDefaultTitle(isWithDefaultTitle);
                KeyboardUtils.hideKeyboard(nameField);
                if (NetworkState.isConnected()) {
                    PearldroidApp.getInstance().getNavigator().goToShareUpload(ShareNamePictureActivity.this, shareData);
                } else {
                	ShareNamePictureState shareState = (ShareNamePictureState)state;
                	shareState.processing = true;
                	ShareDocumentService.saveDocument(shareState.shareData.getFilePath(), shareState.shareData.getFileName(),
                			shareState.shareData.getTargetTree(), new ShareNamePictureState$2(shareState));
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before back navigation leaves the screen.
                KeyboardUtils.hideKeyboard(nameField);
                onBackPressed();
            }
        });
    }

    @Override
    public void handleState() {
        // The keyboard is requested on every state pass, including the done and failed ones.
        KeyboardUtils.showKeyboard(nameField);
        // processing wins over done and failed. The old dialog is dismissed before a new one is
        // shown, so repeated passes do not stack dialogs.
        if (((ShareNamePictureState)state).processing) {
            dismissProgress();
            progressDialog = ProgressDialog.show(this, null, getString(R.string.take_document_processing));
        } else if (((ShareNamePictureState)state).isDone()) {
        	dismissProgress();
            // On success, the result tree and pearl held by the state are passed on to
            // ShareDocumentActivity.
            ShareDocumentActivity.start(this, ((ShareNamePictureState)state).getResultTree(), ((ShareNamePictureState)state).getResultPearl());
        } else if (((ShareNamePictureState)state).hasFailed()) {
			dismissProgress();
			// On failure the error toast is shown and the screen closes through onBackPressed.
			Toast.makeText(this, getResources().getString(R.string.add_pearltree_error), 40)
					.show();
			onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The share data goes into the bundle under "SHARE_DATA" before super, alongside whatever
        // the base class saves.
        outState.putParcelable("SHARE_DATA", ((ShareNamePictureState)state).shareData);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
    	// Dismissing before super.onDestroy keeps the dialog window from outliving the activity.
    	dismissProgress();
        super.onDestroy();
    }

    private void dismissProgress() {
    	if (progressDialog != null) {
            progressDialog.dismiss();
        }
	}
}
