/*
 * A base scene entity that also receives touch and sensor callbacks. The constructor takes its
 * initial scale from the shared Camera, makes the entity visible and active at size 0.5 by 0.5,
 * and leaves sensorEnabled false. When sensorEnabled is set, attaching removes the view from the
 * TouchDispatcher. Detaching posts to the RenderLoop a DelegateTask built from the dispatcher's
 * standard handler list and a DelegateWrapper of this view. Down, move and up report unhandled and
 * cancel reports handled, unless a subclass overrides them.
 */
package view;

import app.render.RenderLoop;


import app.geometry.Size;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import app.graphics.Camera;
import app.graphics.Entity;
import app.input.touch.TouchEventListener;
import app.touch.DelegateTask;
import app.touch.DelegateWrapper;
import app.touch.TouchDispatcher;

import java.util.ArrayList;

public abstract class MotionSensorView extends Entity implements TouchEventListener, SensorEventListener {

    /**
     * Gates the TouchDispatcher steps in onAttached and onDetached; the constructor sets it to
     * false.
     */
    public boolean sensorEnabled;
    /** Set when the view must be drawn again. */
    public boolean dirty;
    /** Set while the view takes part in the scene. */
    public boolean active;

    public MotionSensorView() {
        SensorManager sensorManager;
        // Camera.instance and Camera.context must both be set before any subclass is constructed,
        // because the constructor dereferences both.
        Camera camera = Camera.instance;
        {
            Context context = Camera.context;
            sensorManager =
                    (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // A missing sensor service is tolerated, and the accelerometer lookup is then skipped.
            if (sensorManager != null) {
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }

        Size scale = camera.getScale();
        dirty = false;
        visible = true;
        active = true;
        // setScale is virtual, so a subclass override runs at this point, before that subclass's
        // own fields are initialised.
        setSize(0.5F, 0.5F);
        setScale(scale);
        dirty = false;
        visible = true;
        active = true;
        sensorEnabled = false;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        // Events from sensors other than the accelerometer are ignored.
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];
        }
    }

    @Override
    public boolean onTouchCancel(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        return false;
    }

    @Override
    public final void onAttached() {
        // Keep sensorEnabled unchanged while attached. Otherwise registration in onDetached and
        // removal here fall out of step.
        if (sensorEnabled) {
            TouchDispatcher.INSTANCE.removeHandler(this);
        }
        super.onAttached();
    }


    @Override
    public final void onDetached() {
        if (sensorEnabled) {
            TouchDispatcher dispatcher = TouchDispatcher.INSTANCE;
            DelegateWrapper task = new DelegateWrapper(this, 0);
            // The task receives the dispatcher's own standardHandlers list object, not a copy of
            // it.
            ArrayList listeners = dispatcher.standardHandlers;
            // Adding is posted through the render loop; removal in onAttached is posted too.
            RenderLoop.instance.post(new DelegateTask(listeners, task), true);
        }
        super.onDetached();
    }

    @Override
    public boolean onTouchMove(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchUp(MotionEvent event) {
        return false;
    }
}
