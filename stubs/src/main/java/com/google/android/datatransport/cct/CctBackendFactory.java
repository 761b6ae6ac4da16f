// Stand-in for the Google datatransport CCT backend factory (telemetry, not rebuilt); made by name.
package com.google.android.datatransport.cct;

public class CctBackendFactory {
}
