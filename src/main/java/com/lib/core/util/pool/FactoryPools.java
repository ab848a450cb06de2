package com.lib.core.util.pool;

import android.support.v4.util.Pools;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
  private static final String TAG = "FactoryPools";

  /**
   * One shared instance serves every type argument, since it never touches the object it is given.
   */
  private static final Resetter<Object> noopResetter =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  public static <T extends Poolable> Pools.Pool<T> simplePool(int size, Factory<T> factory) {
    return withDefaultResetter(new Pools.SimplePool<T>(size), factory);
  }

  public static <T extends Poolable> Pools.Pool<T> synchronizedPool(int size, Factory<T> factory) {
    return withDefaultResetter(new Pools.SynchronizedPool<T>(size), factory);
  }

  public static <T> Pools.Pool<List<T>> createListPool() {
    return createListPool(20);
  }

  /**
   * Lists are created empty on demand and cleared on release, so an acquired list is always empty;
   * the synchronized pool lets threads share it. The no-argument overload keeps up to 20.
   */
  public static <T> Pools.Pool<List<T>> createListPool(int size) {
    return wrap(new Pools.SynchronizedPool<List<T>>(size), new Factory<List<T>>() {
      @Override
      public List<T> create() {
        return new ArrayList<>();
      }
    }, new Resetter<List<T>>() {
      @Override
      public void reset(List<T> object) {
        object.clear();
      }
    });
  }

  private static <T extends Poolable> Pools.Pool<T>
      withDefaultResetter(Pools.Pool<T> pool, Factory<T> factory) {
    return wrap(pool, factory, FactoryPools.<T>defaultResetter());
  }

  private static <T> Pools.Pool<T> wrap(
      Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new PoolWrapper<T>(pool, factory, resetter);
  }

  /**
   * An interface that should be implemented by {@link Pools.Pool} members.
   */
  public interface Poolable {
    /**
     * Returns the {@link StateVerifier} that is told when this instance leaves or re-enters
     * the pool.
     *
     * @see StateVerifier#setReleased(boolean)
     */
    StateVerifier getVerifier();
  }

  /**
   * Creates new instances of a class to be added to the pool.
   *
   * @param <T> The type of the returned instance.
   */
  public interface Factory<T> {
    /**
     * Returns a new instance of the object.
     */
    T create();
  }

  /**
   * Resets the internal state of an instance before it is re-added to the pool.
   *
   * @param <T> The type of the resetted instance.
   */
  public interface Resetter<T> {
    /**
     * Resets the given object.
     *
     * @param object The object to reset.
     */
    void reset(T object);
  }

  private static <T> Resetter<T> defaultResetter() {
    return (Resetter<T>) noopResetter;
  }

  /**
   * Wraps any pool so callers never handle creation or resetting themselves.
   */
  private static final class PoolWrapper<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    PoolWrapper(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // An empty pool returns null; a fresh instance is then built, so acquire yields null only if
      // the factory does.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      if (result instanceof Poolable) {
        ((Poolable) result).getVerifier().setReleased(false /*isReleased*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The instance is marked released and reset before going back; this returns false when the
      // pool is already full.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setReleased(true /*isReleased*/);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }
}
