/*
 * Builds two static int tables when the class loads. Each table maps enum ordinals to small case
 * numbers for switches, and ordinals left unset stay 0.
 */
package app.upload;

import enums.EnumOrdinals;

public abstract class UploadSwitchMaps {
    public static final int[] UPLOAD_TYPE;

    public static final int[] UNBOXED_ENUM;

    public UploadSwitchMaps() {
    }

    static {
        // DOCUMENT maps to 1 and PICTURE to 2; any other UploadType ordinal stays 0.
        int[] uploadTypes = new int[UploadType.values().length];
        try {
            uploadTypes[UploadType.DOCUMENT.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            uploadTypes[UploadType.PICTURE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }

        UPLOAD_TYPE = uploadTypes;
        // The table is sized by EnumOrdinals.values(3). Indexes 0, 2 and 1 receive 1, 2 and 3, and
        // any higher index stays 0.
        int[] array = new int[EnumOrdinals.values(3).length];
        try {
            array[0] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            array[2] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            array[1] = 3;
        } catch (NoSuchFieldError ex) {
        }

        UNBOXED_ENUM = array;
    }
}
