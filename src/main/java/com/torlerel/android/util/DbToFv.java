package com.torlerel.android.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlerel.rt.core.fvdata.FvDataArray;
import com.torlerel.rt.core.fvdata.FvDataFloat;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;

public final class DbToFv {
    private DbToFv() {
    }

    /**
     * Runs a query and returns its rows as lists "row0", "row1", ... in a list named listName.
     * Each row holds one item per column, named by the column and typed by its value (integer
     * FvDataLong, real FvDataFloat, blob FvDataArray, text FvDataString); NULL columns are left out.
     */
    public static FvDataList query(SQLiteDatabase db, String sql, String[] args, String listName) {
        FvDataList result = new FvDataList(listName);
        try (Cursor c = db.rawQuery(sql, args)) {
            for (int r = 0; c.moveToNext(); r++) {
                FvDataList row = new FvDataList("row" + r);
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String name = c.getColumnName(i);
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.insertItem(new FvDataLong(name, c.getLong(i)));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.insertItem(new FvDataFloat(name, c.getFloat(i)));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row.insertItem(new FvDataArray(name, c.getBlob(i)));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.insertItem(new FvDataString(name, c.getString(i)));
                            break;
                        default:
                            break;
                    }
                }
                result.insertItem(row);
            }
        }
        return result;
    }
}
