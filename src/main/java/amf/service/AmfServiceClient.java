/*
 * Runs one remote AMF method call as a background loader task and reports its timing to a shared
 * monitor. The constructor fixes the endpoint, method, call context and whether cookies are kept.
 * callService then swaps NodeId arguments for their value, merges the stored cookies into a fresh
 * AmfTimeoutConnection, calls the method, and wraps the response or a status error in a
 * LoaderResult. The two onProgress calls share nothing but callContext.downloadId and the
 * monitor's map, counter and sample list, so the state 0 call must come before the state 1 call
 * for the same context.
 */
package amf.service;

import app.assertions.Assertions;
import app.core.SessionManager;
import app.database.PearlUtils;
import app.metrics.proto.TransportTask;
import app.net.AmfTimeoutConnection;
import app.net.CookieStore;
import app.net.LoaderResult;
import app.net.LoaderTask;
import app.net.ResultCallback;
import app.tree.NodeId;
import app.util2.AppUtils;
import download.DownloadRequest;
import net.ixrino.CallSample;
import net.ixrino.PendingCall;

import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ClientStatusException;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One remote AMF method call per task. callService publishes state 0 before the call and state 1
 * after it, and onProgress uses that pair to time the call and keep the connection statistics.
 */
public final class AmfServiceClient extends LoaderTask {
    /**
     * Address passed to connect on each call; methodName is the remote method passed to call and
     * used as the log tag.
     */
    public final String endpointUrl;
    public final String methodName;
    /**
     * Carries the monitor and service name read in state 0, and receives the call id there so that
     * state 1 can find the same pending entry.
     */
    public final DownloadRequest callContext;
    /**
     * When true, the finally block of callService writes the connection's map back to the cookie
     * store; when false, cookies from this call are not saved.
     */
    public final boolean keepConnection;

