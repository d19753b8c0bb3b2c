package app.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.DisposableHandle

internal class CoroutineLiveData<T> : MediatorLiveData<T>() {
    @JvmField var emittedSource: LiveData<T>? = null

    /** Drops the source that w added, if any. */
    fun v() {
        emittedSource?.let { removeSource(it) }
        emittedSource = null
    }

    fun r(value: T) = setValue(value)

    /** Follows source in place of any earlier one, until the handle is disposed. */
    fun w(source: LiveData<T>): DisposableHandle {
        v()
        emittedSource = source
        addSource(source) { setValue(it) }
        return DisposableHandle { removeSource(source) }
    }

    fun f(): T? = value
}
