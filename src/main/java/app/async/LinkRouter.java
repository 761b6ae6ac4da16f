/*
 * Bundles several unrelated callback roles in one class, and each role reuses the generic fields
 * host, state and initialized with its own types. The roles are a locked queue of Dispatchable
 * nodes drained in order, an avatar image callback, an SCTE-35 sample reader, a drag-and-drop
 * permission check, a telemetry binder call, pending-navigation handling, saved-state attach,
 * restore and save, and parsing of incoming link intents. Every role casts the fields to its own
 * types. An instance must therefore be set up for one role, through the matching constructor,
 * prepare or handleIntent, before that role's other methods run. Mixing roles on one instance
 * makes those casts fail.
 */
package app.async;

import debug.DeveloperLog;

import app.tree.NodeId;
import app.tree.PearlTree;

import app.io.ByteReader;
import mediaextractor.ExtractorOutput;
import mediaextractor.TrackOutput;

import payload.PayloadReader;

import imageload.ImageLoadCallback;

import timing.TimestampAdjuster;

import media.track.TrackIdGenerator;

import app.sprite.BitmapListener;
import app.background.BaseTask;
import app.gesture.DragState;
import app.gesture.InteractionManager;
import app.gesture.TreeMoveResult;
import app.dispatch4.ActionDispatcher;
import app.dispatch4.ActionHandler;
import app.dispatch4.DestinationResolver;
import app.navigation2.Navigator;
import app.sync.SyncTask;
import dropzone.DestinationLoader;
import gms.connection.GmsClient;
import gms.calls.TelemetryCall;
import gms.data.TelemetryHolder;
import gms.parcel.ParcelHelper;
import gms.telemetry.TelemetryClient;
import gms.telemetry.TelemetryServiceProxy;
import panel.ReturnToGLActivityAction;
import app.assertions.Assertions;
import amf.service.AmfBridge;
import app.core.CacheHolder;
import app.core.PreferenceStore;
import app.core.SessionManager;
import app.core.SyncOptions;
import com.lansano.pearldroid.util.log.Logger;
import app.state.UserSpaces;
import app.ui.ViewUtils;
import app.linkedmap.LinkedMap;
import app.linkedmap.SnapshotIterator;
import app.connection.Preconditions;
import app.externalservices.ExternalServiceType;
import ui.button.CheckableButtonController;
import ui.button.SavedStateProvider;
import ui.button.StartStopObserver;
import ui.button.TintHelderOwner;

import com.lansano.pearldroid.ui.externalservices.ExternalServiceInNavAuthenticator;
import com.google.android.exoplayer2.Format;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.internal.play_billing.C_2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.savedstate.Recreator;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Multi-purpose helper: each group of methods reads its three fields in its own way.
 */
public final class LinkRouter implements PayloadReader, ImageLoadCallback {

    /**
     * The meaning depends on the role. In the queue role it marks a running drain loop, and in the
     * payload role it marks that the format was sent. In the saved-state role it marks the
     * registry as attached. In the drag role it must be true for checkAccess to allow a drop. The
     * image role passes it through unchanged.
     */
    public boolean initialized;
    /**
     * Role owner: the queue lock, the bitmap listener, the timestamp adjuster, the interaction
     * manager, the navigator or the saved-state owner, depending on the role.
     */
    public Object host;
    /**
     * Role payload: the queued nodes, the image task, the track output, the last move-check
     * result, the telemetry call, the pending action handler, the dispatcher from handleIntent or
     * the saved-state registry.
     */
    public Object state;
    // Drag role: the move check of the dragged pearls, the interaction they belong to and whether
    // a tree may be dropped on the current page.
    public Object result;
    public Object editor;
    public boolean canDrop;

    /** Drag role: the dragged pearls may be dropped where they are. */
    public boolean isValid() {
        return canDrop && result == TreeMoveResult.OK;
    }

    /**
     * Queues a node for the next drain. The deque is created lazily while holding host, so host
     * must be set before the first call.
     */
    public void enqueue(Dispatchable p) {
        synchronized (host) {
            if ((ArrayDeque) state == null) {
                state = new ArrayDeque<>();
            }
            ((ArrayDeque) state).add(p);
        }
    }


