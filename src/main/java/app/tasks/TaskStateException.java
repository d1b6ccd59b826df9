package app.tasks;

import androidx.annotation.Nullable;

/**
 * Unchecked exception used to indicate that a {@link Task} is in a state that does not allow the
 * requested operation.
 */
public final class TaskStateException extends IllegalStateException {

  public static final int CODE_NONE = 0;

  /**
   * Both constructors accept a null message or cause and pass them unchanged to
   * IllegalStateException.
   */
  public TaskStateException(@Nullable String message) {
    super(message);
  }

  public TaskStateException(@Nullable String message, @Nullable Throwable throwable) {
    super(message, throwable);
  }
}
