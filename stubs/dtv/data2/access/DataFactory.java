// Stand-in for the POS host's data object factory and persistence: objects are kept in memory.
package dtv.data2.access;

import java.util.ArrayList;
import java.util.List;

/** Data object interface {@code p.IFoo} is made as its model {@code p.FooModel}. */
public final class DataFactory {
    private static final List<Object> persistent_ = new ArrayList<>();

    private DataFactory() {
    }

    public static <T> T createObject(Class<T> argInterface) {
        try {
            return argInterface.cast(modelClass(argInterface).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("cannot create " + argInterface.getName(), ex);
        }
    }

    /** Makes the model through its constructor that takes the id. */
    public static Object createObject(Object argId, Class<?> argInterface) {
        try {
            return modelClass(argInterface).getConstructor(argId.getClass()).newInstance(argId);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("cannot create " + argInterface.getName(), ex);
        }
    }

    public static void makePersistent(Object argObject) {
        if (!persistent_.contains(argObject)) {
            persistent_.add(argObject);
        }
        System.out.println("persisted: " + argObject);
    }

    public static <T> List<T> getPersistent(Class<T> argClass) {
        List<T> result = new ArrayList<>();
        for (Object o : persistent_) {
            if (argClass.isInstance(o)) {
                result.add(argClass.cast(o));
            }
        }
        return result;
    }

    private static Class<?> modelClass(Class<?> argInterface) throws ClassNotFoundException {
        String name = argInterface.getSimpleName().substring(1) + "Model";
        return Class.forName(argInterface.getPackage().getName() + "." + name);
    }
}
