/*
 * Shows a tree's share URL in one of three layouts, chosen by the controller's variant. The
 * layouts are plain text with a copy button, a QR code whose long press opens a share, save or
 * copy menu, or the text plus a button that opens the tree. Its state comes from
 * ShareUrlFragmentArgs. When the URL is not known yet, onRefreshView starts a request for it and
 * returns, leaving the progress bar up until a later refresh finds prettyUrl set.
 * QrCodeActionRunnable reads the QR bitmap and the URL that this fragment keeps.
 */
package app.resource;

import pelnodor.ViewActionListener;


import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import actions.ActionList;
import anim.AnimParams;
import app.callbacks.MultiCallback;
import app.customize.ClickHandler;
import app.database.PearlUtils;
import app.tree.NodeId;
import app.tree.TreeNode;
import app.util2.AppUtils;
import app.util.BitUtils;
import controller.fragment.AnimationEndListener;
import controller.fragment.ControlledFragment;
import controller.fragment.FragmentClickListener;

import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.C_2;

import java.util.Hashtable;

public final class ShareUrlFragment extends ControlledFragment<ShareUrlFragmentArgs> {
    /**
     * Null until the QR layout has been drawn. The long-press listener checks it before offering
     * any action.
     */
    public Bitmap qrBitmap;
    /**
     * Set only in the QR layout, and read by the copy action.
     */
    public String url;
    public ImageView qrImageView;

    @Override // controller.fragment.ControlledFragment
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflateLayout = AppUtils.inflateLayout(layoutInflater, viewGroup, R.layout.fragment_share_url, this);
        viewInflateLayout.findViewById(R.id.cancel_share).setOnClickListener(new FragmentClickListener(this, 0));
        // Picks the explanation from the raw variant value, while onRefreshView branches on
        // BitUtils.ordinal of that value.
        int explanationRes = 2 == this.controller.variant ? R.string.share_place_url_other_app_share_explanation : R.string.sharing_select_computer;
        TextView textView = (TextView) viewInflateLayout.findViewById(R.id.tvExplanatoryText);
        textView.setText(explanationRes);
        return viewInflateLayout;
    }

    @Override // controller.fragment.ControlledFragment
    public final void playAppearAnimation(View view, ActionList animParams) {
        super.playAppearAnimation(view.findViewById(R.id.share_url_manual_enter_message), animParams);
    }

    @Override // controller.fragment.ControlledFragment
    public final void playOpeningAnimation(View view) {
        super.playOpeningAnimation(view.findViewById(R.id.share_url_manual_enter_message));
    }

    @Override // controller.fragment.ControlledFragment
    public final void performAnimation(ActionList animParams, AnimationEndListener animationEndListener) {
        // A null animParams is replaced rather than rejected, so the end listener is still called.
        if (animParams == null) {
            PearlUtils.logSerializableTriple("null animParams for fragment ", this.controller.tag, ". Using a Void placeholder.");
            animParams = AnimParams.voidPlaceholder();
        }
        // An animation already performed is not replayed. The end listener is called at once with
        // null.
        if (animParams.performed) {
            setAnimating(true);
            PearlUtils.logSerializable("Remove animation already performed. Skipping animation.");
            animationEndListener.onAnimationEnd(null);
        } else {
            setAnimating(true);
            // Marked before the animation starts, so a second call with the same params takes the
            // skip branch.
            animParams.performed = true;
            C_2.U(m(), U().findViewById(R.id.share_url_manual_enter_message), animParams, animationEndListener);
        }
    }

    @Override // controller.fragment.ControlledFragment
    public final void onRefreshView(View view) {
        ShareUrlFragmentArgs shareUrlFragmentArgs = this.controller;
        String prettyUrl = shareUrlFragmentArgs.prettyUrl;
        if (prettyUrl == null) {
            TreeNode treeNode = shareUrlFragmentArgs.pearltree;
            NodeId nodeId = treeNode.modifiedAt;
            // A node without an id yet that points to another tree shares that tree's URL.
            NodeId targetId = (int) nodeId.value < 0 && treeNode.getPearlTree() != null ? treeNode.getPearlTree().getId() : nodeId;
            // The URL is requested for targetId and the method returns with the progress bar still
            // showing. The layout is built on a later refresh, once prettyUrl is set.
            C_2.D("getPrettyUrlForShare", new MultiCallback(shareUrlFragmentArgs, 17), false).execute(targetId);
            return;
        }
        view.findViewById(R.id.pearl_tree_url_progress_bar).setVisibility(View.GONE);
        // Ordinal 0 falls through to the text and copy button only. Ordinal 1 shows the QR code
        // and returns before the text. Ordinal 2 adds the open button, then the text. Any other
        // value shows nothing beyond hiding the progress bar.
        int ordinal = BitUtils.ordinal(this.controller.variant);
        if (ordinal != 0) {
            if (ordinal == 1) {
                this.url = prettyUrl;
                View container = view.findViewById(R.id.share_url_manual_enter_message);
                ImageView imageView = (ImageView) view.findViewById(R.id.share_url_qr_code);
                this.qrImageView = imageView;
                // The side is 80 percent of the container's shorter edge, capped at 1000 pixels. A
                // 900 by 1400 container gives 720, and a 2000 by 1500 container gives 1000.
                int size = Math.min((int) (Math.min(container.getWidth(), container.getHeight()) * 0.8d), 1000);
                Bitmap bitmap;
                try {
                    Hashtable hints = new Hashtable();
                    hints.put(barcode.writer.EncodeHintType.ERROR_CORRECTION, barcode.format.ErrorCorrectionLevel.M);
                    barcode.common.BitMatrix matrix = app.util2.ActionPolicy.encodeQrCode(prettyUrl, size, size, hints);
                    int width = matrix.width;
                    int height = matrix.height;
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            // The matrix packs 32 modules per int, with rowSize ints per row and
                            // the lowest bit first. With rowSize 4, the module at x 37, y 2 is bit
                            // 5 of bits[9].
                            int offset = matrix.rowSize * y + x / 32;
                            // A set module becomes opaque black (-16777216 is 0xFF000000) and a
                            // clear one becomes opaque white (-1).
                            bitmap.setPixel(x, y, ((matrix.bits[offset] >>> (x & 0x1f)) & 1) != 0 ? -16777216 : -1);
                        }
                    }
                    C_2.checkNotNull(bitmap);
                } catch (barcode.writer.WriterException e) {
                    // An encoding failure is rethrown unchecked rather than handled here.
                    throw new RuntimeException(e);
                }
                this.qrBitmap = bitmap;
                this.qrImageView.setImageBitmap(bitmap);
                this.qrImageView.setOnLongClickListener(new QrCodeLongClickListener(this));
                this.qrImageView.setVisibility(View.VISIBLE);
                return;
            }
            if (ordinal != 2) {
                return;
            }
            Button button = (Button) view.findViewById(R.id.share_url_open_pearltree);
            button.setText(u(R.string.share_place_open_pearltree));
            button.setOnClickListener(new ClickHandler(this, 5));
            button.setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) view.findViewById(R.id.share_url_url);
        textView.setText(prettyUrl);
        textView.setVisibility(View.VISIBLE);
        Button button2 = (Button) view.findViewById(R.id.copy_url);
        // The copy button is given prettyUrl directly, not the url field, which is set only in the
        // QR layout.
        button2.setOnClickListener(new ViewActionListener(4, button2, prettyUrl));
        button2.setVisibility(View.VISIBLE);
    }
}
