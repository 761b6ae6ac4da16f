/*
 * Models one-dimensional scroll motion. While input is active, recordInput damps deltas and
 * estimates velocity from a two-slot sample buffer. After release, startDynamics seeds start
 * position and velocity, and stepPosition evaluates closed-form motion for the mode and spring
 * type, returning the change since the last step. initConstants must run before stepping, because
 * the spring and oscillation constants are static, shared by all instances, and stay zero until
 * then.
 */
package app.gesture;

import app.core.SessionManager;
import app.database.LogUtils;
import app.belravo.VisualGraphView;

public final class ScrollPhysics {
    public static float FRICTION_DECAY;
    public static float OSCILLATION_FREQUENCY;
    public static float SPRING_AMPLITUDE;
    public static float SPRING_TIME_A;
    public static float SPRING_TIME_B;
    public float acceleration;
    public float elapsedTime;
    public float frictionRate;
    public boolean initialized;
    public float initialVelocity;
    public float lastDelta;
    public float lastInput;
    public float lastPosition;
    public float lastTimeStep;
    public ScrollMode mode;
    public float position;
    public float restAccelThreshold;
    public float restPosition;
    public float restVelocityThreshold;
    public final float[] samples = new float[2];
    public float scaledFrictionRate;
    public boolean settled;
    public float startPosition;
    public ScrollMode startMode;
    public int stateIndex = 0;
    public float velocity;

    public final void initConstants() {
        // Time constants of the overdamped spring
        SPRING_TIME_A = (float) (1.0d / ((1.100000023841858d - Math.sqrt(0.21000003814697266d)) * 15.0d));
        SPRING_TIME_B = (float) (1.0d / ((Math.sqrt(0.21000003814697266d) + 1.100000023841858d) * 15.0d));
        SPRING_AMPLITUDE = (SPRING_TIME_A * SPRING_TIME_B) / (SPRING_TIME_A - SPRING_TIME_B);
        // About 43.3, which equals sqrt(50² − 25²). This matches the decay rate 1 / 0.04 = 25 and
        // the acceleration -50v - 2500x used in stepPosition.
        OSCILLATION_FREQUENCY = (float) (Math.sqrt(0.75d) * 50.0d);
        FRICTION_DECAY = 0.04f;
        // This equals 5 - scale2 clamped to [3, 4]; scale2 1.5 gives 3.5, and the stronger elastic
        // friction is then 35.
        this.frictionRate = Math.min(Math.max(1.0f - VisualGraphView.scale2 + 4.0f, 3.0f), 4.0f);
        this.scaledFrictionRate = this.frictionRate * 10.0f;
        this.restVelocityThreshold = 7.0f;
        this.restAccelThreshold = 50.0f;
    }

    public final void startDynamics(float velocity2) {
        // Elastic motion starts from restPosition; friction motion starts at 0, so its position is
        // the distance travelled.
        if (this.mode == ScrollMode.Elastic) {
            this.startPosition = this.restPosition;
        } else {
            this.startPosition = 0.0f;
        }
        if (((double) Math.abs(velocity2)) > 30000.0d) {
            // Velocity is clamped to ±30000, so -45000 becomes -30000.
            velocity2 = ((double) velocity2) < 0.0d ? -30000.0f : 30000.0f;
        }
        this.initialVelocity = velocity2;
        this.elapsedTime = 0.0f;
        this.position = 0.0f;
        this.lastPosition = this.startPosition;
        // stepPosition compares mode against this to restart the motion when the mode changes.
        this.startMode = this.mode;
        this.velocity = velocity2;
        this.lastDelta = 0.0f;
        this.acceleration = 0.0f;
        LogUtils.toLogString("initializeDynamics, v0=", Float.valueOf(velocity2), ", x0=", Float.valueOf(this.startPosition), ", mode=", this.mode);
        this.initialized = true;
    }

    public final void reset() {
        this.lastInput = 0.0f;
        // Clearing the samples and count makes the next three inputs use their raw rate as
        // velocity.
        for (int springScrollDirection = 0; springScrollDirection < 2; springScrollDirection++) {
            this.samples[springScrollDirection] = 0.0f;
        }
        this.stateIndex = 0;
        this.velocity = 0.0f;
        this.initialized = false;
    }



    /** One step of the motion with the bounds' spring type; returns the change in position. */
    public final float advanceAnimation(ScrollConfig config, float dt) {
        return stepPosition(config.steps, dt);
    }

    public final float recordInput(float delta, float timeStep, ScrollConfig config) {
        // Any new input invalidates a running release motion until startDynamics is called again.
        this.initialized = false;
        // Input pushing further out of bounds is damped in elastic mode
        if (config.mode == ScrollMode.Elastic && config.sign * delta > 0.0f) {
            delta *= config.elasticScale;
        }
        this.lastInput = delta;
        this.lastTimeStep = timeStep;
        // A zero or negative time step records the delta but leaves velocity and samples
        // untouched.
        if (timeStep > 0.0f) {
            float rate = delta / timeStep;
            int count = this.stateIndex;
            int slot = count % 2;
            if (count > 2) {
                // After three samples, velocity is the rate stored two inputs earlier. With rates
                // r0, r1, r2, r3, the fourth call reads slot 1 and gets r1.
                this.velocity = this.samples[slot];
            } else {
                this.velocity = rate;
            }
            this.samples[slot] = rate;
            this.stateIndex = count + 1;
        }
        return delta;
    }

