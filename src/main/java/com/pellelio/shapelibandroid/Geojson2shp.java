/*
 * Turns a list of GeoJSON features into a zipped shapefile set. The two public methods reverse the
 * list in place and choose the point, line or polygon exporter from the geometry type of the first
 * feature. They then add a .prj file, taken from an asset or from given WKT text, and a .cpg
 * asset, zip the files and delete the loose copies. Each exporter calls the native createShapefile
 * once with the first feature's fields. It then flattens each feature's coordinates into parallel
 * x, y, z and m lists with part start indexes and calls native writeRecord with a record number
 * counting up from 0.
 */
package com.pellelio.shapelibandroid;

import android.content.Context;

import com.pellelio.appsutils.fileexport.ExportObject;
import com.pellelio.appsutils.geo.SpatialRefInfo;
import com.pellelio.appsutils.utilities.StorageUtils;
import com.pellelio.shapelibandroid.geojson.Coordinate;
import com.pellelio.shapelibandroid.geojson.GeoJsonFeature;
import com.pellelio.shapelibandroid.geojson.GeoJsonLineString;
import com.pellelio.shapelibandroid.geojson.GeoJsonMultiLineString;
import com.pellelio.shapelibandroid.geojson.GeoJsonMultiPoint;
import com.pellelio.shapelibandroid.geojson.GeoJsonMultiPolygon;
import com.pellelio.shapelibandroid.geojson.GeoJsonPoint;
import com.pellelio.shapelibandroid.geojson.GeoJsonPolygon;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Geojson2shp {

    static {
        try {

            System.loadLibrary("shapelibandroid");
        } catch (Throwable e) {
            System.err.println("Unable to load shapelibandroid native library: " + e);
        }

    }


    /**
     * Returns the path of the zip, or null if any step throws an Exception. An empty layer fails
     * at get(0) and returns null. A null or empty epsgCode falls back to "4326". A code that is
     * not numeric makes parseInt throw after the shapefile is written, so null is returned.
     */
    public static String exportGeoJsonLayer2Shp(ArrayList<GeoJsonFeature> layer, String outputFile, String epsgCode, Context context) {
        String[] files = null;

        String srid = epsgCode;
        if (srid == null) {
            srid = "4326";
        }
        if (srid.equalsIgnoreCase("")) {
            srid = "4326";
        }

        // This reverses the caller's list in place, so records are written in reverse input order.
        // The type check and the field schema come from what was the last feature of the input.
        Collections.reverse(layer);

        try {
            String type = layer.get(0).getGeometry().getType().toUpperCase();
            if (type.equalsIgnoreCase("Point")) {


                exportPointLayerToShp(layer, outputFile,0);
            }
            if (type.equalsIgnoreCase("MultiPoint")) {


                exportPointLayerToShp(layer, outputFile,3);
            }
            if (type.equalsIgnoreCase("LineString") || type.equalsIgnoreCase("MultiLineString")) {


                exportLineLayerToShp(layer, outputFile);
            }
            if (type.equalsIgnoreCase("Polygon")|| type.equalsIgnoreCase("MultiPolygon")) {


                exportPolygonLayerToShp(layer, outputFile);
            }

            // Slots 0 to 3 hold shp, dbf, shx and cpg. The array grows to 5 only when ExportObject
            // accepts the code, and the .prj path then goes in slot 4.
            files = new String[4];
            if (ExportObject.isSupportedEPSGCode(Integer.parseInt(srid))) {
                files =  new String[5];

                StorageUtils.getFileFromAssets(context, srid + ".prj", outputFile + ".prj");
                files[4] = outputFile + ".prj";
            }

            files[0]=outputFile+".shp";
            files[1]=outputFile+".dbf";
            files[2]=outputFile+".shx";


            StorageUtils.getFileFromAssets(context, "utf8.cpg", outputFile + ".cpg");

            files[3] = outputFile + ".cpg";

            String zipFile=ZipUtils.zip(files,outputFile+".zip");

            // File.delete reports failure by returning false, which is ignored here. Leftover
            // files therefore never stop the zip path from being returned.
            try {
                for (int i = 0; i < files.length; i++) {
                    File f=new File(files[i]);
                    f.delete();
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            return zipFile;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Same flow as exportGeoJsonLayer2Shp, but the projection comes from spatialRefinfo. A .prj is
     * written only when getSrid() is above 0, and its content is getSRText(). A null
     * spatialRefinfo throws NullPointerException, which is caught, and the method returns null.
     */
    public static String exportGeoJsonLayer2Shp2(ArrayList<GeoJsonFeature> layer, String outputFile, SpatialRefInfo spatialRefinfo, Context context) {
        String[] files = null;

        Collections.reverse(layer);

        try {
            String type = layer.get(0).getGeometry().getType().toUpperCase();
            if (type.equalsIgnoreCase("Point")) {


                exportPointLayerToShp(layer, outputFile,0);
            }
            if (type.equalsIgnoreCase("MultiPoint")) {


                exportPointLayerToShp(layer, outputFile,3);
            }
            if (type.equalsIgnoreCase("LineString") || type.equalsIgnoreCase("MultiLineString")) {


                exportLineLayerToShp(layer, outputFile);
            }
            if (type.equalsIgnoreCase("Polygon")|| type.equalsIgnoreCase("MultiPolygon")) {


                exportPolygonLayerToShp(layer, outputFile);
            }

            files = new String[4];
            if (spatialRefinfo.getSrid()>0) {
                files =  new String[5];
                // PrintWriter(String) creates or truncates the file. A FileNotFoundException goes
                // to the outer catch and gives null.
                PrintWriter writer = new PrintWriter(outputFile + ".prj");
                writer.println(spatialRefinfo.getSRText());
                writer.close();

                files[4] = outputFile + ".prj";
            }

            files[0]=outputFile+".shp";
            files[1]=outputFile+".dbf";
            files[2]=outputFile+".shx";


            StorageUtils.getFileFromAssets(context, "utf8.cpg", outputFile + ".cpg");

            files[3] = outputFile + ".cpg";

            String zipFile=ZipUtils.zip(files,outputFile+".zip");

            try {
                for (int i = 0; i < files.length; i++) {
                    File f=new File(files[i]);
                    f.delete();
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            return zipFile;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Writes one record per feature, with shapeType passed straight to the native code (callers
     * use 0 for Point and 3 for MultiPoint). A MultiPoint puts all of its points in one record. M
     * is always 0.0, and no parts are passed (0 and null). If a cast or read throws, the error is
     * printed and the record is still written with the coordinates gathered so far, possibly none.
     */
    protected static void exportPointLayerToShp(ArrayList<GeoJsonFeature> layer, String baseName,int shapeType) {
        int cnt = 0;
        // The shapefile's field layout is fixed from the first feature. Each later feature
        // rebuilds its adapter to supply its own values.
        ShpFieldsAdapter<ShpField> fa = getFieldsForFeature_2(layer.get(0));
        Geojson2shp.createShapefile(baseName, fa,shapeType);
        for (GeoJsonFeature gjf : layer) {
            fa = getFieldsForFeature_2(gjf);
            ArrayList<Double> y = new ArrayList<>();
            ArrayList<Double> x = new ArrayList<>();
            ArrayList<Double> z = new ArrayList<>();
            ArrayList<Double> m = new ArrayList<>();

            String type = gjf.getGeometry().getType();

            if (type.equalsIgnoreCase("Point")) {

                try {

                    Coordinate coord = ((GeoJsonPoint) gjf.getGeometry()).getCoordinates();
                    y.add(coord.getY());
                    x.add(coord.getX());
                    z.add(coord.getZ());
                    m.add(0.0);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (type.equalsIgnoreCase("MultiPoint")) {

                try {

                    GeoJsonMultiPoint mpt = (GeoJsonMultiPoint) gjf.getGeometry();

                    for(GeoJsonPoint pt:mpt.getPoints()){
                        Coordinate coord = pt.getCoordinates();
                        y.add(coord.getY());
                        x.add(coord.getX());
                        z.add(coord.getZ());
                        m.add(0.0);

                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            Geojson2shp.writeRecord(baseName, y, x, z, m, fa, cnt,shapeType,0,null);
            cnt++;
        }
    }

    /**
     * Writes line records as native type 1. A LineString is sent as one sequence with 0 parts and
     * an empty index list.
     */
    protected static void exportLineLayerToShp(ArrayList<GeoJsonFeature> layer, String baseName) {
        int cnt = 0;
        ShpFieldsAdapter<ShpField> fieldAdapter = getFieldsForFeature_2(layer.get(0));
        Geojson2shp.createShapefile(baseName, fieldAdapter,1);
        for (GeoJsonFeature gjf : layer) {
            fieldAdapter = getFieldsForFeature_2(gjf);
            ArrayList<Integer> indexes = new ArrayList<>();
            int number_of_parts=0;
            ArrayList<Double> y = new ArrayList<>();
            ArrayList<Double> x = new ArrayList<>();
            ArrayList<Double> z = new ArrayList<>();
            ArrayList<Double> m = new ArrayList<>();
            String type = gjf.getGeometry().getType();

            if (type.equalsIgnoreCase("LineString")) {

                try {

                    GeoJsonLineString geom = (GeoJsonLineString) gjf.getGeometry();

                    for (Coordinate coord : geom.getCoordinates()) {
                        y.add(coord.getY());
                        x.add(coord.getX());
                        z.add(coord.getZ());
                        m.add(0.0);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // This branch has no local try. A failed cast goes up to the caller's catch, and the
            // whole export returns null. The coordinates of every line string are appended into
            // one sequence, and the start index of each line string is passed as a part.
            if (type.equalsIgnoreCase("MultiLineString")) {

                GeoJsonMultiLineString geom = (GeoJsonMultiLineString) gjf.getGeometry();
                for(GeoJsonLineString ls:geom.getLineStrings()){
                    indexes.add(x.size());
                    number_of_parts++;
                    for (Coordinate coord : ls.getCoordinates()) {
                        y.add(coord.getY());
                        x.add(coord.getX());
                        z.add(coord.getZ());
                        m.add(0.0);

                    }
                }
                // A single line string is sent as 0 parts, like a plain LineString, even though
                // indexes still holds [0]. For example, line strings of 3 and 4 points give 7
                // coordinates, indexes [0, 3] and 2 parts.
                if(number_of_parts<2)number_of_parts=0;

            }
            Geojson2shp.writeRecord(baseName, y, x, z, m, fieldAdapter, cnt,1,number_of_parts,indexes);//tip=1
            cnt++;
        }
    }

    /**
     * Writes polygon records as native type 2. Every ring becomes a part that starts at its offset
     * in the flattened lists.
     */
    protected static void exportPolygonLayerToShp(ArrayList<GeoJsonFeature> layer, String baseName) {
        int cnt = 0;
        ShpFieldsAdapter<ShpField> fa = getFieldsForFeature_2(layer.get(0));
        Geojson2shp.createShapefile(baseName, fa,2);
        for (GeoJsonFeature gjf : layer) {
            String type = gjf.getGeometry().getType();
            fa = getFieldsForFeature_2(gjf);
            ArrayList<Integer> indexes = new ArrayList<>();
            ArrayList<Double> y = new ArrayList<>();
            ArrayList<Double> x = new ArrayList<>();
            ArrayList<Double> z = new ArrayList<>();
            ArrayList<Double> m = new ArrayList<>();
            int number_of_parts=0;

            if (type.equalsIgnoreCase("Polygon")) {
                try {

                    GeoJsonPolygon geom = (GeoJsonPolygon) gjf.getGeometry();
                    List<? extends List<Coordinate>> coords = geom.getCoordinates();
                    // firstPointIndex always equals x.size() before each ring, so it gives the
                    // ring's starting offset.
                    int firstPointIndex=0;
                    number_of_parts=0;

                    for (List<Coordinate> subList : coords) {
                        indexes.add(firstPointIndex);
                        for (Coordinate coord : subList) {
                            y.add(coord.getY());
                            x.add(coord.getX());
                            z.add(coord.getZ());
                            m.add(0.0);
                            firstPointIndex++;
                        }

                    }
                    // A single ring is sent as 0 parts. For example, an outer ring of 5 points
                    // plus a hole of 4 gives indexes [0, 5] and 2 parts.
                    if(coords.size()>1)number_of_parts=coords.size();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (type.equalsIgnoreCase("MultiPolygon")) {

                try {

                    GeoJsonMultiPolygon geom = (GeoJsonMultiPolygon) gjf.getGeometry();
                    List<GeoJsonPolygon> polygons = geom.getPolygons();
                    int firstPointIndex=0;
                    for (GeoJsonPolygon poly : polygons) {
                        List<? extends List<Coordinate>> coords = poly.getCoordinates();
                        for (List<Coordinate> subList : coords) {
                            indexes.add(firstPointIndex);
                            for (Coordinate coord : subList) {
                                y.add(coord.getY());
                                x.add(coord.getX());
                                z.add(coord.getZ());
                                m.add(0.0);
                                firstPointIndex++;
                            }

                        }
                        // Rings are counted over all polygons, and a polygon with one ring adds 1.
                        // For example, two one-ring polygons of 5 and 4 points give indexes [0, 5]
                        // and 2 parts, while one one-ring polygon gives 1 part. A polygon with no
                        // rings adds nothing.
                        if(coords.size()>1)number_of_parts+=coords.size();
                        if(coords.size()==1&&polygons.size()>0)number_of_parts+=1;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            Geojson2shp.writeRecord(baseName, y, x, z, m, fa, cnt,2,number_of_parts,indexes);//tip=2
            cnt++;

        }
    }

    /**
     * Builds fields from the Java types of the property values, in the order the keys are
     * iterated. The values are kept in ShpField for the native writer.
     */
    protected static ShpFieldsAdapter<ShpField> getFieldsForFeature(final GeoJsonFeature feat) {
        Iterable<String> keys = feat.getPropertyKeys();
        // Type codes are 0 for string, 1 for Integer, and 2 for Double, Long and Float. A value of
        // any other type, including null, gets the string code 0.
        int tip=-1;

        final java.util.List<ShpField> fields = new ArrayList<ShpField>();


        for (String key : keys) {
            Object val = feat.getProperty(key);
            tip=0;
            if(val instanceof String){
                String value=(String)val;
                tip=0;
                // Strings up to 128 characters are kept. A longer string, such as one of 200
                // characters, is cut to its first 127 characters.
                if(value.length()>128)value=value.substring(0,127);
                val=value;
            }
            if(val instanceof Integer){
                tip=1;
            }
            if(val instanceof Double){
                tip=2;
            }
            if(val instanceof Long){
                tip=2;
            }
            if(val instanceof Float){
                tip=2;
            }
            // Drops every character other than ASCII letters, digits, underscore and space, then
            // turns runs of whitespace into one underscore. A result longer than 10 keeps its
            // first 9 characters, so "Road Name (EN)" becomes "Road_Name_EN" (12 characters) and
            // then "Road_Name".
            String correctKey=key.replaceAll("[^A-Za-z0-9_ ]","");
            correctKey=correctKey.replaceAll("\\s+","_");
            if(correctKey.length()>10)correctKey=correctKey.substring(0,9);

            fields.add(new ShpField(correctKey,tip,val));
        }

        // A read-only view over the list, with size and get as the only operations handed to the
        // native code.
        return new ShpFieldsAdapter<ShpField>() {
            @Override
            public int size() {
                return fields.size();
            }

            @Override
            public ShpField get(int i) {
                return fields.get(i);
            }
        };
    }

    /**
     * Used when the feature carries a FIELDS_JSON property, a JSON object that maps field names to
     * numeric type codes. Field values are then read from the feature by those names. The method
     * falls back to type detection when the property is absent, when parsing or the casts inside
     * the try fail, or when the parser returns null.
     */
    protected static ShpFieldsAdapter<ShpField> getFieldsForFeature_2(final GeoJsonFeature feat) {
        Iterable<String> keys = null;

        final java.util.List<ShpField> fields = new ArrayList<ShpField>();

        if(feat.hasProperty("FIELDS_JSON")){
            JSONObject jsonObject=null;
            try {
                String jsonSTR = (String) feat.getProperty("FIELDS_JSON");
                JSONParser parser = new JSONParser();
                jsonObject = (JSONObject)parser.parse(jsonSTR);
            }catch (Exception e){
                e.printStackTrace();
                return getFieldsForFeature(feat);
            }
            if(jsonObject==null)return getFieldsForFeature(feat);
            // Removing the key from the parsed map keeps FIELDS_JSON from becoming a field of its
            // own.
            jsonObject.remove("FIELDS_JSON");

            keys=jsonObject.keySet();
            for (String key : keys) {
                String correctKey = key.replaceAll("[^A-Za-z0-9_ ]", "");
                correctKey = correctKey.replaceAll("\\s+", "_");
                if (correctKey.length() > 10)
                    correctKey = correctKey.substring(0, 9);
                Long lt=0L;
                // json-simple parses whole numbers as Long. A code that is not a whole number
                // throws ClassCastException here, outside any local catch, so the export method
                // returns null. A null code fails when lt is unboxed in the comparisons below.
                lt=(Long)jsonObject.get(key);
                // every field type other than 1 is written as a string field
                int tip=0;
                if(lt==1){
                    tip=2;
                }
                if(lt==2){
                    tip=0;
                }
                if(lt==3){
                    tip=0;
                }
                // The value is looked up by the original key, not the sanitized name, and strings
                // are cut to 127 characters in the same way as in getFieldsForFeature.
                Object val = feat.getProperty(key);
                if(val instanceof String){
                    String value=(String)val;
                    if(value.length()>128)value=value.substring(0,127);
                    val=value;
                }

                fields.add(new ShpField(correctKey,tip,val));
            }

        }else {
            return getFieldsForFeature(feat);
        }



        return new ShpFieldsAdapter<ShpField>() {
            @Override
            public int size() {
                return fields.size();
            }

            @Override
            public ShpField get(int i) {
                return fields.get(i);
            }
        };
    }

    /**
     * Implemented in the shapelibandroid native library. The exporters call createShapefile once
     * and then writeRecord once per feature, and ignore the boolean results.
     */
    protected  native static boolean createShapefile(String baseName, ShpFieldsAdapter<ShpField> fieldAdapter,int type);
    protected native static boolean writeRecord(String baseName, ArrayList<Double> y, ArrayList<Double> x, ArrayList<Double> z, ArrayList<Double> m, ShpFieldsAdapter<ShpField> fieldAdapter, int recordNum,int type,int number_of_parts, ArrayList<Integer> part_start_array);
    protected native static boolean writePointRecord(String baseName, double y,double x, double z, double m, ShpFieldsAdapter<ShpField> fieldAdapter, int recordNum);
    protected native static String test();

}
