/*
 * Wraps a PageModel as a tree node. It adds a viewing position, loaders for the page's data,
 * browse view and textbook, and builders for the URLs the page's content and logo are fetched
 * from. The fields model2, model and pageModel all hold the same PageModel, so a change made
 * through one shows through the others. Positions arrive through scrollToPosition and
 * setScrollOffset and are read back through getFirstVisible and getLastVisible. The URL builders
 * read the storage manager and current user from SessionManager.instance, so a session must exist
 * before they run.
 */
package app.tree;

import app.loader.TextbookLoader;
import android.content.Context;

import app.background.BaseTask;
import app.cdn.CdnUrls;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import app.loader.AuthorLoader;
import app.loader.EditorsLoader;
import app.loader.TextbookState;
import app.logo.FrameTicker;
import app.state.UserSpaces;
import app.ui.ViewUtils;
import app.url.UrlBuilder;
import app.util.BitUtils;

import amf.service.AmfBridge;
import com.lansano.api.amf.ajax.medals.MedalsAmf;
import com.lansano.api.amf.user.UserAmf;
import com.lansano.pearldroid.R;

public class EditablePage extends TreeNode {
    /**
     * Created with the argument 1 on the first getBrowseCache call. PageSyncListener clears its
     * value on every sync event.
     */
    public EditorsLoader browseCache;
    /**
     * Holds the first visible position stored by scrollToPosition. getFirstVisible returns it only
     * when neither loaded data nor a medal pick count applies.
     */
    public int width;
    /**
     * Holds the offset stored by setScrollOffset, which getLastVisible returns unchanged.
     */
    public int height;
    public int scrollState;
    public EditorsLoader dataCache;
    /** The page's medals, once asked for (getFirstVisible reads their pick count). */
    public BaseTask helper;
    public final PageModel model2;
    /** The page, under the names callers read it by (model hides the node's tree here). */
    public final PageModel model;
    public final PageModel pageModel;
    /** 1 once the user gave the page a title, 2 when he cleared it. */
    public int titleMode;
    /** When the pearl was created, in milliseconds. */
    public long createdAt;
    /** Set once the page was collected into a tree of the user. */
    public boolean collected;

    /**
     * The one model object goes into all three model fields. isPlaceHolder is handed to TreeNode
     * and later selects the untitled name in getDisplayName.
     */
    public EditablePage(PageModel model, boolean isPlaceHolder) {
        super(isPlaceHolder);
        this.model2 = model;
        this.model = model;
        this.pageModel = model;
    }

    @Override
    public final String getDisplayName() {
        // A placeholder shows the localized untitled string instead of the model's title, and gets
        // null when no activity is current, so callers must accept a null name.
        if (placeholder) {
            Context activity = SessionManager.instance.currentActivity;
            return activity != null ? activity.getResources().getString(R.string.page_untitled) : null;
        }
        return model2.pageTitle;
    }

    @Override
    public final boolean isAvailable() {
        return hasLoadedData();
    }

    @Override
    public TreeNode copy() {
        // PageModel.clone is Object.clone, so the copy shares the model's arrays, lists and
        // loaders. The new node is never a placeholder, keeps parent and positions, and starts
        // with no loaders, helper or title state of its own.
        EditablePage page = new EditablePage((PageModel) model2.clone(), false);
        page.parent = parent;
        page.height = height;
        page.scrollState = scrollState;
        page.width = width;
        return page;
    }

    @Override
    public final int getFirstVisible() {
        // The value is chosen in order: 0 once data has loaded, then the medal pick count when
        // helper holds a MedalsAmf with picks, else width. For example, with no data, no medals
        // and width 12, the result is 12.
        if (hasLoadedData()) {
            return 0;
        }
        BaseTask helper = this.helper;
        if (helper != null && helper.hasValue()) {
            Object value = this.helper.value;
            if (value != null && ((MedalsAmf) value).picks != null) {
                return ((MedalsAmf) value).picks.pickCount;
            }
        }
        return width;
    }

    @Override
    public final int getLastVisible() {
        return height;
    }

    /** A note: a page of text written in the app. */
    public boolean isNote() {
        // A page still counts as a note while its note is uploading, whatever its kind says.
        return model2.kind == ItemType.NOTE || model2.uploadState == ItemType.UPLOADING_NOTE;
    }

    public AuthorLoader getAuthorTask() {
        return model2.getUserCache();
    }

