// Stand-in for App Center Crashes' listener callback (crash reporting, not rebuilt): run when a
// crash report is about to be sent. No crash listener is installed, so there is no one to tell.
package app.deferred;

public class DeferredTask implements Runnable {
    public final Object owner;
    public final int kind;

    public DeferredTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
