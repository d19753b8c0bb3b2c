/*
 * Lets a thread block until a coroutine resumed through this continuation finishes: resumeWith
 * stores the result under the object's lock and wakes waiters, and await waits on that lock until
 * a result appears.
 */
package app.blocking

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class BlockingContinuation : Continuation<Unit> {
    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    var value: Result<Unit>? = null

    @Throws(InterruptedException::class)
    fun await() {
        synchronized(this) {
            while (true) {
                val result = value
                // The loop rechecks value after each wake-up, so a wake with no stored result just
                // waits again.
                if (result == null) (this as Object).wait()
                else {
                    // Rethrows the stored failure, if any
                    result.getOrThrow()
                    return
                }
            }
        }
    }

    override fun resumeWith(result: Result<Unit>) {
        synchronized(this) {
            this.value = result
            (this as Object).notifyAll()
        }
    }
}
