/*
 * Binds a cursor of service records into two-line list rows, showing the Name column as the title
 * and the MapId column as the description. newView inflates the row layout and bindView fills it
 * in, so CursorAdapter can reuse rows across cursor positions. The service type fixed at
 * construction selects how a row is bound. The three handled types read the same columns, and any
 * other type leaves the row as it is. The selected position and the context are only stored and
 * returned.
 */
package com.pellelio.mappadpro.utilities;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.GeoTypes;

public class ServicesListAdapter extends
	CursorAdapter {

    private int serviceType;

    /**
     * The constructor never sets this, so getContext returns null until setContext is called.
     */
    private Context context;

    private int mSelectedPosition;

    LayoutInflater mInflater;

    public ServicesListAdapter( Context context, Cursor c, int servicetype_in )
    {
        // Flags 0 registers no content observer, so the list updates only when the cursor is
        // changed or swapped.
        super(context, c, 0);

        serviceType = servicetype_in;

        mInflater = LayoutInflater.from(context);

    }

    public void setSelectedPosition( int pos )
    {
        // Both setters write the same field.
        setmSelectedPosition(pos);
    }

    @Override
    public void bindView( View view, Context context, Cursor cursor )
    {
        switch( serviceType ) {
            case GeoTypes.WMS_SERVICE: {
                String displayname = cursor.getString(cursor
                    .getColumnIndex("Name"));

                ((TextView) view.findViewById(R.id.titleTxt)).setText(displayname);

                String url = cursor.getString(cursor.getColumnIndex("MapId"));

                ((TextView) view.findViewById(R.id.descTxt)).setText(url);

                break;

            }
            case GeoTypes.ESRI_SERVICE: {
                String displayname = cursor.getString(cursor
                    .getColumnIndex("Name"));

                ((TextView) view.findViewById(R.id.titleTxt)).setText(displayname);

                String url = cursor.getString(cursor.getColumnIndex("MapId"));

                ((TextView) view.findViewById(R.id.descTxt)).setText(url);
                break;

            }
            case GeoTypes.MAPBOX_SERVICE: {
                String displayname = cursor.getString(cursor
                    .getColumnIndex("Name"));
                ((TextView) view.findViewById(R.id.titleTxt)).setText(displayname);

                String url = cursor.getString(cursor.getColumnIndex("MapId"));

                ((TextView) view.findViewById(R.id.descTxt)).setText(url);
                break;
            }
            // Unhandled types set no text, so a reused row keeps whatever its previous binding
            // wrote.
            default:
                break;
        }

    }

    @Override
    public View newView( Context context, Cursor cursor, ViewGroup parent )
    {
        return mInflater.inflate(R.layout.notesrecord, parent, false);

    }

    public Context getContext()
    {
        return context;
    }

    public void setContext( Context context )
    {
        this.context = context;
    }

    public int getmSelectedPosition()
    {
        return mSelectedPosition;
    }

    public void setmSelectedPosition( int mSelectedPosition )
    {
        this.mSelectedPosition = mSelectedPosition;
    }
}
