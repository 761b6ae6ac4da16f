/*
 * Connects a custom web view's page lifecycle to its own state: a finished load marks the page
 * loaded, fires its callback, and destroys the view if destruction was requested in the meantime.
 */
package app.calvezo;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.database.PearlUtils;
import com.lansano.pearldroid.ui.nodeinfo.pageinfo.webview.WebViewCustom;

import java.util.regex.Pattern;

public final class InAppLinkClient extends WebViewClient
{
    public static final Pattern INAPP_PATTERN = Pattern.compile( "inapp://(\\S+)" );

    public final WebViewCustom webView;

    public InAppLinkClient( final WebViewCustom webView )
    {
        this.webView = webView;
    }

    @Override
    public void onPageFinished( final WebView view, final String url )
    {
        super.onPageFinished( view, url );
        PearlUtils.toLogString( "onPageFinished", url );

        webView.setPageLoaded( true );
        webView.triggerCallback( );
        if( webView.awaitingToBeDestroyed && webView.pageLoaded )
        {
            webView.destroy( );
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading( final WebView view, final String url )
    {
        PearlUtils.toLogString( "shouldOverrideUrlLoading", url );
        final boolean isInApp = INAPP_PATTERN.matcher( url ).find( );
        return isInApp;
    }
}
