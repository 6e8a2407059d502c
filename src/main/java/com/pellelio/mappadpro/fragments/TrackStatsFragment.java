/*
 * Shows the stored statistics and elevation profile for one track or area, chosen by the integer
 * "TRACKID" argument. onCreate reads the id, onCreateView inflates the layout and hides the
 * optional rows, and onActivityCreated loads the track and its statistics through MapPadFunctions.
 * If the loaded statistics carry track id -1, a prompt and a refresh button appear instead; the
 * button's listener computes and stores statistics, then runs the same display_stats path.
 * display_stats fills the length-or-area rows and passes the rounded length or perimeter to
 * display_chart, which uses it as the graph's x-axis width.
 */
package com.pellelio.mappadpro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellelio.graphview.GraphView.GraphViewData;
import com.pellelio.graphview.GraphViewSeries;
import com.pellelio.graphview.LineGraphView;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.MeasurementType;
import com.pellelio.mappadpro.geo.Track;
import com.pellelio.mappadpro.geo.TrackStatistics;
import com.pellelio.mappadpro.manage.EditShapeActivity;
import com.pellelio.mappadpro.utilities.MapPadFunctions;
import com.pellelio.mappadpro.views.GraphLinearLayout;

public class TrackStatsFragment extends Fragment {
	
	/**
	 * Overwritten in onCreate by Bundle.getInt, which yields 0 rather than -1 when the key is
	 * absent; this id keys every MapPadFunctions lookup in the fragment.
	 */
	int TRACKID = -1;
	private Track track ;
	/**
	 * Loaded in onActivityCreated and replaced by the refresh listener; a track id of -1 inside it
	 * marks statistics that have not been computed yet.
	 */
	TrackStatistics stats;
	
	private TextView txt_lengt_or_area;
	private TextView txt_lengt_or_area_value;
	private TextView txt_perimeter;
	private TextView txt_perimeter_value;
	private TextView txt_numberOfPoint;
	private TextView txt_numberofpoints_value;
	private TextView txt_startTime;
	private TextView txt_startTime_value;
	private TextView txt_endTime;
	private TextView txt_endTime_value;
	TextView info;
	Button refreshStats;
	
	private View div1;
	private View div2;
	private View div3;
	private View div4;
	
	private GraphLinearLayout ele_profile;
	private LinearLayout ele_info;
	private LineGraphView graphView;
	
