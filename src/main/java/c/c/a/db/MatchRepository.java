/*
 * Persists per-match notification settings and progress in the SQLite table tbl_notification, one
 * row per match_id, and maps rows to and from InningsState. Each method opens the database through
 * the shared database field, runs one statement and closes it in finally, so no connection stays
 * open between calls. addNotification and deleteNotification first call hasNotification, which
 * opens and closes its own connection before the write opens another. Booleans are stored as 0 or
 * 1, and only 1 is read back as true.
 */
package c.c.a.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.InningsState;

import java.util.ArrayList;

public class MatchRepository extends SQLiteOpenHelper {

    /**
     * Reassigned by every method and closed when that method returns, so it never holds an open
     * database between calls.
     */
    SQLiteDatabase database;

    public MatchRepository(Context mContext) {
        // Database file cricket_db at schema version 1. Raising the version runs onUpgrade, which
        // drops all saved rows.
        super(mContext, "cricket_db", null, 1);
    }

    /**
     * Returns every row, most recently inserted first, since only addNotification writes
     * updated_at. An empty table gives an empty list, because moveToFirst leaves the cursor after
     * the last row and the loop is skipped. Exceptions are not caught here and reach the caller.
     */
    public ArrayList<InningsState> getNotifications() {
        Cursor cursor = null;
        ArrayList<InningsState> notifications = new ArrayList<>();
        try {
            database = getWritableDatabase();
            String selectQuery = "SELECT * FROM tbl_notification ORDER BY updated_at DESC";
            cursor = database.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                InningsState notification = new InningsState();
                notification.setMatchId(cursor.getString(cursor
                        .getColumnIndex("match_id")));
                notification.setDataPath(cursor.getString(cursor
                        .getColumnIndex("data_path")));
                notification.setMatchState(cursor.getString(cursor
                        .getColumnIndex("match_state")));
                // Only a stored 1 reads as true; put with a Boolean in add and update writes 1 or
                // 0.
                notification.setAllEvents(cursor.getInt(cursor
                        .getColumnIndex("is_all_event")) == 1);
                notification.setOnlyMilestones(cursor.getInt(cursor
                        .getColumnIndex("is_only_milestones")) == 1);
                notification.setScoreUpdates(cursor.getInt(cursor
                        .getColumnIndex("is_score_updates")) == 1);
                notification.setOverInterval(cursor.getInt(cursor
                        .getColumnIndex("over_scores")));
                notification.setLastMilestone(cursor.getLong(cursor
                        .getColumnIndex("last_milestone")));
                notification.setLastOver(cursor.getString(cursor
                        .getColumnIndex("last_over")));
                notification.setUpdatedAt(cursor.getLong(cursor
                        .getColumnIndex("updated_at")));
                notifications.add(notification);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return notifications;
    }

    public boolean addNotification(InningsState match) {
        // An existing row is left untouched and reported as success. The table has no unique
        // constraint, so this check is what keeps each match_id to one row.
        if(hasNotification(match.getMatchId())) {
            return true;
        }

        try {
            database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // getMatchId() is the row key that update, get, has and delete all match on.
            values.put("match_id", match.getMatchId());
            values.put("data_path", match.getDataPath());
            values.put("match_state", match.getMatchState());
            values.put("is_all_event", match.isAllEvents());
            values.put("is_only_milestones", match.isOnlyMilestones());
            values.put("is_score_updates", match.isScoreUpdates());
            values.put("over_scores", match.getOverInterval());
            // New rows start with last_over 0 and both timestamps at the current time in
            // milliseconds. updateNotification never rewrites updated_at, so it keeps the insert
            // time.
            values.put("last_over", "0");
            values.put("last_milestone", System.currentTimeMillis());
            values.put("updated_at", System.currentTimeMillis());
            // insert returns -1 on failure, so any positive row id counts as success.
            long id = database.insert("tbl_notification", null, values);
            return id > 0 ? true : false;
        } catch (Exception e) {
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return false;
    }

    /**
     * Returns true only when a row whose match_id equals getMatchId() changed. It returns false when
     * no row matched or on any exception. match_id itself is never changed.
     */
    public boolean updateNotification(InningsState match,boolean fromNotification) {
        // Every preference column is overwritten from match on each call, so match must carry the
        // full current settings, not just the changed ones.
        try {
            database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data_path", match.getDataPath());
            values.put("match_state", match.getMatchState());
            values.put("is_all_event", match.isAllEvents());
            values.put("is_only_milestones", match.isOnlyMilestones());
            values.put("is_score_updates", match.isScoreUpdates());
            values.put("over_scores", match.getOverInterval());
            // With fromNotification true, last_over and last_milestone keep their stored values
            // and only the preferences change.
            if(!fromNotification) {
                values.put("last_over", match.getLastOver());
                values.put("last_milestone", match.getLastMilestone());
            }
            // update returns the number of rows changed, normally 0 or 1 given the duplicate check
            // in addNotification.
            long id = database.update("tbl_notification", values, "match_id = ?", new
                    String[]{match.getMatchId()});
            return id > 0 ? true : false;
        } catch (Exception e) {
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return false;
    }

    /**
     * Returns the row for one match id, or null when none exists. Unlike the boolean methods, it
     * lets exceptions propagate to the caller.
     */
    public InningsState getNotification(String id) {
        InningsState notification = null;
        Cursor cursor = null;
        try {
            database = getWritableDatabase();
            String selectQuery = "SELECT * FROM tbl_notification WHERE match_id = ?";
            // String.valueOf turns a null id into the text null, so a null id searches for that
            // literal instead of failing.
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
            // read the first matching row, if any
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                notification = new InningsState();
                notification.setMatchId(cursor.getString(cursor
                        .getColumnIndex("match_id")));
                notification.setDataPath(cursor.getString(cursor
                        .getColumnIndex("data_path")));
                notification.setMatchState(cursor.getString(cursor
                        .getColumnIndex("match_state")));
                notification.setAllEvents(cursor.getInt(cursor
                        .getColumnIndex("is_all_event")) == 1);
                notification.setOnlyMilestones(cursor.getInt(cursor
                        .getColumnIndex("is_only_milestones")) == 1);
                notification.setScoreUpdates(cursor.getInt(cursor
                        .getColumnIndex("is_score_updates")) == 1);
                notification.setOverInterval(cursor.getInt(cursor
                        .getColumnIndex("over_scores")));
                notification.setLastMilestone(cursor.getLong(cursor
                        .getColumnIndex("last_milestone")));
                notification.setLastOver(cursor.getString(cursor
                        .getColumnIndex("last_over")));
                notification.setUpdatedAt(cursor.getLong(cursor
                        .getColumnIndex("updated_at")));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return notification;
    }

    /**
     * True when at least one row has this match_id. Any exception, including failure to open the
     * database, is reported as false.
     */
    public boolean hasNotification(String id) {
        try {
            database = getWritableDatabase();
            String selectQuery = "SELECT  match_id FROM tbl_notification WHERE match_id = ?";
            Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});
            boolean found = cursor.moveToFirst();
            cursor.close();
            return found;
        } catch (Exception e) {
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return false;
    }

    /**
     * An absent id counts as already deleted and returns true. Otherwise it returns true only if
     * the delete removed a row, and false on exception.
     */
    public boolean deleteNotification(String id) {

        if(!hasNotification(id)) {
            return true;
        }

        try {
            database = getWritableDatabase();
            // delete removes every row with this match_id and returns how many it removed.
            long deleted = database.delete("tbl_notification", "match_id = ?", new String[]{
                    id
            });
            return deleted > 0 ? true: false;
        } catch (Exception e) {
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // match_id has no primary key or unique constraint, and SQLite does not enforce declared
        // sizes such as integer(1) or varchar(255). long and the other type names only set column
        // affinity.
        sqLiteDatabase.execSQL("CREATE Table IF NOT EXISTS tbl_notification ( " +
                "match_id varchar(255)," +
                "data_path text " +
                ",match_state text " +
                ",is_all_event integer(1) " +
                ",is_only_milestones integer(1) " +
                ",is_score_updates integer(1) " +
                ",over_scores integer(2) " +
                ",last_over text" +
                ", last_milestone long" +
                ", updated_at long " +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Upgrading discards every stored notification row rather than migrating it, and onCreate
        // then recreates the table empty.
        sqLiteDatabase.execSQL("Drop table IF EXISTS tbl_notification");
        onCreate(sqLiteDatabase);
    }
}
