/*
 * Robolectric tests of small helpers: a view model that gives back its Application, a LiveData
 * scope that sets values and follows one source at a time, also from a background thread, and a
 * continuation that blocks until a coroutine on another thread ends.
 */
package app

import android.app.Application
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.blocking.BlockingContinuation
import app.livedata.ApplicationViewModel
import app.livedata.CoroutineLiveData
import app.livedata.LiveDataScopeImpl
import java.io.IOException
import kotlin.concurrent.thread
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun viewModelGivesBackItsApplication() {
        val application = RuntimeEnvironment.getApplication()
        assertSame(application, ApplicationViewModel(application).getApplication<Application>())
    }

    @Test
    fun scopeEmitsAndFollowsASourceUntilDisposedOrTheNextEmit() = runBlocking {
        // MediatorLiveData listens to its sources only while it has an active observer, so without
        // observeForever no source value would reach target.
        val target = CoroutineLiveData<Int>().apply { observeForever {} }
        val scope = LiveDataScopeImpl(target, EmptyCoroutineContext)
        scope.emit(1)
        assertEquals(1, scope.getLatestValue())

        val source = MutableLiveData(2)
        scope.emitSource(source)
        assertEquals(2, target.value)
        // Trace: emit(3) sets 3 and stops following source, so source's later 4 leaves target at
        // 3.
        scope.emit(3)
        source.value = 4
        assertEquals(3, target.value)

        // Following source again delivers its current 4 at once; disposing detaches it, so 5 never
        // arrives.
        scope.emitSource(source).dispose()
        source.value = 5
        assertEquals(4, target.value)
    }

    @Test
    fun scopeEmitsOnTheMainThreadFromAnyThread() {
        val target = CoroutineLiveData<Int>()
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val emitted = GlobalScope.async(Dispatchers.Default) { LiveDataScopeImpl(target, coroutineContext).emit(6) }
        // Robolectric runs tasks posted to the main looper only when it is idled, so the loop
        // idles it until the background emit can finish.
        while (!emitted.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        runBlocking { emitted.await() }
        assertEquals(6, target.value)
    }

    @Test
    fun awaitBlocksUntilResumedThenReturnsOrRethrows() {
        val done = BlockingContinuation()
        // done is the completion of a coroutine run on another thread; await blocks here until it
        // is resumed, and value then holds the Result.
        thread { suspend { Thread.sleep(50) }.startCoroutine(done) }
        done.await()
        assertEquals(Result.success(Unit), done.value)

        val failed = BlockingContinuation()
        thread { suspend { Thread.sleep(50); throw IOException("lost") }.startCoroutine(failed) }
        // A coroutine that throws makes await rethrow that exception instead of returning.
        assertThrows(IOException::class.java) { failed.await() }
    }
}
