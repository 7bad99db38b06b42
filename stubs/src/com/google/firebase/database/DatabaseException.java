// Stand-in for com.google.firebase.database.DatabaseException (firebase-database is not served): a failed read or a
// value that does not map onto the asked class.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
