/*
 * Stores one step total per day in the step table through StepDatabaseHelper. Reads build
 * StepEntity objects from curDate and totalSteps as strings, and writes take them apart again.
 * Every method opens its own database handle and closes it before returning, so no connection is
 * kept between calls.
 */
package cn.sellaria.mall.chat.ui.sports.passometer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.sellaria.mall.chat.ui.sports.passometer.entity.StepEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 步数数据库操作：表 step(curDate, totalSteps)，每天一行
 */
public class StepDatabase {

    private StepDatabaseHelper helper;

    public StepDatabase(Context context) {
        helper = new StepDatabaseHelper(context);
    }

    /**
     * 查询某天的步数，没有记录返回 null
     */
    public StepEntity getStepByDate(String curDate) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("step", new String[]{"curDate", "totalSteps"}, "curDate = ?",
                new String[]{curDate}, null, null, "_id", "1");
        StepEntity entity = null;
        if (cursor.moveToFirst()) {
            entity = new StepEntity(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        db.close();
        return entity;
    }

    /**
     * 同 getStepByDate
     */
    public StepEntity queryByDate(String curDate) {
        return getStepByDate(curDate);
    }

    /**
     * 插入一天的步数
     */
    public void insertStep(StepEntity stepEntity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("curDate", stepEntity.getCurDate());
        values.put("totalSteps", stepEntity.getSteps());
        // There is no check for an existing row with the same date, so a second insert adds a
        // duplicate.
        db.insert("step", null, values);
        db.close();
    }

    /**
     * 更新某天的步数
     */
    public void updateStep(StepEntity stepEntity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("totalSteps", stepEntity.getSteps());
        // Changes every row with this date; when there is none, nothing is written and no row is
        // created.
        db.update("step", values, "curDate = ?", new String[]{stepEntity.getCurDate()});
        db.close();
    }

    /**
     * 全部记录，按日期先后(最早的在前)
     */
    public List<StepEntity> queryAll() {
        List<StepEntity> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Rows come back in _id order, and an empty table gives an empty list.
        Cursor cursor = db.query("step", new String[]{"curDate", "totalSteps"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            list.add(new StepEntity(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 删除某天的记录
     */
    public void deleteByDate(String curDate) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("step", "curDate = ?", new String[]{curDate});
        db.close();
    }
}
