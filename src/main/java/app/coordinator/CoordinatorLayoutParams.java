/*
 * Layout parameters for a CoordinatorLayout child. They hold gravity, anchor, keyline and
 * inset-edge settings read from styled attributes, plus an optional Behavior built by reflection
 * from a class name in the XML. The attribute constructor resolves that name, caches its
 * constructor per thread, creates the Behavior from the context and attributes, and then tells it
 * that it is attached to these params. isAnchorFlagSet reads the two nested-scroll flags back.
 */
package app.coordinator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior;

import attrs.AttributeIds;

import com.google.android.gms.internal.play_billing.c0_2;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
    public int insetOffsetX;
    public int insetOffsetY;
    public Behavior behavior;
    public int gravity = 0;
    public int anchorGravity = 0;
    /**
     * keyline and anchorId stay at -1 when their attributes are absent.
     */
    public int keyline = -1;
    public int insetEdge = 0;
    public int dodgeInsetEdge = 0;
    public int anchorId = -1;
    public View anchorView = null;
    public View insetView = null;
    public boolean acceptedNestedScrollTouch;
    public boolean acceptedNestedScrollNonTouch;
    public boolean isAnchorViewSet = false;
    public final Rect lastChildRect = new Rect();

    public CoordinatorLayoutParams() {
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, used for both width and height.
        super(-2, -2);
    }

    public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, AttributeIds.styleAttrs);
        this.gravity = array.getInteger(0, 0);
        anchorId = array.getResourceId(1, -1);
        this.anchorGravity = array.getInteger(2, 0);
        this.keyline = array.getInteger(6, -1);
        this.dodgeInsetEdge = array.getInt(4, 0);
        this.insetEdge = array.getInt(5, 0);
        // Index 3 holds a Behavior class name. This flag only records whether it is present, and
        // behavior stays null when it is not.
        this.isAnchorViewSet = array.hasValue(3);
        if (this.isAnchorViewSet) {
            String className = array.getString(3);
            String defaultPackage = CoordinatorLayout.v;
            Behavior parsed;
            if (TextUtils.isEmpty(className)) {
                parsed = null;
            } else {
                // A leading dot is relative to the app package: ".MyBehavior" in package
                // com.example becomes com.example.MyBehavior. 46 is the '.' character, so a name
                // with no dot at all is prefixed with CoordinatorLayout.v and a dot, unless that
                // string is empty.
                if (className.startsWith(".")) {
                    className = context.getPackageName() + className;
                } else if (className.indexOf(46) < 0) {
                    String string = CoordinatorLayout.v;
                    if (!TextUtils.isEmpty(string)) {
                        className = string + "." + className;
                    }
                }
                try {
                    ThreadLocal constructors = CoordinatorLayout.x;
                    Map cache = (Map) constructors.get();
                    // Each thread gets its own map from name to constructor, created on first use,
                    // so the reflective lookup runs once per class per thread.
                    if (cache == null) {
                        cache = new HashMap<>();
                        constructors.set(cache);
                    }
                    Constructor constructor = (Constructor) cache.get(className);
                    if (constructor == null) {
                        // The class is loaded through the context's class loader without running
                        // its static initializers.
                        constructor = Class.forName(className, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.w);
                        constructor.setAccessible(true);
                        cache.put(className, constructor);
                    }
                    parsed = (Behavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Any failure, from a missing class to a throwing constructor, surfaces as a
                    // RuntimeException that names the class.
                    throw new RuntimeException(c0_2.prefix("Could not inflate Behavior subclass ", className), e);
                }
            }
            this.behavior = parsed;
        }
        array.recycle();
        Behavior attached = this.behavior;
        if (attached != null) {
            attached.onAttachedToLayoutParams(this);
        }
    }

    /**
     * A what of 0 reads the touch flag and 1 reads the non-touch flag; any other value returns
     * false.
     */
    public final boolean isAnchorFlagSet(int what) {
        if (what != 0) {
            if (what != 1) {
                return false;
            }
            return this.acceptedNestedScrollNonTouch;
        }
        return this.acceptedNestedScrollTouch;
    }

    /**
     * super copies only the inherited size and margin fields, so gravity, behavior and the other
     * fields here keep their defaults.
     */
    public CoordinatorLayoutParams(CoordinatorLayoutParams p) {
        super(p);
    }

    public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams p) {
        super(p);
    }

    public CoordinatorLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }
}
