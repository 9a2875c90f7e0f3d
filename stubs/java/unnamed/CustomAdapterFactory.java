package unnamed;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * Stand-in for the adapter factory added ahead of the JSON mapper's built-in ones; kind 3 is
 * Moshi's Kotlin reflection factory, which answers only for Kotlin classes.
 */
public final class CustomAdapterFactory implements JsonAdapter.Factory {
    public final int kind;
    private final JsonAdapter.Factory delegate = new KotlinJsonAdapterFactory();

    public CustomAdapterFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
        return delegate.create(type, annotations, moshi);
    }
}
