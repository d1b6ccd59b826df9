package app.tasks;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import android.os.Handler;
import app.runnables.IndexedRunnable;

/** An {@link Executor} that runs tasks on the main thread, or through a wrapped {@link ExecutorService}. */
public final class MainThreadExecutor implements Executor {
  // Using a handler run on the main looper for execution to switch context into the main thread.

  public final int kind;
  public final Object handler;

  public MainThreadExecutor() {
    kind = 0;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    handler = mainHandler;
  }

    public MainThreadExecutor(ExecutorService service) {
      kind = 1;
      handler = service;
    }

    @Override
  public final void execute(Runnable command) {
      switch (kind) {
          case 0:
              ((Handler) handler).post(command);
              return;
          case 1:
              ((Executor) handler).execute(new IndexedRunnable(command, 12));
      }
  }

}
