/*
 * Runs one prepared delete for a phone number against the blocked numbers table inside a
 * transaction and returns how many rows were removed. It borrows the DAO's shared delete
 * statement, binds the number, runs the delete and hands the statement back.
 */
package me.sync.callerid;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class DeleteByNumberCallable implements Callable<Integer> {
    public final BlockedNumbersDaoImpl database;

    public final String phoneNumber;

    public DeleteByNumberCallable(BlockedNumbersDaoImpl blockedNumbersDaoImpl, String str) {
        this.database = blockedNumbersDaoImpl;
        this.phoneNumber = str;
    }

    @Override
    public final Integer call() throws Exception {
        Integer valueOf;
        SupportSQLiteStatement statement = this.database.deleteByNumberStatement.acquire();
        String str = this.phoneNumber;
        // A null number is bound as SQL NULL rather than as a string.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }

        try {
            this.database.database.beginTransaction();
            try {
                Integer valueOf2 = Integer.valueOf(statement.executeUpdateDelete());
                // The transaction is marked successful only after the update returns, so an
                // exception skips this line and endTransaction rolls back.
                this.database.database.setTransactionSuccessful();
                valueOf = valueOf2;
            } finally {
                this.database.database.endTransaction();
            }
        } finally {
            // The outer finally returns the borrowed statement to the DAO even when the
            // transaction throws.
            this.database.deleteByNumberStatement.release(statement);
        }
        return valueOf;
    }
}
