/*
 * Holds one page's state, both as sent by the server and as changed on the device: its kind and
 * upload state, logo sources and hashes, title, versions and edited content. From that state it
 * builds logo, preview and pearl URLs. Static tests sort ItemType ordinals into link, media, file
 * and image groups, and the instance methods combine those groups. updateFromUrl applies a server
 * UrlAmf: it swaps in a logo, sets the flags, versions and kind, rebuilds the logo URLs and ends a
 * finished upload. The URL builders read hosts from SessionManager.instance.storageManager.
 */
package app.tree;

import app.background.BaseTask;
import android.content.Context;

import app.assertions.Assertions;
import app.assertions.DebugAssert;
import app.cdn.CdnUrls;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.net2.DrawableUtils;
import app.loader.AuthorLoader;
import app.logo.FrameTicker;
import app.state.UserSpaces;
import app.upload.UploadTerminationTask;
import app.util.BitUtils;
import app.util2.ActionPolicy;
import app.util2.AppUtils;

import com.lansano.api.amf.url.UrlAmf;
import com.lansano.pearldroid.R;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.ArrayList;

/**
 * Cloneable lets clone use Object.clone, so copies share arrays, lists, loaders and users with the
 * original.
 */
public class PageModel implements Cloneable {
    public ItemType lastState;
    public boolean isDirty;
    public Integer editionVersion;
    public String pageTitle, logoUrlHd, logoUrlLd;
    public ArrayList history;
    public boolean isPreview, isPrivate, hasSound;
    public NodeId pearlId;
    public AuthorLoader logoCallback;
    public int displayMode;
    public AuthorLoader userCache;
    public UserSpaces user;
    public FrameTicker uploadedLogo;
    public FrameTicker fallbackLogo;
    public byte[] customLogoHash, rawImage;
    public ItemType kind;
    public ItemType uploadState;
    public String uploadPath;
    public String extension, noteText;
    public int logoDisplayType;
    /**
     * updateFromUrl moves previousVersion into lastVersion when previousVersion is zero or more,
     * then stores the new visit count in previousVersion.
     */
    public int lastVersion, previousVersion;
    /** The author once loaded, the contributors of an editable page. */
    public UserSpaces author;
    public ArrayList contributors;
    public boolean editable;
    /** The edited content and the one to restore when the edition is cancelled. */
    public Object content, originalContent;
    /** A textbook page whose original content the gateway can restore. */
    public boolean restorable;
    public PendingState pendingState;
    /** The address of the page on the web, and where its content comes from (the same URL). */
    public java.net.URL url;
    public java.net.URL source;
    /** The page is shown as a preview (the same as isPreview). */
    public boolean preview;

    /** A page that has an address. */
    public static boolean isValid(java.net.URL url) {
        return url != null;
    }

    public static boolean isVideoExtension(String extension) {
        // The match is exact and case-sensitive, without a dot, so "MP4" and ".mp4" are both
        // false, and null is false.
        if (extension != null) {
            return extension.equals("mp4") || extension.equals("mov") ||
                   extension.equals("webm");
        } else {
            return false;
        }
    }

    public static boolean isImageKind(ItemType bSPType) {
        // kind must not be null, since ordinal() on null throws. Ordinal 23 is also a file kind,
        // 14 is also a link kind and 15 is also a media kind, so the groups overlap.
        int ordinal = bSPType.ordinal();
        return ordinal == 14 || ordinal == 15 || ordinal == 23;
    }

    public static boolean isFileKind(ItemType bSPType) {
        switch (bSPType.ordinal()) {
            case 22:
            case 23:
            case 24:
            case 25:
                return true;
        }
        return false;
    }

    public static boolean isLinkKind(ItemType bSPType) {
        int ordinal = bSPType.ordinal();
        return ordinal == 12 || ordinal == 14 || ordinal == 18 || ordinal == 27;
    }

    public static boolean isMediaKind(ItemType bSPType) {
        int ordinal = bSPType.ordinal();
        return ordinal == 13 || ordinal == 19 || ordinal == 15 || ordinal == 16;
    }

    public final boolean isDownloadableVideo() {
        // A private file is never offered as a downloadable video, even with a video extension.
        return isFileKind(kind) && isVideoExtension(extension) && !isPrivate;
    }

    public final boolean hasPreview() {
        return isFileKind(kind) || isLinkKind(kind) || isMediaKind(kind);
    }

    public final boolean isUploadingPhoto() {
        return ItemType.UPLOADING_PHOTO.equals(uploadState);
    }

