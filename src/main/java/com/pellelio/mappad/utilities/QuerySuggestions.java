/*
 * Keeps the user's recent search queries and supplies them as search suggestions, using the
 * framework's recent-suggestions provider under its own authority.
 */
package com.pellelio.mappad.utilities;

import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;

public class QuerySuggestions extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = "com.pellelio.mappad.utilities.QuerySuggestions";
	/**
	 * DATABASE_MODE_QUERIES stores only the query text, with no second display line.
	 */
	public final static int MODE = DATABASE_MODE_QUERIES;

	public QuerySuggestions() {
        // setupSuggestions has to run in the constructor, before the provider serves any request.
        setupSuggestions(AUTHORITY, MODE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder);

    }

}
