/*
 * Static helpers that read, delete and reorder overlay records through the app's content provider,
 * across three tables: WMS services, WFS services and offline maps. Each delete or update builds
 * an "_id=" where clause from the numeric id. Each update reports whether at least one row
 * changed. The list queries return open cursors in a fixed order for the caller to walk and close.
 * getOfflineMapRecord instead copies one row into an OfflineMap and closes its own cursor.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.pellelio.mappad.database.DbProvider;

public class OverlaysDBFunctions
{

    public static void deleteWMSRecord(Context context, int id)
    {
        // The id is an int, so the where clause only ever holds digits; nothing is deleted when no
        // row has that id.
        String where = "_id=" + String.valueOf(id);
        context.getContentResolver().delete(DbProvider.WMS_URI, where, null);
    }

    public static boolean updateWMSZIndex(Context context, long id, Integer zIndex)
    {
        ContentValues cv = new ContentValues();
        cv.put("ZINDEX", zIndex);
        // update returns the count of changed rows; zero means no WMS row has this id, which gives
        // false.
        int i = context.getContentResolver().update(DbProvider.WMS_URI, cv, "_id=" + id,
                null);
        if (i > 0)
        {
            return true;
        } else
        {
            return false;
        }
    }
    
	public static void deleteWFSRecord(Context context, int id)
	{
		String where = "_id=" + String.valueOf(id); 
		context.getContentResolver().delete(DbProvider.WFS_URI, where, null);
	}
    
	/**
	 * Update the z-index of a WFS service.
	 * 
	 * @param context	The context.
	 * @param id	The record id.
	 * @param zIndex	The new z-index
	 */
	public static boolean updateWFSZIndex(Context context, long id, Integer zIndex)
	{
		ContentValues cv = new ContentValues();
		// Recalculate the priority; it never goes below 30
		int priority = 75 - zIndex;
		// A higher z-index gives a lower priority: zIndex 10 gives 65, while zIndex 50 gives 25,
		// which is raised to 30. A null zIndex throws when it is unboxed for the subtraction.
		if (priority < 30)
		{
			priority = 30;	
		}
		// The z-index is written as Priority, which getAllWFSRecords sorts descending, so a lower
		// z-index lists earlier.
		cv.put("Priority", priority);
		int i = context.getContentResolver().update(DbProvider.WFS_URI, cv,
				"_id=" + id, null);
		if (i > 0)
		{
			return true;
		} else
		{
			return false;
		}
	}
	
    public static Cursor getAllWFSRecords(Context context)
    {
    	String[] columns = new String[]
    			{   
    				"_id",
    				"Name", 
    				"Desc",
    				"ServiceUrl",
    				"Color",
    				"FillColor",
    				"LineWidth",
    				"MarkerShape",
    				"MarkerSize",
    				"LayerNames", 
    				"Priority",
    				"BBOX",
    				"WFSVersion",
    				"Username", 
    				"Password",
    				"MaxNumber",
    				"MinZoomLevel", 
    				"Visible",
    				"Geom_Type"
    			};
    	String selection = "";
        return context.getContentResolver().query(DbProvider.WFS_URI, columns, selection, null, "Priority DESC");
    }  
    
    public static Cursor getAllWMSRecords(Context context)
    {
    	String[] columns = new String[]
    			{   
    				"_id",
    				"Name",
    				"MapId",
    				"Predefined",
    				"Visible",
    				"Request",
    				"Selected",
    				"ZINDEX",
    				"Layers"
    			};
    	// Only rows with Visible=1 are returned, in ascending ZINDEX; unlike getWMSRecord, this
    	// query also fetches Layers.
    	String selection = "Visible=1";
        return context.getContentResolver().query(DbProvider.WMS_URI, columns, selection, null, "ZINDEX ASC");
    }
    
    public static Cursor getWMSRecord(Context context, long id)
    {
    	String[] columns = new String[]
    			{   
    				"_id",
    				"Name",
    				"MapId",
    				"Predefined",
    				"Visible",
    				"Request",
    				"Selected",
    				"ZINDEX"
    			};
    	String selection = "_id=" + id;
        Cursor cursor = context.getContentResolver().query(DbProvider.WMS_URI, columns, selection, null, null);
        // The cursor is left open and positioned on its first row, if there is one; the caller
        // reads it and must close it.
        if (null != cursor)
        {
        	cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     *  Offline maps methods
     */

	public static Cursor getAllOfflineMapRecords(Context context)
	{
    	String[] columns = new String[]
    			{   
    				"_id",
    				"Name",
    				"Visible",
    				"Transparency", 
    				"Priority",
    				"Path"
    			};
    	// A null selection returns every offline map, hidden ones included, in ascending Priority.
    	String selection = null;
        return context.getContentResolver().query(DbProvider.OFFLINE_MAPS_URI, columns, selection, null, "Priority ASC");
	}

	public static void deleteOfflineMapRecord(Context context, int id)
	{
		String where = "_id=" + String.valueOf(id); 
		context.getContentResolver().delete(DbProvider.OFFLINE_MAPS_URI, where, null);
	}

    public static boolean updateOfflineMapsZIndex(Context context, long id, Integer priority)
    {
        ContentValues cv = new ContentValues();
        // Priority is the offline-map ordering column, so the new position is stored under that
        // name.
        cv.put("Priority", priority);
        int i = context.getContentResolver().update(DbProvider.OFFLINE_MAPS_URI, cv, "_id=" + id,
                null);
        if (i > 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public static boolean updateOfflineMapRecord(Context context, OfflineMap map)
    {
        ContentValues cv = new ContentValues();
        cv.put("Visible", map.isVisible());
        cv.put("Transparency", map.getTransparency());
        // The map's order is saved as Priority, which getOfflineMapRecord reads back into
        // setOrder; Name and Path are not written.
        cv.put("Priority", map.getOrder());
        int i = context.getContentResolver().update(DbProvider.OFFLINE_MAPS_URI, cv,
                "_id=" + map.getId(),
                null);
        if (i > 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

	public static OfflineMap getOfflineMapRecord(Context context, long id)
	{
    	String[] columns = new String[]
    			{   
    				"_id",
    				"Name",
    				"Visible",
    				"Transparency", 
    				"Priority",
    				"Path"
    			};
    	String selection = "_id=" + id;
        Cursor cursor = context.getContentResolver().query(DbProvider.OFFLINE_MAPS_URI, columns, selection, null, null);
        OfflineMap map = null;
        // Null is returned when the query gives no cursor or no row with this id; once a cursor
        // exists it is closed in both cases.
        if (null != cursor)
        {
			if (cursor.moveToFirst())
			{
				map = new OfflineMap();
				map.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				map.setName(cursor.getString(cursor.getColumnIndex("Name")));
				// Visible is set only for a stored 1; any other value leaves the OfflineMap's own
				// default.
				if (cursor.getInt(cursor.getColumnIndex("Visible")) == 1)
				{
					map.setVisible(true);
				}
				map.setTransparency(cursor.getInt(cursor.getColumnIndex("Transparency")));
				map.setOrder(cursor.getInt(cursor.getColumnIndex("Priority")));
				map.setPath(cursor.getString(cursor.getColumnIndex("Path")));
			}
			cursor.close();
        }
        return map;
	}
}
