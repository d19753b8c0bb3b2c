/*
 * Declares the suspending calls a coroutine uses to feed a LiveData, by emitting values or
 * following a source, plus a read of the latest value.
 */
package app.livedata

import androidx.lifecycle.LiveData
import kotlinx.coroutines.DisposableHandle

interface LiveDataScope<T> {
    suspend fun emit(value: T)

    suspend fun emitSource(source: LiveData<T>): DisposableHandle

    fun getLatestValue(): T?
}
