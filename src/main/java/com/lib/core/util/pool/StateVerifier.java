package com.lib.core.util.pool;

/**
 * Records whether a {@link FactoryPools.Poolable} instance is currently released to its pool.
 */
public final class StateVerifier {
  /**
   * Volatile, so a release written on one thread is seen by a check made on another.
   */
  private volatile boolean isReleased;

  /**
   * Called by the pool with {@code true} when the instance goes back and {@code false} when it is
   * handed out.
   */
  public void setReleased(boolean isReleased) {
    this.isReleased = isReleased;
  }
}
