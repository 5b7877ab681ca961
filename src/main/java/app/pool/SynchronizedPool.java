/*
 * Wraps androidx Pools.SimplePool so that acquire and release both run under one private lock,
 * letting several threads share the pool. acquire returns null when the pool is empty, and release
 * returns false when the pool is full.
 */
package app.pool;

import androidx.core.util.Pools;

import java.util.Objects;

public class SynchronizedPool extends Pools.SimplePool<Object> {
    private final Object lock = new Object();

    public SynchronizedPool(int poolSize) {
        super(poolSize);
    }

    @Override
    public boolean release(Object obj) {
        // A null object is rejected with a NullPointerException whose message is "instance",
        // before the lock is taken.
        Objects.requireNonNull(obj, "instance");
        synchronized (this.lock) {
            return super.release(obj);
        }
    }

    @Override
    public Object acquire() {
        synchronized (this.lock) {
            return super.acquire();
        }
    }
}
