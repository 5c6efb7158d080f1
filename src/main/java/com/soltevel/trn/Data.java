/*
 * Stores saved word pairs in a SQLite table and reads them back as Word objects. Add and delete
 * methods catch every exception and return its text, or an empty string on success.
 */
package com.soltevel.trn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

public class Data extends SQLiteOpenHelper {

    public Data(Context context) {
        super(context, "favs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order id, slang, tlang, stext, ttext is what getWords relies on when it reads
        // by index 0 to 4.
        db.execSQL("CREATE TABLE words (id INTEGER PRIMARY KEY AUTOINCREMENT, slang TEXT, tlang TEXT, stext TEXT, ttext TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The caller treats an empty return value as success. Any other value is the exception text,
     * for example from insertOrThrow.
     */
    public String AddWord(String slang, String tlang, String stext, String ttext) {
        try {
            ContentValues values = new ContentValues();
            values.put("slang", slang);
            values.put("tlang", tlang);
            values.put("stext", stext);
            values.put("ttext", ttext);
            getWritableDatabase().insertOrThrow("words", null, values);
            return "";
        } catch (Exception e) {
            return e.toString();
        }
    }

    public String delWord(int id) {
        // The id is bound as a string argument, so only the row whose id matches is removed.
        return delete("id=?", new String[]{String.valueOf(id)});
    }

    public String delAll() {
        // A null where clause deletes every row in the table.
        return delete(null, null);
    }

    String delete(String where, String[] args) {
        try {
            getWritableDatabase().delete("words", where, args);
            return "";
        } catch (Exception e) {
            return e.toString();
        }
    }

    public Vector<Word> getWords() {
        Vector<Word> words = new Vector<>();
        // Newest rows come first, because AUTOINCREMENT ids only grow.
        Cursor c = getReadableDatabase().query("words", null, null, null, null, null, "id DESC");
        while (c.moveToNext()) {
            Word w = new Word();
            w.id = c.getInt(0);
            // Indexes 1 to 4 follow the column order set in onCreate.
            w.add(c.getString(1), c.getString(2), c.getString(3), c.getString(4));
            words.add(w);
        }
        c.close();
        return words;
    }
}
