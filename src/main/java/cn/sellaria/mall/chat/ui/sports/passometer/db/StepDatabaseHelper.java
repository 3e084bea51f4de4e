/*
 * Opens the SQLite file StepCounter.db at schema version 1 and creates one step table holding a
 * row per date, with the total stored as text.
 */
package cn.sellaria.mall.chat.ui.sports.passometer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StepDatabaseHelper extends SQLiteOpenHelper {

    /**
     * 创建数据库
     */
    public StepDatabaseHelper(Context context) {
        super(context, "StepCounter.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table step (_id INTEGER PRIMARY KEY AUTOINCREMENT, curDate TEXT, totalSteps TEXT)");
    }

    /**
     * Left empty; while the constructor passes version 1, there is no older schema to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
