/*
 * Holds one default Feature, made with the no-argument constructor, and a one-element array that
 * contains it.
 */
package gms;

import com.google.android.gms.common.Feature;

public abstract class Features {
    public static final Feature defaultFeature;
    public static final Feature[] featureArray;

    static {
        defaultFeature = new Feature();
        featureArray = new Feature[]{defaultFeature};
    }
}
