/*
 * Turns a batch of offline pearls into created pearls one after another on the IntentService
 * worker thread. Each pearl whose stored AMF deserializes is passed on to AddNodeToDropzoneService
 * with a start intent. Any other pearl is created according to its type. The file type goes
 * through AppUtils.uploadResource with a PearlCreationCallback. The image and note types call the
 * AMF gateway and hand a returned PearlAmf to setPearlData, which starts an AsyncWorkTask.
 * Failures of the image and note calls are only logged, and the loop goes on to the next pearl.
 */
package com.lansano.pearldroid.service.offline;

import static app.database.PearlUtils.logSerializable;
import static app.database.PearlUtils.toLogString;

import android.app.IntentService;
import android.content.Intent;

import app.state.UserSpaces;

import amf.service.AmfBridge;
import amf.service.AmfServiceClient;

import app.resource.PearlCreationCallback;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.io.resource.ResourceInfo;

import app.core.SessionManager;

import download.DownloadRequest;

import util.files.StreamUtils;

import app.util.BitUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

import app.net.LoaderResult;

import app.util2.AppUtils;

import app.tree.NavigationDispatcher;
import app.tree.PearlTree;

import types.PearlTypes;

import app.promo.AsyncWorkTask;

public final class OfflinePearlCreationService extends IntentService {

    public static final int DEFAULT_RESULT = 0;

