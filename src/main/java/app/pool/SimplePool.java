package app.pool;

/**
 * Keeps up to poolSize released instances for reuse.
 */
public class SimplePool {

    private final Object[] pool;
    private int size;

    public SimplePool(int poolSize) {
        pool = new Object[poolSize];
    }

    /** A released instance, or null when none is held. */
    public Object acquire() {
        if (size == 0) return null;
        Object instance = pool[--size];
        pool[size] = null;
        return instance;
    }

    /** Keeps the instance; false when the pool is already full. */
    public boolean release(Object instance) {
        if (size == pool.length) return false;
        pool[size++] = instance;
        return true;
    }
}
