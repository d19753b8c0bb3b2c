/*
 * Feeds a MediatorLiveData from one emitted source at a time: emitSource detaches the source it
 * last added, forwards the new source's values, and returns a handle that detaches that source.
 */
package app.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.DisposableHandle

internal class CoroutineLiveData<T> : MediatorLiveData<T>() {
    @JvmField var emittedSource: LiveData<T>? = null

    /** Drops the source that emitSource added, if any. */
    fun clearSource() {
        emittedSource?.let { removeSource(it) }
        emittedSource = null
    }

    /** Follows source in place of any earlier one, until the handle is disposed. */
    fun emitSource(source: LiveData<T>): DisposableHandle {
        clearSource()
        emittedSource = source
        addSource(source) { setValue(it) }
        // The handle leaves emittedSource set, so the next emitSource or clearSource still
        // detaches it.
        return DisposableHandle { removeSource(source) }
    }
}
