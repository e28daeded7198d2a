package org.normelor.dev.sleephygeine.extra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Database access helper for the first and second level questions, their
 * options, the history data and the worst recommendations.
 */
public class SleepHygieneDatabase {

    /**
     * CursorAdapter requires a column named "_id", which is why every table keeps this name.
     */
    public static final String KEY_ROWID = "_id";

    public static final String KEY_HWID = "hwid";

    public static final String KEY_HISTORY_DATETIME = "history_datetime";

    public static final String KEY_BENCHMARK_ESS = "benchmark_ess";

    public static final String KEY_BENCHMARK_SHS = "benchmark_shs";

    public static final String KEY_SCORE_ESS = "score_ess";

    public static final String KEY_SCORE_SHS = "score_shs";

    public static final String KEY_PREVIOUS_RANK = "previous_rank";

    public static final String KEY_CURRENT_RANK = "current_rank";

    public static final String KEY_WORST_RECOMMENDATION = "worst_recommendation";

    public static final String KEY_QUESTION_ID = "question_id";

    public static final String KEY_QUESTION = "question";

    public static final String KEY_SEQUENCE = "sequence";

    public static final String KEY_OPTION_ANSWER_ID = "option_answer_id";

    public static final String KEY_OPTION_ID = "option_id";

    public static final String KEY_SCORE = "score";

    public static final String KEY_HISTORY_ID = "history_id";

    public static final String KEY_OPTION_DES = "option_desc";

    public static final String KEY_QUESTION_DES = "question_des";

    public static final String KEY_ICON_URL = "icon_url";

    public static final String KEY_OTHER_FEILD_ONE = "others_field1";

    public static final String KEY_OTHER_FEILD_TWO = "others_field2";

    /**
     * Stays null until open() runs, so every query or write before open() fails.
     */
    private DatabaseHelper mDbHelper;

    private SQLiteDatabase mDb;

    /**
     * Database creation sql statement
     */
    private static final String DATABASE_CREATE_FIRST_LEVEL = "create table tbl_first_level"
                                                                    + "(_id integer primary key autoincrement,"
                                                                    + "question_id integer,"
                                                                    + "question text,"
                                                                    + "question_des text,"
                                                                    + "icon_url text,"
                                                                    + "sequence integer,"
                                                                    + "option_answer_id integer,"
                                                                    + "others_field1 int,"
                                                                    + "others_field2 text"
                                                                    + " );";

    private static final String DATABASE_CREATE_SECOND_LEVEL = "create table tbl_second_level"
                                                                     + "(_id integer primary key autoincrement,"
                                                                     + "question_id integer,"
                                                                     + "question text,"
                                                                     + "question_des text,"
                                                                     + "icon_url text,"
                                                                     + "sequence integer,"
                                                                     + "option_answer_id integer,"
                                                                     + "others_field1 int,"
                                                                     + "others_field2 text"
                                                                     + " );";

    private static final String DATABASE_CREATE_FIRST_LEVEL_OPTION = "create table tbl_first_option"
                                                                           + "(_id integer primary key autoincrement,"
                                                                           + "option_id integer,"
                                                                           + "option_desc text,"
                                                                           + "score integer,"
                                                                           + "question_id integer,"
                                                                           + "others_field1 int,"
                                                                           + "others_field2 text"
                                                                           + " );";

    private static final String DATABASE_CREATE_SECOND_LEVEL_OPTION = "create table tbl_second_option"
                                                                            + "(_id integer primary key autoincrement,"
                                                                            + "option_id integer,"
                                                                            + "option_desc text,"
                                                                            + "score integer,"
                                                                            + "question_id integer,"
                                                                            + "others_field1 int,"
                                                                            + "others_field2 text"
                                                                            + " );";

    /**
     * The score and benchmark columns are text, so they compare as strings: "10" sorts before "9".
     * previous_rank, current_rank and worst_recommendation have no declared type, so SQLite keeps
     * each value in whatever type it was bound with.
     */
    private static final String DATABASE_CREATE_HISTORY = "create table tbl_history"
                                                                + "(_id integer primary key autoincrement,"
                                                                + "history_datetime text,"
                                                                + "score_shs text,"
                                                                + "score_ess text,"
                                                                + "benchmark_shs text,"
                                                                + "benchmark_ess text,"
                                                                + "previous_rank,"
                                                                + "current_rank,"
                                                                + "worst_recommendation,"
                                                                + "others_field1 int,"
                                                                + "others_field2 text"
                                                                + ");";

