package app.crash;

import com.microsoft.appcenter.crashes.Crashes;

import app.actions.DispatchTask;

public final class CrashesFlushTask implements Runnable {
    public final Crashes crashes;
    public final boolean immediate;

    public CrashesFlushTask(Crashes crashes2, boolean z) {
        this.crashes = crashes2;
        this.immediate = z;
    }

    @Override
    public final void run() {
        // Does nothing while crashes.f is empty.
        if (this.crashes.f.size() <= 0) {
            return;
        }
        // Both paths post the same DispatchTask while holding the Crashes lock. The other path
        // first dereferences crashes.m, which throws if it is null.
        if (this.immediate) {
            synchronized (this.crashes) {
                this.crashes.l(new DispatchTask(this.crashes, 24));
            }
            return;
        }
        this.crashes.m.getClass();
        synchronized (this.crashes) {
            this.crashes.l(new DispatchTask(this.crashes, 24));
        }
    }
}
