package com.lansano.api.amf;

import static org.junit.Assert.assertTrue;

import java.io.Externalizable;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.junit.Test;

/**
 * Every value class the gateway exchanges reads its fields back in the order it writes them: each field,
 * filled with its own value, comes back in the same field after AmfSerializer's bytes.
 */
public class AmfValuesRoundTripTest {
    private int next;

    @Test
    public void everyValueClassReadsBackWhatItWrites() throws Exception {
        File root = new File(ModelAmf.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<String> faults = new ArrayList<>();
        int checked = 0;
        for (Class<?> type : valueClasses(root, new File(root, "com/lansano/api/amf"), new ArrayList<>())) {
            checked++;
            // Booleans take one bit of their index per pass, so any two of them differ in some pass.
            for (int pass = 0; pass < 4; pass++) {
                int before = faults.size();
                try {
                    Externalizable sent = filled(type, pass, 0);
                    Externalizable read = (Externalizable) type.getDeclaredConstructor().newInstance();
                    AmfSerializer.deserialize(read, AmfSerializer.serialize(sent));
                    compare(type.getSimpleName(), sent, read, faults);
                    if (faults.size() > before) {
                        break;
                    }
                } catch (Exception e) {
                    faults.add(type.getSimpleName() + ": " + e);
                    break;
                }
            }
        }
        assertTrue("value classes found: " + checked, checked > 50);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static List<Class<?>> valueClasses(File root, File dir, List<Class<?>> found) throws Exception {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                valueClasses(root, file, found);
            } else if (file.getName().endsWith(".class")) {
                String path = root.toURI().relativize(file.toURI()).getPath();
                Class<?> type = Class.forName(path.substring(0, path.length() - 6).replace('/', '.'));
                if (Externalizable.class.isAssignableFrom(type) && !type.isInterface()
                        && !Modifier.isAbstract(type.getModifiers()) && hasNoArgConstructor(type)) {
                    found.add(type);
                }
            }
        }
        return found;
    }

    private static boolean hasNoArgConstructor(Class<?> type) {
        try {
            return Modifier.isPublic(type.getConstructor().getModifiers());
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != ModelAmf.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !Modifier.isFinal(mod)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** An instance whose every field holds a value of its own (nested value classes one level deep). */
    private Externalizable filled(Class<?> type, int pass, int depth) throws Exception {
        Externalizable value = (Externalizable) type.getDeclaredConstructor().newInstance();
        int index = 0;
        for (Field field : fields(type)) {
            Class<?> t = field.getType();
            int n = ++next;
            if (t == String.class || t == Object.class) {
                field.set(value, field.getName() + n);
            } else if (t == int.class || t == Integer.class) {
                field.set(value, 1000 + n);
            } else if (t == long.class || t == Long.class) {
                field.set(value, 100000L + n);
            } else if (t == double.class || t == Double.class) {
                field.set(value, n + 0.5);
            } else if (t == float.class || t == Float.class) {
                field.set(value, n + 0.25f);
            } else if (t == short.class || t == Short.class) {
                field.set(value, (short) n);
            } else if (t == byte.class || t == Byte.class) {
                field.set(value, (byte) n);
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(value, ((index++ >> pass) & 1) == 1);
            } else if (t == byte[].class) {
                field.set(value, new byte[] {(byte) n, 7});
            } else if (List.class.isAssignableFrom(t) && t.isAssignableFrom(ArrayList.class)) {
                field.set(value, new ArrayList<>(List.of(field.getName() + n)));
            } else if (Externalizable.class.isAssignableFrom(t) && depth < 1 && hasNoArgConstructor(t)
                    && !Modifier.isAbstract(t.getModifiers())) {
                field.set(value, filled(t, pass, depth + 1));
            }
        }
        return value;
    }

    /**
     * A field that comes back holding another field's value is a fault (two slots read in another order than
     * written). Fields that come back empty are not written (the app's own fields), and a field that repeats
     * what another field, or a field of a nested value, got right is that field under a second name.
     */
    private static void compare(String where, Object sent, Object read, List<String> faults) throws Exception {
        List<Field> fields = fields(sent.getClass());
        List<Object> delivered = new ArrayList<>();
        for (Field field : fields) {
            Object b = field.get(read);
            if (!(b instanceof Boolean) && !(b instanceof Externalizable) && same(field.get(sent), b)) {
                delivered.add(b);
            } else if (b instanceof Externalizable && field.get(sent) != null && b.getClass() == field.get(sent).getClass()) {
                // A nested value's fields read back right may be kept under a name of the outer value too.
                for (Field inner : fields(b.getClass())) {
                    if (!(inner.get(b) instanceof Boolean) && same(inner.get(field.get(sent)), inner.get(b))) {
                        delivered.add(inner.get(b));
                    }
                }
            }
        }
        for (Field field : fields) {
            Object a = field.get(sent);
            Object b = field.get(read);
            String at = where + "." + field.getName();
            if (a instanceof Externalizable && b != null && a.getClass() == b.getClass()) {
                // A nested value read once may be kept under several names: one of them must match.
                List<String> best = null;
                for (Field other : fields) {
                    if (other.get(read) == b) {
                        List<String> found = new ArrayList<>();
                        compare(at, other.get(sent), b, found);
                        if (best == null || found.size() < best.size()) {
                            best = found;
                        }
                    }
                }
                faults.addAll(best);
            } else if (!same(a, b) && !isEmpty(b) && delivered.stream().noneMatch(d -> same(d, b))) {
                faults.add(at + ": sent " + show(a) + ", read " + show(b));
            }
        }
    }

    private static boolean same(Object a, Object b) {
        return a instanceof byte[] && b instanceof byte[] ? Arrays.equals((byte[]) a, (byte[]) b) : Objects.equals(a, b);
    }

    private static String show(Object value) {
        return value instanceof byte[] ? Arrays.toString((byte[]) value) : String.valueOf(value);
    }

    private static boolean isEmpty(Object value) {
        return value == null || Boolean.FALSE.equals(value)
                || (value instanceof Number && ((Number) value).doubleValue() == 0)
                || (value instanceof java.util.Collection && ((java.util.Collection<?>) value).isEmpty());
    }
}
