package com.pellelio.mappad;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.pellelio.mappadpro.geo.MapDescription;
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
      MapDescription  mapDescription = activity.mapDesc;
      float z = cameraPosition.zoom;
      // The zoom is truncated to a whole level, so 17.8 is stored as 17.
      int z_level = (int) z;

      mapDescription.setZoomLevel(z_level);
      GoogleMap googleMap = activity.googleMap;

      if (googleMap != null) {
          LatLng pos = cameraPosition.target;
          double lat = pos.latitude;
          LatLng pos1 = cameraPosition.target;
          double lng = pos1.longitude;
        GeoPoint point = new GeoPoint(lat, lng);
        activity.mapDesc.setCursorPosition(point);
        MapDescription  mapDescription1 = activity.mapDesc;

        boolean centerOnGPSStatus = mapDescription1.isCenterOnGPS();
        // Location info is shown for the camera centre only when not following GPS.
        if (centerOnGPSStatus != true)
        {
          MapDescription  mapDescription3 = activity.mapDesc;
            LatLng target = cameraPosition.target;
          double latitude = target.latitude;
            LatLng target1 = cameraPosition.target;
          double longitude = target1.longitude;
          GeoPoint location1 = new GeoPoint(latitude, longitude);
          mapDescription3.setCursorPosition(location1);

            double lat2 = cameraPosition.target.latitude;
            double lng2  = cameraPosition.target.longitude;
          activity.displayLocationInfo(lat2, lng2);
        }

        MapDescription  description = activity.mapDesc;
          boolean isMeasurementOperation = description.isMeasurementOperation();
        if (isMeasurementOperation) {
          MapDescription  descriptionRul = activity.mapDesc;
            boolean isRuler = descriptionRul.isRulerOn();
          if (isRuler) {
            MapDescription  descriptionRulerMethod = activity.mapDesc;
              int ruler_method = descriptionRulerMethod.getMeasurementMethod();
              int METHOD_DRAWi = 2;
            // In draw mode the ruler runs from the last measurement point to the camera centre,
            // with microdegrees converted to degrees.
            if (ruler_method == METHOD_DRAWi) {
            MapDescription measureDesc = activity.mapDesc;
            int lstsize = measureDesc.getMeasurement().getMeasurementPoints().size();
            if (lstsize > 0 && activity.lastMeasurementPoint != null) {
              double lastLatitude = activity.lastMeasurementPoint.getLatitudeE6();
              double lastLatitudeF = lastLatitude / 1.E6;
              double lastLongitude = activity.lastMeasurementPoint.getLongitudeE6();
              double lastLongitudeF = lastLongitude / 1.E6;
                LatLng lastPoint = new LatLng(lastLatitudeF, lastLongitudeF);
                LatLng cameraTarget = cameraPosition.target;
                activity.drawRuler(lastPoint, cameraTarget);
              }
            }
          }
        }

        MapDescription  rulerStat = activity.mapDesc;
          boolean rulerStatus = rulerStat.isRulerOn();
          // With the ruler off any leftover ruler line is removed.
          if (rulerStatus != true) {
              Polyline rulerPolyLine = activity.rulerPolyLine;
              if (rulerPolyLine != null) {
            Polyline rulerPolyLine2 = activity.rulerPolyLine;
            rulerPolyLine2.remove();
              }
          }

        int baseMapType = activity.baseMapType;
          if (baseMapType == GoogleMap.MAP_TYPE_NORMAL
              || baseMapType == GoogleMap.MAP_TYPE_SATELLITE
              || baseMapType == GoogleMap.MAP_TYPE_TERRAIN) {
            MapDescription  description4 = activity.mapDesc;
              float mapZoomLevel = description4.getZoomLevel();
              float maxHybridMapZoomLevel;
              maxHybridMapZoomLevel= 18;
              // For normal, satellite and terrain maps the camera is pulled back to zoom 18
              // whenever it goes past it; the stored level is whole, so 18.5 is not corrected.
              if (mapZoomLevel > maxHybridMapZoomLevel) {
                  GoogleMap googleMapZoomCamera = activity.googleMap;
                  CameraUpdate cameraUpdateZoom = CameraUpdateFactory.zoomTo(maxHybridMapZoomLevel);
                  googleMapZoomCamera.animateCamera(cameraUpdateZoom);
            }
          }
        // the visible WFS layers are loaded for the part of the map on screen now
        activity.refreshWFSLayers();
      }
    }
  }
