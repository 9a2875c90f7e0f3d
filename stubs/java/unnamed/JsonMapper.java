package unnamed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a Moshi instance under lost names. adapter() asks the factories in list order and
 * the first that answers wins; Moshi writes the JSON, keeping null values as null entries.
 */
public final class JsonMapper {
    /** Moshi's built-in adapters: strings, numbers, booleans, null, maps, lists and classes. */
    public static final List<Object> BUILT_IN_FACTORIES = Collections.singletonList(
            (JsonAdapter.Factory) (type, annotations, moshi) -> moshi.adapter(type, annotations));

    public ThreadLocal<Object> lookupChain;
    public Map<Object, Object> adapterCache;
    public List<Object> factories;

    public JsonAdapter<Object> adapter(Type type, Set<? extends Annotation> annotations, String fieldName) {
        Object key = Arrays.asList(type, annotations);
        synchronized (adapterCache) {
            Object cached = adapterCache.get(key);
            if (cached != null) {
                return (JsonAdapter<Object>) cached;
            }
        }
        Moshi moshi = new Moshi.Builder().build();
        for (Object factory : factories) {
            JsonAdapter<Object> adapter =
                    (JsonAdapter<Object>) ((JsonAdapter.Factory) factory).create(type, annotations, moshi);
            if (adapter != null) {
                adapter = adapter.serializeNulls();
                synchronized (adapterCache) {
                    adapterCache.put(key, adapter);
                }
                return adapter;
            }
        }
        throw new IllegalArgumentException(
                "No JsonAdapter for " + type + (fieldName == null ? "" : " for " + fieldName));
    }
}
