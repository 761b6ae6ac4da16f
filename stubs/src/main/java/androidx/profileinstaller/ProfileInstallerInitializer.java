// Stand-in for androidx.profileinstaller.ProfileInstallerInitializer; only its type is used.
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
}
