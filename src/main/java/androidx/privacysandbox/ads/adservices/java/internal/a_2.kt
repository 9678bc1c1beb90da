package androidx.privacysandbox.ads.adservices.java.internal

import androidx.concurrent.futures.CallbackToFutureAdapter
import kotlinx.coroutines.Deferred

class a_2 constructor(
    val a: Deferred<*>,
    val b: Any?
) : CallbackToFutureAdapter.Resolver<Any> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any>): Any? {
        // The completer is notified through this handler once the Deferred completes, whichever
        // way it ends.
        a.invokeOnCompletion(`CoroutineAdapterKt$asListenableFuture$1$1`(completer, a))
        // CallbackToFutureAdapter uses this value only as the future's debug label.
        return b
    }
}
