package app.storage;

/**
 * A step run on the open SQLiteDatabase, inside the store's transaction.
 */
public interface DatabaseFunction {

    Object apply(Object database);
}