    /**
     * Hands the task to every queued node in FIFO order. The flag is set under the lock, so only
     * one caller loops at a time. A concurrent call returns at once, and the running loop picks up
     * its nodes. The loop polls until the deque is empty and then clears the flag inside the same
     * lock, so no node added before that point is left behind. If nothing was ever queued, the
     * method returns without work.
     */
    public void drain(Task task) {
        synchronized (host) {
            if ((ArrayDeque) state == null || initialized) {
                return;
            }
            initialized = true;
        }
        while (true) {
            Dispatchable next;
            synchronized (host) {
                if ((next = (Dispatchable) ((ArrayDeque) state).poll()) == null) {
                    initialized = false;
                    return;
                }
            }
            // Dispatch runs without holding host, so a node may enqueue further nodes during its
            // callback.
            next.dispatch(task);
        }
    }

    /**
     * Image role: hands the bitmap, the listener in host and the flag to the task in state.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        Logger.info("small avatar loaded");
        ((BaseTask)state).onImageLoaded((BitmapListener)host, bitmap, initialized);
    }

    @Override
    public void onLoadFailed() {
        // A failed load is reported through the same call, with a null bitmap.
        Logger.warn("error loading small avatar");
        ((BaseTask)state).onImageLoaded((BitmapListener)host, null, initialized);
    }

    /**
     * Saved-state role: the owner becomes host and a fresh registry becomes state. restoreState
     * and saveState read both.
     */
    public LinkRouter(TintHelderOwner owner) {
        host = owner;
        state = new CheckableButtonController();
    }

    /**
     * Payload role: nothing is written while the adjuster's offset equals -9223372036854775807.
     * The first sample after that sends a format built from the offset and the SCTE-35 type, and
     * the flag keeps the format from being sent again.
     */
    @Override
    public void onSample(ByteReader byteReader) {
        if (!initialized) {
            if (((TimestampAdjuster)host).getOffset() == -9223372036854775807L) {
                return;
            }
            ((TrackOutput)state).format(Format.c(((TimestampAdjuster)host).getOffset(), "application/x-scte35"));
            initialized = true;
        }
        // The whole length is consumed as one sample. The same length is passed to the metadata,
        // so data and metadata agree.
        int length = byteReader.getLength();
        ((TrackOutput)state).sampleData(length, byteReader);
        // The sample time is the last adjusted timestamp when it is set. Otherwise the first
        // sample timestamp is used, and Long.MAX_VALUE is replaced by -9223372036854775807.
        TimestampAdjuster adjuster = (TimestampAdjuster)host;
        long timestamp;
        if (adjuster.lastAdjustedTimestamp != -9223372036854775807L) {
            timestamp = adjuster.lastAdjustedTimestamp;
        } else {
            timestamp = adjuster.firstSampleTimestamp;
            if (timestamp == Long.MAX_VALUE) {
                timestamp = -9223372036854775807L;
            }
        }
        ((TrackOutput)state).sampleMetadata(timestamp, 1, length, 0, null);
    }

    /**
     * Payload role setup: keeps the adjuster in host and the track output in state, then sends an
     * initial format with the generator's format id. The generator is advanced first, and
     * ensureInitialized is called before each of its id fields is read.
     */
    @Override
    public void prepare(TimestampAdjuster adjuster, ExtractorOutput output, TrackIdGenerator quantizer) {
        host = adjuster;
        quantizer.nextId();
        quantizer.ensureInitialized();
        TrackOutput track = output.track(quantizer.trackId);
        state = track;
        quantizer.ensureInitialized();
        track.format(Format.d(quantizer.formatId, "application/x-scte35"));
    }

    /**
     * Drag role: runs the move checks for the dragged pearls against the current page and stores
     * the outcome in state. Each later check runs only while state is still OK, so the first
     * failing check decides the result. For example, dragging a pearl root onto a restricted-owner
     * page that has no team yields NO_PRIVATE_IN_PUBLIC_TEAM. The later checks are then skipped
     * and false is returned.
     */
    public boolean checkAccess() {
        DragState dragState = ((InteractionManager)host).dragState;
        PearlTree tree = SessionManager.instance.eventBus.getCurrentPage();
        TreeMoveResult result = TreeMoveResult.OK;
        // With no current page, state is set to OK but the drop is still refused.
        if (tree == null) {
            state = result;
            return false;
        } else {
            if (dragState.hasPearlRoot && tree.isRestrictedOwner()) {
                if (tree.hasTeam()) {
                    result = TreeMoveResult.NO_PRIVATE_IN_SPACE_TEAM;
                } else {
                    result = TreeMoveResult.NO_PRIVATE_IN_PUBLIC_TEAM;
                }
            }

            state = result;
            if (result == TreeMoveResult.OK) {
                state = TreeMoveResult.OK;
            }

            result = TreeMoveResult.OK;
            if ((TreeMoveResult)state == result) {
                state = ViewUtils.checkTeamIntoTeam(dragState, tree);
            }

            result = TreeMoveResult.OK;
            if ((TreeMoveResult)state == result) {
                if (tree.isEditRestricted()) {
                    state = TreeMoveResult.PRIVATE_EXPIRED_PREMIUM;
                } else {
                    state = TreeMoveResult.OK;
                }
            }

            result = TreeMoveResult.OK;
            if ((TreeMoveResult)state == result) {
                if (ViewUtils.isCapacityReached(tree)) {
                    state = TreeMoveResult.TOO_MANY_NODES_IN_MAP;
                } else {
                    state = TreeMoveResult.OK;
                }
            }

            if ((TreeMoveResult)state == TreeMoveResult.OK) {
                state = ViewUtils.checkSpaceIntoPublicTeam(dragState, tree);
            }

            result = TreeMoveResult.OK;
            boolean allowed;
            // initialized is a separate precondition, so an OK result alone does not allow the
            // drop.
            if ((TreeMoveResult)state == result && initialized) {
                allowed = true;
            } else {
                allowed = false;
            }

            return allowed;
        }
    }