	private View mFragmentView;
	/**
	 * The hosting activity, captured in onCreate and passed to every MapPadFunctions call and to
	 * the graph view.
	 */
	Context context;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, so the fragment needs an arguments Bundle holding
		// "TRACKID" before it is created.
		this.TRACKID = getArguments().getInt("TRACKID");
		this.context = getActivity();
		
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.fragment_trackinfo, container, false);
		
		div1 = mFragmentView.findViewById(R.id.div_line1);
		div2 = mFragmentView.findViewById(R.id.div_line2);
		div3 = mFragmentView.findViewById(R.id.div_line3);
		// Rows that only some tracks fill (perimeter, start and end times, elevation) start hidden
		// here and are switched on by display_stats or display_chart when their data exists.
		div3.setVisibility(View.GONE);
		div4 = mFragmentView.findViewById(R.id.div_line4);
		div4.setVisibility(View.GONE);
		
		info = (TextView)mFragmentView.findViewById(R.id.stat_info);
		txt_lengt_or_area = (TextView) mFragmentView.findViewById(R.id.text_lengt_or_area);
		txt_lengt_or_area_value = (TextView) mFragmentView.findViewById(R.id.text_lengt_or_area_value);
		txt_perimeter = (TextView) mFragmentView.findViewById(R.id.text_area_permiter);
		txt_perimeter.setVisibility(View.GONE);
		txt_perimeter_value = (TextView) mFragmentView.findViewById(R.id.text_area_permiter_value);
		txt_perimeter_value.setVisibility(View.GONE);
		txt_numberOfPoint = (TextView) mFragmentView.findViewById(R.id.text_numberofpoints);
		txt_numberofpoints_value = (TextView) mFragmentView.findViewById(R.id.text_numberofpoints_value);
		txt_startTime = (TextView) mFragmentView.findViewById(R.id.text_strt_time);
		txt_startTime.setVisibility(View.GONE);
		txt_startTime_value = (TextView) mFragmentView.findViewById(R.id.text_strt_time_value);
		txt_startTime_value.setVisibility(View.GONE);
		txt_endTime = (TextView) mFragmentView.findViewById(R.id.text_end_time);
		txt_endTime.setVisibility(View.GONE);
		txt_endTime_value = (TextView) mFragmentView.findViewById(R.id.text_end_time_value);
		txt_endTime_value.setVisibility(View.GONE);
		
		refreshStats = (Button) mFragmentView.findViewById(R.id.btn_refresstats);
		refreshStats.setVisibility(View.GONE);
		
		ele_profile = (GraphLinearLayout)mFragmentView.findViewById(R.id.ele_frame);
		ele_profile.setVisibility(View.GONE);
		// The hosting activity is cast to EditShapeActivity, so this fragment can only live inside
		// that activity; any other host throws ClassCastException here.
		ele_profile.setEdit_shape_activity((EditShapeActivity) getActivity());
		
		ele_info = (LinearLayout)mFragmentView.findViewById(R.id.layout_elevation);
		ele_info.setVisibility(View.GONE);
		

		return mFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so every view field is already bound when the stats rows are
		// shown or hidden below.
		track = MapPadFunctions.getTrack(context, TRACKID);
		stats = MapPadFunctions.getTrackStats(context, TRACKID);
		// The else branch hides every stats row and shows the recalculation prompt; the refresh
		// listener is attached only in that branch.
		if (stats.getTrackId()!= -1){
			//Display stats
			display_stats();
		}else{
			//Display message there are no stats of calculate them
			
			txt_lengt_or_area.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
			info.setText(getResources().getString(R.string.recalculate_stats));
			refreshStats.setVisibility(View.VISIBLE);
			refreshStats.setOnClickListener(refresh_statistics);
			txt_lengt_or_area_value.setVisibility(View.GONE);
			div1.setVisibility(View.GONE);
			div2.setVisibility(View.GONE);
			div3.setVisibility(View.GONE);
			div4.setVisibility(View.GONE);
			txt_perimeter.setVisibility(View.GONE); 
			txt_perimeter_value.setVisibility(View.GONE);
			txt_numberOfPoint.setVisibility(View.GONE);
			txt_numberofpoints_value.setVisibility(View.GONE);
			txt_startTime.setVisibility(View.GONE);
			txt_startTime_value.setVisibility(View.GONE);
			txt_endTime.setVisibility(View.GONE);
			txt_endTime_value.setVisibility(View.GONE);
			
			Log.e("NO STATS","STATISTICS ARE NOT AVAILABLE");
		}
	}
	
	/**
	 * Display stats
	 */
	final void display_stats(){

		// Also called from the refresh listener, so each row it needs is made visible explicitly
		// rather than relying on the state left by onCreateView.
		txt_lengt_or_area.setVisibility(View.VISIBLE);
		txt_lengt_or_area_value.setVisibility(View.VISIBLE);
		txt_numberOfPoint.setVisibility(View.VISIBLE);
		txt_numberofpoints_value.setVisibility(View.VISIBLE);
		div1.setVisibility(View.VISIBLE);

		// Becomes the x extent of the elevation chart: the track length for tracks and the
		// perimeter for areas, each rounded to two decimals.
		double profileLength = 0.0;
		// Any measurement type other than TRACK is treated as an area, showing area and perimeter
		// with their units from the stats object.
		if (track.getMeasurementType() == MeasurementType.TRACK ){
			txt_lengt_or_area.setText((getResources().getString(R.string.track_length) + ": "));
			txt_lengt_or_area_value.setText(Double.toString(MapPadFunctions.roundDouble(stats.getTotalDistance(),2)) 
					+ " " + stats.getLengthUnit());

			div2.setVisibility(View.GONE);

			profileLength = MapPadFunctions.roundDouble(stats.getTotalDistance(),2);
		}else{
			txt_lengt_or_area.setText((getResources().getString(R.string.area) + ": "));
			txt_lengt_or_area_value.setText(Double.toString(MapPadFunctions.roundDouble(stats.getTotalArea(),2)) + 
					" " + stats.getAreaUnit());
			//Show area perimeter
			txt_perimeter.setVisibility(View.VISIBLE);
			txt_perimeter_value.setVisibility(View.VISIBLE);
			div2.setVisibility(View.VISIBLE);
			txt_perimeter_value.setText(Double.toString(MapPadFunctions.roundDouble(stats.getAreaPerimeter(),2)) + 
					" " + stats.getPerimeterUnit());

			profileLength = MapPadFunctions.roundDouble(stats.getAreaPerimeter(),2);
		}
		txt_numberofpoints_value.setText(Integer.toString(stats.getNumberOfPoints()));
		// A start or stop time of 0 or less is treated as unknown, and its row and divider stay
		// hidden.
		if (stats.getStartTime()>0){
			//Display start time
			txt_startTime.setVisibility(View.VISIBLE);
			txt_startTime_value.setVisibility(View.VISIBLE);
			String prettyPrint = MapPadFunctions.convertLongTime(stats.getStartTime());
			txt_startTime_value.setText(prettyPrint);

			div3.setVisibility(View.VISIBLE);
		}

		if (stats.getStopTime()>0){
			//Display stop time
			txt_endTime.setVisibility(View.VISIBLE);
			txt_endTime_value.setVisibility(View.VISIBLE);
			String prettyPrint = MapPadFunctions.convertLongTime(stats.getStopTime());
			txt_endTime_value.setText(prettyPrint);
			div4.setVisibility(View.VISIBLE);
		}

		//Display graph
		display_chart(profileLength, track.getMeasurementType());
	}

	
	/**
	 * Display elevation profile chart 
	 */
	private void display_chart(double viewWidth ,int measurmentType){
		// A new graph view is built on each call and added to ele_profile below only when
		// elevation data passes the checks.
		graphView = new LineGraphView(context, "Elevation Profile");
		graphView.setColor(getResources().getColor(R.color.red));
		GraphViewData[] elevation_gvd = MapPadFunctions.getElevationData(context,TRACKID);
		
		GraphViewData[] elevation_gvd_closed = null;
		// Polygons get a closed profile: with 3 elevation points the new array has 4, and index 3
		// sits at x = viewWidth with the y of point 0, so the line ends at its starting height.
		if (measurmentType == MeasurementType.POLYGON ){
			elevation_gvd_closed = new GraphViewData[elevation_gvd.length +1];
			for (int l = 0; l < elevation_gvd.length; l++) {
				elevation_gvd_closed[l] = elevation_gvd[l];
			}
			elevation_gvd_closed[elevation_gvd_closed.length-1] = 
					new GraphViewData(viewWidth, elevation_gvd[0].valueY);
		}else{
			elevation_gvd_closed = elevation_gvd;
		}
		graphView.addSeries(new GraphViewSeries(elevation_gvd_closed));
		// The viewport spans 0 to viewWidth, the same distance used as the closing point's x.
		graphView.setViewPort(0, viewWidth);
		graphView.setScalable(true);
		graphView.setDrawBackground(true);
		
		// With two or fewer points, counted after closing, neither the graph nor the no-data
		// message is added.
		if (elevation_gvd_closed.length > 2 ){
			// Both of the first two heights must truncate to a nonzero int; a height of 0.7
			// becomes 0 and selects the no-data message instead of the graph.
			if ((int)elevation_gvd_closed[0].valueY != 0 & (int)elevation_gvd_closed[1].valueY != 0){
				ele_profile.setVisibility(View.VISIBLE);
				ele_profile.addView(graphView);
			}else{
				//Display elevation data could not be found
				ele_profile.setVisibility(View.GONE);
				ele_info.setVisibility(View.VISIBLE);
				TextView tx = new TextView(getActivity());
				tx.setText("Hight data is not available for this measurement");
				tx.setTextColor(getResources().getColor(R.color.red));
				ele_info.addView(tx);
			}
			
		}
		
		

	}
	
	
	/**
	 * Recalculate statistics and display them in view
	 */
	
	View.OnClickListener refresh_statistics = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Computes and stores the statistics, hides the prompt and button, then reuses
			// display_stats, which also needs the track loaded in onActivityCreated.
			Log.e("REFRESHING STATS","TO BE IMPLEMENTED");
			//Calculate statistics and display
			stats = MapPadFunctions.calculateTrackStatistics(context, TRACKID);
			//Add stats to local database
			MapPadFunctions.insertStats(context, TRACKID, stats);
			
			info.setVisibility(View.GONE);
			refreshStats.setVisibility(View.GONE);
			
			display_stats();
			
		}
	};
	

}
