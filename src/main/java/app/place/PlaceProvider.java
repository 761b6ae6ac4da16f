package app.place;

/** Something read from that can be set back to its start. */
public interface PlaceProvider {
    void onReset();
}
