/*
 * Puts several unrelated uses into one holder: kind records which constructor ran, and data, width
 * and height change meaning with it. The uses are a byte grid, a view, a reader that supplies
 * dimensions, a sparse array, XML attributes, a context for finding the GMS transport, and
 * update-dialog state. For transport lookup, height caches the result; for dialogs, height picks
 * the dialog and width is the stored version. Methods cast data to the type their constructor set,
 * so they fit only a holder of the matching kind.
 */
package segment;

import app.attrs2.ConstraintSet;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import app.activity.BaseFragmentActivity;
import app.attrs2.AttributeIds;
import app.core.PreferenceStore;
import app.database.DatabaseProvider;
import app.io.ByteReader;
import app.source.DataSource;
import app.source.ReaderSource;
import app.util.VersionChecker;
import dialog.UpdateInfoDialog;
import dialog.UpdateReminderDialog;

import java.util.ArrayList;
import java.util.List;


public final class TypedValueHolder implements DataSource {

    /**
     * Holds byte[][] for kind 0, a View for 1, a ByteReader for 2, a SparseArray for 3, an
     * ArrayList for 4, a Context for 5 and null for 6; showDialog replaces it with the activity
     * passed in.
     */
    public Object data;

    /**
     * Which constructor built this holder; 0 marks a byte grid.
     */
    public final int kind;
    public int width;
    public int height;

    /**
     * Kind 6 starts with null data and zero width and height, so showDialog does nothing until
     * height is set.
     */
    public TypedValueHolder() {
        this.kind = 6;
    }

    // byte grid with the given width and height
    public TypedValueHolder(int maxRuleNumber, int numberOfElementAbove) {
        this.kind = 0;
        // Indexed [y][x], so new TypedValueHolder(3, 2) makes 2 rows of 3 bytes.
        this.data = new byte[numberOfElementAbove][maxRuleNumber];
        this.width = maxRuleNumber;
        this.height = numberOfElementAbove;
    }

    // holder for a view
    public TypedValueHolder(View view) {
        this.kind = 1;
        this.data = view;
    }

    // reads the width and height from the source's buffer after skipping its first 12 bytes
    public TypedValueHolder(ReaderSource data) {
        this.kind = 2;
        this.data = data.buffer;
        ((ByteReader) this.data).skipBytes(12);
        this.width = ((ByteReader) this.data).readInt();
        this.height = ((ByteReader) this.data).readInt();
    }

    // holder with preset width and height
    public TypedValueHolder(int width, int height, SparseArray data) {
        this.kind = 3;
        this.width = width;
        this.height = height;
        this.data = data;
    }

    /**
     * Constructor for the transport lookup
     *
     * @param context Context used to query the package manager
     */
    public TypedValueHolder(Context context) {
        this.kind = 5;
        // A height of 0 means the transport is not resolved yet.
        this.height = 0;
        this.data = context;
    }

