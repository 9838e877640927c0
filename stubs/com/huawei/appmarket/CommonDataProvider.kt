// Stand-in for AppGallery's attribution provider: it answers the install record inserted for the
// package in the selection argument, as one row of the columns it was given, or no row.
package com.huawei.appmarket

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

class CommonDataProvider : ContentProvider() {
    private val records = HashMap<String, ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        records[values!!.getAsString(COLUMNS[0])] = values
        return uri
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val record = records[selectionArgs!![0]]
        val cursor = MatrixCursor(COLUMNS.filter { record?.containsKey(it) ?: true }.toTypedArray())
        record?.let { cursor.addRow(cursor.columnNames.map(it::get)) }
        return cursor
    }

    override fun getType(uri: Uri): String? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        val COLUMNS = arrayOf("packageName", "enterAppGalleryTime", "installedTime", "downloadTime", "trackId", "referrerEx")
    }
}
