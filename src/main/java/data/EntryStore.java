/*
 * Stores one row per finished charging session in an SQLite table and reads them back. add()
 * copies an Entry's fields into columns and records the new row id on the entry; loadAll()
 * rebuilds Entries from columns by position, newest first; delete() and deleteAll() remove one row
 * by id or every row.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The charge history, databases/History.db: one row for each finished charging session, with the
 * values that BatteryState keeps for a session.
 */
public final class EntryStore extends SQLiteOpenHelper {
    public static final String NAME = "History.db";
    private static final String TABLE = "entries";

    /** One charging session. Times are in milliseconds, currents in mA, temperatures in °C. */
    public static final class Entry {
        /**
         * Not final because the id is only known after the insert; add() or loadAll() sets it.
         */
        public long id;
        public final long date;
        public final int startLevel;
        public final int endLevel;
        public final double startCapacity;
        public final long chargingTime;
        public final long fullChargeTime;
        public final long screenOnTime;
        public final long screenOffTime;
        public final int maxChargeCurrent;
        public final int minChargeCurrent;
        public final double maxTemperature;
        public final double minTemperature;
        public final double averageTemperature;

        public Entry(long date, int startLevel, int endLevel, double startCapacity, long chargingTime,
                long fullChargeTime, long screenOnTime, long screenOffTime, int maxChargeCurrent,
                int minChargeCurrent, double maxTemperature, double minTemperature, double averageTemperature) {
            this.date = date;
            this.startLevel = startLevel;
            this.endLevel = endLevel;
            this.startCapacity = startCapacity;
            this.chargingTime = chargingTime;
            this.fullChargeTime = fullChargeTime;
            this.screenOnTime = screenOnTime;
            this.screenOffTime = screenOffTime;
            this.maxChargeCurrent = maxChargeCurrent;
            this.minChargeCurrent = minChargeCurrent;
            this.maxTemperature = maxTemperature;
            this.minTemperature = minTemperature;
            this.averageTemperature = averageTemperature;
        }
    }

    public EntryStore(Context context) {
        // Schema version 1; onUpgrade is called only when this number is raised.
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising, so an id freed by delete() is not handed out again; the
        // column order here is what loadAll() reads by index.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, start_level INTEGER,"
                + " end_level INTEGER, start_capacity REAL, charging_time INTEGER, full_charge_time INTEGER,"
                + " screen_on_time INTEGER, screen_off_time INTEGER, max_charge_current INTEGER,"
                + " min_charge_current INTEGER, max_temperature REAL, min_temperature REAL, average_temperature REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a session and returns its id. */
    public long add(Entry entry) {
        ContentValues values = new ContentValues();
        values.put("date", entry.date);
        values.put("start_level", entry.startLevel);
        values.put("end_level", entry.endLevel);
        values.put("start_capacity", entry.startCapacity);
        values.put("charging_time", entry.chargingTime);
        values.put("full_charge_time", entry.fullChargeTime);
        values.put("screen_on_time", entry.screenOnTime);
        values.put("screen_off_time", entry.screenOffTime);
        values.put("max_charge_current", entry.maxChargeCurrent);
        values.put("min_charge_current", entry.minChargeCurrent);
        values.put("max_temperature", entry.maxTemperature);
        values.put("min_temperature", entry.minTemperature);
        values.put("average_temperature", entry.averageTemperature);
        // insert returns the new row id, or -1 if the row could not be inserted, and that value is
        // both stored on the entry and returned.
        entry.id = getWritableDatabase().insert(TABLE, null, values);
        return entry.id;
    }

    /** Every session, the newest first. */
    public ArrayList<Entry> loadAll() {
        ArrayList<Entry> entries = new ArrayList<>();
        // Null columns select every column in table order, matching the indices below; sessions
        // with the same date come out with the later-inserted one first. try-with-resources closes
        // the cursor even if reading fails.
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "date DESC, _id DESC")) {
            while (c.moveToNext()) {
                // The indices follow the CREATE TABLE order, so a column added or moved in
                // onCreate must be mirrored here.
                Entry entry = new Entry(c.getLong(1), c.getInt(2), c.getInt(3), c.getDouble(4), c.getLong(5),
                        c.getLong(6), c.getLong(7), c.getLong(8), c.getInt(9), c.getInt(10), c.getDouble(11),
                        c.getDouble(12), c.getDouble(13));
                entry.id = c.getLong(0);
                entries.add(entry);
            }
        }
        return entries;
    }

    public void delete(long id) {
        // The id is bound as a string argument; an id with no row deletes nothing.
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        // A null where clause removes every row; the table and its id counter stay.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
