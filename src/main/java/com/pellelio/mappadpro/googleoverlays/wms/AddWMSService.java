/*
 * Drives adding or editing one WMS service in three steps. onCreate reads the bundle and starts
 * WMSCapabilitiesParser. The parser then calls setWmsDesc followed by continueProcess, or
 * setErrorText on failure. Finally the save button writes the row. continueProcess flattens the
 * layer groups into the layers list, which stays index-aligned with the rows of the single-choice
 * list, so a checked position maps straight to a WMSLayer. Saving creates a new row first when
 * adding, then updates the row identified by layerId in both modes.
 */
package com.pellelio.mappadpro.googleoverlays.wms;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.GeoTypes;
import com.pellelio.mappadpro.geo.WMS.WMSDescription;
import com.pellelio.mappadpro.geo.WMS.WMSLayer;
import com.pellelio.mappadpro.geo.WMS.WMSLayerGroup;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.util.ArrayList;

/**
 * Adds (extra bundle "ADD_WMS": ACTION 1) or edits (ACTION 0, LAYERID) a WMS service: reads the
 * capabilities of SERVICE_URL, lets one layer be chosen and stores the service with its GetMap
 * request template in WMSOverlays.
 */
public class AddWMSService extends AppCompatActivity {

    private String serviceUrl;
    private int action;
    /**
     * Row _id of the edited service, or -1 when the extra is absent. In add mode save replaces it
     * with the id of the newly created row.
     */
    private int layerId;
    private WMSDescription wmsDesc;
    private final ArrayList<WMSLayer> layers = new ArrayList<>();

    private EditText nameEdit;
    private ListView layersList;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_wms_service);
        setTitle(R.string.add_wms_title);

        Bundle b = getIntent().getBundleExtra("ADD_WMS");
        serviceUrl = b.getString("SERVICE_URL");
        // Add mode is the default when ACTION is missing, and any value other than 0 also adds.
        action = b.getInt("ACTION", 1);
        layerId = b.getInt("LAYERID", -1);

        nameEdit = (EditText) findViewById(R.id.wms_service_name);
        nameEdit.setText(b.getString("SERVICE_NAME"));
        layersList = (ListView) findViewById(R.id.wms_layers_list);
        saveButton = (Button) findViewById(R.id.wms_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // The parser runs off the main thread. Nothing else happens on this screen until it calls
        // back.
        new WMSCapabilitiesParser(this, serviceUrl).execute();
    }

    public void setErrorText(String text) {
        TextView error = (TextView) findViewById(R.id.wms_error_text);
        error.setText(text);
        error.setVisibility(View.VISIBLE);
    }

    public void setWmsDesc(WMSDescription wmsDesc) {
        this.wmsDesc = wmsDesc;
    }

    /**
     * Lists the named layers of the capabilities to choose from.
     */
    public void continueProcess() {
        ((TextView) findViewById(R.id.wms_service_title)).setText(wmsDesc.getTitle());
        // Cleared so that a repeated call does not keep layers from an earlier description.
        layers.clear();
        ArrayList<String> titles = new ArrayList<>();
        for (WMSLayerGroup group : wmsDesc.getLayerGroups()) {
            for (WMSLayer layer : group.getChildren()) {
                // Only named layers can be requested in GetMap. Unnamed ones are left out of both
                // lists together, which keeps the two lists aligned.
                if (layer.getName().length() > 0) {
                    layers.add(layer);
                    titles.add(layer.getTitle().length() > 0 ? layer.getTitle() : layer.getName());
                }
            }
        }
        layersList.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_single_choice, titles));
        if (!layers.isEmpty()) {
            // an edited service starts with its stored layer chosen, a new one with the first
            int checked = 0;
            // In add mode layerId is -1. Unless a row has that _id, nothing matches and the first
            // layer stays checked.
            Cursor c = getContentResolver().query(DbProvider.WMS_URI, new String[]{"Layers"}, "_id=?",
                    new String[]{String.valueOf(layerId)}, null);
            if (c != null && c.moveToFirst()) {
                for (int i = 0; i < layers.size(); i++) {
                    // The loop does not stop at a match, so if two listed layers share the stored
                    // name, the later one is checked.
                    if (layers.get(i).getName().equals(c.getString(0))) {
                        checked = i;
                    }
                }
            }
            if (c != null) {
                c.close();
            }
            // A row is always checked before save is enabled, so save can read a valid position.
            layersList.setItemChecked(checked, true);
            saveButton.setEnabled(true);
        }
    }

    /**
     * Stores the chosen layer: MapId the service url, Layers the layer name, Request the GetMap
     * template with the bbox left as %f,%f,%f,%f.
     */
    final void save() {
        // The checked position indexes layers directly because both lists were filled in the same
        // loop.
        WMSLayer layer = layers.get(layersList.getCheckedItemPosition());
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            name = layer.getTitle().length() > 0 ? layer.getTitle() : layer.getName();
        }
        String version = wmsDesc.getVersion();
        // With no CRS from the description, the request uses EPSG:3857.
        String crs = wmsDesc.getCRSToSave().length() > 0 ? wmsDesc.getCRSToSave() : "EPSG:3857";
        // WMS 1.3.0 names the parameter CRS and older versions name it SRS. For example, layer
        // "roads" at version 1.1.1 with no CRS gives
        // "...?VERSION=1.1.1&REQUEST=GetMap&SRS=EPSG:3857&bbox=%f,%f,%f,%f&WIDTH=256&HEIGHT=256&LAYERS=roads&...".
        String request = serviceUrl + "?VERSION=" + version + "&REQUEST=GetMap&"
                + ("1.3.0".equals(version) ? "CRS=" : "SRS=") + crs
                + "&bbox=%f,%f,%f,%f&WIDTH=256&HEIGHT=256&LAYERS=" + layer.getName()
                + "&STYLES=&EXCEPTIONS=XML&FORMAT=image/png&BGCOLOR=0xFEFFFF&TRANSPARENT=TRUE";

        ContentValues cv = new ContentValues();
        cv.put("Name", name);
        cv.put("MapId", serviceUrl);
        cv.put("Layers", layer.getName());
        cv.put("Version", version);
        cv.put("Request", request);
        // In add mode the service row is created first through addService, and the id at the end
        // of the returned URI becomes layerId. This way the update below fills the same row in
        // both modes.
        if (action != 0) {
            layerId = (int) ContentUris.parseId(MapPadFunctions.addService(this, GeoTypes.WMS_SERVICE, name, serviceUrl, request));
        }
        // An update rather than an insert, because the row already exists: either the edited
        // service or the one just added.
        getContentResolver().update(DbProvider.WMS_URI, cv, "_id=?",
                new String[]{String.valueOf(layerId)});
        finish();
    }
}
