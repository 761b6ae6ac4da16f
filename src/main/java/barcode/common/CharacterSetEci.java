package barcode.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A character set's ECI designators (values[0] is the one written) and its names; byName finds
 * one by any of its names, Java's canonical charset name included.
 */
public final class CharacterSetEci {
    public static final Map<String, CharacterSetEci> byName = new HashMap<>();

    public final int[] values;

    static {
        add(new int[]{0, 2}, "Cp437", "IBM437");
        add(new int[]{1, 3}, "ISO8859_1", "ISO-8859-1");
        for (int part = 2; part <= 16; part++) {
            // ISO-8859-12 was never published, so it has no designator.
            if (part != 12) {
                add(new int[]{part + 2}, "ISO8859_" + part, "ISO-8859-" + part);
            }
        }
        add(new int[]{20}, "SJIS", "Shift_JIS");
        add(new int[]{21}, "Cp1250", "windows-1250");
        add(new int[]{22}, "Cp1251", "windows-1251");
        add(new int[]{23}, "Cp1252", "windows-1252");
        add(new int[]{24}, "Cp1256", "windows-1256");
        add(new int[]{25}, "UnicodeBigUnmarked", "UTF-16BE", "UnicodeBig");
        add(new int[]{26}, "UTF8", "UTF-8");
        add(new int[]{27, 170}, "ASCII", "US-ASCII");
        add(new int[]{28}, "Big5");
        add(new int[]{29}, "GB18030", "GB2312", "EUC_CN", "GBK");
        add(new int[]{30}, "EUC_KR", "EUC-KR");
    }

    private CharacterSetEci(int[] values) {
        this.values = values;
    }

    private static void add(int[] values, String... names) {
        CharacterSetEci eci = new CharacterSetEci(values);
        for (String name : names) {
            byName.put(name, eci);
        }
    }
}
