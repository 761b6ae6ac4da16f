/*
 * Gathers many small callbacks into one object. Which interface method is called, and for a and
 * execute also the kind value, decides how target and argument are cast and used. The transport
 * paths build named values from a Context found through a dependency lookup, page events and their
 * metadata out of SQLite, and delete or tally events for a store. Other paths animate a generated
 * logo into a section, react to a finished task, and turn a tree into a section when an action
 * ends. Only a and execute switch on kind; the other methods assume their own fixed target and
 * argument types.
 */
package app.dispatch;

import app.core.SessionManager;

import app.anim.AnimationQueue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Trace;

import app.animation.LinearMove;
import app.animation2.NodeAnimator;
import app.database.PearlUtils;
import actions.EndListener;
import app.geometry.Point2;
import app.graph.VisualGraph;
import app.graph.node.PageNode;
import app.graphics.Entity;
import app.navigation2.RecyclerChildHelper;
import app.promo.Dispatcher;
import app.render.alpha.GlOpacityLayer;
import app.sprite.LogoCallback;
import app.sprite2.BitmapSprite;
import app.sync.NodeExciteListener;
import app.sync.SyncController;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.view.SyncManager;
import scene.section.FollowerSection;
import scene.section.SectionActionListener;
import com.google.firebase.FirebaseCommonRegistrar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

