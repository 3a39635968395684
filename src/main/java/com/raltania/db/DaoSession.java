/*
 * Opens report.db at schema version 1 and keeps one EntityDao per entity class. Insert, update,
 * delete and queryBuilder look up the DAO by the entity's class, then run plain SQLiteDatabase
 * calls against that DAO's table. Update and delete find the row by matching _id to the entity's
 * key, so an entity must have been inserted or read before either call.
 */
package com.raltania.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The report database "report.db": training reports, diet records, user body records and heart
 * rates, each entity in its own table. Insert assigns the new row id to the entity.
 */
public class DaoSession extends SQLiteOpenHelper {

    private final Map<Class<?>, EntityDao<?>> daos = new HashMap<>();

    public DaoSession(Context context) {
        super(context, "report.db", null, 1);
        daos.put(Report.class, new ReportDao());
        daos.put(DietReport.class, new DietReportDao());
        daos.put(UserInfo.class, new UserInfoDao());
        daos.put(HeartRate.class, new HeartRateDao());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created: one CREATE TABLE per registered DAO,
        // each table with an autoincrement _id.
        for (EntityDao<?> dao : daos.values()) {
            db.execSQL(dao.createSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public <T> QueryBuilder<T> queryBuilder(Class<T> type) {
        return new QueryBuilder<>(getReadableDatabase(), dao(type));
    }

    public <T> long insert(T entity) {
        EntityDao<T> dao = dao(entity);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; either value
        // is written back as the entity's key.
        long key = getWritableDatabase().insert(dao.table, null, dao.toValues(entity));
        dao.setKey(entity, key);
        return key;
    }

    public <T> void update(T entity) {
        EntityDao<T> dao = dao(entity);
        getWritableDatabase().update(dao.table, dao.toValues(entity), "_id = ?",
                new String[]{String.valueOf(dao.getKey(entity))});
    }

    public <T> void delete(T entity) {
        EntityDao<T> dao = dao(entity);
        getWritableDatabase().delete(dao.table, "_id = ?", new String[]{String.valueOf(dao.getKey(entity))});
    }

    @SuppressWarnings("unchecked")
    private <T> EntityDao<T> dao(Class<T> type) {
        return (EntityDao<T>) daos.get(type);
    }

    @SuppressWarnings("unchecked")
    private <T> EntityDao<T> dao(T entity) {
        // getClass() gives the exact runtime class, so only the four classes registered in the
        // constructor find a DAO.
        return dao((Class<T>) entity.getClass());
    }
}
