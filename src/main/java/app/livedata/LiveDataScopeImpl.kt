/*
 * Implements LiveDataScope by forwarding each emit and emitSource to a CoroutineLiveData target,
 * switching to the main dispatcher first so every write to the target happens on the main thread.
 */
package app.livedata

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class LiveDataScopeImpl<T> internal constructor(
        var target: CoroutineLiveData<T>,
        context: CoroutineContext,
) : LiveDataScope<T> {
    @SuppressLint("NullSafeMutableLiveData")
    override suspend fun emit(value: T) {
        withContext(coroutineContext) {
            target.clearSource()
            target.value = value
        }
    }

    override suspend fun emitSource(source: LiveData<T>): DisposableHandle {
        return withContext(coroutineContext) { target.emitSource(source) }
    }

    override fun getLatestValue() = target.value

    /**
     * Main.immediate skips redispatch when the caller is already on the main thread; emit and
     * emitSource both use this context with withContext.
     */
    @JvmField
    val coroutineContext = context + Dispatchers.Main.immediate
}
