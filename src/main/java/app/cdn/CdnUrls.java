/*
 * Builds the base URLs for CDN images, media and site services from the environment held by a
 * DataHelper. The constructor picks defaults by comparing the website URL with one exact string:
 * if it matches, each image URL gets its own fixed CDN host; otherwise each is built by
 * c0_2.siteUrl from a path suffix. Each of the nine fields is then replaced through
 * PreferenceStore under its own key. The methods below the constructor read config again on every
 * call, so they follow the config as it is at call time rather than when the object was built.
 */
package app.cdn;

import com.google.android.gms.internal.play_billing.c0_2;

import java.util.Properties;

import app.core.PreferenceStore;
import app.data3.DataHelper;

public final class CdnUrls {
    public String backgroundUrl;
    /**
     * Supplies the website URL and, through its target cast to Properties, the secure-website and
     * static-content URLs read by the methods below.
     */
    public final DataHelper config;
    public String locationName;
    public String logoUrl;
    public String mediaUrl;
    public String metaLogoUrl;
    public String scrapLogoUrl;
    public String thumbLogoUrl;
    public String thumbshotUrl;
    public String avatarUrl;

    public CdnUrls(DataHelper dataHelper) {
        this.config = dataHelper;
        // An exact string match: any other value, even one differing only by scheme or trailing
        // slash, takes the else branch.
        if (dataHelper.getWebsiteUrl().equals("https://www.site.example/")) {
            this.logoUrl = "https://cdn-logo.site.example/";
            this.avatarUrl = "https://cdn-avatar.site.example/";
            this.thumbshotUrl = "https://cdn-thumbshot.site.example/";
            // mediaUrl and locationName get the same defaults in both branches; only the seven
            // image URLs differ between them.
            this.mediaUrl = "https://cdn-media.company.example/";
            this.locationName = "";
            this.backgroundUrl = "https://cdn-background.site.example/";
            this.thumbLogoUrl = "https://cdn-thumblogo.site.example/";
            this.scrapLogoUrl = "https://cdn-scraplogo.site.example/";
            this.metaLogoUrl = "https://cdn-metalogo.site.example/";
        } else {
            this.logoUrl = c0_2.siteUrl(this, new StringBuilder(), "logo/image/");
            this.avatarUrl = c0_2.siteUrl(this, new StringBuilder(), "avatar/image/");
            this.thumbshotUrl = c0_2.siteUrl(this, new StringBuilder(), "preview/image/");
            this.mediaUrl = "https://cdn-media.company.example/";
            this.locationName = "";
            this.backgroundUrl = c0_2.siteUrl(this, new StringBuilder(), "background/image/");
            this.thumbLogoUrl = c0_2.siteUrl(this, new StringBuilder(), "thumblogo/image/");
            this.scrapLogoUrl = c0_2.siteUrl(this, new StringBuilder(), "scraplogo/image/");
            this.metaLogoUrl = c0_2.siteUrl(this, new StringBuilder(), "metalogo/image/");
        }
        // Stored values override the defaults above
        this.logoUrl = (String) PreferenceStore.getValue(this.logoUrl, "CDN_LOGO_URL_KEY");
        this.avatarUrl = (String) PreferenceStore.getValue(this.avatarUrl, "CDN_AVATAR_URL_KEY");
        this.thumbshotUrl = (String) PreferenceStore.getValue(this.thumbshotUrl, "CDN_THUMBSHOT_URL_KEY");
        this.mediaUrl = (String) PreferenceStore.getValue(this.mediaUrl, "CDN_MEDIA_URL_KEY");
        this.locationName = (String) PreferenceStore.getValue(this.locationName, "CDN_LOCATION_NAME_KEY");
        this.backgroundUrl = (String) PreferenceStore.getValue(this.backgroundUrl, "CDN_BACKGROUND_URL_KEY");
        this.thumbLogoUrl = (String) PreferenceStore.getValue(this.thumbLogoUrl, "CDN_THUMB_LOGO_URL_KEY");
        this.scrapLogoUrl = (String) PreferenceStore.getValue(this.scrapLogoUrl, "CDN_SCRAP_LOGO_URL_KEY");
        this.metaLogoUrl = (String) PreferenceStore.getValue(this.metaLogoUrl, "CDN_META_LOGO_URL_KEY");
    }

    /**
     * Built anew on each call rather than from avatarUrl, so a stored CDN_AVATAR_URL_KEY override
     * does not change it.
     */
    public final String avatarUploadUrl() {
        return c0_2.siteUrl(this, new StringBuilder(), "avatar/upload");
    }

    public final String edumobileEntUrl() {
        return c0_2.siteUrl(this, new StringBuilder(), "edumobile/ent");
    }

    public final String secureWebsiteUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(((Properties) this.config.target).getProperty("secure-website.url"));
        sb.append("s/");
        return sb.toString();
    }

    /**
     * The server's base URL, the website URL of the environment, with its trailing slash; the
     * gateway and the other services are paths below it.
     */
    public final String getBaseUrl() {
        return this.config.getWebsiteUrl();
    }

    public final String siteUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.config.getWebsiteUrl());
        sb.append("s/");
        return sb.toString();
    }

    public final String staticContentUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(((Properties) this.config.target).getProperty("static.content.url"));
        sb.append("s/");
        return sb.toString();
    }
}
