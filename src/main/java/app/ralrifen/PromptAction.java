/*
 * Base for the follow-up run once a prompt is answered, built on three untyped slots whose real
 * types depend on the constructor and subclass used. The three-argument constructor fills them
 * with a View, a GLActivity and a NavigationBar, then calls the subclass initialize hook. The
 * two-layer constructor instead reads a String, a Reference and Hashtable extras from two existing
 * actions. Subclasses answer through accept and cancel, report the answer with sendPromptResponse
 * and may close the node-info screen with refreshCurrent. The static helpers build null-tolerant
 * references and resolve a method's generic parameter and return types to raw classes.
 */
package app.ralrifen;

import android.view.View;

import app.background.BackgroundTask;
import app.callbacks.MultiCallback;
import app.core.CacheHolder;
import app.core.SessionManager;
import app.geometry.Point2;
import app.graphics.TypeResolver;
import app.navigation.NavigationBar;
import app.reflect.TypeFactory;
import app.ui.ViewUtils;
import app.util.BitUtils;

import amf.service.AmfBridge;

import com.lansano.pearldroid.ui.gl.GLActivity;
import com.google.android.gms.internal.play_billing.C_2;

import controller.fragment.ControlledFragment;

import nodeinfo.NodeInfoController;
import nodeinfo.NodeInfoFragment;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Enumeration;
import java.util.Hashtable;
import com.lansano.pearldroid.R;

/**
 * Represents the action to be taken after the user has answered an opening prompt.
 */
public abstract class PromptAction {
    /**
     * Its type varies: a GLActivity from the three-argument constructor, a String from the
     * two-layer one. computeLayoutSize casts it to GLActivity.
     */
    public Object activity;
    /**
     * Holds a View for computeLayoutSize but a Reference for getReferencedClass and the two-layer
     * constructor, so each caller must match what was stored.
     */
    public Object view;
    /**
     * mergeExtras treats this slot as a Hashtable and creates one only when it is null.
     */
    public Object payload;

    /**
     * initialize runs before the subclass constructor body, so any subclass fields still hold
     * their default values inside it.
     */
    public PromptAction(View nextLayer, GLActivity target, NavigationBar extra) {
        this.view = nextLayer;
        this.activity = target;
        this.payload = extra;
        initialize();
    }

    /**
     * Acts only when the current fragment is a NodeInfoFragment, which its controller then closes.
     * Any other fragment, or none, is left untouched.
     */
    public static void refreshCurrent() {
        SessionManager sessionManager = SessionManager.instance;
        ControlledFragment currentFragment = sessionManager.executor.getCurrentFragmentState();
        if (currentFragment instanceof NodeInfoFragment) {
            NodeInfoFragment infoFragment = (NodeInfoFragment) currentFragment;
            NodeInfoController controller = infoFragment.controller;
            controller.onFragmentClose(infoFragment);
        }
    }

    /**
     * Returns null rather than a reference to null, so callers can null-check the reference
     * itself; weakRef below does the same.
     */
    public static SoftReference softRef(Object referent) {
        return referent != null ? new SoftReference(referent) : null;
    }

    public static WeakReference weakRef(Object referent) {
        return referent != null ? new WeakReference(referent) : null;
    }

    /**
     * When type is null, the method's declaring class is the owner. A generic owner is wrapped as
     * a parameterized type over its own type variables so the resolver can map them, while a
     * non-generic owner is passed as is. The result has one raw class per parameter, in
     * declaration order.
     */
    public static Class[] resolveParameterTypes(Class<?> type, Method method) {
        Class ownerClass = type;
        if (type == null) {
            ownerClass = method.getDeclaringClass();
        }
        Type[] types = method.getGenericParameterTypes();
        Type ownerType = ownerClass;
        if (ownerClass.getTypeParameters().length != 0) {
            ownerType = TypeFactory.newParameterizedType(ownerClass, ownerClass.getTypeParameters(), ownerClass.getEnclosingClass());
        }
        Type[] resolvedTypes = new TypeResolver(ownerType).resolveAll(types);
        Class[] classes = new Class[resolvedTypes.length];
        for (int i = 0; i < classes.length; i++) {
            classes[i] = TypeResolver.getRawType(resolvedTypes[i]);
        }
        return classes;
    }

