package app.pool

/**
 * A simple object pool with no synchronization
 * @param maxPoolSize the max pool size
 */
open class ObjectPool(maxPoolSize: Int) {
    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
    }

    @JvmField
    val pool: Array<Any?> = arrayOfNulls(maxPoolSize)
    @JvmField
    var size = 0

    constructor() : this(256)

    /**
     * Takes the most recently released object out of the pool
     * @return the pooled object, or null if the pool is empty
     */
    open fun acquire(): Any? {
        return if (size > 0) {
            val ix = size - 1
            // A null stored by release comes back as null, as from an empty pool.
            val element = pool[ix]
            // Clearing the slot drops the pool's reference to the handed-out object.
            pool[ix] = null
            size--
            element
        } else {
            null
        }
    }

    /**
     * Release an object to the pool; the object is dropped if the pool is full
     * @param instance an object to release
     */
    open fun release(instance: Any?) {
        // When the pool is full, the instance is dropped without any error.
        if (size < pool.size) {
            pool[size++] = instance
        }
    }

    /**
     * Tries to release an object to the pool if it's not already in the pool
     * @param instance an object to release
     * @throws IllegalStateException if the instance has already been added to the pool
     * @return true if the instance is released, false if the pool is full
     */
    open fun releaseIfAbsent(instance: Any): Boolean {
        // The identity scan covers every slot, including empty ones, so it costs O(maxPoolSize)
        // per call.
        check(pool.all { it !== instance }) { "Already in the pool!" }
        return if (size < pool.size) {
            pool[size++] = instance
            true
        } else {
            false
        }
    }
}
