/*
 * One class that plays many roles, chosen by `type` and by what `target` holds: a file cache over
 * a Context, a query-string builder over a StringBuilder, a bitmap source for empty panels,
 * HButtons and medals, a text-direction check over an AvatarStep, a textbook click handler, a
 * count resetter over a HashMap, and a billing forwarder over a ResultSink. The one `first` flag
 * means something different in each role. Downloads go into cacheDownloadedFile, which saves a
 * row, copies the file to external storage and, when isCacheFull says so, trims the keys from
 * getLeastRecentlyUsedFiles. filterExistingFiles deletes those files before their rows are
 * removed. Reads go through getFreshCacheKey, which touches the row and may reject it by age,
 * forcing a fresh download.
 */
package app.filecache;

import app.metrics.proto.BillingResponseEvent;

import app.metrics.proto.FileCacheRepository;
import app.metrics.proto.ResultSink;

import app.dispatch.TreeManager;

import app.tree.NodeId;
import app.tree.PearlTree;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import app.navigation2.Navigator;
import app.navigation2.NavigationEntry;

import com.google.android.gms.internal.play_billing.C_2;
import com.google.android.gms.internal.play_billing.Q0;
import com.google.android.gms.internal.play_billing.p_2;

import app.edito.TextLayout;

import app.medal.MedalButton;
import app.medal.MedalData;
import app.medal.MedalLabel;

import app.geometry.Size;
import app.geometry.Vector2;

import app.sprite2.ResourcePair;

