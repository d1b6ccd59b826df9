package app.tasks;

import androidx.annotation.NonNull;

/**
 * Callback to be run when a {@link Task} completes.
 */
public interface OnCompleteListener {
  /**
   * Called when the given {@link Task} completes.
   */
  void onComplete(@NonNull Task task);
}
