package app.logo;

import com.lansano.api.amf.url.UrlAmf;

import app.tree.ItemType;
import app.tree.LogoSource;
import app.tree.NodeId;

/**
 * A page's logo as the server describes it in a url: where the logo comes from, the url's id, the
 * kind of page and the server path and hash that logo addresses are built from.
 */
public final class FrameTicker {
    public Object logoType;
    public Object logoSource;
    public Object urlId;
    public Object kind;
    public Object serverPath;
    public Object urlHash;
    /** The url id and the address again, as the gateway calls read them back. */
    public Object first, second;
    /** The url carries no such flag, so every logo also has a bitmap version. */
    public boolean vectorOnly;

    public static FrameTicker fromUrl(UrlAmf url) {
        FrameTicker logo = new FrameTicker();
        logo.logoType = logo.logoSource = LogoSource.fromCode(url.type);
        logo.urlId = logo.first = new NodeId(url.urlId);
        logo.kind = ItemType.fromCode(url.clickCount);
        logo.serverPath = logo.second = url.address;
        logo.urlHash = url.thumbnail;
        return logo;
    }


}
