/*
 * Database access contract: raw queries returning Android Cursors, SQL execution and statement
 * compilation, transactions, open state, closing, and the underlying connection.
 */
package unnamed;

import android.database.Cursor;
import android.database.SQLException;

public interface SqlDatabase {
    void beginTransaction();
    Object getConnection();
    Cursor rawQuery(String sql, String[] selectionArgs);
    void close();
    void execSql(String sql) throws SQLException;
    void endTransaction();
    boolean isOpen();
    SqlStatement compileStatement(String insertReplaceSQL);
}
