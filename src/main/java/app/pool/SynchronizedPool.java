package app.pool;

import checks.Preconditions;

public class SynchronizedPool extends SimplePool {
    /**
     * A private lock object rather than this, so outside code synchronizing on the pool cannot
     * block acquire or release.
     */
    private final Object lock = new Object();

    public SynchronizedPool(int poolSize) {
        super(poolSize);
    }

    @Override
    public boolean release(Object obj) {
        Preconditions.requireNotNull(obj, "instance");
        synchronized (this.lock) {
            return super.release(obj);
        }
    }

    @Override
    public Object acquire() {
        Object acquire;
        synchronized (this.lock) {
            acquire = super.acquire();
        }
        return acquire;
    }
}