    public OfflinePearlCreationService() {
        super("OfflinePearlCreationService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        ArrayList<OfflinePearl> offlinePearls = intent
                .getParcelableArrayListExtra("OFFLINE_PEARLS");
        // A missing or empty extra leaves nothing to do; IntentService stops itself once its queue
        // is drained.
        if (offlinePearls != null && !offlinePearls.isEmpty()) {
            createOfflinePearls(offlinePearls);
        }
    }

    private void createOfflinePearls(
            ArrayList<OfflinePearl> offlinePearls) {
        toLogString("createOfflinePearls");
        // Pearls are handled in list order on this single worker thread; the gateway calls below
        // return their results directly, so each one holds up the pearls after it.
        for (OfflinePearl offlinePearl : offlinePearls) {
            createOfflinePearl(offlinePearl);
        }
        toLogString("createOfflinePearls done!");
    }

    private void createOfflinePearl(OfflinePearl offlinePearl) {
        toLogString("createOfflinePearl", offlinePearl);

        PearlAmf pearlAmf = offlinePearl.deserializeAmf();
        ResourceInfo resourceInfo = offlinePearl.resourceInfo;

        // The title serves as the URI string sent for an image and as the temporary pearl id for a
        // file upload.
        String uri = offlinePearl.title;

        boolean isCached = offlinePearl.isCached;
        // When the stored AMF deserializes, no server call is made here. The whole pearl is sent
        // under the OFFLINE_PEARL key that AddNodeToDropzoneService reads, and the type switch is
        // skipped.
        if (pearlAmf != null) {
            toLogString("createNodeAndAddToDropzone", offlinePearl);
            Intent addNodeToDropzone = new Intent(this, AddNodeToDropzoneService.class);
            addNodeToDropzone.putExtra(
                    "OFFLINE_PEARL",
                    offlinePearl);
            startService(addNodeToDropzone);
            return;
        }

        // 0: image, 1: note, 2: file
        switch (BitUtils.ordinal(PearlTypes.fromValue(offlinePearl.pearlType))) {
            // The file is created through the resource upload, whose callback hands the pearl to
            // setPearlData as cases 0 and 1 do.
            case 2: {
                toLogString("createPhoto", uri);
                UserSpaces userFollowerAccount = SessionManager.instance
                        .currentUser;
                PearlTree spaceTree = userFollowerAccount.getSpaceTree().tree;
                String tempPearlId = offlinePearl.title;
                // The upload targets the user's space tree by its hit count; the callback wraps a
                // NavigationDispatcher that carries this service and the offline pearl.
                AppUtils.uploadResource(tempPearlId, resourceInfo, spaceTree.getHitCount(), isCached,
                        new PearlCreationCallback(new NavigationDispatcher(17, this, offlinePearl),
                                spaceTree, 0));
                break;
            }
            case 0: {
                toLogString("createPhoto", uri);

                Object userAmf = AmfBridge.toUserAmf(SessionManager.instance
                        .currentUser);
                // The order of these arguments must match the remote createPearlImage method:
                // user, world node id, image URI, premium flag and cached flag.
                Object[] args = {userAmf,
                                SessionManager.instance.currentUser.world.nodeId,
                                uri,
                                SessionManager.instance.currentUser.isPremium(),
                                isCached
                };
                // The gateway address is the storage manager's base URL with the AMF gateway path
                // appended.
                String gatewayUrl = SessionManager.instance.storageManager
                        .getBaseUrl() + "gateway.amf?v=androidtaylor2";

                DownloadRequest downloadRequest =
                        new DownloadRequest(SessionManager.instance.mainQueue, "createPearlImage");
                AmfServiceClient serviceClient = new AmfServiceClient(
                        gatewayUrl, "androidtaylor2.createPearlImage", null,
                        downloadRequest, false);

                // callService hands back its LoaderResult directly, so this thread waits for the
                // server. Only a result with a value goes on to setPearlData.
                LoaderResult result = serviceClient.callService(args);
                if (result.hasValue()) {
                    // The cast expects the gateway to return a PearlAmf; any other type throws
                    // ClassCastException.
                    PearlAmf value = (PearlAmf) result.getValue();
                    setPearlData(value, offlinePearl, this);
                } else {
                    logSerializable("failure while trying to create image");
                }
                break;
            }
            case 1: {
                // Declared outside the try so that the finally block can close it even when
                // opening or reading throws.
                InputStream in = null;
                try {
                    String title = offlinePearl.title;
                    StringWriter sw = new StringWriter();

                    in = getContentResolver().openInputStream(
                            resourceInfo.uri);
                    // The whole note body is read into memory and decoded with the device's
                    // default charset.
                    StreamUtils.copyToWriter(in, sw, Charset.defaultCharset());
                    String content = sw.toString();

                    toLogString("createNote", title, content);

                    // now send content to server
                    Object userAmf = AmfBridge.toUserAmf(SessionManager.instance.currentUser);
                    // Same arguments as the image call, with the note title and body in place of
                    // the URI.
                    Object[] args = {userAmf,
                                SessionManager.instance.currentUser.world.nodeId,
                                title,
                                content,
                                SessionManager.instance.currentUser.isPremium(),
                                isCached
                    };

                    String gatewayUrl = SessionManager.instance
                            .storageManager.getBaseUrl()
                            + "gateway.amf?v=androidtaylor2";

                    DownloadRequest downloadRequest =
                            new DownloadRequest(SessionManager.instance.mainQueue, "createPearlNote");
                    AmfServiceClient serviceClient = new AmfServiceClient(
                            gatewayUrl, "androidtaylor2.createPearlNote",
                            null, downloadRequest, false);

                    LoaderResult result = serviceClient.callService(args);
                    if (result.hasValue()) {
                        PearlAmf value = (PearlAmf) result.getValue();
                        setPearlData(value, offlinePearl, this);
                    } else {
                        logSerializable("failure while trying to create note");
                    }

                } catch (IOException e) {
                    // A read failure drops only this note; the loop carries on with the next
                    // pearl.
                    logSerializable("error trying to read file for offline note");
                } finally {
                    StreamUtils.closeQuietly(in);
                }
                break;
            }
            // Any other type creates nothing.
            default:
                break;
        }
    }

    /**
     * Shared by the image and note paths. It starts an AsyncWorkTask with the created pearl, the
     * offline pearl and this service, and returns without waiting for the task.
     */
    public static void setPearlData(PearlAmf result,
            OfflinePearl offlinePearl, OfflinePearlCreationService context) {
        toLogString("setPearlData");
        new AsyncWorkTask(result, offlinePearl, context).execute(new Void[0]);
    }
}
