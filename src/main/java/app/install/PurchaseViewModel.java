package app.install;

/**
 * The profile data of one dex file of the baseline profile, as AssetProfileLoader holds them
 * (ops) once the profile is read.
 */
public final class PurchaseViewModel {
}
