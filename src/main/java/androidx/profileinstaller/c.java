package androidx.profileinstaller;

import android.view.Choreographer;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.scheduling.DefaultScheduler;

/**
 * Frame callback with two modes. Mode 0 runs the stored Runnable, and mode 1 resumes the stored
 * CancellableContinuation.
 */
public final class c implements Choreographer.FrameCallback {
    public final int a;
    public final Object b;

    public c() {
        this.a = 1;
        this.b = null;
    }

    public c(Runnable runnable) {
        this.a = 0;
        this.b = runnable;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        Object target = this.b;
        switch (this.a) {
            case 0:
                ((Runnable) target).run();
                return;
            default: {
                // Resumes the waiting continuation on the main dispatcher with the frame time
                int handlerValue = HandlerDispatcherKt.a;
                DefaultScheduler defaultScheduler = Dispatchers.a;
                MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
                // The frame time is boxed to Long because the continuation takes an object value.
                Long frameTime = frameTimeNanos;
                ((CancellableContinuation) target).resumeUndispatched(mainDispatcher, frameTime);
                return;
            }
        }
    }
}
