/*
 * Maps DownloadItem objects to and from rows of the DownloadItem table through the MasterDatabase
 * singleton. Inserts and updates copy all twelve fields into ContentValues. Three lookups each
 * read one row, matched by id, download id or package name, and one delete removes rows by
 * download id. Every call fetches MasterDatabase.getInstance(), so the first use of any method
 * opens the database, copying it into place first when no file exists. A write that fails gives
 * -1, and a read that fails or finds nothing gives null.
 */
package com.syririx.gadgetsecure.database;

import logging.Logger;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.syririx.gadgetsecure.model.DownloadItem;

public class DownloadItemDao {

    /**
     * Column names used as plain strings; each must match a column of the DownloadItem table in
     * the copied database file, and the lookups below request them in one fixed projection order.
     */
    private final String idColumn = "id";

    private final String nameColumn = "name";

    private final String descriptionColumn = "description";

    private final String urlColumn = "url";

    private final String packageNameColumn = "packagename";

    private final String versionNameColumn = "versionname";

    private final String useLinkColumn = "uselink";

    private final String localPathColumn = "localpath";

    private final String downloadProgressColumn = "downloadprogress";

    private final String typeColumn = "type";

    private final String tableName = "DownloadItem";

    private final String currentStatusColumn = "currentstatus";

    private final String downloadIdColumn = "downloadid";

    /**
     * Writes every field including the id, so the id comes from the caller rather than from
     * SQLite. The long row id from insert is cast to int; -1 means the insert failed or the
     * wrapper caught an exception.
     */
    public int insertItem(DownloadItem item) {
        final MasterDatabase db = MasterDatabase.getInstance();
        final ContentValues cv = new ContentValues();
        cv.put(idColumn, item.getId());
        cv.put(nameColumn, item.getName());
        cv.put(descriptionColumn, item.getDescription());
        cv.put(urlColumn, item.getUrl());
        cv.put(packageNameColumn, item.getPackageName());
        cv.put(versionNameColumn, item.getVersionName());
        cv.put(useLinkColumn, item.getUseLink());
        cv.put(localPathColumn, item.getLocalPath());
        cv.put(downloadProgressColumn, item.getDownloadProgress());
        cv.put(typeColumn, item.getType());
        cv.put(currentStatusColumn, item.getCurrentStatus());
        cv.put(downloadIdColumn, item.getDownloadId());
        return (int) db.insertRecord(tableName, null, cv);
    }
    
    /**
     * Rewrites all twelve columns of the rows whose id equals item.getId() and returns how many
     * rows changed. It gives 0 when no row has that id, in which case nothing is inserted, and -1
     * when the wrapper caught an exception.
     */
    public int updateItem(DownloadItem item) {
        final MasterDatabase db = MasterDatabase.getInstance();
        final ContentValues cv = new ContentValues();
        cv.put(idColumn, item.getId());
        cv.put(nameColumn, item.getName());
        cv.put(descriptionColumn, item.getDescription());
        cv.put(urlColumn, item.getUrl());
        cv.put(packageNameColumn, item.getPackageName());
        cv.put(versionNameColumn, item.getVersionName());
        cv.put(useLinkColumn, item.getUseLink());
        cv.put(localPathColumn, item.getLocalPath());
        cv.put(downloadProgressColumn, item.getDownloadProgress());
        cv.put(typeColumn, item.getType());
        cv.put(currentStatusColumn, item.getCurrentStatus());
        cv.put(downloadIdColumn, item.getDownloadId());
        // The id is spliced in as a quoted literal, so id 7 gives the clause id='7'; the id column
        // is also rewritten, with the same value.
        return (int) db.updateRecord(tableName, cv, idColumn + "=" + "'" + item.getId() + "'", null);
    }

