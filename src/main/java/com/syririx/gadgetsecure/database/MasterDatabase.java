/*
 * Owns the app's single SQLite database. On the first getInstance call it resolves the file path,
 * copies the bundled asset SyririxPlaysure.sql into place when no file exists, and opens the file
 * writable through a version-1 helper. The four public wrappers run insert, delete, query and
 * update on that one shared handle and turn any exception into a logged sentinel. Construction
 * needs PlaySureApplication.appContext to be set, since both the field initializers and the
 * constructor read it.
 */
package com.syririx.gadgetsecure.database;

import logging.Logger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.syririx.gadgetsecure.PlaySureApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MasterDatabase {

	private SQLiteDatabase database;
	private DatabaseHelper helper;
	private Context context;

	/**
	 * Created lazily by getInstance and never reset, so one handle serves the whole process.
	 */
	private static MasterDatabase instance = null;

	/**
	 * Built during field initialization from the platform data directory and the package name; it
	 * serves only as the base for the fallback databasePath.
	 */
	private String dataDirectory = Environment.getDataDirectory().getPath()
	+ File.separator  + "data" + File.separator  + PlaySureApplication.appContext.getPackageName() + File.separator ;

	private String databasePath = dataDirectory + "databases" + File.separator;
	
	/**
	 * Field initializers run first, then the path is replaced by the one the context reports for
	 * SyririxPlaysure.sql. If that call throws, the fallback path under dataDirectory is used.
	 */
	private MasterDatabase( )
	{
		Logger.log(Log.INFO,"MasterDatabase constructor ");
		try
		{
			databasePath = PlaySureApplication.appContext.getDatabasePath("SyririxPlaysure.sql").getAbsolutePath();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			databasePath = dataDirectory + "databases" + File.separator;
		}
		initialize(PlaySureApplication.appContext);
	}

	/**
	 * The class lock lets only one thread construct the instance, and since construction opens the
	 * database, the first caller bears that cost.
	 */
	public static MasterDatabase getInstance()
	{
		synchronized (MasterDatabase.class) {
			if(instance == null)
			{
				instance = new MasterDatabase();
			}
		}
		return instance;
	}

	private void initialize(Context context)
	{
		Logger.log(Log.INFO,"MasterDatabase Initialize ");
		// context must be set before createDatabaseIfNeeded runs, because that method uses it to
		// build a helper and to open the asset.
		this.context = context;
		try
		{

			// Runs before the helper below opens the file, so that open sees the copied asset
			// rather than a new empty database.
			createDatabaseIfNeeded();

			// This helper is the one kept in the field; its onCreate and onUpgrade do nothing, so
			// the tables come only from the copied file.
			helper = new DatabaseHelper(this.context,"SyririxPlaysure.sql");
			openDatabase();
		}
		catch(SQLException sqle)
		{
			Logger.log(Log.ERROR,"MasterDatabase-Initialize-SQLException Exception while opening database");
		}
		catch (IOException io) {
			Logger.log(Log.ERROR,"MasterDatabase-Initialize-IOException Exception while checking database existance");
		}
	}

	private void openDatabase()
	{
		database = helper.getWritableDatabase();
	}
	/**
	 * Null, or closed, if opening failed in initialize. The wrappers below then catch the resulting
	 * exception and return their sentinel.
	 */
	private SQLiteDatabase getDatabase()
	{
		return database;
	}
	private void createDatabaseIfNeeded()
			throws IOException
			{
		// An existing file is opened as it is; nothing compares it with the asset.
		if(checkDatabaseExists())
		{
			Logger.log(Log.INFO,"MasterDatabase createDataBaseIfNeeded db present");
		}
		else
		{
			Logger.log(Log.INFO,"MasterDatabase createDataBaseIfNeeded copy db");
			//this will force creation of database
			DatabaseHelper helper = new DatabaseHelper(context,"SyririxPlaysure.sql");
			database = helper.getReadableDatabase();
			// Closed at once so the copy below overwrites a file that no open handle is using.
			database.close();
			try
			{
				// A failure is logged and passed on, so initialize opens no database and a later
				// start copies the asset again.
				copyDatabase();
			}
			catch (IOException e)
			{
				Logger.log(Log.ERROR,"MasterDatabase-createDataBaseIfNeeded-Exception-"+e.getMessage());
				throw e;
			}
			finally
			{
				database.close();
			}
		}
			}
	private boolean checkDatabaseExists()
	{
		try
		{
			// An exception here is logged and read as no file, which leads to a copy.
			return new File(databasePath).exists();
		}
		catch (Exception e) {
			Logger.log(Log.ERROR,"MasterDatabase-checkDataBase-Exception-"+e.getMessage());
		}
		return false;
	}

	private final void copyDatabase() throws IOException
	{
		InputStream mInput = null;
		OutputStream mOutput = null;
		try
		{
			Logger.log(Log.INFO,"MASTER DB copyDataBase-->");
			mInput = context.getAssets().open("SyririxPlaysure.sql");
			File dbFile = new File(databasePath);
			if(!dbFile.exists())
			{
				dbFile.createNewFile();
			}
			mOutput = new FileOutputStream(dbFile);
			// Copies in 1024-byte chunks until read returns -1 at end of stream, so a 2500-byte
			// asset takes three writes of 1024, 1024 and 452 bytes.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = mInput.read(buffer))>0){
				mOutput.write(buffer, 0, length);
			}
			// Flushed before closing so every buffered byte reaches the file.
			mOutput.flush();
			mOutput.close();
			mInput.close();
		}
		catch (Exception e) {
			Logger.log(Log.ERROR,"MasterDatabase-copyDataBase-Exception-"+e.toString());
			// A part-written file would pass the existence check on every later start.
			new File(databasePath).delete();
			if(mOutput != null)
			{
				mOutput.close();
			}
			if(mInput != null)
			{
				mInput.close();
			}
			// Every failure, whatever its type, is rethrown as IOException, so the IOException
			// handling in createDatabaseIfNeeded and initialize covers it.
			throw new IOException(e);
		}
	}

	/**
	 * The version is fixed at 1 and onCreate and onUpgrade are empty, so the helper only opens the
	 * file and creates no schema.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{

		DatabaseHelper(Context context, String dbName) {
			super(context, dbName, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Returns the new row id, or -1 either from insert when SQLite rejects the row or from the
	 * catch, for example when the handle is null.
	 */
	public long insertRecord(final String tableName, final String nullColumnHack,
			final ContentValues initialValues) {
		long id = -1;
		try {
			id = getDatabase().insert(tableName, nullColumnHack, initialValues);
		} catch (Exception e) {
			Logger.log(Log.ERROR,"MasterDatabase: insertRecord: Exception->" + e.getMessage());
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Returns the number of rows deleted, 0 when the clause matches none, or -1 after a caught
	 * exception; a null whereClause deletes every row.
	 */
	public long deleteRecords(final String tableName, final String whereClause, final String[] whereArgs) {
		long i = -1;
		try {
			i = getDatabase().delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			Logger.log(Log.ERROR,"MasterDatabase: deleteRecords: Exception->" + e.getMessage());
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Returns the cursor before any row is read, or null after a caught exception; the caller owns
	 * a returned cursor and must close it.
	 */
	public Cursor queryRecords(boolean distinct, final String tableName, final String[] columns,
			final String selection, final String[] selectionArgs, final String groupBy,
			final String having, final String orderBy, String limit) {
		Cursor cursor = null;
		try {
			cursor = getDatabase().query(distinct,tableName, columns, selection, selectionArgs,
					groupBy, having, orderBy, limit);
		} catch (Exception e) {
			Logger.log(Log.ERROR,"MasterDatabase: gettRecords: Exception->" + e.getMessage());
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Returns how many rows changed, or -1 after a caught exception; whereArgs fill any ?
	 * placeholders in whereClause.
	 */
	public long updateRecord(final String tableName, final ContentValues initialValues,
			final String whereClause, final String[] whereArgs) {
		long i = -1;
		try {
			i = getDatabase().update(tableName, initialValues, whereClause, whereArgs);
		} catch (Exception e) {
			Logger.log(Log.ERROR,"MasterDatabase: updateRecord: Exception->" + e.getMessage());
			e.printStackTrace();
		}
		return i;
	}

}
