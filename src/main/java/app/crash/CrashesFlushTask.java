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
        Crashes crashes2 = this.crashes;
        // Does nothing while crashes2.f is empty.
        if (crashes2.f.size() <= 0) {
            return;
        }
        // Both paths post the same DispatchTask while holding the Crashes lock. The other path
        // first dereferences crashes2.m, which throws if it is null.
        if (this.immediate) {
            synchronized (crashes2) {
                crashes2.l(new DispatchTask(crashes2, 24));
            }
            return;
        }
        crashes2.m.getClass();
        synchronized (crashes2) {
            crashes2.l(new DispatchTask(crashes2, 24));
        }
    }
}