    public final boolean isUploadingVideoDocument() {
        return ItemType.UPLOADING_DOCUMENT.equals(uploadState) && isVideoExtension(extension);
    }

    public final boolean isMediaOrLink() {
        return isLinkKind(kind) || isMediaKind(kind) || isFileKind(kind);
    }

    public final boolean isReplaceable() {
        // True for a page the user edited, or for any display mode other than 1.
        return uploadState == ItemType.USER_EDITED || displayMode != 1;
    }

    public final boolean isAudio() {
        if (extension != null) {
            // Video extensions count as audio too, so an "mp4" page is both audio and a video.
            return isVideoExtension(extension) || (extension != null && (extension.equals("mp3") || extension.equals("wav") ||
                                                                         extension.equals("ogg") || extension.equals("m4a")));
        } else {
            return false;
        }
    }

    public final void updateLogoUrls() {
        // The LD URL built from type 2 reaches only the log. It is then replaced by the default
        // preview URL for a page with a preview (null without a custom hash or raw image), or by
        // the HD URL for any other page.
        logoUrlHd = buildLogoUrl(3);
        PearlUtils.toLogString("set logo url hd", this.logoUrlHd, "for page", this.pageTitle, this.pearlId);
        logoUrlLd = buildLogoUrl(2);
        PearlUtils.toLogString("set logo url ld", this.logoUrlLd, "for page", this.pageTitle);

        if (hasPreview()) {
            logoUrlLd = buildDefaultPreviewUrl();
        } else {
            logoUrlLd = logoUrlHd;
        }
    }

    public final void setLogoDisplayType(int xType) {
        // The stored value is the matching table entry, not xType itself, and the first match
        // wins. For example, if the entry whose ordinal is 2 were 7, passing 2 would store 7, and
        // a value matching no entry stores 1.
        boolean unknown = true;
        int[] items = BitUtils.values(3);
        for (int current : items) {
            if (BitUtils.ordinal(current) == xType) {
                logoDisplayType = current;
                unknown = false;
                break;
            }
        }
        if (unknown) {
            PearlUtils.logSerializableTriple("unknown logo display type", xType, "- defaulting to IMAGE");
            logoDisplayType = 1;
        }
    }

    public final void setKind(int bspType) {
        // The server sends the kind as a numeric code, which ItemType.fromCode maps back to an
        // enum value.
        this.kind = ItemType.fromCode(bspType);
    }

    public final void setTitle(String pageTitle) {
        DebugAssert.assertNotNull(this.uploadState);

        // Image kinds ignore the given title and take the default image title.
        boolean isImage = isImageKind(kind);
        if (isImage) {
            Context activity = SessionManager.instance.application;
            // Images get a default title; without a context the current title is kept.
            if (activity != null) {
                this.pageTitle = activity.getString(R.string.image_default_title);
            }
        } else {
            this.pageTitle = pageTitle;
        }
    }