    /**
     * Telemetry role: sends the holder's data from the call in state to the connected service as a
     * binder transaction, then completes the source with null. Any throwable, checked ones
     * included, leaves unwrapped through rethrow, so the completion is not set on failure.
     */
    public void sendTelemetryData(GmsClient connection, CompletionSource completion) {
        try {
            TelemetryHolder holder = (TelemetryHolder) ((TelemetryCall) state).payload;
            // getClass() throws NullPointerException here when the holder is null, before any
            // connection work.
            holder.getClass();
            com.google.android.gms.common.internal.a_2 client = (TelemetryClient) connection;
            IInterface service;
            // Both checks and the service read happen while holding the client's lock. A failed
            // check throws before any parcel is obtained.
            synchronized (client.f) {
                if (client.m == 5) {
                    throw new DeadObjectException();
                }
                if (!client.a()) {
                    throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
                }
                service = client.j;
                Preconditions.checkNotNull(service, "Client is connected but service is null");
            }
            TelemetryServiceProxy proxy = (TelemetryServiceProxy) service;
            Parcelable data = (TelemetryData) holder.data;
            // After the interface token, the parcel holds 1 followed by the data, or only 0 when
            // there is no data. This lets the receiver tell the two cases apart.
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(proxy.descriptor);
            int flags = ParcelHelper.flags;
            if (data == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                data.writeToParcel(parcel, 0);
            }
            try {
                proxy.remote.transact(1, parcel, null, 1);
            } finally {
                parcel.recycle();
            }
            completion.setResult(null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Navigation role: acts only when a handler is pending in state. Search is dismissed if shown;
     * if it was not dismissed and a fragment controller is current, the app returns to the GL
     * activity. The handler is then dispatched with the navigator in host and a SyncTask for the
     * loader. Finally state is cleared, so the handler runs once.
     */
    public void goToDestination(DestinationLoader loader) {
        Logger.debug("goToDestination");
        if ((ActionHandler)state != null) {
            Assertions.checkNotNull((Navigator)host);
            Logger.debug("_currentHandler", (ActionHandler)state);
            if (!ViewUtils.dismissSearchIfNeeded() && SessionManager.instance.executor.getCurrentFragmentController() != null) {
                ReturnToGLActivityAction.returnToGl();
            }

            ((ActionHandler)state).dispatch((Navigator)host, this, new SyncTask(loader, 5));
            state = null;
        }

    }

    /**
     * Saved-state role: the first call attaches the registry before restoring it. Attaching
     * requires the owner to still be at INITIALIZED, and it adds a Recreator before the registry's
     * StartStopObserver. The flag makes later calls skip the attach. Restoring fails if the owner
     * has reached STARTED, if the registry is not attached, or if it was already restored.
     * Otherwise the nested bundle under the registry key is kept in auxState, or null when
     * savedState is null, and saveState reads it from there.
     */
    public void restoreState(Bundle savedState) {
        CheckableButtonController registry = (CheckableButtonController)state;
        Object owner = host;
        if (!initialized) {
            androidx.lifecycle.k_2 lifecycle = ((androidx.lifecycle.i_2)owner).j();
            if (lifecycle.c != androidx.lifecycle.Lifecycle.State.INITIALIZED) {
                throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
            }

            lifecycle.a(new Recreator((TintHelderOwner)owner));
            registry.getClass();
            if (registry.touchHandled) {
                throw new IllegalStateException("SavedStateRegistry was already attached.");
            }

            lifecycle.a(new StartStopObserver(registry));
            registry.touchHandled = true;
            initialized = true;
        }

        androidx.lifecycle.k_2 current = ((androidx.lifecycle.i_2)owner).j();
        if (current.c.compareTo(androidx.lifecycle.Lifecycle.State.STARTED) >= 0) {
            StringBuilder message = new StringBuilder();
            message.append("performRestore cannot be called when owner is ");
            message.append(current.c);
            throw new IllegalStateException(message.toString().toString());
        } else if (!registry.touchHandled) {
            throw new IllegalStateException("You must call performAttach() before calling performRestore(Bundle).");
        } else if (registry.stateSaved) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        } else {
            Bundle restored;
            if (savedState != null) {
                restored = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            } else {
                restored = null;
            }

            registry.auxState = restored;
            registry.stateSaved = true;
        }
    }

    /**
     * Builds one bundle from the restored state in auxState plus each provider's bundle under its
     * own key. A provider's bundle is put later, so it replaces a restored entry with the same
     * key. The result is stored under the registry key only when it is non-empty, so when nothing
     * needs saving outState is left unchanged.
     */
    public void saveState(Bundle outState) {
        CheckableButtonController registry = (CheckableButtonController)state;
        registry.getClass();
        Bundle saved = new Bundle();
        Bundle restored = (Bundle)registry.auxState;
        if (restored != null) {
            saved.putAll(restored);
        }

        LinkedMap providers = (LinkedMap)registry.owner;
        providers.getClass();
        SnapshotIterator iterator = new SnapshotIterator(providers);
        providers.listeners.put(iterator, Boolean.FALSE);

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            saved.putBundle((String)entry.getKey(), ((SavedStateProvider)entry.getValue()).saveState());
        }

        if (!saved.isEmpty()) {
            outState.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", saved);
        }

    }

    /**
     * Link role: reads the intent's URL and pulls invitation, login and external-auth parameters
     * from it. It then starts resolving the destination and keeps the dispatcher in state. Without
     * a URL only a debug line is logged, and state keeps its previous value.
     */
    public void handleIntent(Intent intent) {
        ActionDispatcher dispatcher = new ActionDispatcher(0);
        Logger.debug("new intentDestination", intent.toUri(1));
        String url = intent.getDataString();
        if (url != null) {
            Logger.debug("using url", url);
            if (intent.getBooleanExtra("FROM_NOTIFICATIONS", false)) {
                Logger.debug("intent is from notifications, parsing destination");
                // Only the text after the last '#' is parsed below. The parameters therefore come
                // from the original URL whether or not this prefix is added.
                url = "notif://redirect#".concat(url);
            } else {
                Logger.debug("intent is not from notifications");
            }

            DestinationResolver resolver = new DestinationResolver(url);
            dispatcher.target = resolver;
            Logger.debug("resolveUrl", url);
            Object[] invitationLog = new Object[2];
            invitationLog[0] = "invitationKey =";
            // With no '#', lastIndexOf returns -1, so the substring is the whole URL.
            String invitationKey = Uri.parse(url.substring(url.lastIndexOf("#") + 1))
                    .getQueryParameter("invitationKey");
            invitationLog[1] = invitationKey;
            Logger.debug(invitationLog);
            SessionManager session = SessionManager.instance;
            // For a logged-in user the invitation is linked now. Otherwise the key is stored in
            // preferences under INVITATION_KEY.
            if (session.currentUser != null && invitationKey != null) {
                Logger.debug("currentUser is logged");
                android.support.v4.media.session.a_2.linkInvitation(invitationKey);
            } else if (invitationKey != null) {
                Logger.debug("currentUser is not logged");
                DeveloperLog.logAndToastForDeveloper("InvitationManager", "Storing invitationKey :".concat(invitationKey));
                PreferenceStore.putValue(invitationKey, "INVITATION_KEY");
            }

            Object[] loginLog = new Object[2];
            loginLog[0] = "userLoginKey =";
            Uri fragment = Uri.parse(url.substring(url.lastIndexOf("#") + 1));
            String loginKey = fragment.getQueryParameter("auth");
            // the login key is a credential, so only its presence is logged
            loginLog[1] = loginKey != null ? "<redacted>" : null;
            String accountCreation = fragment.getQueryParameter("accountCreation");
            Logger.debug(loginLog);
            // A non-empty auth key arms an automatic login. persistent comes from accountCreation,
            // defaulting to false when absent, and the key is kept as the tag.
            if (loginKey != null && !loginKey.isEmpty()) {
                SyncOptions options = session.settings;
                boolean creation;
                if (accountCreation != null && !accountCreation.isEmpty()) {
                    creation = Boolean.parseBoolean(accountCreation);
                } else {
                    creation = false;
                }

                options.active = true;
                options.persistent = creation;
                options.tag = loginKey;
                // The fifth dot-separated part is read as a hexadecimal user id, and the login is
                // cancelled again if it matches the logged-in user. For example, a fifth part of
                // "1f" gives id 31. Keys with fewer than five parts stay armed.
                String[] parts = loginKey.split(Pattern.quote("."));
                if (parts.length > 4) {
                    String idPart = parts[4];
                    NodeId nodeId = null;
                    try {
                        long parsedId = Long.parseLong(idPart, 16);
                        nodeId = new NodeId(parsedId);
                    } catch (NumberFormatException e) {
                        // not a hexadecimal id, compared as null below
                    }

                    UserSpaces loggedUser = SessionManager.instance.currentUser;
                    if (loggedUser != null && loggedUser.key.equals(nodeId)) {
                        options.active = false;
                        options.tag = null;
                    }
                }
            }

            Object[] tidLog = new Object[2];
            tidLog[0] = "tidS =";
            Uri authFragment = Uri.parse(url.substring(url.lastIndexOf("#") + 1));
            String authType = authFragment.getQueryParameter("externalAuthType");
            String authTid = authFragment.getQueryParameter("externalAuthTid");
            tidLog[1] = authTid;
            Logger.debug(tidLog);
            // External sign-in continues only with a positive numeric tid. A parse failure leaves
            // tid at 0 and skips the block.
            if (authTid != null && !authTid.isEmpty()) {
                long tid;
                int type;
                try {
                    tid = Long.parseLong(authTid);
                    type = Integer.parseInt(authType);
                } catch (NumberFormatException e) {
                    // missing or non-numeric auth values, the link is not matched below
                    tid = 0L;
                    type = -1;
                }
                if (tid > 0L) {
                    SessionManager currentSession = SessionManager.instance;
                    ExternalServiceInNavAuthenticator authenticator = currentSession.externalAuthenticator;
                    if (authenticator != null) {
                        // The existing authenticator is marked started only when both the service
                        // id and the timestamp match the link.
                        if (type == authenticator.service.getServiceId() && tid == authenticator.service.timestamp) {
                            authenticator.started = true;
                        }
                    } else {
                        // Without an authenticator, one is rebuilt from preferences. The stored
                        // tid and the stored type must both be above 0, so the -1 defaults and
                        // type index 0 never rebuild one. storedType is used as an index into
                        // ExternalServiceType.values().
                        boolean isLogin = (Boolean)PreferenceStore.getValue(Boolean.FALSE, "EXT_IN_NAV_IS_LOGIN");
                        long storedTid = (Long)PreferenceStore.getValue(-1L, "EXT_IN_NAV_TID");
                        int storedType = (Integer)PreferenceStore.getValue(-1, "EXT_IN_NAV_TYPE");
                        ExternalServiceInNavAuthenticator restored;
                        if (storedTid > 0L && storedType > 0) {
                            ExternalServiceType serviceType = ExternalServiceType.values()[storedType];
                            restored = new ExternalServiceInNavAuthenticator(serviceType, isLogin);
                            restored.service.timestamp = storedTid;
                        } else {
                            restored = null;
                        }

                        if (restored != null) {
                            // The rebuilt authenticator is installed on the session even when the
                            // link does not match it.
                            currentSession.externalAuthenticator = restored;
                            if (type == restored.service.getServiceId() && tid == restored.service.timestamp) {
                                restored.started = true;
                            }
                        }
                    }
                }
            }

            AmfBridge userCache = CacheHolder.instance.userCache;
            // Resolution starts for the full URL, including any notification prefix.
            C_2.D("resolveUrl", resolver, true).execute(url);
        } else {
            Logger.debug("unable to get url from intent");
        }

        // The resolver is set only when a URL was present, so state is replaced only in that case.
        if ((DestinationResolver)dispatcher.target != null) {
            state = dispatcher;
        }

    }

    /**
     * Used by roles whose fields are filled in later, such as through prepare.
     */
    public LinkRouter() {
    }

    /**
     * Throws the given throwable unchanged. The cast to T is unchecked and erased, so checked
     * exceptions pass through without being declared. It never returns; the return type only lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