    public boolean usesCustomLogo() {
        PageModel model = this.model2;
        // The uploaded logo is used when present, otherwise the fallback logo, and no logo at all
        // means false. A display type of 2 or 3 counts as custom on its own, whatever the logo's
        // source.
        FrameTicker logo = model.hasUserLogo() ? model.uploadedLogo : model.fallbackLogo;
        if (logo == null) {
            return false;
        }
        LogoSource logoType = (LogoSource) logo.logoType;
        int displayType = model.logoDisplayType;
        return displayType == 2 || displayType == 3 || logoType == LogoSource.USER_CONTENT_LOGO || logoType == LogoSource.FAVICO_LOGO || logoType == LogoSource.THUMBSHOT_LOGO || logoType == LogoSource.SCRAP_LOGO || logoType == LogoSource.META_LOGO || logoType == LogoSource.FAILED_FETCH_LOGO;
    }

    /**
     * For an uploading note, the note text itself comes back instead of a URL. The host is the
     * static content URL for a previewable page the user hasn't edited, else the secure website
     * URL when the user has spaces, else the site URL. The passed user is consulted only when no
     * current user is set.
     */
    public final String buildLogoUrlWithDate(boolean shouldRefresh, UserAmf user, boolean isBrowser) {
        if (model2.uploadState == ItemType.UPLOADING_NOTE) {
            return model2.noteText;
        }
        CdnUrls manager = SessionManager.instance.storageManager;
        UserSpaces ca = SessionManager.instance.currentUser;
        if (ca == null && user != null) {
            ca = AmfBridge.fromUserAmf(user, 0);
        }
        boolean userHasSpaces = ca != null && ca.hasSpaces();
        boolean easyToCache = model2.isPreviewable() && model2.uploadState != ItemType.USER_EDITED;
        String url = easyToCache ? manager.staticContentUrl() :
                     (userHasSpaces ? manager.secureWebsiteUrl() : manager.siteUrl());
        UrlBuilder urlBuilder = new UrlBuilder();
        StringBuilder builder = (StringBuilder) urlBuilder.builder;
        builder.append(url);
        if (easyToCache) {
            // The path follows the host choice above: a static-content host always gets
            // "url/cachableScrap", the other two hosts get "url/scrap".
            builder.append("url/cachableScrap");
        } else {
            builder.append("url/scrap");
        }
        // With a modified time, the page is identified by modifiedAt (sent as pearlId) plus its
        // edition version when known. Otherwise it is identified by the model's pearlId, sent as
        // urlId.
        if (hasModifiedTime()) {
            urlBuilder.appendParam(modifiedAt, "pearlId");
            Integer editionVersion = model2.editionVersion;
            if (editionVersion != null) {
                urlBuilder.appendParam(editionVersion, "editionVersion");
            }
        } else {
            urlBuilder.appendParam(model2.pearlId, "urlId");
        }
        String locationName = manager.locationName;
        if (locationName != null) {
            urlBuilder.appendParam(locationName, "l");
        }
        // shouldRefresh only adds edition=true, and getScrapUrl always passes false.
        if (shouldRefresh) {
            urlBuilder.appendParam(Boolean.TRUE, "edition");
        }
        urlBuilder.appendParam("android", "client");
        urlBuilder.appendParam(ViewUtils.useScaledOffset ? "tablet" : "handset", "layout");
        urlBuilder.appendParam("TAYLOR_2", "sv");

        byte[] customLogoHash = model2.customLogoHash;
        // The custom logo hash travels in hex, so a new logo gives a different URL.
        if (customLogoHash != null) {
            urlBuilder.appendParam(DrawableUtils.toHex(customLogoHash), "logo");
        }
        if (isBrowser) {
            urlBuilder.appendParam("true", "browser");
        }
        return builder.toString();
    }

    @Override
    public final EditablePage asPageNode() {
        return this;
    }

    public boolean isContentEditable() {
        // A container skips the user check below and goes straight to the folder and owner test.
        PearlUtils.toLogString("contentIsEditable ?");
        boolean container = isContainer();
        PageModel model = this.model2;
        if (!container) {
            UserSpaces ca = SessionManager.instance.currentUser;
            UserSpaces pageUser = model.user;
            // Without a user on the model, the author is built from the user loader's value once
            // it has loaded and stored on the loader's content, not on model.user. If nothing has
            // loaded, pageUser stays null for the comparison.
            if (pageUser == null) {
                // getUserCache creates the loader on first use, so userCache is never null here.
                AuthorLoader userCache = model.getUserCache();
                UserAmf userAmf = (UserAmf) userCache.value;
                if (userAmf != null) {
                    pageUser = AmfBridge.fromUserAmf(userAmf, 0);
                    userCache.content.user = pageUser;
                }
            }
            if (!UserSpaces.isSameUser(ca, pageUser)) {
                return false;
            }
        }
        // A folder holding a link kind is editable even under a restricted owner. Any other page
        // is editable only when its owner isn't restricted.
        return (folder && PageModel.isLinkKind(model.kind)) || !getOwner().isRestrictedOwner();
    }

