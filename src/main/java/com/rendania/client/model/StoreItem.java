/*
 * Contract for rows a Store saves: values, table name, row id.
 */
package com.rendania.client.model;

import android.content.ContentValues;

public interface StoreItem {

    String _ID = "_id";

    ContentValues getContentValues();

    long getTableId();

    String getTableName();

    void setTableId(long id);
}
