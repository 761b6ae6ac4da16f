/*
 * Serves two JavaScript libraries as strings, looking each up first in an in-memory map, then in a
 * copy under the app's files directory, then in the bundled assets, and caching whichever is
 * found. A separate check is limited to one per half hour and is skipped while a flag marks one as
 * running. It gathers the stored hash for each library and hands the map of names to hashes, with
 * the start time, to a server request with its own callback. Both file readers go through the
 * session's application context, so that must be set before any call.
 */
package app.calvezo;

import android.content.Context;

import amf.service.AmfBridge;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.database.PearlUtils;
import com.google.android.gms.internal.play_billing.C_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the web library scripts in memory, taking copies stored in the files directory's
 * "calvezo" folder first and the bundled js/ assets second.
 */
public abstract class AssetCache
{
    /**
     * Set when a check starts; while it is true, downloadAssets returns at once.
     */
    public static final AtomicBoolean checkRunning = new AtomicBoolean( false );

    public static final ConcurrentHashMap< String, String > loadedAssets = new ConcurrentHashMap<>();

    /**
     * Zero means no check is recorded yet, which lets the first check through regardless of the
     * interval.
     */
    public static long lastCheckTime = 0;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes.
     */
    private static final long ASSET_CHECK_INTERVAL = 30 * 60 * 1000L;

    public static final String[] assetFiles = { "editorlib.js", "displayerlib.js" };

    public static synchronized void downloadAssets()
    {
        if( checkRunning.get() )
        {
            return;
        }

        final long now = System.currentTimeMillis( );
        final long timeSinceLastCheck = now - lastCheckTime;
        // Example: a last check 10 minutes ago gives 600,000 ms, which is under 1,800,000, so the
        // log reads 600 seconds against 1800 and nothing is sent.
        if( lastCheckTime > 0 && timeSinceLastCheck < ASSET_CHECK_INTERVAL )
        {
            PearlUtils.toLogString( "Skipping asset check - only " + ( timeSinceLastCheck / 1000 ) + " seconds since last check (need " + ( ASSET_CHECK_INTERVAL / 1000 ) + " seconds)" );
            return;
        }

        checkRunning.set( true );
        PearlUtils.toLogString( "Downloading all web assets from server..." );
        final AmfBridge imageCache = CacheHolder.instance.imageCache;

        final Map< String, String > fileNamesToHashes = new HashMap<>( );
        // A library with no stored .hash file maps to null, so the request still lists every name
        // in assetFiles.
        for( final String assetFile : assetFiles )
        {
            final String storedHash = readStoredFile( assetFile + ".hash" );
            fileNamesToHashes.put( assetFile, storedHash );
        }

        C_2.D( "getJavascriptLibraries", new AssetDownloadCallback( now ), false ).execute( fileNamesToHashes );
    }

    public static String getLibrary( final int assetType )
    {
        final String fileName;
        final String bundledAssetPath;

        // Type 1 maps to editorlib.js and type 2 to displayerlib.js; any other value throws before
        // any lookup.
        switch( assetType )
        {
            case 1:
                fileName = "editorlib.js";
                bundledAssetPath = "js/editorlib.js";
                break;
            case 2:
                fileName = "displayerlib.js";
                bundledAssetPath = "js/displayerlib.js";
                break;
            default:
                throw new NullPointerException( );
        }

        if( loadedAssets.containsKey( fileName ) )
        {
            return loadedAssets.get( fileName );
        }

        PearlUtils.toLogString( "Loading asset: " + fileName );

        // A copy in the calvezo folder wins over the bundled one; reaching the next step means
        // that copy is absent or unreadable.
        final String storedData = readStoredFile( fileName );
        if( storedData != null )
        {
            PearlUtils.toLogString( "Loaded " + fileName + " from file storage (" + storedData.length( ) + " bytes)" );
            loadedAssets.put( fileName, storedData );
            return loadedAssets.get( fileName );
        }

        PearlUtils.logSerializable( "Server download failed for " + fileName + ", falling back to bundled assets" );
        final String bundledData = loadFromBundledAssets( bundledAssetPath );

        // If the bundled asset also fails, null is returned and nothing is cached, so the next
        // call tries all sources again.
        if( bundledData != null )
        {
            PearlUtils.toLogString( "Loaded " + fileName + " from assets (fallback) (" + bundledData.length( ) + " bytes)" );
            loadedAssets.put( fileName, bundledData );
        }

        return bundledData;
    }

    public static String readStoredFile( final String fileName )
    {
        try
        {
            final Context context = SessionManager.instance.application;
            final File docsDir = new File( context.getFilesDir( ), "calvezo" );
            final File file = new File( docsDir, fileName );

            if( !file.exists( ) )
            {
                return null;
            }

            try( final FileInputStream fis = new FileInputStream( file ) )
            {
                // The buffer is sized from the file length and decoded as UTF-8 in one go.
                final byte[] buffer = new byte[ (int)file.length( ) ];
                fis.read( buffer );

                return new String( buffer, StandardCharsets.UTF_8 );
            }
        }
        catch( IOException e )
        {
            PearlUtils.logTagged( e, "Error reading stored file: " + fileName );
            return null;
        }
    }

    private static String loadFromBundledAssets( final String assetPath )
    {
        try
        {
            final Context context = SessionManager.instance.application;
            try( final InputStream is = context.getAssets( ).open( assetPath ) )
            {
                final ByteArrayOutputStream out = new ByteArrayOutputStream( );
                final byte[] buffer = new byte[ 8192 ];
                int count;
                // Copies 8192-byte chunks until read returns -1 at the end of the stream, then
                // decodes the whole as UTF-8.
                while( ( count = is.read( buffer ) ) != -1 )
                {
                    out.write( buffer, 0, count );
                }

                final String result = new String( out.toByteArray( ), StandardCharsets.UTF_8 );
                PearlUtils.toLogString( "Loaded from bundled assets: " + assetPath + " (" + result.length( ) + " bytes)" );
                return result;
            }
        }
        catch( IOException e )
        {
            PearlUtils.logTagged( e, "CRITICAL: Failed to load from bundled assets: " + assetPath );
            return null;
        }
    }
}
