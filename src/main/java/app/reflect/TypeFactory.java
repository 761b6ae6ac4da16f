/*
 * Builds ParameterizedType values at run time: newParameterizedType copies the argument array into
 * a ParameterizedTypeImpl, which answers the reflection queries. Equality and hashing use the raw
 * type, owner and arguments, so an instance can equal any ParameterizedType with the same three
 * parts.
 */
package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;

/**
 * Builds generic types at run time, for resolving a method's types against its owner class.
 */
public final class TypeFactory {

    /** The type raw&lt;arguments&gt;, nested in owner (null for a top-level class). */
    public static ParameterizedType newParameterizedType(Class<?> raw, Type[] arguments, Type owner) {
        // The clone keeps later writes to the caller's array from changing this type.
        return new ParameterizedTypeImpl(raw, arguments.clone(), owner);
    }

    static final class ParameterizedTypeImpl implements ParameterizedType {
        final Class<?> raw;
        final Type[] arguments;
        final Type owner;

        ParameterizedTypeImpl(Class<?> raw, Type[] arguments, Type owner) {
            this.raw = raw;
            this.arguments = arguments;
            this.owner = owner;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // A copy is returned so callers cannot alter the stored arguments.
            return arguments.clone();
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return owner;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ParameterizedType)) {
                return false;
            }
            ParameterizedType that = (ParameterizedType) other;
            // Objects.equals lets a null owner (top-level class) match another null owner.
            return raw.equals(that.getRawType()) && Objects.equals(owner, that.getOwnerType())
                    && Arrays.equals(arguments, that.getActualTypeArguments());
        }

        @Override
        public int hashCode() {
            // Objects.hashCode gives 0 for a null owner.
            return Arrays.hashCode(arguments) ^ raw.hashCode() ^ Objects.hashCode(owner);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(raw.getName()).append('<');
            for (int i = 0; i < arguments.length; i++) {
                // Raw java.util.Map with String and Integer arguments gives
                // "java.util.Map<java.lang.String, java.lang.Integer>"; the owner is not printed.
                builder.append(i == 0 ? "" : ", ").append(arguments[i].getTypeName());
            }
            return builder.append('>').toString();
        }
    }
}
