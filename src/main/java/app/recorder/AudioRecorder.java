/*
 * Records microphone audio into numbered segment files in the external cache. It then merges them
 * with FFmpeg into one timestamp-named file and loads that file into a lazily built preview
 * pipeline. startRecording opens a new segment or resumes the current recorder, stopRecording ends
 * it, and segments keeps the ordered paths that finishRecording concatenates. After a finish the
 * list holds only the merged file, so later recordings are joined onto it at the next finish.
 * finishRecording reads the pipeline field directly, so getPipeline or getPlayer must have run
 * first.
 */
package app.recorder;

import app.extractors.DefaultCallback;

import app.upstream.MediaExtractor;

import app.upstream.DataSpec;

import app.playback.MediaSource;

import app.player.core.SegmentSpec;

import app.player.core.PipelineImpl;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import app.actions.DispatchTask;
import app.activity.BaseFragmentActivity;
import app.database.LogUtils;
import app.dispatch3.MultiTypeWorker;
import app.dispatch4.ActionDispatcher;
import app.metrics.proto.FileCacheRepository;
import app.player.core.DefaultMediaPipeline;
import app.player.core.MediaPipeline;
import app.player.core.PipelineConfig;
import app.player.core.PlayerHolder;
import app.tasks.CrashReporter;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.google.android.gms.internal.play_billing.c0_2;

import controller.fragment.AutoControllerFragment;


import app.util.BitUtils;

import app.upstream.ExtractorException;


import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

public final class AudioRecorder {
    public final AutoControllerFragment view;
    public final BaseFragmentActivity context;
    /**
     * Set by a successful startRecording. stopRecording leaves it as it is, and only reset clears
     * it.
     */
    public boolean recording = false;
    /**
     * Non-null while a segment is open. startRecording resumes it instead of starting a new file,
     * and stopRecording releases it and sets it to null.
     */
    public MediaRecorder recorder = null;
    public DefaultMediaPipeline pipeline = null;
    /** The preview player shown by the record screen; made by getPlayer. */
    public PlayerHolder player = null;
    /**
     * Counts finishRecording calls and picks the merged output name. reset does not clear it, so
     * merged names keep rising across sessions.
     */
    public int fileIndex = 0;
    /**
     * Ordered file paths of the segments to merge; the last entry is the file the current recorder
     * writes.
     */
    public ArrayList segments = new ArrayList<>();

    public AudioRecorder(BaseFragmentActivity baseFragmentActivity, RecorderView uiview) {
        // The view is stored as an AutoControllerFragment, so the RecorderView passed in must be
        // one, or the cast throws ClassCastException.
        this.view = (AutoControllerFragment) uiview;
        this.context = baseFragmentActivity;
    }

    /**
     * Uptime in milliseconds at which the current segment started, set in startRecording; reset
     * zeroes it along with totalElapsed and pausedTime.
     */
    public long segmentStartTime = 0;
    public long totalElapsed = 0;
    public long pausedTime = 0;
    public final Handler handler = new Handler();
    /**
     * Posted at once by startRecording and removed by stopRecording.
     */
    public final DispatchTask tickTask = new DispatchTask(this, 2);

    public final MediaPipeline getPipeline() {
        // Built on the first call and reused afterwards; finishRecording depends on this field
        // being set.
        if (pipeline == null) {
            FileCacheRepository database = new FileCacheRepository(context);
            MultiTypeWorker workQueue = new MultiTypeWorker(24);
            PipelineConfig config = new PipelineConfig();
            DefaultMediaPipeline mediaSource = new DefaultMediaPipeline(database, workQueue, config);
            pipeline = mediaSource;
        }
        return pipeline;
    }

    public final PlayerHolder getPlayer() {
        if (player == null) {
            player = new PlayerHolder(getPipeline());
        }
        return player;
    }

