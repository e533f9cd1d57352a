// Stand-in for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn, greenDAO 2 flavour),
// which no reachable registry serves. Written from its one caller, MyDBMigrationHelper.onUpgrade.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Rebuilds each given DAO's table to the DAO's current layout and keeps its rows: the rows are
 * copied to a temp table, the table is dropped and created again, and the columns that the old
 * and the new layout share are copied back.
 */
public class MigrationHelper {

    private static final String TEMP = "_TEMP";

    @SafeVarargs
    public static void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP + "\"");
            db.execSQL("CREATE TEMPORARY TABLE \"" + table + TEMP + "\" AS SELECT * FROM \"" + table + "\"");
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            invoke(daoClass, "dropTable", db, true);
            invoke(daoClass, "createTable", db, false);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String temp = "\"" + config.tablename + TEMP + "\"";
            List<String> common = new ArrayList<>(Arrays.asList(config.allColumns));
            Cursor cursor = db.rawQuery("SELECT * FROM " + temp + " LIMIT 0", null);
            common.retainAll(Arrays.asList(cursor.getColumnNames()));
            cursor.close();
            if (!common.isEmpty()) {
                String columns = "\"" + String.join("\",\"", common) + "\"";
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + columns + ") SELECT " + columns + " FROM " + temp);
            }
            db.execSQL("DROP TABLE " + temp);
        }
    }

    /** The generated DAOs' static createTable/dropTable(SQLiteDatabase, boolean). */
    private static void invoke(Class<?> daoClass, String name, SQLiteDatabase db, boolean flag) {
        try {
            daoClass.getMethod(name, SQLiteDatabase.class, boolean.class).invoke(null, db, flag);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(name + " failed for " + daoClass.getSimpleName(), e);
        }
    }
}
