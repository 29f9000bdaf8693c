/*
 * Holds the SQLite database name, the recordings table name, its column names and the CREATE TABLE
 * statement built from them, which the database helper runs on create and on upgrade.
 */
package com.brirorix.ScreenImoRecorder.constants;

public class CommonString {

	public static String DATABASE_NAME = "Recording_Database";

	public static String KEY_ID = "KEY_ID";
	public static String KEY_RECORDING_FILE = "RECORDING_FILE";
	public static String KEY_IMAGE = "IMAGE_THUMBNAIL";
	public static String KEY_DURATION = "DURATION";
	public static String KEY_DIMENSIONS = "DIMENSIONS";
	public static String KEY_FILE_SIZE = "FILE_SIZE";
	public static String KEY_DATE = "DATE";

	public static final String TABLE_RECORDING_DATA = "RECORDING_DATA";

	/**
	 * Built once at class load from the KEY_ values, so reassigning those fields later does not
	 * change this SQL; IF NOT EXISTS lets it run again safely.
	 */
	public static final String CREATE_TABLE_RECORDING_DATA = "CREATE TABLE IF NOT EXISTS "

			+ TABLE_RECORDING_DATA
			+ "("
			+ KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + KEY_RECORDING_FILE
			+ " VARCHAR" + ", " + KEY_IMAGE + " BLOB" + ", " + KEY_DURATION
			+ " VARCHAR" + ", " + KEY_DIMENSIONS + " VARCHAR" + ", " + KEY_DATE
			+ " VARCHAR" + ", " + KEY_FILE_SIZE + " VARCHAR" + ")";

}