    static {
        // Runs once when the class is first loaded, so each alias is registered before any
        // instance can make a call. These are static registrations on AMFConnection, not tied to a
        // single connection object.
        AMFConnection.registerAlias("TreeEditionInfo", "com.lansano.api.amf.ajax.edition.TreeEditionInfoAmf");
        AMFConnection.registerAlias("MedalComments", "com.lansano.api.amf.ajax.medals.MedalCommentsAmf");
        AMFConnection.registerAlias("MedalHits", "com.lansano.api.amf.ajax.medals.MedalHitsAmf");
        AMFConnection.registerAlias("MedalPicks", "com.lansano.api.amf.ajax.medals.MedalPicksAmf");
        AMFConnection.registerAlias("MedalTextbook", "com.lansano.api.amf.ajax.medals.MedalTextbookAmf");
        AMFConnection.registerAlias("Medals", "com.lansano.api.amf.ajax.medals.MedalsAmf");
        AMFConnection.registerAlias("UserOrAssoAsPearl", "com.lansano.api.amf.ajax.user.UserOrAssoAsPearlAmf");
        AMFConnection.registerAlias("UserProfile", "com.lansano.api.amf.ajax.user.UserProfileAmf");
        AMFConnection.registerAlias("PearlArchive", "com.lansano.api.amf.content.PearlArchiveAmf");
        AMFConnection.registerAlias("ImportResult", "com.lansano.api.amf.importer.ImportResultAmf");
        AMFConnection.registerAlias("PreviewPage", "com.lansano.api.amf.importer.PreviewPageAmf");
        AMFConnection.registerAlias("ImportPreview", "com.lansano.api.amf.importer.client.ImportPreviewAmf");
        AMFConnection.registerAlias("DecisionInfo", "com.lansano.api.amf.mobile.DecisionInfoAmf");
        AMFConnection.registerAlias("FileCreationParam", "com.lansano.api.amf.mobile.FileCreationParamAmf");
        AMFConnection.registerAlias("PearlSharing", "com.lansano.api.amf.mobile.PearlSharingAmf");
        AMFConnection.registerAlias("FeedNotificationsState", "com.lansano.api.amf.note.FeedNotificationsStateAmf");
        AMFConnection.registerAlias("MyNetworkItem", "com.lansano.api.amf.note.MyNetworkItemAmf");
        AMFConnection.registerAlias("Note", "com.lansano.api.amf.note.NoteAmf");
        AMFConnection.registerAlias("NoteSubscriber", "com.lansano.api.amf.note.NoteSubscriberAmf");
        AMFConnection.registerAlias("Notif", "com.lansano.api.amf.note.NotifAmf");
        AMFConnection.registerAlias("Notification", "com.lansano.api.amf.note.NotificationAmf");
        AMFConnection.registerAlias("Novelty", "com.lansano.api.amf.note.NoveltyAmf");
        AMFConnection.registerAlias("PageContent", "com.lansano.api.amf.note.PageContentAmf");
        AMFConnection.registerAlias("PrivateMsg", "com.lansano.api.amf.note.PrivateMsgAmf");
        AMFConnection.registerAlias("Stat", "com.lansano.api.amf.note.StatAmf");
        AMFConnection.registerAlias("AndroidPurchase", "com.lansano.api.amf.premium.AndroidPurchaseAmf");
        AMFConnection.registerAlias("AndroidViewPortController", "com.lansano.api.amf.premium.AndroidViewPortControllerAmf");
        AMFConnection.registerAlias("Country", "com.lansano.api.amf.premium.CountryAmf");
        AMFConnection.registerAlias("InAppPurchaseProduct", "com.lansano.api.amf.premium.InAppPurchaseProductAmf");
        AMFConnection.registerAlias("SpiritSpace", "com.lansano.api.amf.spirit.SpiritSpaceAmf");
        AMFConnection.registerAlias("SpiritPostProcessingResult",
                "com.lansano.api.amf.spirit.postprocess.controller.SpiritPostProcessingResultAmf");
        AMFConnection.registerAlias("TeamRequest", "com.lansano.api.amf.team.TeamRequestAmf");
        AMFConnection.registerAlias("Textbook", "com.lansano.api.amf.textbook.TextbookAmf");
        AMFConnection.registerAlias("TextbookPublisher", "com.lansano.api.amf.textbook.TextbookPublisherAmf");
        AMFConnection.registerAlias("TextbookSubject", "com.lansano.api.amf.textbook.TextbookSubjectAmf");
        AMFConnection.registerAlias("ExecStat", "com.lansano.api.amf.tool.stat.ExecStatAmf");
        AMFConnection.registerAlias("Association", "com.lansano.api.amf.tree.AssociationAmf");
        AMFConnection.registerAlias("AssociationRight", "com.lansano.api.amf.tree.AssociationRightAmf");
        AMFConnection.registerAlias("OnlineEditor", "com.lansano.api.amf.tree.OnlineEditorAmf");
        AMFConnection.registerAlias("Owner", "com.lansano.api.amf.tree.OwnerAmf");
        AMFConnection.registerAlias("Pearl", "com.lansano.api.amf.tree.PearlAmf");
        AMFConnection.registerAlias("PearlNeighbour", "com.lansano.api.amf.tree.PearlNeighbourAmf");
        AMFConnection.registerAlias("SearchResult", "com.lansano.api.amf.tree.SearchResultAmf");
        AMFConnection.registerAlias("Section", "com.lansano.api.amf.tree.SectionAmf");
        AMFConnection.registerAlias("SpatialTree", "com.lansano.api.amf.tree.SpatialTreeAmf");
        AMFConnection.registerAlias("TeamHistoryEvent", "com.lansano.api.amf.tree.TeamHistoryEventAmf");
        AMFConnection.registerAlias("TreeAppInfo", "com.lansano.api.amf.tree.TreeAppInfoAmf");
        AMFConnection.registerAlias("TreeCollapsed", "com.lansano.api.amf.tree.TreeCollapsedAmf");
        AMFConnection.registerAlias("TreeCustomParameters", "com.lansano.api.amf.tree.TreeCustomParametersAmf");
        AMFConnection.registerAlias("Tree", "com.lansano.api.amf.tree.TreeAmf");
        AMFConnection.registerAlias("TreeEdito", "com.lansano.api.amf.tree.TreeEditoAmf");
        AMFConnection.registerAlias("TreeHistory", "com.lansano.api.amf.tree.TreeHistoryAmf");
        AMFConnection.registerAlias("TreeNeighbour", "com.lansano.api.amf.tree.TreeNeighbourAmf");
        AMFConnection.registerAlias("AssociationSyncInput", "com.lansano.api.amf.tree.sync.AssociationSyncInputAmf");
        AMFConnection.registerAlias("AssociationSyncOutput", "com.lansano.api.amf.tree.sync.AssociationSyncOutputAmf");
        AMFConnection.registerAlias("SpecificOperation", "com.lansano.api.amf.tree.sync.SpecificOperationAmf");
        AMFConnection.registerAlias("SyncExclusion", "com.lansano.api.amf.tree.sync.SyncExclusionAmf");
        AMFConnection.registerAlias("SyncOperation", "com.lansano.api.amf.tree.sync.SyncOperationAmf");
        AMFConnection.registerAlias("SyncOperationOutput", "com.lansano.api.amf.tree.sync.SyncOperationOutputAmf");
        AMFConnection.registerAlias("SyncOutput", "com.lansano.api.amf.tree.sync.SyncOutputAmf");
        AMFConnection.registerAlias("UserSyncInput", "com.lansano.api.amf.tree.sync.UserSyncInputAmf");
        AMFConnection.registerAlias("UserSyncOutput", "com.lansano.api.amf.tree.sync.UserSyncOutputAmf");
        AMFConnection.registerAlias("Url", "com.lansano.api.amf.url.UrlAmf");
        AMFConnection.registerAlias("Classe", "com.lansano.api.amf.user.ClasseAmf");
        AMFConnection.registerAlias("Contact", "com.lansano.api.amf.user.ContactAmf");
        AMFConnection.registerAlias("CustomSupport", "com.lansano.api.amf.user.CustomSupportAmf");
        AMFConnection.registerAlias("EduGuide", "com.lansano.api.amf.user.EduGuideAmf");
        AMFConnection.registerAlias("Friend", "com.lansano.api.amf.user.FriendAmf");
        AMFConnection.registerAlias("ImageBiblio", "com.lansano.api.amf.user.ImageBiblioAmf");
        AMFConnection.registerAlias("PostalAddress", "com.lansano.api.amf.user.PostalAddressAmf");
        AMFConnection.registerAlias("PromoPrompt", "com.lansano.api.amf.user.PromoPromptAmf");
        AMFConnection.registerAlias("Space", "com.lansano.api.amf.user.SpaceAmf");
        AMFConnection.registerAlias("SpacePreference", "com.lansano.api.amf.user.SpacePreferenceAmf");
        AMFConnection.registerAlias("SpaceTextbookInfo", "com.lansano.api.amf.user.SpaceTextbookInfoAmf");
        AMFConnection.registerAlias("SpiritUser", "com.lansano.api.amf.user.SpiritUserAmf");
        AMFConnection.registerAlias("UserConnection", "com.lansano.api.amf.user.UserConnectionAmf");
        AMFConnection.registerAlias("UserCookiePrice", "com.lansano.api.amf.user.UserCookiePriceAmf");
        AMFConnection.registerAlias("User", "com.lansano.api.amf.user.UserAmf");
        AMFConnection.registerAlias("UserInvitation", "com.lansano.api.amf.user.UserInvitationAmf");
        AMFConnection.registerAlias("UserPreference", "com.lansano.api.amf.user.UserPreferenceAmf");
        AMFConnection.registerAlias("UserSpace", "com.lansano.api.amf.user.UserSpaceAmf");
        AMFConnection.registerAlias("UserSpaceInfo", "com.lansano.api.amf.user.UserSpaceInfoAmf");
        AMFConnection.registerAlias("VisitorCookiePrice", "com.lansano.api.amf.user.VisitorCookiePriceAmf");
        AMFConnection.registerAlias("RalriFen", "com.lansano.api.amf.user.ralrifen.RalriFenAmf");
        AMFConnection.registerAlias("ExternalContact", "com.lansano.api.amf.util.externalservices.ExternalContactAmf");
        AMFConnection.registerAlias("ExternalEmail", "com.lansano.api.amf.util.externalservices.ExternalEmailAmf");
        AMFConnection.registerAlias("ExternalServicesAuth", "com.lansano.api.amf.util.externalservices.ExternalServicesAuthAmf");
        AMFConnection.registerAlias("FacebookPostAction", "com.lansano.api.amf.util.externalservices.FacebookPostActionAmf");
        AMFConnection.registerAlias("FacebookWallPost", "com.lansano.api.amf.util.externalservices.FacebookWallPostAmf");
        AMFConnection.registerAlias("UserTemplate", "com.lansano.api.amf.util.externalservices.UserTemplateAmf");
        AMFConnection.registerAlias("FbFriend", "com.lansano.api.amf.util.facebookservice.util.FbFriendAmf");
        AMFConnection.registerAlias("LimitItem", "com.lansano.api.amf.util.paginatedlist.LimitItemAmf");
        AMFConnection.registerAlias("PaginatedList", "com.lansano.api.amf.util.paginatedlist.PaginatedListAmf");
        AMFConnection.registerAlias("Statsd", "com.lansano.util.monitoring.statsd.StatsdAmf");
    }

