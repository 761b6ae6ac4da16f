package app.customize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansano.pearldroid.R;

import app.arrival.ArrivalUrls;
import app.backend.BackendRegistry;
import app.dispatch3.MultiTypeWorker;
import app.guard.SyncGuard;
import app.image.ImageDecoder;
import app.persistence.MetricsStore;
import app.storage.EventStorage;

import java.util.concurrent.Executor;

/**
 * The views of an avatar or background customizing layout, looked up once after inflating it.
 * The three action buttons are the platform's button1..3 ids, so the same fields serve the
 * avatar fragments (left/center/right, primary/secondary/tertiary) and the background one
 * (option1..3); the fourth button, the status text and the overlay have their own ids.
 * The second role, built by the event uploader's provider, holds what the uploader works with:
 * its context, backends, event store, work scheduler, executor, guard, clocks and metrics store.
 */
public class ViewHolder {
    public View root;
    public View rootLayout;
    public View titleView;
    public View titleText;
    public View imageView;
    public View previewImage;
    public View contentView;
    public View statusText;
    public View overlay;
    public View overlayView;
    public View leftButton;
    public View centerButton;
    public View rightButton;
    public View primaryButton;
    public View secondaryButton;
    public View tertiaryButton;
    public View extraButton;
    public View option1Button;
    public View option2Button;
    public View option3Button;
    public View option4Button;
    public Context context;
    public EventStorage eventStorage;
    public MultiTypeWorker workScheduler;
    public SyncGuard guard;
    public ArrivalUrls clock;

    public ViewHolder(int layoutId, LayoutInflater inflater, ViewGroup container) {
        root = inflater.inflate(layoutId, container, false);
        rootLayout = root;
        titleView = root.findViewById(R.id.title);
        titleText = titleView;
        imageView = root.findViewById(R.id.imageView);
        previewImage = imageView;
        contentView = root.findViewById(R.id.contentView);
        statusText = root.findViewById(R.id.status_text);
        overlay = root.findViewById(R.id.overlay);
        overlayView = overlay;
        primaryButton = root.findViewById(android.R.id.button1);
        secondaryButton = root.findViewById(android.R.id.button2);
        tertiaryButton = root.findViewById(android.R.id.button3);
        extraButton = root.findViewById(R.id.extra_button);
        leftButton = primaryButton;
        centerButton = secondaryButton;
        rightButton = tertiaryButton;
        option1Button = primaryButton;
        option2Button = secondaryButton;
        option3Button = tertiaryButton;
        option4Button = extraButton;
    }

    public ViewHolder(Context context, BackendRegistry backendRegistry, EventStorage eventStorage,
            MultiTypeWorker workScheduler, Executor executor, SyncGuard guard, ArrivalUrls clock,
            ImageDecoder uptimeClock, MetricsStore metricsStore) {
        this.context = context;
        this.eventStorage = eventStorage;
        this.workScheduler = workScheduler;
        this.guard = guard;
        this.clock = clock;
    }
}
