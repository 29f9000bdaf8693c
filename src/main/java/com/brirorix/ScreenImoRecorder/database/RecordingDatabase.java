/*
 * Stores and reads recording records in one SQLite table through SQLiteOpenHelper. Callers call
 * open() first to fill the shared db field, which the insert, fetch, delete and close methods all
 * use. InsertRecordingData maps each RecordingGetterSetter field to a column, getRecordingData
 * maps every row back into a new object, and deleteRecordingData removes rows by KEY_ID. Insert
 * and delete errors are logged rather than thrown.
 */
package com.brirorix.ScreenImoRecorder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brirorix.ScreenImoRecorder.constants.CommonString;
import com.brirorix.ScreenImoRecorder.gettersetter.RecordingGetterSetter;

import java.util.ArrayList;

public class RecordingDatabase extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on a database created with an older
	 * version.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = CommonString.DATABASE_NAME;
	private SQLiteDatabase db;

	public RecordingDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CommonString.CREATE_TABLE_RECORDING_DATA);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Reruns the create statement; because it uses IF NOT EXISTS, an existing table and its
		// rows are left as they are.
		onCreate(db);
	}

	public void open() {
		try {
			// The writable handle is kept in db for every later call on this helper.
			db = this.getWritableDatabase();
		} catch (Exception e) {

		}
	}

	@Override
	public void close() {
		db.close();
	}

	public void InsertRecordingData(RecordingGetterSetter recordingGetterSetter) {
		ContentValues values = new ContentValues();
		try {

			values.put(CommonString.KEY_RECORDING_FILE,
					recordingGetterSetter.getRecording_file_name());
			values.put(CommonString.KEY_IMAGE,
					recordingGetterSetter.getImage());
			values.put(CommonString.KEY_DURATION,
					recordingGetterSetter.getDuration());
			values.put(CommonString.KEY_DIMENSIONS,
					recordingGetterSetter.getDimension());
			values.put(CommonString.KEY_FILE_SIZE,
					recordingGetterSetter.getRec_size());
			values.put(CommonString.KEY_DATE,
					recordingGetterSetter.getDate());
			// KEY_ID is not put, so AUTOINCREMENT assigns the next id.
			db.insert(CommonString.TABLE_RECORDING_DATA, null, values);
		} catch (Exception e) {
			Log.d("Exc in Insert Recording", e.toString());
		}

	}

	public ArrayList<RecordingGetterSetter> getRecordingData() {
		Log.d("FetchRecorddata>Start<-", "------------------");
		ArrayList<RecordingGetterSetter> dataList = new ArrayList<RecordingGetterSetter>();
		Cursor dbcursor = null;

		try {
			String sql = "SELECT * from "
					+ CommonString.TABLE_RECORDING_DATA;

			dbcursor = db.rawQuery(sql, null);

			if (dbcursor != null) {
				// On an empty table moveToFirst leaves the cursor after the last row, so the loop
				// does not run and an empty list is returned.
				dbcursor.moveToFirst();
				while (!dbcursor.isAfterLast()) {
					RecordingGetterSetter df = new RecordingGetterSetter();
					// KEY_ID is read as a string, matching the String key that deleteRecordingData
					// takes.
					df.setKey_id(dbcursor.getString(dbcursor
							.getColumnIndexOrThrow(CommonString.KEY_ID)));
					df.setRecording_file_name(dbcursor.getString(dbcursor
							.getColumnIndexOrThrow(CommonString.KEY_RECORDING_FILE)));
					df.setImage(dbcursor.getBlob(dbcursor
							.getColumnIndexOrThrow(CommonString.KEY_IMAGE)));
					df.setDuration(dbcursor.getString(dbcursor
							.getColumnIndexOrThrow(CommonString.KEY_DURATION)));
					df.setDimension(dbcursor.getString(dbcursor
							.getColumnIndexOrThrow(CommonString.KEY_DIMENSIONS)));
					df.setRec_size(dbcursor.getString(dbcursor
							.getColumnIndexOrThrow(CommonString.KEY_FILE_SIZE)));
					df.setDate(dbcursor.getString(dbcursor
							.getColumnIndexOrThrow(CommonString.KEY_DATE)));
					dataList.add(df);
					dbcursor.moveToNext();
				}
				dbcursor.close();
				return dataList;
			}

		}

		catch (Exception e) {
			Log.d("Except fetch Recording", e.toString());
			if (dbcursor != null) dbcursor.close();
			return dataList;
		}
		// Reached only when rawQuery returns null, because the normal path returns above.
		Log.d("Fetch Record data>Stop<", "-------------------");
		return dataList;
	}

	public void deleteRecordingData(String key_id) {
		try {
			// The id is bound as a selection argument; an id with no matching row deletes nothing.
			db.delete(CommonString.TABLE_RECORDING_DATA, " "
					+ CommonString.KEY_ID + " = ?", new String[] { key_id });
		} catch (Exception ex) {
			Log.d("Exception occurs !!", ex.toString());
		}

	}

}
