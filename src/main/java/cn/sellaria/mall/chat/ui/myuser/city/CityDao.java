/*
 * Reads provinces, cities and districts from the area table through DBManager, all with one query:
 * rows whose parent_code equals a given code, sorted by code. getProvinces asks for parent code 0
 * and builds Province objects. getCities and getChildAreas run the same query and build City
 * objects, so a caller walks the tree by passing each picked code back in. Each query closes its
 * cursor and database before returning.
 */
package cn.sellaria.mall.chat.ui.myuser.city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.sellaria.mall.chat.bean.entity.City;
import cn.sellaria.mall.chat.bean.entity.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the areas of city.db: table area(code INTEGER, name TEXT, parent_code INTEGER), where a
 * province has parent_code 0, a city has its province's code and a district its city's code.
 * Every query returns a new list, empty when nothing matches.
 */
public class CityDao {
    private DBManager dbManager;

    public CityDao(Context context) {
        dbManager = new DBManager(context);
    }

    public List<Province> getProvinces() {
        List<Province> list = new ArrayList<Province>();
        SQLiteDatabase db = dbManager.getDatabase();
        Cursor cursor = db.rawQuery("SELECT code, name FROM area WHERE parent_code = ? ORDER BY code",
                new String[]{"0"});
        // The finally block closes the cursor and the database even if reading a row throws, so
        // the next query asks dbManager for the database again.
        try {
            while (cursor.moveToNext()) {
                list.add(new Province(cursor.getInt(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    /**
     * The cities of a province. For a municipality (name ending in "市") this is the city itself,
     * whose districts come from getChildAreas.
     */
    public List<City> getCities(int provinceSCode) {
        // This is the same query as getChildAreas, because a province's code is the parent code of
        // its cities.
        return getChildAreas(provinceSCode);
    }

    /**
     * The areas directly under parentSCode: a province's cities or a city's districts.
     */
    public List<City> getChildAreas(int parentSCode) {
        List<City> list = new ArrayList<City>();
        SQLiteDatabase db = dbManager.getDatabase();
        Cursor cursor = db.rawQuery("SELECT code, name FROM area WHERE parent_code = ? ORDER BY code",
                new String[]{String.valueOf(parentSCode)});
        try {
            while (cursor.moveToNext()) {
                City city = new City();
                city.setsCode(cursor.getInt(0));
                city.setCityName(cursor.getString(1));
                list.add(city);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }
}
