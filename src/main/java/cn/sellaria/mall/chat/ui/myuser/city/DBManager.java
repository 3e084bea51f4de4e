/*
 * Copies a database bundled as the raw resource city into the app's data directory the first time
 * it is needed, then opens it with SQLiteDatabase.
 */
package cn.sellaria.mall.chat.ui.myuser.city;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import cn.sellaria.mall.chat.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
    /**
     * The copy moves at most 1 MiB (1,048,576 bytes) per read.
     */
    private final int bufferSize = 1024 * 1024;
    public static final String DB_NAME = "city.db"; // 保存的数据库文件名
    public static final String PACKAGE_NAME = "cn.sellaria.mall.chat";
    /**
     * With a data directory of /data this gives /data/data/cn.sellaria.mall.chat. PACKAGE_NAME
     * must match the app's own package for the file to be writable.
     */
    public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME; // 在手机里存放数据库的位置
    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    /**
     * Copies only when the file is absent, so an existing file, even an older one, is never
     * replaced; returns null when copying or opening throws an IOException.
     */
    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase database = null;
        try {
            File f = new File(dbfile);
            if (!f.exists()) {
                InputStream is = context.getResources().openRawResource(R.raw.city);
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[bufferSize];
                int count = 0;
                // Writes exactly the bytes read on each pass and stops once read reports the end
                // of the stream.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            return database;
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();

        } catch (IOException e) {
            Log.e("Database", "IO exception" + e.toString());
            e.printStackTrace();
            // A partial copy is removed, so the next call copies again.
            new File(dbfile).delete();
        }
        return database;
    }

    /**
     * Each call opens a new database handle on the fixed path; closing it is left to the caller.
     */
    public SQLiteDatabase getDatabase() {
        return this.openDatabase(DB_PATH + "/" + DB_NAME);
    }
}
