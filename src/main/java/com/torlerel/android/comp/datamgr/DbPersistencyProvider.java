package com.torlerel.android.comp.datamgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torlerel.android.util.FvDataXmlStreamer;
import com.torlerel.rt.comp.datamgr.Signal;
import com.torlerel.rt.comp.datamgr.SignalStatus;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.IFvData;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores signals of the DataMgr in an SQLite database: one row per signal with its value as
 * light XML (the value as the only item of the document, see FvDataXmlStreamer), status name
 * and timestamp.
 */
public class DbPersistencyProvider extends SQLiteOpenHelper {
    private static final String TAG = "DbPersistencyProvider";
    private static final String TABLE = "signals";

    public DbPersistencyProvider(Context context, String dbName) {
        super(context, dbName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, value TEXT, status TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void storeSignal(Signal signal) {
        ContentValues row = new ContentValues();
        row.put("name", signal.getName());
        // wrapped, so that a list value is kept as a list (streamLight writes a list's items only)
        row.put("value", signal.getValue() != null
                ? FvDataXmlStreamer.streamLight(new FvDataList("v").insertItem(signal.getValue())) : null);
        row.put("status", signal.getStatus().name());
        row.put("timestamp", signal.getTimestamp());
        getWritableDatabase().insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** @return all stored signals; rows that cannot be read are skipped */
    public List<Signal> loadSignals() {
        List<Signal> signals = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"name", "value", "status", "timestamp"},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                try {
                    IFvData value = null;
                    if (!c.isNull(1)) {
                        value = ((FvDataList) FvDataXmlStreamer.unstreamLight(new StringReader(c.getString(1)))).getItemAt(0);
                    }
                    signals.add(new Signal(c.getString(0), value, SignalStatus.valueOf(c.getString(2)), c.getLong(3)));
                } catch (Exception e) {
                    Trace.e(TAG, "stored signal " + c.getString(0) + " unreadable", e);
                }
            }
        }
        return signals;
    }
}