    public AmfServiceClient(String endpointUrl, String methodName,  ResultCallback callback,
        DownloadRequest callContext, boolean keepConnection){
        // The callback goes to LoaderTask; this class never reads it.
        super(callback);
        this.endpointUrl = endpointUrl;
        this.methodName = methodName;
        this.callContext = callContext;
        this.keepConnection = keepConnection;
    }

    /**
     * Returns the LoaderResult from callService, with success code 1 or error code 0.
     */
    @Override public Object doInBackground(Object... params) {
        return callService(params);
    }

    /** Called with value 0 before the service call
    and with value 1 after it */
    @Override public void onProgress(Object... status) {
        // The cast needs status to be an array whose runtime type is Integer[], as callService
        // builds it; an Object[] of Integers would throw ClassCastException here.
        int type = ((Integer[]) status)[0].intValue();
        // Only the value 0 takes the start branch; 1 and any other value take the finishing path
        // below.
        if (type == 0) {
            TransportTask monitor = (TransportTask) callContext.monitor;
            String serviceName = (String) callContext.serviceName;
            AppUtils.log("serviceCallStarted", serviceName);
            // The id comes from the shared counter before it is used as the map key, so a counter
            // at 4 gives this call id 5.
            long uniqueId = ((AtomicLong) monitor.callIdCounter).incrementAndGet();
            PendingCall pendingCall = new PendingCall(System.currentTimeMillis(), serviceName);
            ((HashMap<Long, PendingCall>) monitor.pendingCalls).put(uniqueId, pendingCall);
            // Stored so that the state 1 call reads back the same key; a second state 0 on the
            // same context would overwrite it.
            callContext.downloadId = uniqueId;
            return;
        }
        TransportTask monitor = (TransportTask) callContext.monitor;
        long callId = callContext.downloadId;
        HashMap<Long, PendingCall> pendingCalls = (HashMap<Long, PendingCall>) monitor.pendingCalls;
        PendingCall pendingCall = pendingCalls.get(callId);
        // Fails when state 1 arrives with no matching entry, for example when no state 0 ran for
        // this context or the entry was already removed.
        Assertions.checkNotNull(pendingCall);
        long now = System.currentTimeMillis();
        long startTime = pendingCall.startTime;
        String serviceName = pendingCall.serviceName;
        // Wall-clock difference: a start of 1000 and a now of 1350 give 350 ms, which takes in
        // connect, call and close.
        long duration = now - startTime;
        AppUtils.log("gotServiceCallReponse", serviceName, PearlUtils.formatMillis(duration));
        CallSample sample = new CallSample(serviceName, now, duration);
        // keep only the samples of the last minute
        LinkedList<CallSample> recentCalls = new LinkedList<>();
        for (CallSample previous : (LinkedList<CallSample>) monitor.recentCalls) {
            // The age check is strict: with now at 100000, a sample stamped 40000 is exactly 60000
            // ms old and is dropped, while one stamped 40001 is kept.
            if (now - previous.timestamp < 60000L) {
                recentCalls.add(previous);
            }
        }
        // The filtered list replaces the old one before the new sample is appended, so the average
        // logged next includes this call.
        monitor.recentCalls = recentCalls;
        recentCalls.add(sample);
        AppUtils.log("averageServiceResponseTime", PearlUtils.formatMillis(monitor.averageSampleDuration()));
        // Runs after the sample list is updated, so the sync monitor sees the new sample.
        SessionManager.instance.syncMonitor.updateState();
        // Removed last, once its start time and service name have been read; the boxed Long
        // matches the key autoboxed by put in state 0.
        pendingCalls.remove(Long.valueOf(callId));
    }

