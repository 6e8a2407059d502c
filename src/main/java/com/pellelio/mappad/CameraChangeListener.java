/*
 * Runs after every camera move and keeps the activity's map description in step with it. The zoom
 * is always stored. When the map exists, the centre becomes the cursor and location info follows
 * it unless GPS centring is on. The ruler is redrawn or removed, the zoom is capped for Google's
 * own map types, and the WFS layers are reloaded for the new view.
 */
package com.pellelio.mappad;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappadpro.geo.MeasurementMethod;
import com.pellelio.mappadpro.geo.osmdroid.GeoPoint;

  class CameraChangeListener
    implements OnCameraChangeListener
  {
    final MapPadActivity activity;

    CameraChangeListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Keeps map state in step with the camera: zoom, cursor position, location info, ruler line
     * and zoom limit.
     */
    public void onCameraChange(CameraPosition cameraPosition)
    {
      // The zoom is truncated to a whole level, so 17.8 is stored as 17.
      activity.mapDesc.setZoomLevel((int) cameraPosition.zoom);
      GoogleMap googleMap = activity.googleMap;

      // googleMap is null before the map is ready, and then only the zoom is stored.
      if (googleMap != null) {
        GeoPoint point = new GeoPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        activity.mapDesc.setCursorPosition(point);

        // Location info is shown for the camera centre only when not following GPS.
        if (!activity.mapDesc.isCenterOnGPS())
        {
          activity.mapDesc.setCursorPosition(new GeoPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
          activity.displayLocationInfo(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }

        if (activity.mapDesc.isMeasurementOperation()) {
          if (activity.mapDesc.isRulerOn()) {
            // In draw mode the ruler runs from the last measurement point to the camera centre,
            // with microdegrees converted to degrees.
            if (activity.mapDesc.getMeasurementMethod() == MeasurementMethod.MAP_CURSOR) {
            // The ruler needs a start, so it is drawn only once a measurement point exists and the
            // last one is known; a latitude of 45123456 microdegrees becomes 45.123456.
            if (activity.mapDesc.getMeasurement().getMeasurementPoints().size() > 0 && activity.lastMeasurementPoint != null) {
                activity.drawRuler(new LatLng(activity.lastMeasurementPoint.getLatitudeE6() / 1.E6, activity.lastMeasurementPoint.getLongitudeE6() / 1.E6), cameraPosition.target);
              }
            }
          }
        }

          // With the ruler off any leftover ruler line is removed.
          if (!activity.mapDesc.isRulerOn()) {
              // The line may never have been drawn, hence the null check.
              if (activity.rulerPolyLine != null) {
            activity.rulerPolyLine.remove();
              }
          }

        // Other base map types get no zoom cap.
        int baseMapType = activity.baseMapType;
          if (baseMapType == GoogleMap.MAP_TYPE_NORMAL
              || baseMapType == GoogleMap.MAP_TYPE_SATELLITE
              || baseMapType == GoogleMap.MAP_TYPE_TERRAIN) {
              float maxHybridMapZoomLevel;
              maxHybridMapZoomLevel= 18;
              // For normal, satellite and terrain maps the camera is pulled back to zoom 18
              // whenever it goes past it; the stored level is whole, so 18.5 is not corrected.
              if (activity.mapDesc.getZoomLevel() > maxHybridMapZoomLevel) {
                  // The animation triggers another camera change, which stores 18. That is not
                  // above the cap, so the pull-back stops there.
                  activity.googleMap.animateCamera(CameraUpdateFactory.zoomTo(maxHybridMapZoomLevel));
            }
          }
        // the visible WFS layers are loaded for the part of the map on screen now
        activity.refreshWFSLayers();
      }
    }
  }
