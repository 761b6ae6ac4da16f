/*
 * Resolves the type variables of generic types against an owner type. The constructor walks from
 * the owner up its generic superclasses, binding each class's type parameters to the arguments it
 * is given. Each argument is resolved with the bindings already made lower in the chain. resolve
 * then follows these bindings and turns generic arrays into array classes. getRawType erases any
 * type to a class.
 */
package app.graphics;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.HashMap;

/**
 * Resolves the type variables of generic types against an owner type: a variable declared by the
 * owner's class (or one of its superclasses) becomes the argument the owner gives it.
 */
public final class TypeResolver {
    private final HashMap<TypeVariable<?>, Type> bindings = new HashMap<>();

    public TypeResolver(Type owner) {
        Type type = owner;
        while (type != null && type != Object.class) {
            Class<?> raw = getRawType(type);
            if (type instanceof ParameterizedType) {
                TypeVariable<?>[] variables = raw.getTypeParameters();
                Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
                for (int i = 0; i < variables.length && i < arguments.length; i++) {
                    // Example: for owner B<String>, where B<T> extends A<T>, B's T binds to String
                    // first; A's T is then bound to resolve(B's T), which is String.
                    bindings.put(variables[i], resolve(arguments[i]));
                }
            }
            // This is null for Object's subclass chain end and for interfaces, which ends the
            // loop.
            type = raw.getGenericSuperclass();
        }
    }

    public Type resolve(Type type) {
        if (type instanceof TypeVariable) {
            Type bound = bindings.get(type);
            // A variable bound to itself is returned as is rather than recursing forever.
            return bound == null || bound.equals(type) ? type : resolve(bound);
        }
        if (type instanceof GenericArrayType) {
            Type component = resolve(((GenericArrayType) type).getGenericComponentType());
            // A component still generic leaves the array type unchanged.
            return component instanceof Class ? Array.newInstance((Class<?>) component, 0).getClass() : type;
        }
        return type;
    }

    public Type[] resolveAll(Type[] types) {
        Type[] resolved = new Type[types.length];
        for (int i = 0; i < types.length; i++) {
            resolved[i] = resolve(types[i]);
        }
        return resolved;
    }

    /** The class a type erases to. */
    public static Class getRawType(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            // A variable erases to its first bound, and a wildcard to its first upper bound.
            return getRawType(((TypeVariable<?>) type).getBounds()[0]);
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }
}
