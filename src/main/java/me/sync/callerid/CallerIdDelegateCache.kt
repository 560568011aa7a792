package me.sync.callerid

class CallerIdDelegateCache {

    /**
     * Keeps only the first request code seen by getDelegate since the last clear: the subscription
     * whose call is followed.
     */
    var cachedKey: Int? = null
        private set

    private val delegateMap = RequestCodeRegistry()

    @Synchronized
    fun getDelegate(source: AdDelegateSource, requestCode: Int): AdDelegate {
        if (cachedKey == null) cachedKey = requestCode

        return getOrCreateDelegate(source, requestCode)
    }

    @Synchronized
    fun clearCache() {
        clearKey()
        delegateMap.requestCodeHandlers.clear()
    }

    @Synchronized
    fun getOrCreateDelegate(source: AdDelegateSource, key: Int): AdDelegate {
        // One delegate per request code, reused until clearCache.
        return delegateMap.requestCodeHandlers.getOrPut(key) {
            CachedAdDelegate(source)
        }
    }

    @Synchronized
    fun clearKey() {
        cachedKey = null
    }

}