    public final Uri finishRecording() {
        ArrayList parts = segments;

        // combine the files
        String filesPathBase = context.getExternalCacheDir().getAbsolutePath()+"/sampleapp_audio";
        // fileIndex grows on every call, so each merge gets a different output name from the one
        // before it, and none of the segments' names (sampleapp_audio_N.mp3).
        if (fileIndex > 0) {
            // With fileIndex 2 the output becomes .../sampleapp_audio_merged_2.mp3.
            filesPathBase = BitUtils.concat(filesPathBase, "_merged_").append(fileIndex).toString();
        }
        filesPathBase = c0_2.concat(filesPathBase, ".mp3");
        fileIndex+=1;
        // Each path is passed as its own "-i" input for FFmpeg's concat filter, e.g.
        // "-i a.mp3 -i b.mp3". A single segment gives one input.
        StringBuilder inputSpecs = new StringBuilder();
        Iterator iterator = parts.iterator();
        while(iterator.hasNext()) {
            inputSpecs.append("-i ");
            inputSpecs.append((CharSequence) iterator.next());
            if (iterator.hasNext()) {
                inputSpecs.append(" ");
            }
        }

        // -y lets FFmpeg overwrite an existing output. concat=n=<count>:v=0:a=1 joins that many
        // inputs as audio only, re-encoded with libmp3lame; two segments give concat=n=2:v=0:a=1.
        FFmpegSession session = FFmpegKit.execute("-y "+inputSpecs.toString()+" -filter_complex concat=n="+parts.size()+":v=0:a=1 -acodec libmp3lame "+filesPathBase);
        ReturnCode returnCode = session.getReturnCode();
        // On success the segment list collapses to the single merged path.
        if (ReturnCode.isSuccess(returnCode)){
            segments.clear();
            ArrayList segments = this.segments;
            segments.add(filesPathBase);
        }
        else {
            // Some error
            filesPathBase = (String)segments.get(segments.size()-1);
        }

        // rename to timestamp
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // rename
        File file = new File(filesPathBase);
        // The final name is the local time as yyyyMMddHHmmss plus .mp3 in the external cache
        // directory; two finishes within the same second produce the same name.
        StringBuilder sb = new StringBuilder();
        File externalCacheDir = context.getExternalCacheDir();
        Objects.requireNonNull(externalCacheDir);
        sb.append(externalCacheDir.getAbsolutePath());
        sb.append("/");
        sb.append(dateFormat.format(new Date()));
        sb.append(".mp3");
        String filesPathBase2 =  sb.toString();

        File file2 = new File(filesPathBase2);
        file.renameTo(file2);
        // The list now holds only the renamed file. The next startRecording therefore names its
        // segment sampleapp_audio_2.mp3, and the next finish concatenates the two files.
        segments.clear();
        segments.add(filesPathBase2);

        Uri sourceUri = Uri.fromFile(file2);
        DataSpec spec = new DataSpec(sourceUri, 0L, 0L);
        MediaExtractor extractor = new MediaExtractor();
        // An open failure is only reported. The method goes on and builds the source from
        // extractor.track as it stands.
        try {
            extractor.open(spec);
        } catch (ExtractorException e) {
            CrashReporter.reportException(e);
        }

        ActionDispatcher actionDispatcher= new ActionDispatcher(extractor, 2);

        MediaSource source = new MediaSource(extractor.track, actionDispatcher, new DefaultCallback());
        // Reads the field rather than calling getPipeline, so the pipeline must already exist
        // here.
        PipelineImpl dispatcher = this.pipeline.impl;
        // Progress and state are zeroed, and a new SegmentSpec is built from the current
        // properties with two of its arguments changed. It is handed to transition rather than
        // stored back into properties.
        dispatcher.progress = 0;
        dispatcher.state = 0L;
        SegmentSpec segmentSpec = dispatcher.properties;
        segmentSpec = new SegmentSpec(segmentSpec.source, segmentSpec.track, segmentSpec.actionDispatcher, segmentSpec.callback, segmentSpec.callbackId, 2, false, segmentSpec.segmentId);
        // Marks a prepare as pending and bumps the job counter before the new source is posted to
        // the sink's handler and the transition starts.
        dispatcher.pendingPrepare = true;
        dispatcher.job++;
        ((Handler) dispatcher.gridPosition.sink.handler).obtainMessage(0, 1, 0, source).sendToTarget();
        dispatcher.transition(segmentSpec, false, 4, 1, false);
        // Returns the URI of the renamed file, which is the file the extractor opened.
        return sourceUri;
    }

    public final void reset() {
        // Closes any open segment first so that its file is finished before the list is dropped.
        this.stopRecording();
        RecorderView customView = (RecorderView)view;
        customView.getTimeView().setText("00:00");
        // A fresh list replaces the old one; the files on disk are not deleted here.
        segments = new ArrayList();
        this.segmentStartTime = 0;
        this.totalElapsed = 0;
        this.pausedTime = 0;
        this.recording = false;
        customView.setState(1);
    }

    public final void startRecording() {
        if (this.recorder != null) {
            this.recorder.resume();
        } else {
            // Segment numbers follow the list size: with two paths already listed, the new file is
            // sampleapp_audio_3.mp3.
            int index = segments.size() + 1;
            File externalCacheDir = context.getExternalCacheDir();
            Objects.requireNonNull(externalCacheDir);
            String filesPath = externalCacheDir.getAbsolutePath() + "/sampleapp_audio_" + index + ".mp3";

            // The path is listed before prepare so that setOutputFile can read it back as the last
            // entry; the failure branch removes it again.
            segments.add(filesPath);

            this.recorder = new MediaRecorder();
            this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            this.recorder.setOutputFile((String)segments.get(segments.size()-1));
            this.recorder.setAudioEncoder(3);

            // A prepare failure is logged, the recorder is released and its segment path dropped.
            try {
                this.recorder.prepare();
            } catch (IOException ioexception) {
                String logTag = this.view.logTag;
                LogUtils.logObject("prepare() failed");
                this.recorder.release();
                this.recorder = null;
                segments.remove(segments.size() - 1);
                return;
            }
            this.recorder.start();
        }
        // Reached for both a resumed and a new recorder. A failed prepare returns earlier, so no
        // tick is posted in that case.
        this.recording = true;
        this.segmentStartTime = SystemClock.uptimeMillis();
        // A zero delay runs the tick task on the next pass of this handler's looper.
        this.handler.postDelayed(this.tickTask, 0L);
    }


    /**
     * Same as stopRecording.
     */
    public final void stop() {
        stopRecording();
    }

    public final void stopRecording() {
        if (this.recorder != null) {
            // MediaRecorder.stop throws RuntimeException when no valid data was recorded; the
            // exception is logged and the recorder is still released.
            try {
                this.recorder.stop();
            } catch (RuntimeException e) {
                LogUtils.logObject("stop() failed");
            }
            this.handler.removeCallbacks(this.tickTask);
            this.recorder.release();
            // Setting it to null makes the next startRecording open a new segment file rather than
            // resume.
            this.recorder = null;
        }
    }
}
