package unnamed

import kotlin.coroutines.CoroutineContext

/** Stand-in for CoroutineContext.plus, under a lost name. */
object ContextJoiner {
    @JvmStatic
    fun join(a: CoroutineContext, b: CoroutineContext): CoroutineContext = a + b
}