    /**
     * Uses the same owner resolution as resolveParameterTypes, applied only to the generic return
     * type.
     */
    public static Class resolveReturnType(Class<?> type, Method method) {
        Class ownerClass = type;
        if (type == null) {
            ownerClass = method.getDeclaringClass();
        }
        Type returnType = method.getGenericReturnType();
        Type ownerType = ownerClass;
        if (ownerClass.getTypeParameters().length != 0) {
            ownerType = TypeFactory.newParameterizedType(ownerClass, ownerClass.getTypeParameters(), ownerClass.getEnclosingClass());
        }
        return TypeResolver.getRawType(new TypeResolver(ownerType).resolve(returnType));
    }

    /**
     * Copies every entry into payload and overwrites equal keys. Null input is ignored, and the
     * table is created only when a first entry arrives, so an empty source leaves a null payload
     * null. Keys must be Strings or the cast fails.
     */
    public void mergeExtras(Hashtable otherExtras) {
        if (otherExtras != null) {
            Enumeration keys = otherExtras.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Object object = otherExtras.get(key);
                if (((Hashtable) this.payload) == null) {
                    this.payload = new Hashtable();
                }
                ((Hashtable) this.payload).put(key, object);
            }
        }
    }

    /**
     * Pairs the view's center x, computed from its width, with the prompt_width dimension in
     * pixels.
     */
    public Point2 computeLayoutSize() {
        float width = ((GLActivity) this.activity).getResources().getDimension(R.dimen.prompt_width);
        View view = (View) this.view;
        return new Point2(ViewUtils.getViewCenterX(view, view.getWidth()), width);
    }

    /**
     * Returns null both when there is no reference and when its referent has already been cleared.
     */
    public Class getReferencedClass() {
        Reference reference = ((Reference) this.view);
        return reference != null ? (Class) reference.get() : null;
    }

    /**
     * Called only by the three-argument constructor; the other two constructors never run it.
     */
    public abstract void initialize();

    /** Answers of a prompt; the navigation buttons built on this class ask nothing, so by default they do nothing. */
    public void accept() {
    }

    /**
     * Like accept, a no-op by default.
     */
    public void cancel() {
    }

    /**
     * Sends the prompt id and the ordinal of the answer code as a background
     * notifyRalriFenResponse task, with the result delivered to a MultiCallback on this action.
     * RalriFenResponse passes 3 on accept and 2 on cancel.
     */
    public void sendPromptResponse(int promptId, int answer) {
        AmfBridge amfClient = CacheHolder.instance.userCache;
        MultiCallback multiCallback = new MultiCallback(this, 9);
        Object[] step = new Object[2];
        int stepCount = BitUtils.ordinal(answer);
        BackgroundTask task = C_2.D("notifyRalriFenResponse", multiCallback, false);
        step[0] = promptId;
        step[1] = stepCount;
        task.execute(step);
    }

    /**
     * Leaves every slot null and skips initialize; RalriFenResponse is built through this
     * constructor.
     */
    public PromptAction() {
    }

    /**
     * activity comes from promptLayer. view comes from promptLayer's Reference when that is
     * non-null, otherwise from responseLayer's. responseLayer's extras are merged first, so
     * promptLayer's values win on duplicate keys.
     */
    public PromptAction(PromptAction responseLayer, PromptAction promptLayer) {
        this.activity = (String) promptLayer.activity;
        this.view = (Reference) responseLayer.view;
        Reference reference = (Reference) promptLayer.view;
        if (reference != null) {
            this.view = reference;
        }
        mergeExtras((Hashtable) responseLayer.payload);
        mergeExtras((Hashtable) promptLayer.payload);
    }
}