    public TypedValueHolder(Context context, XmlResourceParser xmlParser) {
        this.kind = 4;
        this.data = new ArrayList<Integer>();
        // Stays -1 unless attribute index 1 supplies a resource id.
        this.height = -1;
        TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(xmlParser), AttributeIds.labelAttrIds);
        int attributeMap = a.getIndexCount();
        for (int i = 0; i < attributeMap; i++) {
            int attr = a.getIndex(i);
            if (attr == 0) {
                this.width = a.getResourceId(attr, this.width);
            } else if (attr == 1) {
                this.height = a.getResourceId(attr, this.height);
                String type = context.getResources().getResourceTypeName(this.height);
                context.getResources().getResourceName(this.height);
                // A layout resource is inflated as a ConstraintLayout and cloned into a
                // ConstraintSet.
                if ("layout".equals(type)) {
                    ConstraintSet set = new ConstraintSet();
                    ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context).inflate(this.height, null);
                    set.clone(layout);

                }
            }
        }
        // Recycled once every attribute has been read; the TypedArray must not be used afterwards.
        a.recycle();
    }

    /**
     * retrieve the width, read from the buffer when none is set
     *
     * @return integer value of width
     */
    @Override
    public int getWidth() {
        // With width 0, every call reads the next int from the ByteReader, so repeated calls can
        // return different values.
        return (this.width == 0) ? ((ByteReader) this.data).readInt() : this.width;
    }

    /**
     * retrieve the height
     *
     * @return integer value of height
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * ask whether a width is set
     *
     * @return true if the width is not 0
     */
    @Override
    public boolean hasWidth() {
        return (this.width != 0);
    }

    /**
     * x is the column and y the row; val keeps only its low 8 bits, so 257 stores 1.
     */
    public void setByte(int x, int y, int val) {
        ((byte[][]) this.data)[y][x] = (byte) val;
    }

    public byte getByte(int x, int y) {
        return ((byte[][]) this.data)[y][x];
    }

    public void showDialog(BaseFragmentActivity mainActivity) {
        // Skips when height is 0, or when data already holds an activity of the same class as the
        // one passed in.
        if (this.height == 0
                || this.data != null &&
                mainActivity.getClass().equals(((BaseFragmentActivity) this.data).getClass())) {
            return;
        }
        this.data = mainActivity;
        if (this.height == 1) {
            // Height 1 stores width under kLastNotifiedVersionUpdate and shows the reminder
            // dialog; height 2 shows UpdateInfoDialog under the same tag.
            PreferenceStore.putValue(this.width, "kLastNotifiedVersionUpdate");
            new UpdateReminderDialog().e0(mainActivity.getSupportFragmentManager(), "ForceUpdateDialog");
        } else if (this.height == 2) {
            DialogFragment dialog = new UpdateInfoDialog();
            dialog.b0 = false;
            if (dialog.g0 != null) {
                dialog.g0.setCancelable(false);
            }
            dialog.e0(mainActivity.getSupportFragmentManager(), "ForceUpdateDialog");
        }
    }

    /**
     * Finds the available GMS transport: 1 for the registration service, 2 for the token request receiver,
     * 0 when GMS lacks the send permission.
     */
    public synchronized int resolveTransport() {
        // A resolved 1 or 2 is returned from the cache without querying again.
        if (this.height != 0) return this.height;

        PackageManager pm = ((Context) this.data).getPackageManager();
        if (DatabaseProvider.getDatabase(((Context) this.data)).context.getPackageManager().checkPermission("com.google.android.c2dm.permission.SEND", "com.google.android.gms") == PackageManager.PERMISSION_DENIED) {
            // Returns 0 without caching it, so the permission is checked again on the next call.
            return 0;
        }

        // The REGISTER service is tried first only when VersionChecker does not report a recent
        // version.
        if (!VersionChecker.isRecentVersion()) {
            Intent transIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
            transIntent.setPackage("com.google.android.gms");
            List<ResolveInfo> resInfo = pm.queryIntentServices(transIntent, 0);
            if (resInfo != null && resInfo.size() > 0) {
                this.height = 1;
                return 1;
            }
        }

        Intent transIntent = new Intent("com.google.iid.TOKEN_REQUEST");
        transIntent.setPackage("com.google.android.gms");
        List<ResolveInfo> resInfo = pm.queryBroadcastReceivers(transIntent, 0);
        if (resInfo != null && resInfo.size() > 0) {
            this.height = 2;
            return 2;
        }

        // When neither is found, recent versions fall back to 2 and others to 1.
        if (VersionChecker.isRecentVersion()) {
            this.height = 2;
            return 2;
        }

        this.height = 1;
        return 1;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0: {
                final int width = this.width;
                final int height = this.height;
                // Allots two chars per cell: width 2, height 1 with bytes 0 and 5 prints " 0", two
                // spaces, then a newline.
                final StringBuilder builder = new StringBuilder(2 * width * height + 2);
                for (int y = 0; y < height; y++) {
                    final byte[] bytes = ((byte[][]) this.data)[y];
                    for (int x = 0; x < width; x++) {
                        switch (bytes[x]) {
                            case 0:
                                builder.append(" 0");
                                break;
                            case 1:
                                builder.append(" 1");
                                break;
                            default:
                                builder.append("  ");
                                break;
                        }
                    }
                    builder.append('\n');
                }
                return builder.toString();
            }
            // Only kind 0 renders a grid; every other kind uses Object's toString.
            default:
                return super.toString();
        }
    }
}