    @Override
    public final void scrollToPosition(int firstVisible, boolean isFirstLoad) {
        this.width = firstVisible;
        // On a first load the medal value is dropped, so getFirstVisible falls back to the width
        // just stored instead of a stale pick count.
        if (isFirstLoad && helper != null) {
            helper.value = null;
        }
    }

    @Override
    public final void setScrollOffset(int scrollOffset) {
        this.height = scrollOffset;
    }

    @Override
    public final String toString() {
        getDisplayName();
        return getClass().getName();
    }

    @Override
    public final void setTitle(String newTitle) {
        // The model may replace the title of an image with its default title, while this.title
        // keeps the string given, so the two can differ.
        model2.setTitle(newTitle);
        this.title = newTitle;
    }

    public final String buildPageLogoUrl() {
        PageModel model = this.model2;
        boolean shouldShowLogo;
        // A media kind with a custom hash shows its logo. Other media kinds and any kind that is
        // not a link fall back to the pearl URL.
        if (!PageModel.isMediaKind(model.kind) || model.customLogoHash == null) {
            if (PageModel.isLinkKind(model.kind)) {
                int ordinal = model.kind.ordinal();
                shouldShowLogo = ordinal == 13 || ordinal == 19 || model.customLogoHash != null;
            } else {
                shouldShowLogo = false;
            }
        } else {
            shouldShowLogo = true;
        }

        // A preview page prefers the browse logo when the browse loader reports one, addressed by
        // modifiedAt with the hex hash as the h query value. Otherwise it uses the same choice as
        // a non-preview page.
        if (model.isPreview) {
            if (shouldShowLogo) {
                if (hasBrowseLogo()) {
                    String url = SessionManager.instance.storageManager.siteUrl() + "logo/browse/";
                    return url + modifiedAt + "?h=" + DrawableUtils.toHex(model.customLogoHash);
                }
                return buildOrLogoUrl();
            }
            return model.buildPearlUrl(modifiedAt);
        }
        return shouldShowLogo ? buildOrLogoUrl() : model.buildPearlUrl(modifiedAt);
    }

    public final EditorsLoader getDataCache() {
        // Created with the argument 0 on first use and kept for the node's lifetime. copy doesn't
        // carry it over.
        if (dataCache == null) {
            dataCache = new EditorsLoader(this, 0);
        }
        return dataCache;
    }

    public final boolean hasBrowseLogo() {
        BaseTask cache = getBrowseCache();
        // True only when the browse loader holds a value with a textbook. Its logoDisplayIndex
        // picks an entry of BitUtils.values(3), and the result is true when that entry is 0 or its
        // ordinal is not 0.
        if (cache.hasValue()) {
            Object value = cache.value;
            if (value != null && ((TextbookState) value).textbook != null) {
                int displayType = BitUtils.values(3)[((TextbookState) cache.value).textbook.logoDisplayIndex];
                if (displayType == 0 || BitUtils.ordinal(displayType) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public final EditorsLoader getBrowseCache() {
        if (browseCache == null) {
            browseCache = new EditorsLoader(this, 1);
        }
        return browseCache;
    }

    public final String buildOrLogoUrl() {
        // The host is always the site URL, unlike the browse logo path, and the page is addressed
        // by modifiedAt with the custom hash in hex.
        return SessionManager.instance.storageManager.siteUrl() + "logo/or/" + modifiedAt + "?h=" +
               DrawableUtils.toHex(model2.customLogoHash);
    }

    public String getScrapUrl() {
        // Asks for no refresh, no fallback user and no browser flag.
        return buildLogoUrlWithDate(false, null, false);
    }

    /** Loads the page's textbook once; created on first use. */
    public TextbookLoader textbookTask;

    public TextbookLoader getTextbookAmfTask() {
        // Created on first use, and getTextbookTask hands out this same instance.
        if (textbookTask == null) {
            textbookTask = new TextbookLoader(this);
        }
        return textbookTask;
    }

    public TextbookLoader getTextbookTask() {
        return getTextbookAmfTask();
    }

    /** A page holding an uploaded document (a file). */
    public boolean hasDocument() {
        // File kinds are ordinals 22 to 25 of ItemType, as tested in PageModel.isFileKind.
        return PageModel.isFileKind(model2.kind);
    }
}
