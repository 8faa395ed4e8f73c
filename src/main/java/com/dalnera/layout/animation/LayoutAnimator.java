/*
 * Steps through a chain of Keyframes with a Rebound spring whose position encodes progress: 0 is
 * the current frame, 1 the next and -1 the previous. When the spring rests at 1 or -1, current
 * moves to that neighbour and the position returns to 0. setProgress picks spring targets from a
 * velocity, while the FrameClock calls onFrame to step the position by elapsed time. currentValue
 * turns frame and position into an interpolated Keyframe, and listeners hear of every spring
 * update.
 */
package com.dalnera.layout.animation;

import android.content.Context;
import android.os.SystemClock;
import android.view.Choreographer;

import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class LayoutAnimator implements com.facebook.rebound.SpringListener, FrameListener {
    public Keyframe current;
    public Keyframe first;
    protected final List<Keyframe> frames = new ArrayList<>();
    public final FrameClock clock;
    protected final Context context;
    public Keyframe last;
    public final CopyOnWriteArraySet<AnimationListener> listeners;
    private long pauseTime;
    private boolean paused;
    public float progress;
    private boolean reversed;
    private boolean running;
    public final com.facebook.rebound.Spring spring;

    public LayoutAnimator(Context context) {
        this.context = context;
        // With overshoot clamping the spring snaps to its end value once it passes it, so rest
        // positions land on exactly -1, 0 or 1 as onSpringAtRest expects.
        com.facebook.rebound.Spring spring = SpringSystem.create().createSpring().setSpringConfig(com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(30.0d, 8.0d));
        spring.overshootClampingEnabled = true;
        this.spring = spring.addListener(this);
        this.listeners = new CopyOnWriteArraySet<>();
        this.clock = new FrameClock();
        this.clock.listeners.add(this);
    }

    /**
     * startTime is set only while it still holds Long.MAX_VALUE, so a restart keeps the first
     * start time; lastFrameTime is reset to now before the clock is posted to Choreographer.
     */
    public final void start() {
        this.clock.stop();
        long time = SystemClock.uptimeMillis();
        if (this.clock.startTime == Long.MAX_VALUE) {
            this.clock.startTime = time;
        }
        this.clock.lastFrameTime = time;
        this.clock.running = true;
        Choreographer.getInstance().postFrameCallback(this.clock);
    }

    public final void setRunning(boolean running) {
        this.running = running;
        if (this.running) {
            this.paused = false;
        } else {
            this.pauseTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Returns to the first frame at position 0 with the clock stopped, so currentValue yields the
     * first frame until start is called again.
     */
    public final LayoutAnimator rewind() {
        this.current = this.first;
        this.clock.stop();
        this.spring.setCurrentValue(0.0d);
        return this;
    }

    /**
     * The argument is the spring velocity and its sign the direction. Zero snaps to the nearest of
     * -1, 0 or 1 (0.7 goes to 1, -0.7 to -1). Otherwise a position past 0.5 always ends at 1,
     * between 0 and 0.5 at 1 forward or 0 backward, at 0 at 1 or -1, and below 0 at 0 or -1. Each
     * case ending at -1 sets reversed, which stops clock stepping while running.
     */
    public final void setProgress(float progress) {
        double value;
        this.reversed = false;
        this.spring.setVelocity(progress);
        float springProgress = (float) this.spring.currentState.position;
        if (progress == 0.0f) {
            if (springProgress > 0.5f) {
                this.spring.setEndValue(1.0d);
            } else if (springProgress > -0.5f) {
                this.spring.setEndValue(0.0d);
            } else {
                this.spring.setEndValue(-1.0d);
                this.reversed = true;
            }
        } else if (springProgress > 0.5f) {
            this.spring.setEndValue(1.0d);
        } else if (springProgress > 0.0f) {
            if (progress > 0.0f) {
                value = 1.0d;
            } else {
                value = 0.0d;
            }
            this.spring.setEndValue(value);
        } else if (springProgress == 0.0f) {
            if (progress < 0.0f) {
                this.reversed = true;
            }
            if (progress > 0.0f) {
                value = 1.0d;
            } else {
                value = -1.0d;
            }
            this.spring.setEndValue(value);
        } else {
            if (progress < 0.0f) {
                this.reversed = true;
            }
            if (progress > 0.0f) {
                value = 0.0d;
            } else {
                value = -1.0d;
            }
            this.spring.setEndValue(value);
        }
    }

    public final boolean hasFrames() {
        return !this.frames.isEmpty();
    }

    /**
     * The first frame added also becomes first and current; each later frame is linked after the
     * previous last, and index equals its list position.
     */
    public final LayoutAnimator addFrame(Keyframe frame) {
        if (this.frames.isEmpty()) {
            this.first = frame;
            this.current = this.first;
        }
        if (!this.frames.isEmpty()) {
            Keyframe lastFrame = this.frames.get(this.frames.size() - 1);
            frame.previous = lastFrame;
            lastFrame.next = frame;
        }
        frame.index = this.frames.size();
        this.last = frame;
        this.frames.add(frame);
        return this;
    }

    public final Keyframe nextFrame() {
        return this.current.next == null ? this.current : this.current.next;
    }

    /**
     * Negative positions are mapped from [-1, 0] onto [0, 1] and run from previous to current, so
     * -0.25 becomes 0.75; at either end of the chain the missing neighbour is the frame itself.
     * The target's interpolator applies only under the same condition onFrame steps in; otherwise
     * the raw position is used, and progress keeps the difference.
     */
    public final Keyframe currentValue() {
        if (this.frames.isEmpty()) {
            return null;
        }
        float value = (float) this.spring.currentState.position;
        Keyframe from = this.current;
        Keyframe previous = from.previous != null ? from.previous : from;
        Keyframe to = from.next != null ? from.next : from;
        // negative spring values interpolate from the previous frame towards the current one
        if (!(value >= 0.0f)) {
            value = (float) com.facebook.rebound.SpringUtil.mapValueFromRangeToRange(value, -1.0d, 0.0d, 0.0d, 1.0d);
            to = from;
            from = previous;
        }
        float interpolatedProgress;
        if (to.interpolator != null && this.spring.isAtRest() && (!this.reversed || !this.running) && !this.paused) {
            interpolatedProgress = to.interpolator.getInterpolation(value);
        } else {
            interpolatedProgress = value;
        }
        this.progress = interpolatedProgress - value;
        return LayoutInterpolator.interpolate(from, to, interpolatedProgress);
    }

    @Override
    public final void onSpringUpdate(com.facebook.rebound.Spring updatedSpring) {
        for (AnimationListener listener : this.listeners) {
            listener.onAnimationChanged(this);
        }
    }

    @Override
    public final void onSpringAtRest(com.facebook.rebound.Spring updatedSpring) {
        Keyframe next = current;
        if (((float) updatedSpring.currentState.position) == 1.0f) {
            next = current;
            if (next.next != null) {
                next = next.next;
            }
        } else if (((float) updatedSpring.currentState.position) == -1.0f) {
            next = current;
            if (next.previous != null) {
                next = next.previous;
            }
        }
        if (next != current) {
            current = next;
            this.spring.setCurrentValue(0.0d);
        }
        if (!this.running) {
            paused = false;
            if (current.duration > 0) {
                start();
            }
            if (updatedSpring.currentState.position == (double) (this.frames.size() - 1)) {
                for (AnimationListener listener : this.listeners) {
                }
            }
        }
    }

    @Override
    public final void onSpringEndStateChange(com.facebook.rebound.Spring updatedSpring) {
    }

    @Override
    public final void onFrame(long deltaTime) {
        if (!this.paused && (!this.reversed || !this.running) && this.spring.isAtRest()) {
            long duration = nextFrame().duration;
            if (duration != 0L) {
                float progress = (float) this.spring.currentState.position;
                float next = Math.min(Math.min((float) deltaTime / duration, 1.0f) + progress, 1.0f);
                this.spring.setCurrentValue(next);
                if (next == 1.0f) {
                    onSpringAtRest(this.spring);
                }
            }
        }
    }
}