import app.database.LogUtils;
import app.assertions.Assertions;
import app.util2.AppUtils;
import app.core.SessionManager;
import app.core.CacheHolder;
import app.connection.AppServices;
import app.util2.ActionPolicy;
import app.belravo.VisualGraphView;
import app.emptystate.EmptyCollectionPanel;
import app.emptystate.EmptyType;
import app.hbutton.HButton;
import app.hbutton.HButtonState;
import app.cache3.FileCacheTable;
import app.cache3.FileCacheEntry;
import app.selection.LongTriple;
import app.selection.SelectionCallback;
import app.navigation.TextbookButton;
import app.account.LastVisitedTreeManager;
import app.util.BitUtils;
import web.UrlParser;
import app.state.UserSpaces;
import app.actions.ActionCallback;
import app.cache.sync.CacheSaveTask;
import amf.service.AmfBridge;
import app.filter.TreeFilter;
import textbook.selector.SelectionListener;
import app.graph.node.NodeBitmapSource;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FileCacheManager implements SelectionListener, NodeBitmapSource {
    /**
     * Picks the branch in getDimensions and buildBitmap: 4 for an empty panel, 5 for an HButton,
     * any other value for a MedalButton. The constructors set 7 for a Context, 9 for the query
     * builder and 0 for an AvatarStep.
     */
    public int type;
    /**
     * Cast to the type each role expects, such as Context, StringBuilder, EmptyCollectionPanel,
     * HButton, MedalButton, AvatarStep, TextbookButton, HashMap or ResultSink. A mismatch fails at
     * the cast with ClassCastException.
     */
    public Object target;
    /**
     * Role-specific flag: "no parameter yet" for the query builder, the pressed state for bitmaps,
     * the value passed to saveFile, the fallback answer for direction checks, "already reset" for
     * clearState, and "drop it" for billing responses.
     */
    public boolean first;
    /** The file-cache role's Context, the same object as target. */
    public Object context;

    /**
     * Leaves target null and first false.
     */
    public FileCacheManager(int type) {
        this.type = type;
    }

    public static void scheduleTask(FileCacheManager manager, boolean inMyAccount, boolean documents, SelectionCallback callback) {
        // Calling getClass on a null manager throws NullPointerException here, before any storage
        // check.
        manager.getClass();
        // With no external storage mounted, no task starts and the callback is never handed to
        // one.
        if (AppUtils.isExternalStorageMounted()) {
            new CacheSaveTask(manager, callback, 17, false).execute(new Boolean[]{inMyAccount, documents});
        }
    }

    public static String encodeUrl(URL url) {
        Assertions.checkNotNull(url);
        try {
            return URLEncoder.encode(url.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.logTaggedReversed(url, "unable to get path from url");
            return null;
        }
    }

    /**
     * The services argument is not stored. The Context becomes both target and context.
     */
    public FileCacheManager(Context context, AppServices services) {
        this.type = 7;
        this.target = context;
        this.context = context;
    }

    public FileCacheManager() {
        this.type = 9;
        this.target = new StringBuilder();
        // true, so the first appendParam writes "?" instead of "&".
        this.first = true;
    }

    @Override  // textbook.selector.SelectionListener
    public void onSelected(NodeId textbookId) {
        // A selection always passes false as the flag.
        this.onTextbookClicked(textbookId, false);
    }

    @Override  // app.graph.node.NodeBitmapSource
    public Size getDimensions() {
        // The size buildBitmap recorded: the panel's for type 4, the button's padding for type 5
        // and for the MedalButton every other type holds.
        switch (this.type) {
            case 4: {
                EmptyCollectionPanel panel = (EmptyCollectionPanel) this.target;
                // Both values are the ones buildBitmap last wrote into the panel, so buildBitmap
                // must run first for them to match the drawn bitmap.
                return new Size(panel.width, panel.height);
            }
            case 5:
                return ((HButton) this.target).padding;
            default:
                return ((MedalButton) this.target).padding;
        }
    }

    /**
     * A null value adds nothing and does not use up the leading "?". For example, ("a","x"), then
     * (null,"y"), then (3,"z") gives "?x=a&z=3".
     */
    public void appendParam(Object value, String name) {
        StringBuilder builder = (StringBuilder) this.target;
        if (value == null) {
            return;
        }

        if (this.first) {
            builder.append("?");
            this.first = false;
        } else {
            builder.append("&");
        }

        // The name and the value's string form are appended as they are, with no escaping.
        builder.append((Object) name).append("=").append(value);
    }

    /**
     * As a query builder, true until a parameter is added. As a direction check, it is the answer
     * when no strong character decides.
     */
    public boolean isFirst() {
        return this.first;
    }

    /**
     * A key is kept unless its file exists and C_2.deleteQuietly returns false for it. The kept keys are the
     * ones whose rows cacheDownloadedFile then removes.
     */
    public ArrayList filterExistingFiles(List keys) {
        ArrayList result = new ArrayList<>();
        for (String key : (List<String>) keys) {
            // The path is derived only from the encoded key, so the same key always maps to the
            // same file.
            File file = AppUtils.createExternalResourceFile((Context) this.target, key);
            // A missing file leaves nothing to delete, so its key is kept. A file that could not
            // be deleted is dropped from the list, so its row survives along with it.
            if (file.exists() && !C_2.deleteQuietly(file)) {
                continue;
            }
            result.add(key);
        }

        return result;
    }

    public FileCacheManager(Object target, boolean first, int type) {
        this.type = type;
        this.target = target;
        this.first = first;
    }

    /**
     * Builds a new repository on every call. Each caller closes the table it gets from getDatabase
     * in a finally block.
     */
    public FileCacheRepository openCache() {
        return new FileCacheRepository((Context) this.target);
    }


    /**
     * The url of the cached copy of url, as the local file provider takes it in its path, or null
     * when no copy is on external storage.
     */
    public String findLocalFile(URL url) {
        URL normalized = UrlParser.normalize(url);
        String key = FileCacheManager.encodeUrl(normalized);
        // Requires both a usable key and mounted storage. Only then can the file be checked.
        if (key == null || !AppUtils.isExternalStorageMounted()) {
            return null;
        }
        File file = AppUtils.createExternalResourceFile((Context) this.target, key);
        // Returns the normalized URL string, not the file path.
        return file.exists() ? normalized.toString() : null;
    }

    public FileCacheManager(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Returns the encoded key when a row exists and is fresh enough. It returns null when encoding
     * fails, no row exists, or the row has gone stale, which sends the caller to download again.
     */
    public String getFreshCacheKey(URL url) {
        URL normalized = UrlParser.normalize(url);
        String key = FileCacheManager.encodeUrl(normalized);
        if (key != null) {
            FileCacheTable table = this.openCache().getDatabase();
            FileCacheEntry entry;
            try {
                entry = (FileCacheEntry) table.queryById(key);
                if (entry != null) {
                    // The row is touched before the age check, so LRU trimming treats it as
                    // recently used even when the key is then rejected as stale.
                    table.updateLastUse(entry, System.currentTimeMillis());
                }
            } finally {
                // Closed in finally, so a failing query still releases the table.
                table.close2();
            }

            if (entry != null) {
                long lastUse = entry.lastUse;
                // URLs under "file/download/" are documents and never expire here.
                if (normalized.toString().contains("file/download/")) {
                    LogUtils.toLogString("resource is a document, not forcing reload");
                    return key;
                }

                SessionManager session = SessionManager.instance;
                boolean syncEnabled = session.syncMonitor.isEditable();
                // The default TTL of 604800000 ms is 7 days.
                long ttl = session.httpClient.getLongProperty(604800000L, "file.cache.ttl");
                // Staleness applies only while the sync monitor reports editable. With the default
                // TTL, a row last used 8 days ago gives null. When not editable, the key is
                // returned at any age.
                if (syncEnabled && System.currentTimeMillis() - lastUse > ttl) {
                    LogUtils.toLogString("forcing download for url", normalized);
                    return null;
                }

                return key;
            }
        }

        return null;
    }

    /**
     * Returns the keys to evict, or an empty list when isCacheFull is false. In-account documents
     * get the oldest half of their rows by direct query. Other in-account files and all
     * non-account files come from the repository.
     */
    public ArrayList getLeastRecentlyUsedFiles(boolean inMyAccount, boolean documents) {
        ArrayList result = new ArrayList<>();
        if (this.isCacheFull(inMyAccount, documents)) {
            LogUtils.toLogString("cacheIsFull", inMyAccount, documents);
            FileCacheRepository repository = this.openCache();
            if (inMyAccount) {
                ArrayList files;
                if (documents) {
                    FileCacheTable table = repository.getDatabase();
                    ArrayList rows;
                    try {
                        // documents is true inside this branch, so this type and the one below are
                        // always 2.
                        int fileType = documents ? 2 : 1;
                        String[] countArgs = new String[2];
                        String fileTypeArg = String.valueOf(BitUtils.ordinal(fileType));
                        // is_in_my_account is bound as "1", so only rows in the account are
                        // counted.
                        countArgs[0] = String.valueOf(1);
                        countArgs[1] = fileTypeArg;
                        Cursor cursor = ((SQLiteDatabase) table.database)
                                .rawQuery("SELECT COUNT(*) FROM files WHERE is_in_my_account = ? AND file_type = ?", countArgs);
                        int totalEntries;
                        try {
                            // An empty cursor counts as 0 rows.
                            totalEntries = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                        } finally {
                            cursor.close();
                        }

                        LogUtils.toLogString("totalEntries");
                        // Half of the matching entries, at least one
                        int limit = Math.max(totalEntries / 2, 1);
                        // For example, 7 matching rows give 7/2 = 3. A count of 0 or 1 still gives
                        // 1.
                        LogUtils.toLogString("getLeastRecentlyUsedFiles limit", limit);
                        int queryType = !documents ? 1 : 2;
                        String[] queryArgs = new String[2];
                        String queryTypeArg = String.valueOf(BitUtils.ordinal(queryType));
                        queryArgs[0] = String.valueOf(1);
                        queryArgs[1] = queryTypeArg;
                        // Sorted by last_use_date with no direction given, which SQL treats as
                        // ascending, so the oldest rows come first, capped at limit.
                        rows = table.readAll(((SQLiteDatabase) table.database)
                                .query((String) table.table, (String[]) table.columns, "is_in_my_account = ? AND file_type = ?", queryArgs,
                                null, null, "last_use_date", String.valueOf(limit)));
                    } finally {
                        table.close2();
                    }

                    files = FileCacheRepository.extractIds(rows);
                } else {
                    files = repository.getLeastRecentlyUsed(true);
                }

                // Ids the repository reports as unaccounted are added on both in-account paths, so
                // the list can be longer than the limit.
                files.addAll(repository.getUnaccountedIds());
                return files;
            }

            // Rows outside the account are chosen entirely by the repository.
            return repository.getLeastRecentlyUsed(false);
        }

        return result;
    }

    public long getTotalSize(boolean inMyAccount) {
        // The table is closed in finally even when the sum throws.
        FileCacheTable table = this.openCache().getDatabase();
        try {
            return table.getTotalSize(inMyAccount);
        } finally {
            table.close2();
        }
    }

    @Override  // app.graph.node.NodeBitmapSource
    public Bitmap buildBitmap() {
        // Every branch stores the drawn size in the target, where getDimensions reads it, and
        // returns a bitmap whose sides are rounded up by ActionPolicy.nextPowerOfTwo.
        switch (this.type) {
            case 4: {
                LogUtils.toLogString("constructBitmap");
                SessionManager session = SessionManager.instance;
                Resources resources = session.application.getResources();
                EmptyCollectionPanel panel = (EmptyCollectionPanel) this.target;
                EmptyType emptyType = panel.type;
                // The pressed state picks the alternate icon for ordinals 0 and 4 and decides
                // below whether the label overlay is drawn.
                boolean pressed = this.first;
                String label = null;
                // The icon kept for ordinals 1 and 5 to 9.
                int iconId = 2131165701;
                switch (emptyType.ordinal()) {
                    case 0:
                        iconId = !pressed ? 2131165283 : 2131165285;
                        break;
                    case 1:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        break;
                    case 2:
                        iconId = 2131165704;
                        break;
                    case 3:
                        iconId = 2131165700;
                        break;
                    case 4:
                        iconId = !pressed ? 2131165821 : 2131165822;
                        break;
                    default:
                        // An ordinal above 9 fails the assertion. If fail returns, `throw null`
                        // raises NullPointerException.
                        Assertions.fail("");
                        throw null;
                }

                Bitmap icon = BitmapFactory.decodeResource(resources, iconId);
                Resources labelResources = session.application.getResources();
                // Only ordinals 0 and 4 to 9 get a label. For 1, 2 and 3 the label stays null and
                // takes no height.
                switch (emptyType.ordinal()) {
                    case 0:
                        label = labelResources.getString(2131624402);
                        break;
                    case 4:
                        label = labelResources.getString(2131624404);
                        break;
                    case 5:
                        label = labelResources.getString(2131624403);
                        break;
                    case 6:
                        label = labelResources.getString(2131624405);
                        break;
                    case 7:
                        label = labelResources.getString(2131624406);
                        break;
                    case 8:
                        label = labelResources.getString(2131624408);
                        break;
                    case 9:
                        label = labelResources.getString(2131624407);
                        break;
                    default:
                        break;
                }

                boolean hasLabel = label != null;
                float logoWidth = VisualGraphView.scale2 * 320f;
                LogUtils.toLogString("logoWidthPx", logoWidth);
                // The bitmap is square, so the icon and label must share one side length.
                int size = ActionPolicy.nextPowerOfTwo(Math.round(logoWidth));
                LogUtils.toLogString("memWidth", size);
                Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Drawable drawable = new BitmapDrawable(session.application.getResources(), icon);
                Paint layerPaint = new Paint();
                layerPaint.setAntiAlias(true);
                Typeface typeface = Typeface.defaultFromStyle(0);
                Paint textPaint = new Paint();
                textPaint.setTypeface(typeface);
                float baseTextSize = EmptyCollectionPanel.LABEL_TEXT_SIZE;
                float textSize = VisualGraphView.scale2 * baseTextSize;
                LogUtils.toLogString("textSize", textSize);
                textPaint.setTextSize(textSize);
                textPaint.setAntiAlias(true);
                textPaint.setColor(Color.WHITE);
                float scale = VisualGraphView.scale2;
                textPaint.setShadowLayer(scale * 2f, 0f, scale * 1f, Color.argb(191, 0, 0, 0));
                float labelHeight = hasLabel ? textPaint.descent() - textPaint.ascent() : 0f;
                float sizeF = (float) size;
                // Layout example with size 512 and labelHeight 40: available is 472, offsetY is
                // (int) 70.8 = 70, iconSize is 402, the panel height is 70 + 402 + 40 = 512 and
                // the width is 402.
                int available = (int) (sizeF - labelHeight);
                int offsetY = (int) (((float) available) * 0.15f);
                panel.offsetY = offsetY;
                int iconSize = available - offsetY;
                panel.height = offsetY + iconSize + labelHeight;
                panel.width = iconSize;
                // Equals size minus iconSize, so half of it centers the icon. In the example
                // above, left is 110/2 = 55, and the icon spans 55 to 457 of 512.
                float horizontalSpace = labelHeight + offsetY;
                // descent is positive, so a labelled icon moves up by a third of the text's
                // descent to make room below it.
                float lift = hasLabel ? textPaint.descent() / -3f : 0f;
                int left = (int) (horizontalSpace / 2f);
                int top = (int) (panel.offsetY + lift);
                int width = panel.width;
                Rect rect = new Rect(left, top, left + width, width + top);
                LogUtils.toLogString("imRect", rect);
                drawable.setBounds(rect);
                // The icon is drawn into its own layer bounded by rect and merged back when
                // restore is called.
                canvas.saveLayer(new RectF(rect), layerPaint, 31);
                drawable.draw(canvas);
                canvas.restore();
                if (hasLabel) {
                    // textSpace is the width left beside the label. If the label does not fit, the
                    // size drops to 70% of the scaled base, then to 50%. No check follows the 50%
                    // try, and textX is textSpace / 2 whatever its sign.
                    int textSpace = (int) (sizeF - textPaint.measureText(label));
                    if (textSpace <= 0) {
                        float smallerSize = baseTextSize * VisualGraphView.scale2 * 0.7f;
                        LogUtils.toLogString("newTextSize", smallerSize);
                        textPaint.setTextSize(smallerSize);
                        textSpace = (int) (sizeF - textPaint.measureText(label));
                        if (textSpace <= 0) {
                            float smallestSize = baseTextSize * VisualGraphView.scale2 * 0.5f;
                            LogUtils.toLogString("newNewTextSize", smallestSize);
                            textPaint.setTextSize(smallestSize);
                            textSpace = (int) (sizeF - textPaint.measureText(label));
                        }
                    }

                    // ascent is negative, so the baseline sits one ascent below the icon's bottom
                    // edge and the text starts right under the icon.
                    float textY = top + panel.width - textPaint.ascent();
                    float textX = textSpace / 2;
                    canvas.drawText(label, textX, textY, textPaint);
                    // Pressed states skip the tinted overlay, except types 5 to 9
                    if (pressed) {
                        switch (emptyType.ordinal()) {
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                break;
                            default:
                                return result;
                        }
                    }

                    // The second pass draws the same text in semi-transparent white with MULTIPLY
                    // and no shadow over the first, tinting it.
                    textPaint.setColor(Color.argb(148, 255, 255, 255));
                    textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                    textPaint.setShadowLayer(0f, 0f, 0f, 0);
                    canvas.drawText(label, textX, textY, textPaint);
                }

                return result;
            }
            case 5: {
                HButton button = (HButton) this.target;
                HButtonState state = button.state;
                boolean pressed = this.first;
                LogUtils.toLogString("constructBitmap", state, pressed);
                // The pressed state picks the active icon.
                int resId = pressed ? state.icon.active : state.icon.idle;
                Bitmap icon = BitmapFactory.decodeResource(SessionManager.instance.application.getResources(), resId);
                // padding keeps the icon's own size while the bitmap is rounded up, and the icon
                // sits at its top-left corner.
                button.padding = new Size((float) icon.getWidth(), (float) icon.getHeight());
                Bitmap padded = Bitmap.createBitmap(ActionPolicy.nextPowerOfTwo(Math.round((float) icon.getWidth())),
                        ActionPolicy.nextPowerOfTwo(Math.round((float) icon.getHeight())), Bitmap.Config.ARGB_8888);
                new Canvas(padded).drawBitmap(icon, 0f, 0f, null);
                return padded;
            }
            default: {
                MedalButton medal = (MedalButton) this.target;
                MedalData data = medal.data;
                boolean pressed = this.first;
                LogUtils.toLogString("constructBitmap", data, pressed);
                // medal.index picks which message is shown.
                String text = data.text.getMessageForPriority(medal.index);
                TextLayout label = new MedalLabel(pressed);
                label.setText(text);
                Bitmap textBitmap = label.render();
                ResourcePair iconIds = data.icon;
                Bitmap icon = BitmapFactory.decodeResource(SessionManager.instance.application.getResources(),
                        pressed ? iconIds.yCoord : iconIds.xCoord);
                float iconWidth = (float) icon.getWidth();
                float iconHeight = (float) icon.getHeight();
                float labelHeight = (float) label.height;
                app.geometry.Point2 textSize = label.textSize;
                // The share of the label height that the text does not cover. For example,
                // labelHeight 40 and text height 30 give 0.25.
                float baselineRatio = (labelHeight - textSize.y) / labelHeight;
                float textInset = MedalButton.TEXT_INSET;
                float scale = VisualGraphView.scale2;
                // The icon, the inset and the text side by side, plus 2 scale units of width. The
                // height is the label plus 1 scale unit.
                float totalWidth = 2f * scale + (textSize.x + textInset + iconWidth);
                float totalHeight = scale * 1f + labelHeight;
                LogUtils.logQuad("total", totalWidth, "x", totalHeight);
                int roundedWidth = Math.round(totalWidth);
                int roundedHeight = Math.round(totalHeight);
                LogUtils.logQuad("rounded", roundedWidth, "x", roundedHeight);
                float width = (float) roundedWidth;
                // The bitmap is padded to powers of two, while dimensions keep the rounded drawn
                // size. Layout must read padding, not the bitmap size.
                medal.padding = new Size(width, roundedHeight);
                Bitmap result = Bitmap.createBitmap(ActionPolicy.nextPowerOfTwo(Math.round(width)),
                        ActionPolicy.nextPowerOfTwo(Math.round(medal.padding.y)), Bitmap.Config.ARGB_8888);
                // Aligns the icon's bottom with the text area. For example, iconHeight 36,
                // labelHeight 40 and ratio 0.25 give -(36 - 30) + PADDING = PADDING - 6. Negative
                // results are clamped to 0 so the icon never starts above the bitmap.
                int iconTop = (int) (Math.round(iconHeight - (1f - baselineRatio) * labelHeight) * -1 + MedalButton.PADDING);
                int clampedTop = iconTop < 0 ? 0 : iconTop;
                Canvas canvas = new Canvas(result);
                // A 1 px left margin. The text bitmap follows after the icon and the inset, at the
                // top edge.
                float left = 1f;
                canvas.drawBitmap(icon, left, clampedTop + MedalButton.TOP_OFFSET, null);
                canvas.drawBitmap(textBitmap, left + iconWidth + textInset, 0f, null);
                return result;
            }
        }
    }

    public boolean isCacheFull(boolean inMyAccount, boolean documents) {
        Context context = (Context) this.target;
        UserSpaces currentUser = SessionManager.instance.currentUser;
        if (currentUser != null) {
            currentUser.isPremium();
        }

        // config.first equal to 0 marks the cache as full in every case. config.second caps
        // in-account documents by their summed size, and config.third caps the total outside the
        // account.
        LongTriple config = AppServices.getCacheConfig(context);
        boolean noQuota = config.first == 0L;
        if (inMyAccount) {
            if (!documents) {
                // In-account non-documents have no size limit, so they count as full only when
                // config.first is 0.
                return noQuota;
            }

            long limit = config.second;
            FileCacheTable table = this.openCache().getDatabase();
            long used;
            try {
                used = table.getTotalSizeByType(inMyAccount, documents);
            } finally {
                table.close2();
            }

            // For example, a limit of 100 with 120 used returns true.
            if (used > limit || noQuota) {
                return true;
            }
        } else {
            long limit = config.third;
            if (this.getTotalSize(inMyAccount) > limit || noQuota) {
                return true;
            }
        }

        return false;
    }

    public FileCacheManager(AvatarStep step, boolean first) {
        // Resolves to the (Object, int) constructor, so type is 0 and target is the step.
        this(step, 0);
        this.first = first;
    }

    /**
     * Scans up to count characters for the first strong direction. It returns true for
     * right-to-left, false for left-to-right, and isFirst() when no character decides.
     */
    public boolean isRightToLeft(CharSequence text, int count) {
        // count must lie within 0 and text.length(); otherwise IllegalArgumentException is thrown.
        if (text == null || count < 0 || text.length() - count < 0) {
            throw new IllegalArgumentException();
        }

        AvatarStep step = (AvatarStep) this.target;
        // The null-step handles in CacheHandles answer with their flag: plainCache false,
        // flaggedCache true.
        if (step == null) {
            return this.isFirst();
        }

        step.getClass();
        // 2 while no strong directional character has been seen
        int state = 2;
        // Uses the JDK directionality codes: 1 and 2 (right-to-left), 16 and 17 (right-to-left
        // embedding and override) set state 0. 0, 14 and 15 (left-to-right and its embedding and
        // override) set state 1. Anything else, such as digits or spaces, keeps scanning. For
        // example, "abc" stops at 'a' with state 1 and returns false.
        for (int index = 0; index < count && state == 2; index++) {
            byte directionality = Character.getDirectionality(text.charAt(index));
            FileCacheManager plain = CacheHandles.plainCache;
            if (directionality != 0) {
                if (directionality == 1 || directionality == 2) {
                    state = 0;
                    continue;
                }

                switch (directionality) {
                    case 14:
                    case 15:
                        break;
                    case 16:
                    case 17:
                        state = 0;
                        continue;
                    default:
                        state = 2;
                        continue;
                }
            }

            state = 1;
        }

        if (state != 0) {
            if (state != 1) {
                return this.isFirst();
            }

            return false;
        }

        return true;
    }

    /** Opens the textbook, as a click on it does. */
    public void open(NodeId textbookId, boolean first) {
        onTextbookClicked(textbookId, first);
    }

    /**
     * Records the clicked textbook and its world in worldManager, acknowledges new textbooks, then
     * navigates to the textbook tree. The flag is stored but not read in this method.
     */
    public void onTextbookClicked(NodeId textbookId, boolean first) {
        this.first = first;
        SessionManager session = SessionManager.instance;
        TreeManager treeManager = session.getSearchNavigationManager();
        LastVisitedTreeManager worldManager = session.worldManager;
        // The previous id is read before it is overwritten, so a repeat click can be detected
        // below.
        NodeId previousId = worldManager.textbookAssociationId;
        worldManager.textbookAssociationId = textbookId;
        NodeId worldId = treeManager.getTextbookAssoId(textbookId);
        worldManager.textbookWorldId = worldId;
        Navigator navigator = session.eventBus;
        NodeId currentNode = navigator.description.primaryNode;
        TextbookButton button = (TextbookButton) this.target;
        boolean contains = button.items.contains(worldId);
        // New, accessible textbooks hide the icon and badge and start
        // acknowledging. Textbooks already in items are left alone.
        if (!contains && TreeManager.isSpaceAccessible(worldId, false)) {
            button.icon.setVisibility(View.GONE);
            button.badge.setVisibility(View.GONE);
            AmfBridge userCache = CacheHolder.instance.userCache;
            C_2.D("acknowledgeNewTextbooks", new ActionCallback(13, this, worldId), false).execute();
        }

        TreeFilter filter = worldManager.myInterestsFilter;
        LogUtils.toLogString("onClickTextbook: callback textbookAssoId =", textbookId);
        NodeId selectedId;
        // Only a repeat click on the same textbook can select the interests filter's tree, and
        // only when the current node is neither in the tree manager nor already that tree. Every
        // other case navigates with no selection.
        if (textbookId != null && textbookId.equals(previousId)) {
            boolean containsTree = treeManager.containsTreeId(currentNode);
            boolean isSelected = currentNode != null && currentNode.equals(filter.treeId);
            if (!containsTree && !isSelected) {
                selectedId = filter.treeId;
            } else {
                selectedId = null;
            }
        } else {
            selectedId = null;
        }

        navigator.navigate(NavigationEntry.createTree(textbookId, selectedId, null, null, true));
    }

    public void cacheDownloadedFile(URL url, File file) {
        URL normalized = UrlParser.normalize(url);
        // Writing can be switched off with the "file.cache.write.disabled" property and needs
        // mounted storage.
        if (!SessionManager.instance.httpClient.getBooleanProperty("file.cache.write.disabled") && AppUtils.isExternalStorageMounted()) {
            String key = FileCacheManager.encodeUrl(normalized);
            if (key != null) {
                FileCacheRepository repository = this.openCache();
                // file.length is narrowed to int. An empty file fails the length assertion.
                int length = (int) file.length();
                boolean validLength = length > 0;
                Assertions.check("invalid file length " + length, validLength);
                FileCacheEntry entry = repository.saveFile(key, length, this.first,
                        normalized.toString().contains("file/download/") ? 2 : 1);
                // A null entry means the repository declined the save, so no file is copied and no
                // trimming runs.
                if (entry != null) {
                    C_2.copyFile(file, AppUtils.createExternalResourceFile((Context) this.target, key));
                    // The trim check runs after the copy, for the entry's account side and file
                    // type.
                    ArrayList staleKeys = this.getLeastRecentlyUsedFiles(entry.inMyAccount,
                            normalized.toString().contains("file/download/"));
                    if (!staleKeys.isEmpty()) {
                        LogUtils.toLogString("trimming cache, removing files", staleKeys);
                        // Only keys whose files are gone or were deleted lose their rows, which
                        // keeps the rows and the files on disk in step.
                        ArrayList removedKeys = this.filterExistingFiles(staleKeys);
                        FileCacheTable table = this.openCache().getDatabase();
                        try {
                            table.removeIds(removedKeys);
                        } finally {
                            table.close2();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs once until first becomes false again. It resets each child tree's cache, passing null
     * so those calls do not descend further, then marks four counts as unknown.
     */
    public void clearState(PearlTree node) {
        if (!this.first) {
            if (node != null) {
                Iterator iterator = node.getTreeNodes().getChildNotes(true).iterator();
                while (iterator.hasNext()) {
                    ((PearlTree) iterator.next()).cache.clearState(null);
                }
            }

            this.setUnknownCount(null, "totalPearlsCount");
            this.setUnknownCount(null, "totalHitCount");
            this.setUnknownCount(null, "containsTeam");
            this.setUnknownCount(null, "totalTeamCount");
        }

        this.first = true;
    }

    /**
     * node is not used. -1 is stored under key.
     */
    public void setUnknownCount(PearlTree node, String key) {
        ((HashMap) this.target).put(key, -1);
    }

    public void handleBillingResponse(Q0 response) {
        // When first is set, the response is dropped without reaching the sink.
        if (this.first) {
            int ignored = p_2.a;
            Log.isLoggable("BillingLogger", 5);
            return;
        }

        // Any Throwable from the sink is caught, so a failing handler never propagates to the
        // billing caller.
        try {
            ((ResultSink) this.target).handle(new BillingResponseEvent(response));
        } catch (Throwable e) {
            int ignored = p_2.a;
            Log.isLoggable("BillingLogger", 5);
        }
    }
}