// One callback class; kind selects which behaviour each method runs.
public final class TaskDispatcher implements N5.c, N5.a_2, l6.d_2,
        EndListener, J4.b_2, I4.f_2, LogoCallback {
    public final Object argument;

    public final Object target;
    public final int kind;

    public TaskDispatcher(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public Object a(B4.u_2 deps) {
        switch (this.kind) {
            case 2:
                String name = (String) this.target;
                B4.t_2 extractor = (B4.t_2) this.argument;
                Context context = (Context) deps.b(Context.class);
                String value;
                // extractor.c_2 selects the value: 15 gives the target SDK, 16 the minimum SDK, 17
                // a device-type label, and any other value the installer package.
                switch (extractor.c_2) {
                    case 15: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        value = applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
                        break;
                    }
                    case 16: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        // ApplicationInfo.minSdkVersion exists only from API 24 (N), so older
                        // devices get an empty string.
                        value = applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? String.valueOf(applicationInfo.minSdkVersion) : "";
                        break;
                    }
                    case 17: {
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Features are tested in this order, so a device reporting both TV and
                        // watch is labelled tv. Embedded is checked only on API 26 and above, and
                        // a device matching none of them gets an empty string.
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            value = "tv";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            value = "watch";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            value = "auto";
                        } else if (sdkInt >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            value = "embedded";
                        } else {
                            value = "";
                        }
                        break;
                    }
                    default: {
                        // getInstallerPackageName returns null when no installer is recorded, for
                        // example for a sideloaded app, and that gives an empty string.
                        String installerPackageName = context.getPackageManager()
                                .getInstallerPackageName(context.getPackageName());
                        value = installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
                        break;
                    }
                }
                return new E6.a_2(name, value);
            default:
                String sectionName = (String) this.target;
                l6.a_2 backgroundTask = (l6.a_2) this.argument;
                try {
                    // endSection sits in finally, so the section opened here is closed even when
                    // the call throws; Trace sections must be ended on the thread that began them.
                    Trace.beginSection(sectionName);
                    return backgroundTask.f.a(deps);
                } finally {
                    Trace.endSection();
                }
        }
    }

    @Override
    public Object apply(Object obj) {
        List<I4.b_2> list;
        I4.h_2 eventStore = (I4.h_2) this.target;
        B4.j_2 transportContext = (B4.j_2) this.argument;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        // The page is first filled with events of the context's own priority, up to the store's
        // page size.
        int maxPageSize = eventStore.f.b;
        list = eventStore.f(db, transportContext, maxPageSize);

        // Fill the remaining page with events of the other priorities.
        for (y4.Priority priority : y4.Priority.values()) {
            if (priority != transportContext.c_2) {
                // size is what remains of the page, e.g. a page of 200 with 150 already found asks
                // for 50 more; once it reaches 0 the loop stops.
                int size = maxPageSize - list.size();
                if (size <= 0) {
                    break;
                }
                // Each extra query uses a copy of the context that keeps the backend name and the
                // b field and changes only the priority.
                B4.g_2 builder = B4.j_2.a();
                builder.setBackendName(transportContext.a);
                if (priority == null) {
                    throw new NullPointerException("Null priority");
                }
                builder.first = priority;
                builder.third = transportContext.b;
                list.addAll(eventStore.f(db, builder.build(), size));
            }
        }
        Map<Long, Set<I4.g_2>> hashMap = new HashMap<>();
        // All collected ids go into one IN clause, so metadata for the whole page comes from a
        // single query, e.g. ids 3, 7 and 9 give event_id IN (3,7,9).
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).a);
            if (i < list.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor cursor = db.query("event_metadata", new String[]{"event_id",
                        "name",
                        "value"},
                sb.toString(),
                null,
                null,
                null,
                null);
        // The cursor is closed in finally, so it is released even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                // Metadata rows are grouped into one set per event id.
                Set<I4.g_2> hashSet = hashMap.get(eventId);
                if (hashSet == null) {
                    hashSet = new HashSet<>();
                    hashMap.put(eventId, hashSet);
                }
                hashSet.add(new I4.g_2(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        // Each event that has metadata is rebuilt: a builder from event.c.c() receives every name
        // and value through d, and the result replaces the entry at the same list position, so
        // page order is kept. Events without metadata stay unchanged.
        ListIterator listIterator = list.listIterator();
        while (listIterator.hasNext()) {
            I4.b_2 event = (I4.b_2) listIterator.next();
            long eventId = event.a;
            Set<I4.g_2> hashSet2 = hashMap.get(eventId);
            if (hashSet2 != null) {
                B4.h_2 eventBuilder = event.c.c();
                for (I4.g_2 metadata : hashSet2) {
                    eventBuilder.d(metadata.a, metadata.b);
                }
                listIterator.set(
                        new I4.b_2(
                                eventId,
                                event.b,
                                eventBuilder.f()));
            }
        }
        return list;
    }

    @Override
    public void onLogoReady(Dispatcher dispatcher, Bitmap logo) {
        FollowerSection section = (FollowerSection) this.target;
        PageNode renderedEntity = (PageNode) this.argument;

        PearlUtils.toLogString("excited pearls sprite generated. Attaching to section");
        // The logo bitmap is stored on the section, and a new opacity layer textured with the
        // dispatcher's sprite becomes its selected section.
        section.separatorBitmap = logo;
        section.selectedSection = new GlOpacityLayer();
        section.selectedSection.setTexture((BitmapSprite) dispatcher.value);
        section.selectedSection.tag = 1;
        section.drawHost = renderedEntity;
        // The rendered node is made fully transparent, and the new layer is attached to the
        // section in its place.
        renderedEntity.setOpacity(0);
        section.attachChild(section.selectedSection, section.selectedSection.zIndex, section.selectedSection.tag);
        VisualGraph graph = section.layout;
        // The mask size is the default pearl height scaled by 1.03 and truncated, so a height of
        // 200 gives 206 and halfMaskSize 103.
        int logoMaskSize = (int) (graph.treeLayout.defaultPearlHeight() * 1.03f);
        section.selectedSection.setSize(0.5f, 0.5f);
        section.selectedSection.setScale(section.drawHost.getUniformScale());
        Entity drawHost = section.drawHost;
        // The layer starts at the draw host's rotation center, converted from the host's local
        // space through scene space into the section's space.
        Point2 sceneCoords = drawHost.convertLocalToSceneCoordinates(drawHost.rotationCenter.x + 0.0f, 0.0f + drawHost.rotationCenter.y);
        Point2 localCoords = section.convertSceneToLocalCoordinates(sceneCoords.x, sceneCoords.y);
        Entity entity = section.selectedSection;
        entity.setPosition(localCoords.x, localCoords.y);
        int halfMaskSize = logoMaskSize / 2;
        // The target point lies above the separator. With mask 206, zoom 1 and a linker size of 80
        // (clamped to the 20 to 60 range, so 60): offsetY = -103 - (5 + 30) = -138, and x is
        // shifted by +103.
        float offsetY = (-logoMaskSize / 2) - ((graph.treeLayout.zoomScale * 5.0f)
                + (Math.min(Math.max(20.0f, section.linker.style.getSize()), 60.0f) / 2.0f));
        Point2 position = section.separatorSection.getPosition();
        Point2 targetPoint = new Point2(
                position.x + ((float) halfMaskSize),
                position.y + offsetY
        );
        SectionActionListener sectionActionListener = new SectionActionListener(section, 1);
        // The layer moves to the target point over a 0.15 duration on the section's animation
        // queue, with a SectionActionListener(section, 1) attached.
        NodeAnimator animation = new NodeAnimator(section.selectedSection, 0.15f, sectionActionListener);
        animation.addAction(new LinearMove(0.15f, targetPoint), section.selectedSection);
        Entity target = section.selectedSection;
        AnimationQueue context = section.touchHandler;
        context.add(animation, target);
        context.start();
        section.computeBounds();
    }

    @Override
    public void f(N5.o_2 task) {
        ((C6.j_2) this.target).a(
        (Intent) this.argument);
    }

    @Override
    public Object o(N5.o_2 task) {
        C6.m_2 pending = (C6.m_2) this.target;
        synchronized (pending) {
            // The key is removed while holding pending's monitor, and the same task that came in
            // is returned.
            pending.b.remove((String) this.argument);
            return task;
        }
    }

    /**
     * Kind 4: the tree (argument) is turned into a section of its parent. Its removal is queued
     * for the next sync (at once when no sync is scheduled), and the tree is unloaded here.
     */
    @Override
    public void notifyEnd() {
        SessionManager session = (SessionManager) this.target;
        PearlTree tree = (PearlTree) this.argument;
        SyncManager syncManager = session.contentManager;
        NodeId nodeId = tree.getNodeId();
        // getClass() throws NullPointerException if the session has no content manager, before the
        // static syncController is read.
        syncManager.getClass();
        SyncController syncController = SyncManager.syncController;
        NodeExciteListener syncEventAction = new NodeExciteListener(syncController);
        syncEventAction.excitedNode = nodeId;

        // Without a sync scheduler's handler, the sync action runs inline on the calling thread.
        if (syncController.scheduler.handler != null) {
            syncController.subscribe("synchronizeEvent", syncEventAction);
        } else {
            syncEventAction.startSyncUpdate();
        }
        session.navigationManager.unloadTree(tree, false);
    }

    @Override
    public Object execute() {
        switch (this.kind) {
            case 5:
                // Kind 5 and the default kind run under the event store's guard; target is that store.
                I4.h_2 eventStore = (I4.h_2) this.target;
                Iterable iterable = (Iterable) this.argument;
                eventStore.getClass();

                // When the iterable is empty, no statement is compiled or run.
                if (iterable.iterator().hasNext()) {
                    eventStore.c().compileStatement(
                            ("DELETE FROM events WHERE _id in " + I4.h_2.i(
                                    iterable
                            ))).execute();
                }

                return null;

            default:
                I4.h_2 metricsStore = (I4.h_2) this.target;
                // g is called once per map entry with the entry's value, the fixed
                // E4.c.INVALID_PAYLOD constant and the entry's key, in that order.
                for (Map.Entry<String, Integer> temperEntry : ((HashMap<String, Integer>) this.argument).entrySet()) {
                    metricsStore.g(temperEntry.getValue(), E4.c.INVALID_PAYLOD, temperEntry.getKey());
                }

                return null;
        }
    }
}
