/*
 * Plain stand-in for SQLCipher's net.sqlcipher.database.SupportFactory. SQLCipher is served, but its
 * native library cannot load in a JVM (Robolectric), so this factory hands every open request on to
 * the framework's plain SQLite helper. The passphrase is kept but not used: the database is NOT
 * encrypted.
 */
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {
    private final SupportSQLiteOpenHelper.Factory delegate = new FrameworkSQLiteOpenHelperFactory();

    public SupportFactory(byte[] passphrase) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return delegate.create(configuration);
    }
}
