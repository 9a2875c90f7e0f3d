package unnamed;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Set;

/** Stand-in for Moshi's Util: the empty annotation set. */
public final class JsonUtil {
    public static final Set<Annotation> NO_ANNOTATIONS = Collections.emptySet();
}
