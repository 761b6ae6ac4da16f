// Stand-in for ConstraintLayout's ConstraintAttribute.parse (androidx, renamed by the build): reads
// a CustomAttribute tag into the constraint's custom attributes, by attribute name.
package app.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * Stores each custom attribute's plain value under its name, unlike ConstraintLayout, which wraps
 * it in a typed ConstraintAttribute and converts dimensions and references.
 */
public final class CustomAttributes {
    private CustomAttributes() {
    }

    public static void parse(Context context, XmlPullParser parser, HashMap<String, Object> attributes) {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        String name = null;
        Object value = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attribute = attrs.getAttributeName(i);
            if ("attributeName".equals(attribute)) {
                name = attrs.getAttributeValue(i);
            } else if ("customBoolean".equals(attribute)) {
                value = attrs.getAttributeBooleanValue(i, false);
            } else if ("customIntegerValue".equals(attribute) || "customColorValue".equals(attribute)) {
                value = attrs.getAttributeIntValue(i, 0);
            } else if ("customFloatValue".equals(attribute)) {
                value = attrs.getAttributeFloatValue(i, 0f);
            } else if (attribute.startsWith("custom")) {
                value = attrs.getAttributeValue(i);
            }
        }
        if (name != null) {
            attributes.put(name, value);
        }
    }
}
