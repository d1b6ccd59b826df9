/*
 * Hands a boolean to its target according to id, and only id 4 does anything. For id 4 the target
 * must be a FilesPlugin. The value goes to its eventChannel through a coroutine launched in a
 * fresh scope, so accept returns before delivery. Other ids drop the value.
 */
package flow;

import app.recording.FilesPlugin;
import app.recording.SetEnabledContinuation;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class BooleanCallback {
    public final Object target;
    public final int id;

    public BooleanCallback(Object target, int id) {
        this.target = target;
        this.id = id;
    }

    public final void accept(boolean value) {
        switch (this.id) {
            case 4:
                // The recording state goes to Dart on the main thread.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SetEnabledContinuation(((FilesPlugin) this.target).eventChannel, value, null));
                return;
        }
    }
}