    /** Starts the call in the background: execute, under the name some callers use. */
    public final void invoke(Object... params) {
        execute(params);
    }

    /**
     * Runs the whole call on the calling thread and returns the result, or throws any exception
     * other than the two status types caught below.
     */
    public final LoaderResult callService(Object... params) {
        // Published before the NodeId conversion and connection setup, so the measured time starts
        // here.
        publishProgress(new Integer[]{0});
        // node ids are sent as their raw value
        for (int i = 0; i < params.length; i++) {
            Object param = params[i];
            // Replaces elements of the params array in place, so a caller that passed its own
            // array sees the raw values after the call.
            if (param instanceof NodeId) {
                params[i] = ((NodeId) param).value;
            }
        }
        // A new connection per call; the cookie map is built for it here rather than carried over
        // from an earlier call.
        AMFConnection connection = new AmfTimeoutConnection();
        CookieStore cookieStore = CookieStore.instance;
        // If the connection's map is null, it gets a new HashMap copied from the cookies;
        // otherwise the cookies are added with putAll, replacing values for keys already present.
        HashMap cookies = cookieStore.getCookies();
        HashMap headers = connection.f;
        if (headers == null) {
            connection.f = new HashMap<>(cookies);
        } else {
            headers.putAll(cookies);
        }
        LoaderResult result;
        try {
            // connect is inside the try, so a status exception during connect also becomes an
            // error result and still reaches the finally block.
            connection.connect(endpointUrl);
            AppUtils.log("calling method", methodName);
            AppUtils.logVerbose("calling method", methodName, "with params", Arrays.toString(params));
            Object response = connection.call(methodName, params);
            // Code 1 marks a response and code 0 marks the exception in place of a response.
            result = new LoaderResult(response, 1);
        } catch (ClientStatusException | ServerStatusException e) {
            AppUtils.logError(methodName, e, "Error in service ");
            // Only these two exception types become a result; any other exception leaves through
            // the finally block and skips the state 1 publish below.
            result = new LoaderResult(e, 0);
        } finally {
            // Runs on failure too, so cookies set before an error are still saved when
            // keepConnection is true, unless a sign-out cancelled the call (SessionManager.logout, which
            // clears them under the same lock). The connection is always closed, so none is reused across
            // calls.
            synchronized (CookieStore.instance) {
                if (keepConnection && !cancelled.get()) {
                    CookieStore.instance.saveCookies(connection.f);
                }
            }
            connection.close();
        }
        // Published after close, so the duration includes closing, and only when result was set by
        // the try or the catch.
        publishProgress(new Integer[]{1});
        return result;
    }
}
