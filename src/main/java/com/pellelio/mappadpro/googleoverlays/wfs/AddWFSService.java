/*
 * Lets the user pick one layer of a WFS service and add it to the map. The launching intent
 * supplies the service URL. On resume, if no service description is held yet, a capabilities
 * parser task is started with a fresh description for that URL; otherwise continueProcess fills
 * the layer list from the held description. Tapping a row stores the matching layer, and Save
 * starts GetWFSLayerGeometryTask for it. Its result comes back through onLayerGeometryChecked,
 * which stores the geometry type, adds the layer and closes the screen. setWfsDesc,
 * continueProcess and setErrorText are public entry points for setting the description, showing it
 * and showing an error.
 */
package com.pellelio.mappadpro.googleoverlays.wfs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pellelio.appsutils.geo.wfs.WFSLayerInfo;
import com.pellelio.appsutils.utilities.Icons;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.WFS.WFSDescription;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.util.ArrayList;

public class AddWFSService extends AppCompatActivity {
    private TextView debugTxt;
    private ListView listView;
    private Button saveDetails;

    /**
     * Row texts for the list adapter; they are cleared and refilled on each rebuild so rows are
     * not repeated across resumes.
     */
    private ArrayList<String> layers_titles = new ArrayList<String>();
    private String url, name;
    /**
     * Parsed service description; it is null until set through setWfsDesc, and once set it is
     * reused on later resumes instead of parsing again.
     */
    WFSDescription wfsDesc;
    private Button info;

    /**
     * Layer of the last tapped row; it is null until a row is tapped, and while it is null the
     * Save button does nothing.
     */
    WFSLayerInfo selectedLayer;

   /*
     * #################################################### LIFECYCLE METHODS ####################################################
     */

    //on create
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The launching intent must carry extras, since getExtras() is dereferenced without a
        // check.
        Intent myIntent = this.getIntent();
        Bundle extras = myIntent.getExtras();
        name = extras.getString("WFS_LAYER_NAME");
        url = extras.getString("WFS_SERVICE_URL");

        this.setContentView(R.layout.ml_layer_add_wfs_service_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.ml_add_service);
            toolbar.setSubtitle(com.pellelio.appsutils.R.string.config_layer_wfs);
            this.setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  AddWFSService.this.finish();
                }
            });
        }
    }

    //on resume
    @Override
    public void onResume(){
        super.onResume();

        // Views are looked up and wired on every resume, before the list is filled, because
        // continueProcess relies on info, saveDetails, debugTxt and listView being set.
        debugTxt = (TextView) findViewById(R.id.osgo_wfs_debug);
        info = (Button) findViewById(R.id.osgo_wfs_csw_service_name_txt);
        info.setOnClickListener(infoButtonOnClickListener);

        Drawable icon_info = Icons.getDialogInfo(this);
        info.setCompoundDrawablesWithIntrinsicBounds(icon_info, null, null, null);



        saveDetails = (Button) findViewById(R.id.ml_wfs_btn_save_service_info);
        saveDetails.setText(R.string.btn_add_layer_title);

        Drawable icon_save = Icons.getSave(this);
        saveDetails.setCompoundDrawablesWithIntrinsicBounds(icon_save, null, null, null);
        saveDetails.setOnClickListener(saveDetailsButtonOnClickListener);

        TextView wfs_url = (TextView) findViewById(R.id.WFSTextView_title_url);
        // The URL line is built with the platform line separator and then hidden.
        wfs_url.setText(getString(R.string.url_label) + ": " + System.getProperty("line.separator") + url);
        wfs_url.setVisibility(View.GONE);



        //add list to read Layer info
        listView = (ListView) findViewById(R.id.osgo_wfs_listview);
        //add onClickListener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                //take layer info
                selectedLayer = wfsDesc.getLayers().get(position);
            }
        });

        //parse capabilities if not done yet, otherwise show the already parsed description
        if(wfsDesc == null){
            // Only the URL is set here; the parser task receives this activity and the description
            // it fills.
            WFSDescription description = new WFSDescription();
            description.setServiceURL(url);
            WFSCapabilitiesParser wfsCapabilitiesParser = new WFSCapabilitiesParser(this, description);
            wfsCapabilitiesParser.execute();
        }else{
            this.continueProcess();
        }
    }

   /*
   * ####################################################
   * BUTTONS CLICK INTERFACE
   * ####################################################
   */

    //info button on click listener
    private View.OnClickListener infoButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // no action on click
        }
    };

    /**
     * Called from GetWFSLayerGeometryTask.onPostExecute on the UI thread with the code the task
     * derived (0 point, 1 line, 2 polygon, -1 unknown or failed). The code is stored on the
     * selected layer before it is added, and then the activity finishes.
     */
    public void onLayerGeometryChecked(int geometryType){
        selectedLayer.setGeometryType(geometryType);
        MapPadFunctions.addWFSLayer(this, selectedLayer);
        finish();
    }
    //save button on click listener
    private View.OnClickListener saveDetailsButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveWFSLayerInfo();
        }
    };

   /*
   * ####################################################
   * Layer saving
   * ####################################################
   */
    final void saveWFSLayerInfo(){
       //first , get layer Geometry via async task and
       //then after the result from task is returned(onFinish json parsed) execute the rest of code
       //call Async Task GetWFSLayerGeometryTask
        if (selectedLayer == null) {
            return;
        }

        // The task reports back through onLayerGeometryChecked, so nothing after execute() may
        // rely on the layer being saved yet.
        GetWFSLayerGeometryTask getWFSLayerGeometryTask = new GetWFSLayerGeometryTask(this, selectedLayer);
        getWFSLayerGeometryTask.execute();

    }

   /*
   * ####################################################
   * Others and public
   * ####################################################
   */


    public void continueProcess(){
        // Switches the screen to the result state: the error is hidden and the service title and
        // Save buttons are shown. The title and the list are filled only when wfsDesc is set.
        TextView wfsError = (TextView) findViewById(R.id.WFSTextView_title_error);
        wfsError.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.WFSTextView_title);

        info.setVisibility(View.VISIBLE);
        saveDetails.setVisibility(View.VISIBLE);
        if(wfsDesc != null) {
            info.setText(wfsDesc.getTitle());
            title.setText(R.string.wfsServiceCapabilities);
            this.createLayersList();
        }
        debugTxt.setText(wfsDesc.getDebugInfo());

    }

    /**
     * Rebuilds the adapter from the current description. CHOICE_MODE_SINGLE with the single-choice
     * row layout shows a radio mark on each row. Every row is then unchecked, so the list starts
     * with no visible choice, for example after a resume.
     */
    private void createLayersList(){
        ArrayList<WFSLayerInfo> wfs_layers = wfsDesc.getLayers();
        this.layers_titles.clear();
        for(WFSLayerInfo layer: wfs_layers){
            this.layers_titles.add(layer.getDescString());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, layers_titles);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setAdapter(adapter);
        for(int i=0; i< wfs_layers.size(); i++){
            this.listView.setItemChecked(i, false);
        }
    }

    /**
     * Shows the error text view with the given message; continueProcess hides it again.
     */
    public void setErrorText(String errorString){
        TextView error_wfs = (TextView) findViewById(R.id.WFSTextView_title_error);
        error_wfs.setVisibility(View.VISIBLE);
        error_wfs.setText(errorString);

    }
    /*
    * ####################################################
    * GETTERS and SETTERS
    * ####################################################
    */
    public WFSDescription getWfsDesc() {
        return wfsDesc;
    }

    public void setWfsDesc(WFSDescription wfsDesc) {
        this.wfsDesc = wfsDesc;
    }

}