    public final boolean isPreviewable() {
        // False for link kinds, ordinals 18, 19 and 25, and any photo upload, and true for every
        // other kind.
        if (!isLinkKind(kind)) {
            int ordinal = kind.ordinal();
            if (ordinal != 18 && ordinal != 19 && ordinal != 25 && !isUploadingPhoto()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates a page model with URL properties from AMF
     */
    public final void updateFromUrl(UrlAmf amfObject) {
        PearlUtils.toLogString("updateFromUrlData", UrlAmf.class.getName());
        // Both upload states are read before setKind, because the checks after the kind changes
        // compare against the old state.
        boolean wasUploadingPhoto = isUploadingPhoto();
        boolean wasUploadingDocument = ItemType.UPLOADING_DOCUMENT.equals(uploadState);
        // The new logo replaces the uploaded logo when one exists, and otherwise replaces the
        // fallback logo.
        if (hasUserLogo()) {
            uploadedLogo = FrameTicker.fromUrl(amfObject);
        } else {
            fallbackLogo = FrameTicker.fromUrl(amfObject);
        }
        // Any non-zero status makes the page private, and any non-zero flags gives it sound.
        isPrivate = amfObject.status != 0;
        hasSound = amfObject.flags != 0;

        int visitCount = amfObject.visitCount;
        // For example, with previousVersion 4 and visitCount 5, lastVersion becomes 4 and
        // previousVersion becomes 5. A negative previousVersion leaves lastVersion untouched.
        if (this.previousVersion >= 0) {
            this.lastVersion = this.previousVersion;
        }
        previousVersion = visitCount;

        updateLogoUrls();
        setKind(amfObject.clickCount);
        // An uploading page takes the kind sent as its state, as a loaded pearl of state SAME_AS_KIND does.
        if (wasUploadingPhoto || wasUploadingDocument) {
            uploadState = kind;
        }
        // Built again because the logo URLs depend on kind and upload state, which setKind and the
        // line above may have changed.
        updateLogoUrls();

        // Once a photo upload has become a real kind, the local path is cleared and an
        // UploadTerminationTask for the URL id ends the upload. A finished document upload gets
        // the same task below.
        if (wasUploadingPhoto && !isUploadingPhoto()) {
            uploadPath = null;
            PearlUtils.toLogString("deleteUploadedFile");
            new UploadTerminationTask(amfObject.urlId, 2).execute(new Void[0]);
        }
        if (wasUploadingDocument && !ItemType.UPLOADING_DOCUMENT.equals(uploadState)) {
            PearlUtils.toLogString("deleteUploadedFile");
            new UploadTerminationTask(amfObject.urlId, 2).execute(new Void[0]);
        }

        BaseTask callback = this.logoCallback;
        // A waiting logo callback receives its own current value and is then dropped, so it fires
        // only once per callback.
        if (callback != null) {
            callback.onValueLoaded((String) callback.value);
            this.logoCallback = null;
        }
    }

    public final String buildLogoUrl(int xType) {
        // While a document uploads, null is returned so callers show a default logo.
        if (ItemType.UPLOADING_DOCUMENT.equals(uploadState)) {
            PearlUtils.toLogString("document is uploading, using default logo");
            return null;
        }
        // One of the two logos must be set, because logo.logoType is read without a null check.
        FrameTicker logo = hasUserLogo() ? uploadedLogo : fallbackLogo;
        boolean usesCustomLogo = customLogoHash != null;
        LogoSource logoType = (LogoSource) logo.logoType;
        // Favicon and failed-fetch logos without a custom hash get a temporary URL on the static
        // content host. Only the ordinals 2 and 1 of xType give a size, and any other ordinal
        // returns null.
        if ((logoType == LogoSource.FAVICO_LOGO || logoType == LogoSource.FAILED_FETCH_LOGO) && !usesCustomLogo) {
            PearlUtils.toLogString("using temporary logo url");
            int type = BitUtils.ordinal(xType);
            String size = null;
            switch (type) {
                case 2:
                    size = "-pearlsquare";
                    break;
                case 1:
                    size = "-pearlsquareld";
                    break;
            }
            if (size == null) {
                return null;
            }
            String siteUrl = SessionManager.instance.storageManager.staticContentUrl() + "logo/logoForUrl";
            return siteUrl + "?urlId=" + (NodeId) logo.urlId + "&size=" + size + "&version=androidtaylor2";
        }
        if (logoType == LogoSource.SERVER_LOGO && !usesCustomLogo) {
            PearlUtils.toLogString("using document logo url");
            return ActionPolicy.getLogoUrl(uploadState, logoType, xType, (String) logo.serverPath);
        }
        ItemType bSPType = (ItemType) logo.kind;
        boolean isMediaKind = isMediaKind(bSPType);
        // A custom hash always selects the custom host, whatever the logo's own source.
        String logoUrl = usesCustomLogo ? ActionPolicy.getLogoHost(LogoSource.CUSTOM) : ActionPolicy.getLogoHost(logoType);
        boolean usesOnlyVectorVersion = logo.vectorOnly;
        PreviewSize xPreviewType = PreviewSize.PREVIEW_PEARL_SQUARE;
        PreviewSize ldPreviewType = PreviewSize.PREVIEW_PEARL_SQUARE_LD;
        PreviewSize previewType;

        // Raster logos without a custom hash use a fixed size per source. Vector-only or custom
        // logos take their size from the ordinal of xType: 2 gives pearl square, 3 gives B52
        // square, and anything else gives the LD size.
        if (!usesOnlyVectorVersion && !usesCustomLogo) {
            LogoSource currentType = (LogoSource) logo.logoType;
            if (currentType == LogoSource.SCRAP_LOGO || currentType == LogoSource.META_LOGO) {
                previewType = PreviewSize.PREVIEW_FAKE_FOR_OLD_META_AND_LOGO;
            } else {
                previewType = PreviewSize.PREVIEW_SQUARE;
            }
        } else {
            int type = BitUtils.ordinal(xType);
            if (type == 2) {
                previewType = xPreviewType;
            } else if (type == 3) {
                previewType = PreviewSize.PREVIEW_B52SQUARE;
            } else {
                previewType = ldPreviewType;
            }
        }
        // A media kind that can't be previewed and has no custom hash switches to the site's
        // preview/media host for sizes other than the two pearl squares, and to preview/image
        // otherwise.
        if (!usesCustomLogo && isMediaKind && !isPreviewable()) {
            PearlUtils.toLogString("is photo and should not use cdn");
            boolean bMedia = isMediaKind && !(previewType == xPreviewType || previewType == ldPreviewType);
            CdnUrls sManager = SessionManager.instance.storageManager;
            logoUrl = bMedia ? c0_2.siteUrl(sManager, new StringBuilder(), "preview/media/") :
                      c0_2.siteUrl(sManager, new StringBuilder(), "preview/image/");
        }

        // User content logos of links have no hash based url.
        if (usesCustomLogo || logoType != LogoSource.USER_CONTENT_LOGO || !isLinkKind((ItemType) logo.kind)) {
            // The custom hash wins over the logo's own URL hash.
            byte[] usedHash = customLogoHash != null ? customLogoHash : (byte[]) logo.urlHash;
            Assertions.checkNotNull(previewType);

            if (usedHash != null) {
                String serverUrl;
                if (customLogoHash != null) {
                    PearlUtils.toLogString("logo hash is not null and logo type is custom, using custom logo transform and logo hash");
                    serverUrl = DrawableUtils.toHex(customLogoHash);
                    // The first three hex pairs become folders, so "a1b2c3d4e5" becomes
                    // "a1/b2/c3/d4e5".
                    serverUrl = serverUrl.substring(0, 2) + "/" + serverUrl.substring(2, 4) + "/" + serverUrl.substring(4, 6) + "/" + serverUrl.substring(6);
                } else {
                    PearlUtils.toLogString("using default transform and url hash");
                    serverUrl = DrawableUtils.toHex((byte[]) logo.urlHash);
                    serverUrl = AppUtils.buildStoragePath(serverUrl);
                }
                // The result is host, then path, then the size suffix. null comes back when no
                // hash is found or when a link's user content logo has no custom hash.
                return BitUtils.concat(logoUrl, serverUrl).append(previewType.suffix).toString();
            }
        }
        return null;
    }

    public final boolean hasContributors() {
        return contributors != null && !contributors.isEmpty();
    }

    /** The user edited its content (the gateway keeps the edited version). */
    public final boolean hasEditedContent() {
        return uploadState == ItemType.USER_EDITED;
    }

    public final boolean isUploading() {
        return uploadState == ItemType.UPLOADING_PHOTO || uploadState == ItemType.UPLOADING_NOTE
               || uploadState == ItemType.UPLOADING_DOCUMENT;
    }

    /** Its upload failed: the gateway marked the photo or document deleted. */
    /** Ordinals below PAGE are layouts and upload states, not kinds a user gives a page. */
    public static boolean isSystemType(ItemType type) {
        // This depends on ItemType's declaration order, so reordering the enum changes which kinds
        // count as system kinds.
        return type.ordinal() < ItemType.PAGE.ordinal();
    }

    /** Deleted and restricted kinds can't be edited. */
    public static boolean isReadOnlyType(ItemType type) {
        return type == ItemType.DELETED || type == ItemType.DELETED_PHOTO || type == ItemType.DELETED_DOCUMENT
                || type == ItemType.RESTRICTED_PHOTO || type == ItemType.RESTRICTED_DOCUMENT;
    }

    /** A textbook page: one whose original content the gateway can restore. */
    public final boolean isTextbook() {
        return restorable;
    }

    public final boolean isDeleted() {
        // DELETED is checked on the upload state, while the photo and document deletions are
        // checked on the kind.
        return uploadState == ItemType.DELETED || kind == ItemType.DELETED_PHOTO || kind == ItemType.DELETED_DOCUMENT;
    }



    public final AuthorLoader getUserCache() {
        // Created with the argument 0 on first use. A clone made after this call shares the same
        // loader.
        if (this.userCache == null) {
            this.userCache = new AuthorLoader(this, 0);
        }
        return userCache;
    }


    @Override
    public final Object clone() {
        // Object.clone copies fields shallowly. On failure it logs and returns null, so a caller
        // that casts the result gets null.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            PearlUtils.logTaggedReversed(this, "unable to clone BroPage ");
            return null;
        }
    }

    /**
     * The page's own pearlId goes in the path and the passed id goes in the query. For a file
     * preview that gives host, "file/preview/", this.pearlId, "/?pearlId=" and the argument. Kinds
     * that are neither file nor media return null.
     */
    public final String buildPearlUrl(NodeId pearlId) {
        CdnUrls manager = SessionManager.instance.storageManager;
        String url = null;
        if (isFileKind(kind)) {
            url = manager.siteUrl();
            UserSpaces ca = SessionManager.instance.currentUser;
            if (ca != null && ca.hasSpaces()) {
                url = manager.secureWebsiteUrl();
            }
            if (isPreview) {
                url = BitUtils.concat(url, "file/preview/")
                        .append(this.pearlId).append("/?pearlId=").append(pearlId).toString();
            } else {
                url = BitUtils.concat(url, "file/download/")
                        .append(this.pearlId).append("/?pearlId=").append(pearlId).toString();
            }
        } else if (isMediaKind(kind)) {
            url = manager.siteUrl() + "pic/or/";
            url = url + "-" + this.pearlId + "?pearlId=" + pearlId;
        }
        return url;
    }

    public final String buildDefaultPreviewUrl() {
        String defaultUrl = null;
        // A custom hash always gives the XLARGE size. A raw image gives LARGE for media, SQUARE
        // for videos or public pages, and B52SQUARE for private non-video pages. With neither, the
        // result is null.
        if (customLogoHash != null) {
            defaultUrl = DrawableUtils.toHex(customLogoHash);
            return buildPreviewUrl(defaultUrl, PreviewSize.PREVIEW_XLARGE);
        }
        if (rawImage != null) {
            defaultUrl = DrawableUtils.toHex(rawImage);
            PreviewSize previewSize = isMediaKind(kind)
                                      ? PreviewSize.PREVIEW_LARGE
                                      : ((kind == ItemType.VIDEO || !isPrivate)
                                         ? PreviewSize.PREVIEW_SQUARE
                                         : PreviewSize.PREVIEW_B52SQUARE);
            return buildPreviewUrl(defaultUrl, previewSize);
        }
        return null;
    }

    public final String buildPreviewUrl(String serverUrl, PreviewSize previewType) {
        Assertions.checkNotNull(serverUrl);
        PearlUtils.toLogString("using previewType", previewType);

        CdnUrls manager = SessionManager.instance.storageManager;
        String fallbackUrl;
        // This comes down to two cases: a media kind at a size other than the two pearl squares,
        // or any page with a custom hash.
        boolean usesMedia = !(!isMediaKind(kind) || !(previewType != PreviewSize.PREVIEW_PEARL_SQUARE && previewType != PreviewSize.PREVIEW_PEARL_SQUARE_LD)) || customLogoHash != null;
        // Previewable pages take the media or thumbshot CDN host. Other pages take the site's
        // preview/media or preview/image path.
        if (isPreviewable()) {
            fallbackUrl = usesMedia ? manager.mediaUrl : manager.thumbshotUrl;
        } else {
            fallbackUrl = usesMedia ? c0_2.siteUrl(manager, new StringBuilder(), "preview/media/") : c0_2.siteUrl(manager, new StringBuilder(), "preview/image/");
        }

        PearlUtils.toLogString("using prefix", fallbackUrl);

        Assertions.checkNotNull(serverUrl);
        Assertions.checkNotNull(previewType);

        // Media kinds and custom hashes keep the whole hex after three pair folders, so "a1b2c3d4"
        // becomes "a1/b2/c3/a1b2c3d4". This differs from buildLogoUrl, which drops the first six
        // characters. Other pages go through buildStoragePath.
        serverUrl = !isMediaKind(kind) && customLogoHash == null
                    ? AppUtils.buildStoragePath(serverUrl)
                    : serverUrl.substring(0, 2) + "/" + serverUrl.substring(2, 4) + "/" + serverUrl.substring(4, 6) + "/" + serverUrl;
        return BitUtils.concat(fallbackUrl, serverUrl)
                .append(previewType.suffix).toString();
    }

    @Override
    public final String toString() {
        return getClass().getName();
    }

    public final boolean hasUserLogo() {
        return uploadedLogo != null;
    }

    public final boolean hasNonFaviconLogo() {
        FrameTicker logo = this.fallbackLogo;
        if (logo == null) {
            return false;
        }
        LogoSource type = (LogoSource) logo.logoType;
        // Without a fallback logo the answer is false. Otherwise it is true unless previousVersion
        // is 1 and the fallback is a favicon.
        return (previousVersion != 1) || type != LogoSource.FAVICO_LOGO;
    }
}
