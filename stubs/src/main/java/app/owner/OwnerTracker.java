// Stand-in for App Center Analytics' PropertyConfigurator (analytics, not rebuilt): the property
// settings of one transmission target, kept with the target they belong to.
package app.owner;

public class OwnerTracker {
    public final Object owner;

    public OwnerTracker(Object owner) {
        this.owner = owner;
    }
}