    public final float stepPosition(int springType, float dt) {
        // A mode change mid-motion restarts the motion from the current velocity.
        if (this.mode != this.startMode) {
            startDynamics(this.velocity);
        }
        this.elapsedTime += dt;
        if (this.mode == ScrollMode.Elastic && springType == 1) {
            // Overdamped spring: sum of two decaying exponentials
            float termA = (float) (Math.exp(-this.elapsedTime / SPRING_TIME_A) * ((this.startPosition / SPRING_TIME_B + this.initialVelocity) * SPRING_AMPLITUDE));
            float termB = (float) (Math.exp(-this.elapsedTime / SPRING_TIME_B) * ((this.startPosition / SPRING_TIME_A + this.initialVelocity) * -SPRING_AMPLITUDE));
            // At time zero this sums to startPosition, since the amplitude times (1/B - 1/A)
            // equals 1.
            this.position = termA + termB;
            this.velocity = -termA / SPRING_TIME_A - termB / SPRING_TIME_B;
            this.acceleration = termB / (SPRING_TIME_B * SPRING_TIME_B) + termA / (SPRING_TIME_A * SPRING_TIME_A);
            this.settled = Math.abs(this.velocity) < this.restVelocityThreshold && Math.abs(this.acceleration) < this.restAccelThreshold;
        } else if (this.mode == ScrollMode.Elastic && springType == 2) {
            // Underdamped spring: decaying oscillation
            float start = this.startPosition;
            float sineAmplitude = (start / FRICTION_DECAY + this.initialVelocity) * (1.0f / OSCILLATION_FREQUENCY);
            float decay = (float) Math.exp(-this.elapsedTime / FRICTION_DECAY);
            float cos = (float) Math.cos(OSCILLATION_FREQUENCY * this.elapsedTime);
            float sin = (float) Math.sin(OSCILLATION_FREQUENCY * this.elapsedTime);
            float newPosition = (sineAmplitude * sin + start * cos) * decay;
            this.position = newPosition;
            // A sign change from the start means the position crossed zero. Velocity and
            // acceleration are then not taken from the formula, and the motion is marked
            // unsettled.
            if (this.startPosition * newPosition < 0.0f) {
                // Position crossed zero: enforce a minimum speed
                if (Math.abs(this.velocity) < this.restVelocityThreshold * 3.0f) {
                    float direction = Math.signum(this.position);
                    // The magnitude is raised to at least 1200 * (1 + (scale - 0.5) * 0.5),
                    // pointing toward the new position's side; a uniform scale of 1 gives 1500.
                    this.velocity = Math.max(Math.abs(this.velocity), ((SessionManager.instance.mediaManager.view.graphLayer.getUniformScale() - 0.5f) * 0.5f + 1.0f) * 1200.0f) * direction;
                }
                this.settled = false;
            } else {
                float newVelocity = ((OSCILLATION_FREQUENCY * sineAmplitude - start / FRICTION_DECAY) * cos - (sineAmplitude / FRICTION_DECAY + OSCILLATION_FREQUENCY * start) * sin) * decay;
                this.velocity = newVelocity;
                this.acceleration = -50.0f * newVelocity - newPosition * 2500.0f;
                this.settled = Math.abs(newVelocity) < this.restVelocityThreshold && Math.abs(this.acceleration) < this.restAccelThreshold;
            }
        } else if (this.mode == ScrollMode.Elastic && springType == 3) {
            // Exponential slow-down with the stronger friction
            float decay = (float) Math.exp(-this.scaledFrictionRate * this.elapsedTime);
            float v0 = this.initialVelocity;
            // Coasts v0 / rate past the start. For example, v0 1000 and rate 4 give 250.
            this.position = this.startPosition + (1.0f - decay) * (v0 / this.scaledFrictionRate);
            this.velocity = v0 * decay;
            this.settled = Math.abs(this.velocity) < this.restVelocityThreshold;
        } else {
            // Exponential slow-down with the base friction
            float decay = (float) Math.exp(-this.frictionRate * this.elapsedTime);
            float v0 = this.initialVelocity;
            this.position = this.startPosition + (1.0f - decay) * (v0 / this.frictionRate);
            this.velocity = v0 * decay;
            this.settled = Math.abs(this.velocity) < this.restVelocityThreshold;
        }
        if (((double) Math.abs(this.velocity)) > 30000.0d) {
            this.velocity = ((double) this.velocity) < 0.0d ? -30000.0f : 30000.0f;
        }
        float current = this.position;
        // The return value is the step since the last call; lastPosition starts at startPosition,
        // so the first step measures movement from the start.
        float delta = current - this.lastPosition;
        this.lastPosition = current;
        this.lastDelta = delta;
        return delta;
    }
}
