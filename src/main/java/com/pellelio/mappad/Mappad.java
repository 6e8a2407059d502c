/*
 * Application class that loads extra dex files before startup, then stores itself in static fields
 * for app-wide access, registers the FontAwesome icon font and has DbHelper create the database.
 */
package com.pellelio.mappad;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.pellelio.mappad.database.DbHelper;
import com.pellelio.simplegeotools.Utils.Units;

public class Mappad
        extends MultiDexApplication {
    /**
     * Null until onCreate runs.
     */
    private static Context appContext;
    private static Mappad MAPPAD_APP;
    public static Units.AreaUnits defaultAreaUnit = Units.AreaUnits.M2;

    public static Context getContext() {
        return appContext;
    }

    public static synchronized Mappad getInstance() {
        return MAPPAD_APP;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Log.d("MapIt", "App is starting");
        Iconify.with(new FontAwesomeModule());
        // Copies the bundled database on the first start, before any screen reads DbProvider.
        new DbHelper(this).createDataBase();
        // Set last, so getInstance returns null until database creation has finished.
        MAPPAD_APP = this;
    }
}