    private static final String DATABASE_CREATE_WORST_RECOMMENDATION = "create table tbl_worst_recommendation"
                                                                               + "(_id integer primary key autoincrement,"
                                                                               + "history_id integer,"
                                                                               + "worst_recommendation"
                                                                               + ");";

    private static final String DATABASE_NAME = "sleephygienedb";

    private static final String DATABASE_TABLE_FOR_FIRST_LEVEL = "tbl_first_level";

    private static final String DATABASE_TABLE_FOR_SECOND_LEVEL = "tbl_second_level";

    private static final String DATABASE_TABLE_FOR_FIRST_LEVEL_OPTION = "tbl_first_option";

    private static final String DATABASE_TABLE_FOR_SECOND_LEVEL_OPTION = "tbl_second_option";

    private static final String DATABASE_TABLE_FOR_HISTORY = "tbl_history";

    private static final String DATABASE_TABLE_FOR_WORST_RECOMMENDATION = "tbl_worst_recommendation";

    /**
     * onUpgrade wipes all data, so raising this value removes stored history as well as questions.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * This field is static, so it is shared by every instance. The latest constructor call decides
     * which Context the next open() of any instance uses.
     */
    private static Context mCtx = null;

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public SleepHygieneDatabase(Context ctx) {
        // Only the context is stored here. No database work happens until open() is called.
        mCtx = ctx;
    }

