/*
 * Holds the one DaoSession of the process, built lazily from MainApp's application context;
 * callers reach the report database through getInstance().getSession().
 */
package com.raltania.db;

import com.quadavel.base.MainApp;

/** Opens the report database on first use, with the application's context. */
public class DBCore {

    /**
     * Volatile, so the double-checked creation below hands other threads a fully built instance.
     */
    private static volatile DBCore instance;

    private final DaoSession session;

    private DBCore(DaoSession session) {
        this.session = session;
    }

    public static DBCore getInstance() {
        if (instance == null) {
            synchronized (DBCore.class) {
                if (instance == null) instance = new DBCore(new DaoSession(MainApp.getAppContext()));
            }
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
