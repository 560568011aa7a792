package me.sync.callerid;

/**
 * Common interface for data access object
 *
 */
public interface Dao<T> {

    /**
     * Returns a long; DaoHelper.upsert passes the result through.
     */
    long insert(T obj);

    void update(T obj);

    final class DaoHelper {

        /**
         * Inserts the object or updates it if it already exists.
         *
         * @param obj the object to be inserted/updated
         */
        public static <T> long upsert(Dao<T> dao, T obj) {
            // The choice between insert and update is made in DaoExtensionsKt.upsertObj.
            return DaoExtensionsKt.upsertObj(dao, obj);
        }
    }
}