    /**
     * Open the database, falling back to a readable database if a writable one
     * cannot be obtained, and create the history tables if they are missing.
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public SleepHygieneDatabase open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        try {
            mDb = mDbHelper.getWritableDatabase();
            // A writable handle that comes back null or read-only is swapped for a readable one,
            // so after open() mDb may reject writes; every insert, update and delete below then
            // goes to that handle.
            if (mDb == null || (mDb != null && mDb.isReadOnly())) {
                mDb = mDbHelper.getReadableDatabase();
            }
        } catch (SQLiteException e) {
            System.out.println("Hai i got Sqlite Exception and gone for Readable DB");
            // If the readable open also fails, its SQLiteException, a subclass of SQLException,
            // leaves open() uncaught, as the @throws line states.
            mDb = mDbHelper.getReadableDatabase();
            System.out.println("Hai after getting Readable DB  db value===" + mDb);
        }

        // try to updrage the database for older version of it by checking
        // the new tables existence
        if (mDb != null) {
            // check for history table is exists or not
            Cursor cursor = null;
            try {
                // onUpgrade runs only when DATABASE_VERSION rises, so this sqlite_master lookup is
                // what adds the history table to an existing database file that lacks it. A count
                // above zero means the table is already there.
                cursor = mDb.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"
                        + DATABASE_TABLE_FOR_HISTORY + "'", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        System.out.println("History table already exist...");
                    } else {
                        // The table is created only when the lookup found nothing, because
                        // creating a table that already exists throws. On a read-only handle this
                        // throws too, and the catch below prints it and closes the cursor.
                        mDb.execSQL(DATABASE_CREATE_HISTORY);
                    }
                    // The cursor is closed and cleared here so the same variable can be reused for
                    // the second table check.
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            }

            // check for worst_recommendation table is exist or not
            try {
                // Same existence check as above, for the worst recommendation table, which
                // insertWorstRecommendationForHistory and getWorstRecommendation need.
                cursor = mDb.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '"
                        + DATABASE_TABLE_FOR_WORST_RECOMMENDATION + "'", null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        System.out.println("History table already exist...");
                    } else {
                        mDb.execSQL(DATABASE_CREATE_WORST_RECOMMENDATION);
                    }
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return this;
    }

    public void close() {
        // Closes the helper and with it the handle held in mDb. open() must be called again before
        // further use.
        mDbHelper.close();
    }

    /**
     * Insert a new first level question. If the question is successfully
     * inserted return the new rowId, otherwise return a -1 to indicate failure.
     * 
     * @param question the first level question
     * @param question_des the first level question description
     * @param icon_url the url from backend
     * @return rowId or -1 if failed
     */
    public long insertFirstLevelQuestion(int question_id, String question, String question_des, String icon_url,
            int sequence, int option_answer_id, int others_field1, String others_field2)
    {
        String TAG = "insert";
        Log.i(TAG, "///////////////insert data is called////////////");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_QUESTION_ID, question_id);
        initialValues.put(KEY_QUESTION, question);
        initialValues.put(KEY_QUESTION_DES, question_des);
        initialValues.put(KEY_ICON_URL, icon_url);
        initialValues.put(KEY_SEQUENCE, sequence);
        initialValues.put(KEY_OPTION_ANSWER_ID, option_answer_id);
        initialValues.put(KEY_OTHER_FEILD_ONE, others_field1);
        initialValues.put(KEY_OTHER_FEILD_TWO, others_field2);
        // The table has no unique key on question_id, so calling this twice adds a duplicate row.
        // Callers check with checkQuestionExist first. Passing -1 as option_answer_id marks the
        // question as unanswered for checkAllAnswerAttemted.
        return mDb.insert(DATABASE_TABLE_FOR_FIRST_LEVEL, null, initialValues);
    }

    /**
     * Insert a new second level question. If the question is successfully
     * inserted return the new rowId, otherwise return a -1 to indicate failure.
     * 
     * @param question the second level question
     * @param question_des the second level question description
     * @param icon_url the url from backend
     * @return rowId or -1 if failed
     */
    public long insertSecondLevelQuestion(int question_id, String question, String question_des, String icon_url,
            int sequence, int option_answer_id, int others_field1, String others_field2) {
        String TAG = "insert";
        Log.i(TAG, "///////////////insert data is called////////////");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_QUESTION_ID, question_id);
        initialValues.put(KEY_QUESTION, question);
        initialValues.put(KEY_QUESTION_DES, question_des);
        initialValues.put(KEY_ICON_URL, icon_url);
        initialValues.put(KEY_SEQUENCE, sequence);
        initialValues.put(KEY_OPTION_ANSWER_ID, option_answer_id);
        initialValues.put(KEY_OTHER_FEILD_ONE, others_field1);
        initialValues.put(KEY_OTHER_FEILD_TWO, others_field2);
        // Same duplicate rule as for the first level: check with checkQuestionExistForSecondLevel
        // before inserting.
        return mDb.insert(DATABASE_TABLE_FOR_SECOND_LEVEL, null, initialValues);
    }

    /**
     * Pass the returned row id as history_id to insertWorstRecommendationForHistory to link
     * recommendations to this entry. A return of -1 means the insert failed.
     */
    public long insertHistoryData(String datetime, String score_shs, String score_ess, String benchmark_shs,
            String benchmark_ess, String previous_rank, String current_rank, String worst_recommendation,
            int others_field1, String others_field2) {
        String TAG = "insert";
        Log.i(TAG, "///////////////insert data is called////////////");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_HISTORY_DATETIME, datetime);
        initialValues.put(KEY_SCORE_SHS, score_shs);
        initialValues.put(KEY_SCORE_ESS, score_ess);
        initialValues.put(KEY_BENCHMARK_ESS, benchmark_ess);
        initialValues.put(KEY_BENCHMARK_SHS, benchmark_shs);
        initialValues.put(KEY_PREVIOUS_RANK, previous_rank);
        initialValues.put(KEY_CURRENT_RANK, current_rank);
        initialValues.put(KEY_WORST_RECOMMENDATION, worst_recommendation);
        initialValues.put(KEY_OTHER_FEILD_ONE, others_field1);
        initialValues.put(KEY_OTHER_FEILD_TWO, others_field2);

        return mDb.insert(DATABASE_TABLE_FOR_HISTORY, null, initialValues);
    }

    /**
     * Several rows may share one history_id. getWorstRecommendation concatenates them all.
     */
    public long insertWorstRecommendationForHistory(long history_id, String worst_recommendation) {
        String TAG = "insert";
        Log.i(TAG, "///////////////insert data is called////////////");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_HISTORY_ID, history_id);
        initialValues.put(KEY_WORST_RECOMMENDATION, worst_recommendation);
        return mDb.insert(DATABASE_TABLE_FOR_WORST_RECOMMENDATION, null, initialValues);
    }

    /**
     * Return a Cursor over the list of all first level question in the database
     * 
     * @return Cursor over all first level question
     */
    public Cursor getFirstLevelQuestionAnswerList() {

        // Sorted by sequence. The order of rows that share a sequence value is not fixed. The
        // caller must close the cursor.
        return mDb.query(DATABASE_TABLE_FOR_FIRST_LEVEL, new String[] { KEY_ROWID, KEY_QUESTION_ID, KEY_QUESTION,
                        KEY_QUESTION_DES, KEY_ICON_URL, KEY_SEQUENCE, KEY_OPTION_ANSWER_ID, KEY_OTHER_FEILD_ONE,
                        KEY_OTHER_FEILD_TWO }, null, null, null, null, KEY_SEQUENCE + " ASC");

    }

    /**
     * Return a Cursor over the list of all second level question in the
     * database
     * 
     * @return Cursor over all second level question
     */
    public Cursor getSecondLevelQuestionAnswerList() {

        return mDb.query(DATABASE_TABLE_FOR_SECOND_LEVEL, new String[] { KEY_ROWID, KEY_QUESTION_ID, KEY_QUESTION,
                        KEY_QUESTION_DES, KEY_ICON_URL, KEY_SEQUENCE, KEY_OPTION_ANSWER_ID, KEY_OTHER_FEILD_ONE,
                        KEY_OTHER_FEILD_TWO }, null, null, null, null, KEY_SEQUENCE + " ASC");
    }

    /**
     * Return a Cursor over the list of all history level data in the database
     * 
     * @return Cursor over all history level data
     */
    public Cursor getAllHistoryData() {
        // Only these six columns are returned, in this order, so indexes 0 to 5 match the array;
        // benchmarks and recommendations are not included. Ordering by the autoincrement _id gives
        // insertion order. The caller must close the cursor.
        Cursor c = mDb.query(DATABASE_TABLE_FOR_HISTORY, new String[] { KEY_ROWID, KEY_HISTORY_DATETIME, KEY_SCORE_SHS,
                        KEY_SCORE_ESS, KEY_PREVIOUS_RANK, KEY_CURRENT_RANK }, null, null, null, null, KEY_ROWID + " ASC");
        if (c != null && c.getCount() > 0) {
            System.out.println("Records found in history table...");
        }
        return c;
    }

    /**
     * Joins every stored recommendation for this history id in cursor order, with no separator. No
     * ORDER BY is given, so that order is not fixed. The builder is empty when no rows match, and
     * a NULL value appends the text "null".
     */
    public StringBuilder getWorstRecommendation(int history_id) {
        StringBuilder worstRecommendation = new StringBuilder();
        Cursor c = mDb.query(DATABASE_TABLE_FOR_WORST_RECOMMENDATION, new String[] { KEY_WORST_RECOMMENDATION },
                KEY_HISTORY_ID + "=" + history_id, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            try {
                c.moveToPosition(0);
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    worstRecommendation.append(c.getString(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        c.close();
        c.deactivate();
        return worstRecommendation;
    }

    /**
     * Return a Cursor over the list of all icon url of the first level question
     * in the database
     * 
     * @return Cursor over the icon urls of all first level question
     */
    public Cursor getFirstLevelQuestionIconUrl() {
        // Same sequence order as getFirstLevelQuestionAnswerList, so row n here matches row n
        // there.
        Cursor c = mDb.query(DATABASE_TABLE_FOR_FIRST_LEVEL, new String[] { KEY_ICON_URL }, null, null, null, null,
                KEY_SEQUENCE + " ASC");

        return c;
    }

    /**
     * Return a Cursor over the list of all icon url of the second level
     * question in the database
     * 
     * @return Cursor over the icon urls of all second level question
     */
    public Cursor getSecondLevelQuestionIconUrl() {
        // Same sequence order as getSecondLevelQuestionAnswerList, so row n here matches row n
        // there.
        Cursor c = mDb.query(DATABASE_TABLE_FOR_SECOND_LEVEL, new String[] { KEY_ICON_URL }, null, null, null, null,
                KEY_SEQUENCE + " ASC");
        return c;
    }

    /**
     * Check whether question_id question is already exist in database or not
     * 
     * @param question_id question to look for
     * @return true if exist otherwise false
     */
    public boolean checkQuestionExist(int question_id) {
        boolean isQuestionExist = false;
        // Looks only at the first level table. Any count of one or more returns true, so duplicate
        // rows also count as existing.
        Cursor c = mDb.query(DATABASE_TABLE_FOR_FIRST_LEVEL, new String[] { KEY_ROWID, KEY_QUESTION_ID }, KEY_QUESTION_ID
                        + "=" + question_id, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            isQuestionExist = true;
        }
        c.close();
        c.deactivate();
        return isQuestionExist;
    }

    /**
     * Check whether question_id question is already exist in database for
     * second level or not
     * 
     * @param question_id question to look for
     * @return true if exist otherwise false
     */
    public boolean checkQuestionExistForSecondLevel(int question_id) {
        boolean isQuestionExist = false;
        Cursor c = mDb.query(DATABASE_TABLE_FOR_SECOND_LEVEL, new String[] { KEY_ROWID, KEY_QUESTION_ID }, KEY_QUESTION_ID
                        + "=" + question_id, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            isQuestionExist = true;
        }
        c.close();
        c.deactivate();
        return isQuestionExist;
    }

    /**
     * Check whether all question have option answer id set or not
     * 
     * @return true if set otherwise false
     */
    public boolean checkAllAnswerAttemted() {
        // "Answered" means that no row has option_answer_id exactly -1. An empty table returns
        // true, and a row whose option_answer_id is NULL also counts as answered, because NULL =
        // -1 is not true in SQL.
        boolean isAllAnswered = true;
        Cursor c = mDb.query(DATABASE_TABLE_FOR_FIRST_LEVEL, new String[] { KEY_ROWID, KEY_QUESTION_ID, KEY_QUESTION,
                        KEY_QUESTION_DES, KEY_ICON_URL, KEY_SEQUENCE, KEY_OPTION_ANSWER_ID, KEY_OTHER_FEILD_ONE,
                        KEY_OTHER_FEILD_TWO }, KEY_OPTION_ANSWER_ID + "= -1", null, null, null, KEY_SEQUENCE + " ASC");
        if (c != null && c.getCount() > 0) {
            isAllAnswered = false;
        }
        c.close();
        c.deactivate();
        return isAllAnswered;
    }

    /**
     * Check whether all question have option answer id set or not for second
     * level diagnosis
     * 
     * @return true if set otherwise false
     */
    public boolean checkAllAnswerAttemtedForSecondLevel() {
        // Same rule as checkAllAnswerAttemted, applied to the second level table.
        boolean isAllAnswered = true;
        Cursor c = mDb.query(DATABASE_TABLE_FOR_SECOND_LEVEL, new String[] { KEY_ROWID, KEY_QUESTION_ID, KEY_QUESTION,
                        KEY_QUESTION_DES, KEY_ICON_URL, KEY_SEQUENCE, KEY_OPTION_ANSWER_ID, KEY_OTHER_FEILD_ONE,
                        KEY_OTHER_FEILD_TWO }, KEY_OPTION_ANSWER_ID + "= -1", null, null, null, KEY_SEQUENCE + " ASC");
        if (c != null && c.getCount() > 0) {
            isAllAnswered = false;
        }
        c.close();
        c.deactivate();
        return isAllAnswered;
    }

    /**
     * Update the first level question using the details provided. The question
     * to be updated is specified using the question_id.
     * 
     * @param question_id to be updated
     * @param question value to set the question to
     * @param question_des value to set the question description to
     * @return true if the question was successfully updated, false otherwise
     */
    public boolean updateFirstLevelQuestion(int question_id, String question, String question_des, String icon_url,
            int sequence, int others_field1, String others_field2) {
        // option_answer_id is left out of these values, so refreshing a question's text, icon or
        // sequence keeps the answer already saved for it. Every row with this question_id is
        // rewritten.
        String TAG = "insert";
        Log.i(TAG, "///////////////insert data is called////////////");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_QUESTION_ID, question_id);
        initialValues.put(KEY_QUESTION, question);
        initialValues.put(KEY_QUESTION_DES, question_des);
        initialValues.put(KEY_ICON_URL, icon_url);
        initialValues.put(KEY_SEQUENCE, sequence);
        initialValues.put(KEY_OTHER_FEILD_ONE, others_field1);
        initialValues.put(KEY_OTHER_FEILD_TWO, others_field2);
        return mDb.update(DATABASE_TABLE_FOR_FIRST_LEVEL, initialValues, KEY_QUESTION_ID + "=" + question_id, null) > 0;
    }

    /**
     * Update the second level question using the details provided. The
     * question to be updated is specified using the question_id.
     * 
     * @param question_id to be updated
     * @param question value to set the question to
     * @param question_des value to set the question description to
     * @return true if the question was successfully updated, false otherwise
     */
    public boolean updateSecondLevelQuestion(int question_id, String question, String question_des, String icon_url,
            int sequence, int others_field1, String others_field2) {
        // As in updateFirstLevelQuestion, the saved option_answer_id is kept. The method returns
        // false when no row has this question_id.
        String TAG = "insert";
        Log.i(TAG, "///////////////insert data is called////////////");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_QUESTION_ID, question_id);
        initialValues.put(KEY_QUESTION, question);
        initialValues.put(KEY_QUESTION_DES, question_des);
        initialValues.put(KEY_ICON_URL, icon_url);
        initialValues.put(KEY_SEQUENCE, sequence);
        initialValues.put(KEY_OTHER_FEILD_ONE, others_field1);
        initialValues.put(KEY_OTHER_FEILD_TWO, others_field2);
        return mDb.update(DATABASE_TABLE_FOR_SECOND_LEVEL, initialValues, KEY_QUESTION_ID + "=" + question_id, null) > 0;
    }

    /**
     * Update option answer id to a specific question
     * 
     * @param question_id to be updated
     * @param option_answer_id to update option_answer_id
     * @return true if the question was successfully updated, false otherwise
     */
    public boolean updateFirstLevelAnswerIdOfQuestion(int question_id, int option_answer_id) {
        String TAG = "insert";
        Log.i(TAG, "///////////////insert data is called////////////");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_OPTION_ANSWER_ID, option_answer_id);
        // Writes the answer only. A return of false means no question with this id is stored.
        return mDb.update(DATABASE_TABLE_FOR_FIRST_LEVEL, initialValues, KEY_QUESTION_ID + "=" + question_id, null) > 0;
    }

    /**
     * Update option answer id to a specific question for second level diagnosis
     * 
     * @param question_id to be updated
     * @param option_answer_id to update option_answer_id
     * @return true if the question was successfully updated, false otherwise
     */
    public boolean updateSecondLevelAnswerIdOfQuestion(int question_id, int option_answer_id) {
        String TAG = "insert";
        Log.i(TAG, "///////////////insert data is called////////////");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_OPTION_ANSWER_ID, option_answer_id);
        // Writes the answer only. A return of false means no question with this id is stored.
        return mDb.update(DATABASE_TABLE_FOR_SECOND_LEVEL, initialValues, KEY_QUESTION_ID + "=" + question_id, null) > 0;
    }

    /**
     * delete all old questions if the server not returns any question for that
     * id that should be deleted
     * 
     * @param availableId comma separated ids of the questions to keep
     * 
     */
    public void deleteAllOldFirstLevelQuestionWhichDisableFromServer(String availableId) {
        // Only null or text with characters other than digits, commas, whitespace and minus signs
        // is refused. An empty string passes and gives "not in( )", which SQLite reads as an empty
        // list, so every row is deleted. For "3, 5, 8" only questions 3, 5 and 8 are kept.
        if (!isIdList(availableId)) {
            return;
        }
        try {
            // A list that passes isIdList can still be malformed, for example "1,,2". The
            // resulting SQL error is caught and printed, and nothing is deleted.
            mDb.execSQL("delete  from " + DATABASE_TABLE_FOR_FIRST_LEVEL + " where " + KEY_QUESTION_ID + " not in("
                    + availableId + " )");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * delete all options of questions if the server not returns any question or
     * option for that id that should be deleted
     * 
     * @param availableId comma separated ids of the questions whose options are kept
     * 
     */
    public void deleteAllOldFirstLevelOptionWhichQuestionDisableFromServer(String availableId) {
        if (!isIdList(availableId)) {
            return;
        }
        try {
            // Options are matched by the question they belong to, not by option_id. Every option
            // of a question that is missing from the list is removed.
            mDb.execSQL("delete  from " + DATABASE_TABLE_FOR_FIRST_LEVEL_OPTION + " where " + KEY_QUESTION_ID
                    + " not in(" + availableId + " )");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete the first level question with the given question_id, or all of
     * them if question_id is -1
     * 
     * @param question_id to delete
     * @return number of rows deleted, 0 on failure
     */

    public int deleteFirstLevelQuestion(int question_id) {
        try {
            // -1 works as "all rows". Any other id deletes only the matching rows. A return of 0
            // means either that nothing matched or that the delete threw.
            return question_id == -1 ? mDb.delete(DATABASE_TABLE_FOR_FIRST_LEVEL, null, null) : mDb.delete(
                    DATABASE_TABLE_FOR_FIRST_LEVEL, KEY_QUESTION_ID + "=" + question_id, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Delete the second level diagnosis question with the given question_id,
     * or all of them if question_id is -1
     * 
     * @param question_id to delete
     * @return number of rows deleted, 0 on failure
     */

    public int deleteSecondLevelQuestion(int question_id) {
        try {
            // Same -1 convention as deleteFirstLevelQuestion, applied to the second level table.
            return question_id == -1 ? mDb.delete(DATABASE_TABLE_FOR_SECOND_LEVEL, null, null) : mDb.delete(
                    DATABASE_TABLE_FOR_SECOND_LEVEL, KEY_QUESTION_ID + "=" + question_id, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * delete all old second level question only which disabled at server that
     * should be deleted
     * 
     * @param availableId comma separated ids of the questions to keep
     * 
     */
    public void deleteAllOldSecondLevelQuestionWhichDisableFromServer(String availableId) {
        if (!isIdList(availableId)) {
            return;
        }
        try {
            // Same id-list guard and deletion rule as for the first level questions.
            mDb.execSQL("delete  from  " + DATABASE_TABLE_FOR_SECOND_LEVEL + " where " + KEY_QUESTION_ID + " not in("
                    + availableId + " )");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // only plain lists of numeric ids are put into the delete statements
    private static boolean isIdList(String ids) {
        // matches() must cover the whole string. "*" also accepts the empty string, and a lone "-"
        // passes but fails later as SQL.
        return ids != null && ids.matches("[0-9,\\s-]*");
    }

    /**
     * Insert a new option of a first level question. If the option is
     * successfully inserted return the new rowId, otherwise return a -1 to
     * indicate failure.
     * 
     * @param question_id the question the option belongs to
     * @param option_des the option description
     * @param score the score of the option
     * @return rowId or -1 if failed
     */
    public long insertFirstLevelOption(int question_id, int option_id, String option_des, int score, int others_field1,
            String others_field2)
    {
        String TAG = "insert";
        Log.i(TAG, "///////////////insert data is called////////////");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_QUESTION_ID, question_id);
        initialValues.put(KEY_OPTION_ID, option_id);
        initialValues.put(KEY_OPTION_DES, option_des);
        initialValues.put(KEY_SCORE, score);
        initialValues.put(KEY_OTHER_FEILD_ONE, others_field1);
        initialValues.put(KEY_OTHER_FEILD_TWO, others_field2);
        // Nothing stops duplicate option rows, so callers use checkOptionExist to choose between
        // insert and update.
        return mDb.insert(DATABASE_TABLE_FOR_FIRST_LEVEL_OPTION, null, initialValues);
    }

    /**
     * Insert a new option of a second level question. If the option is
     * successfully inserted return the new rowId, otherwise return a -1 to
     * indicate failure.
     * 
     * @param question_id the question the option belongs to
     * @param option_des the option description
     * @param score the score of the option
     * @return rowId or -1 if failed
     */
    public long insertSecondLevelOption(int question_id, int option_id, String option_des, int score,
            int others_field1, String others_field2)
    {
        String TAG = "insert";
        Log.i(TAG, "///////////////insert data is called////////////");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_QUESTION_ID, question_id);
        initialValues.put(KEY_OPTION_ID, option_id);
        initialValues.put(KEY_OPTION_DES, option_des);
        initialValues.put(KEY_SCORE, score);
        initialValues.put(KEY_OTHER_FEILD_ONE, others_field1);
        initialValues.put(KEY_OTHER_FEILD_TWO, others_field2);
        // Nothing stops duplicate option rows, so callers use checkOptionExistForSecondLevel to
        // choose between insert and update.
        return mDb.insert(DATABASE_TABLE_FOR_SECOND_LEVEL_OPTION, null, initialValues);
    }

    /**
     * Return a Cursor over the list of all first level option of a question in
     * the database
     * 
     * @return Cursor over all first level option
     */
    public Cursor getFirstLevelOptionList(int question_id) {

        // No ORDER BY is given, so option order is not fixed by this query.
        return mDb.query(DATABASE_TABLE_FOR_FIRST_LEVEL_OPTION, new String[] { KEY_ROWID, KEY_QUESTION_ID, KEY_OPTION_ID,
                        KEY_OPTION_DES, KEY_SCORE, KEY_OTHER_FEILD_ONE, KEY_OTHER_FEILD_TWO }, KEY_QUESTION_ID + "="
                        + question_id, null, null, null, null);
    }

    /**
     * Return a Cursor over the list of all second level option of a question
     * in the database
     * 
     * @return Cursor over all second level option
     */
    public Cursor getSecondLevelOptionList(int question_id) {

        return mDb.query(DATABASE_TABLE_FOR_SECOND_LEVEL_OPTION, new String[] { KEY_ROWID, KEY_QUESTION_ID, KEY_OPTION_ID,
                        KEY_OPTION_DES, KEY_SCORE, KEY_OTHER_FEILD_ONE, KEY_OTHER_FEILD_TWO }, KEY_QUESTION_ID + "="
                        + question_id, null, null, null, null);
    }

    /**
     * Check option already exist or not for a question
     * 
     * @param question_id question id to check option is exist or not for a
     *            question_id
     * @param optoin_id option id to check whether that option_id is exist or
     *            not
     * @return true if exist otherwise false
     */
    public boolean checkOptionExist(int question_id, int optoin_id) {
        boolean isOptionExist = false;
        Cursor c = mDb.query(DATABASE_TABLE_FOR_FIRST_LEVEL_OPTION, new String[] { KEY_ROWID, KEY_QUESTION_ID,
                        KEY_OPTION_ID }, KEY_QUESTION_ID + "=" + question_id + " and " + KEY_OPTION_ID + "=" + optoin_id,
                null, null, null, null);
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            isOptionExist = true;
        }
        c.close();
        c.deactivate();
        return isOptionExist;
    }

    /**
     * Check option already exist or not for a question for second level
     * 
     * @param question_id question id to check option is exist or not for a
     *            question_id
     * @param optoin_id option id to check whether that option_id is exist or
     *            not
     * @return true if exist otherwise false
     */
    public boolean checkOptionExistForSecondLevel(int question_id, int optoin_id) {
        boolean isOptionExist = false;
        Cursor c = mDb.query(DATABASE_TABLE_FOR_SECOND_LEVEL_OPTION, new String[] { KEY_ROWID, KEY_QUESTION_ID,
                        KEY_OPTION_ID }, KEY_QUESTION_ID + "=" + question_id + " and " + KEY_OPTION_ID + "=" + optoin_id,
                null, null, null, null);
        if (c != null && c.getCount() > 0 && c.moveToFirst()) {
            isOptionExist = true;
        }
        c.close();
        c.deactivate();
        return isOptionExist;
    }

    public boolean updateFirstLevelOption(int question_id, int option_id, String option_des, int score,
            int others_field1, String others_field2) {
        String TAG = "insert";
        Log.i(TAG, "///////////////insert data is called////////////");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_QUESTION_ID, question_id);
        initialValues.put(KEY_OPTION_ID, option_id);
        initialValues.put(KEY_OPTION_DES, option_des);
        initialValues.put(KEY_SCORE, score);
        initialValues.put(KEY_OTHER_FEILD_ONE, others_field1);
        initialValues.put(KEY_OTHER_FEILD_TWO, others_field2);
        // Both question_id and option_id must match, so the same option_id under another question
        // is left unchanged.
        return mDb.update(DATABASE_TABLE_FOR_FIRST_LEVEL_OPTION, initialValues, KEY_QUESTION_ID + "=" + question_id
                + " and " + KEY_OPTION_ID + "=" + option_id, null) > 0;
    }

    public boolean updateSecondLevelOption(int question_id, int option_id, String option_des, int score,
            int others_field1, String others_field2) {
        String TAG = "insert";
        Log.i(TAG, "///////////////insert data is called////////////");
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_QUESTION_ID, question_id);
        initialValues.put(KEY_OPTION_ID, option_id);
        initialValues.put(KEY_OPTION_DES, option_des);
        initialValues.put(KEY_SCORE, score);
        initialValues.put(KEY_OTHER_FEILD_ONE, others_field1);
        initialValues.put(KEY_OTHER_FEILD_TWO, others_field2);
        // Matched on the question and option pair, as in updateFirstLevelOption.
        return mDb.update(DATABASE_TABLE_FOR_SECOND_LEVEL_OPTION, initialValues, KEY_QUESTION_ID + "=" + question_id
                + " and " + KEY_OPTION_ID + "=" + option_id, null) > 0;
    }

    public int deleteFirstLevelOption(int question_id) {
        try {
            // -1 clears every first level option. Otherwise all options of that question are
            // removed, whatever their option_id.
            return question_id == -1 ? mDb.delete(DATABASE_TABLE_FOR_FIRST_LEVEL_OPTION, null, null) : mDb.delete(
                    DATABASE_TABLE_FOR_FIRST_LEVEL_OPTION, KEY_QUESTION_ID + "=" + question_id, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int deleteSecondLevelOption(int question_id) {
        try {
            // Same convention as deleteFirstLevelOption, applied to the second level options.
            return question_id == -1 ? mDb.delete(DATABASE_TABLE_FOR_SECOND_LEVEL_OPTION, null, null) : mDb.delete(
                    DATABASE_TABLE_FOR_SECOND_LEVEL_OPTION, KEY_QUESTION_ID + "=" + question_id, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * This inner class extends SQLiteOpenHelper helper class to create or open
     * the database
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Raising DATABASE_VERSION makes onUpgrade drop and recreate every table, including
            // the history tables, so all saved history is lost.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when the database file does not exist yet. Older files gain
            // tables only through the checks in open().
            db.execSQL(DATABASE_CREATE_FIRST_LEVEL);
            db.execSQL(DATABASE_CREATE_FIRST_LEVEL_OPTION);
            db.execSQL(DATABASE_CREATE_SECOND_LEVEL);
            db.execSQL(DATABASE_CREATE_SECOND_LEVEL_OPTION);
            db.execSQL(DATABASE_CREATE_HISTORY);
            db.execSQL(DATABASE_CREATE_WORST_RECOMMENDATION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every table is dropped, history included, before onCreate rebuilds the empty schema.
            Log.w("", "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FOR_FIRST_LEVEL);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FOR_FIRST_LEVEL_OPTION);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FOR_SECOND_LEVEL);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FOR_SECOND_LEVEL_OPTION);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FOR_HISTORY);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FOR_WORST_RECOMMENDATION);
            onCreate(db);
        }
    }

}
