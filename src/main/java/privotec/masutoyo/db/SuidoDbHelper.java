/*
 * Creates the SQLite schema for a local database: an addr table keyed by customer id, and a guid
 * table seeded with one row.
 */
package privotec.masutoyo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite DB生成する
 * addrテーブル cstmidとaddr123を保存する
 */
public class SuidoDbHelper extends SQLiteOpenHelper {
    public SuidoDbHelper(Context context) {
        super(context, DB_NAME, null,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE addr ( cstmid integer NOT NULL, " +
                " addr123 text ," +
                "PRIMARY KEY (cstmid)" +
                ") ;");
        db.execSQL("CREATE TABLE guid ( id integer NOT NULL, uuid text , PRIMARY KEY (id)) ;");
        // Runs only when the database file is first created, so row 0 exists from the start.
        db.execSQL("insert into guid values(0,'ABC') ;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    static final String DB_NAME = "suidoaddr.db";
    /**
     * Raising this calls onUpgrade, which leaves the tables unchanged.
     */
    static final int  DB_VERSION = 1;
}
