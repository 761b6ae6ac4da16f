/*
 * Decodes a picked image off the UI thread for one of two screens and then shows it. Kind 0 serves
 * the customize-image screen: it asks the controller's loadBitmap to decode at 1024 and reads back
 * controller.bitmap. Kind 1 serves the add-tree screen and decodes at 300 into the controller's
 * pendingBitmap. onPostExecute uses the result only while the fragment passes w().
 */
package app.avatar;

import android.graphics.Bitmap;
import android.support.v4.media.session.a_2;
import android.widget.ImageView;

import app.activity.BaseFragmentActivity;
import app.assertions.Assertions;
import app.background.SelectableTask;
import app.newtree.AddPearltreeController;
import app.newtree.AddPearltreeFragment;
import controller.fragment.AutoControllerFragment;
import controller.fragment.FragmentController;

public final class BitmapLoadTask extends SelectableTask {
	/**
	 * Fixed by the constructor used: 0 for the customize screen, 1 for the add-tree screen.
	 */
	public final int kind;
	/**
	 * Written in doInBackground and read in onPostExecute.
	 */
	public Bitmap result;

	public final AutoControllerFragment fragment;
	public final FragmentController owner;
	public final ImageView imageView;

	public BitmapLoadTask(CustomizeImageFragment fragment, String s, CustomizeImageParams params,
						  ImageView imageView) {
		super(s, 2);
		this.kind = 0;
		this.fragment = fragment;
		this.owner = params;
		this.imageView = imageView;
	}

	public BitmapLoadTask(AddPearltreeFragment fragment, AddPearltreeController self,
						  ImageView imageView) {
		super("AddPearltreeFragment", 2);
		this.kind = 1;
		this.fragment = fragment;
		this.owner = self;
		this.imageView = imageView;
	}

	/** Starts the load in the background, as execute. */
	public final void start(Void[] params) {
		execute((Object[]) params);
	}

	@Override
	public final Object doInBackground(Object[] params) {
		switch (this.kind) {
			case 0: {
				CustomizeImageFragment fragment = (CustomizeImageFragment) this.fragment;
				BaseFragmentActivity activity = fragment.m();
				Assertions.checkNotNull(activity);
				AvatarUploadFragmentBase controller = (AvatarUploadFragmentBase) this.owner;
				controller.loadBitmap(activity);
				// Reads the field rather than loadBitmap's return value, so after a failed decode
				// an earlier bitmap is still shown.
				this.result = controller.bitmap;
				return null;
			}
			default: {
				AddPearltreeFragment fragment2 = (AddPearltreeFragment) this.fragment;
				BaseFragmentActivity activity2 = fragment2.m();
				Assertions.checkNotNull(activity2);
				AddPearltreeController controller = (AddPearltreeController) this.owner;
				Assertions.checkNotNull(controller.imageUri);
				Bitmap bitmap = a_2.decodeScaledImage(activity2, controller.imageUri, 300);
				// A failed decode keeps any earlier pendingBitmap, which then becomes the result.
				if (bitmap != null) {
					controller.pendingBitmap = bitmap;
				}

				this.result = controller.pendingBitmap;
				return null;
			}
		}

	}

	@Override
	public final void onPostExecute(Object o) {
		if (this.kind != 0) {
			AddPearltreeFragment fragment = (AddPearltreeFragment) this.fragment;
			if (fragment.w()) {
				Bitmap bitmap = this.result;
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					// With no bitmap at all, the fragment rebuilds its content from the controller
					// instead.
					fragment.prepareContent(fragment.controller);
				}
			}
			return;
		}

		CustomizeImageFragment fragment2 = (CustomizeImageFragment) this.fragment;
		if (fragment2.w()) {
			// Padding is cleared and the image set before bindCancelClick runs.
			this.imageView.setPadding(0, 0, 0, 0);
			this.imageView.setImageBitmap(this.result);
			fragment2.bindCancelClick();
		}
	}
}
