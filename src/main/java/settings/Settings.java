package settings;

/** The user's settings: whether the disk cache may serve loads. */
public class Settings {
    public boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