    /**
     * Returns null in two cases: the query wrapper failed and gave a null cursor, or no row
     * matched, which is logged. When several rows match, only the first is read.
     */
    public DownloadItem getDownloadItemById(int id) {
        final MasterDatabase db = MasterDatabase.getInstance();
        // The projection puts downloadId first and id second, while the DownloadItem constructor
        // takes the item id first and downloadId last. The numeric indices below follow this
        // projection, so reordering the array means renumbering every getInt and getString call.
        final Cursor c = db.queryRecords(true, tableName, new String[] {
                downloadIdColumn, idColumn, nameColumn,
                descriptionColumn, urlColumn, packageNameColumn,
                versionNameColumn, useLinkColumn, localPathColumn,
                downloadProgressColumn, typeColumn, currentStatusColumn
        }, idColumn + "=" + "'" + id + "'", null, null, null, null, null);

        if (c == null) {
            return null;
        } else if (c.getCount() == 0) {
            Logger.log(Log.INFO,
                    "DownloadItemManager: getDownloadItemById: Download item with specified id not found in DB");
            // The cursor is closed on both exits that have one, here and after the fields are
            // read.
            c.close();
            return null;
        }
        // A fresh cursor sits before its first row; the count check above guarantees this move
        // lands on a row.
        c.moveToFirst();
        int downloadId = c.getInt(0);
        int itemId = c.getInt(1);
        String name = c.getString(2);
        String description = c.getString(3);
        String url = c.getString(4);
        String packageName = c.getString(5);
        String versionName = c.getString(6);
        int useLink = c.getInt(7);
        String localPath = c.getString(8);
        int downloadProgress = c.getInt(9);
        int type = c.getInt(10);
        int currentStatus = c.getInt(11);
        c.close();
        return new DownloadItem(itemId, name, description, url, packageName,
                versionName, useLink, localPath, downloadProgress, type, currentStatus, downloadId);
    }
    
    /**
     * Same flow as getDownloadItemById but selects on the downloadid column. The local downloadId1
     * avoids clashing with the parameter and holds the value read back from column 0.
     */
    public DownloadItem getDownloadItemByDownloadId(int downloadId) {
        final MasterDatabase db = MasterDatabase.getInstance();
        final Cursor c = db.queryRecords(true, tableName, new String[] {
                downloadIdColumn, idColumn, nameColumn,
                descriptionColumn, urlColumn, packageNameColumn,
                versionNameColumn, useLinkColumn, localPathColumn,
                downloadProgressColumn, typeColumn, currentStatusColumn
        }, downloadIdColumn + "=" + "'" + downloadId + "'", null, null, null, null, null);

        if (c == null) {
            return null;
        } else if (c.getCount() == 0) {
            Logger.log(Log.INFO,
                    "DownloadItemManager: getDownloadItemById: Download item with specified id not found in DB");
            c.close();
            return null;
        }
        c.moveToFirst();
        int downloadId1 = c.getInt(0);
        int itemId = c.getInt(1);
        String name = c.getString(2);
        String description = c.getString(3);
        String url = c.getString(4);
        String packageName = c.getString(5);
        String versionName = c.getString(6);
        int useLink = c.getInt(7);
        String localPath = c.getString(8);
        int downloadProgress = c.getInt(9);
        int type = c.getInt(10);
        int currentStatus = c.getInt(11);
        c.close();
        return new DownloadItem(itemId, name, description, url, packageName,
                versionName, useLink, localPath, downloadProgress, type, currentStatus, downloadId1);
    }
    
    /**
     * Unlike the two lookups above, binds the package name as a ? argument, so quotes inside the
     * name need no escaping. String.valueOf turns a null argument into the text "null", which
     * matches only rows storing that text, never SQL NULL.
     */
    public DownloadItem getDownloadItemByPackageName(String packageNameToFind) {
        final MasterDatabase db = MasterDatabase.getInstance();
        final Cursor c = db.queryRecords(true, tableName, new String[] {
                downloadIdColumn, idColumn, nameColumn,
                descriptionColumn, urlColumn, packageNameColumn,
                versionNameColumn, useLinkColumn, localPathColumn,
                downloadProgressColumn, typeColumn, currentStatusColumn
        }, packageNameColumn + "=?", new String[] { String.valueOf(packageNameToFind) }, null, null, null, null);

        if (c == null) {
            return null;
        } else if (c.getCount() == 0) {
            Logger.log(Log.INFO,
                    "DownloadItemManager: getDownloadItemById: Download item with specified package name not found in DB");
            c.close();
            return null;
        }
        c.moveToFirst();
        int downloadId = c.getInt(0);
        int itemId = c.getInt(1);
        String name = c.getString(2);
        String description = c.getString(3);
        String url = c.getString(4);
        String packageName = c.getString(5);
        String versionName = c.getString(6);
        int useLink = c.getInt(7);
        String localPath = c.getString(8);
        int downloadProgress = c.getInt(9);
        int type = c.getInt(10);
        int currentStatus = c.getInt(11);
        c.close();
        return new DownloadItem(itemId, name, description, url, packageName,
                versionName, useLink, localPath, downloadProgress, type, currentStatus, downloadId);
    }
    
    /**
     * Removes every row with that download id and returns how many were removed: 0 if none
     * matched, -1 if the wrapper caught an exception.
     */
    public long deleteByDownloadId(int downloadId) {
    	MasterDatabase db = MasterDatabase.getInstance();
    	return db.deleteRecords(tableName, downloadIdColumn + "=" + "'" + downloadId + "'", null);
    }
    
}
