/*
 * Exercises the PDF and text exporters on a two-point collection under Robolectric, which supplies
 * the application context. points() builds the export object with its file name, folder, geometry
 * type 0 and data. Each test calls it afresh, so the x and y properties one test adds never reach
 * the other. The PDF check reads the file back with iText, and the text check reads it as UTF-8
 * lines.
 */
package com.pellelio.appsutils.fileexport;

import android.content.Context;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.pellelio.appsutils.filetypes.geojson.Feature;
import com.pellelio.appsutils.filetypes.geojson.FeatureCollection;
import com.pellelio.appsutils.filetypes.geojson.LngLatAlt;
import com.pellelio.appsutils.filetypes.geojson.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ToPDF (one page per feature) and ToTXT (";"-separated lines) on points as ExportFeaturesAsyncTask builds them. */
@RunWith(RobolectricTestRunner.class)
public class ToPDFTXTTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ExportObject points() {
        FeatureCollection collection = new FeatureCollection();
        collection.add(feature("Old well", "a well", 50.0875, 14.4214, 235.5, "2026-01-02 10:00:00", 3.0));
        collection.add(feature("Stone bridge", "", 50.0865, 14.4114, 0.0, "2026-01-03 11:00:00", 5.0));
        ExportObject eo = new ExportObject();
        eo.setFileName("points");
        eo.setExportDirectory("Mappad/Export");
        eo.setGeometryType(0);
        eo.setExportData(collection);
        return eo;
    }

    /**
     * Stores name, description, creation time, altitude and accuracy as properties and the
     * position as a point geometry. LngLatAlt takes longitude before latitude, so lon is passed
     * first here.
     */
    private static Feature feature(String name, String desc, double lat, double lon, double alt, String created, double accuracy) {
        Feature f = new Feature();
        f.setProperty("name", name);
        f.setProperty("description", desc);
        f.setProperty("created", created);
        f.setGeometry(new Point(new LngLatAlt(lon, lat, alt)));
        f.setProperty("altitude", alt);
        f.setProperty("accuracy", accuracy);
        return f;
    }

    @Test
    public void pdfHasOnePagePerFeatureWithItsName() throws Exception {
        File pdf = ToPDF.getFile(points(), context);
        PdfReader reader = new PdfReader(pdf.getPath());
        // ">= 2" allows extra pages, while the two name checks pin the first feature to page 1 and
        // the second to page 2, in collection order.
        assertTrue(reader.getNumberOfPages() >= 2);
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 1).contains("Old well"));
        assertTrue(PdfTextExtractor.getTextFromPage(reader, 2).contains("Stone bridge"));
        reader.close();
    }

    @Test
    public void txtWritesHeaderAndOneLinePerPointWithItsProjectedCoordinates() throws Exception {
        ExportObject eo = points();
        for (Feature f : eo.getExportData().getFeatures()) {  // as Feature.getGeoJSONFeature writes them
            f.setProperty("x", "1605382.90");
            f.setProperty("y", "6461443.11");
        }
        File txt = ToTXT.getFile(eo, context);
        List<String> lines = Files.readAllLines(txt.toPath(), StandardCharsets.UTF_8);
        // One header line plus one line per feature: two features give three lines.
        assertEquals(3, lines.size());
        assertEquals("Name;Lat;Lon;Northing;Easting;Orthometric height;Date time;Accuracy;HDOP;Antenna height;Description", lines.get(0));
        // Fields follow the header order. Columns with no property, HDOP and antenna height, stay
        // empty. The stored text 1605382.90 comes out as 1605382.9, so the value is reformatted
        // rather than copied verbatim.
        assertEquals("Old well;50.0875;14.4214;1605382.9;6461443.11;235.5;2026-01-02 10:00:00;3.0;;;a well", lines.get(1));
        // An empty description still leaves its trailing separator, so this row keeps the same
        // eleven fields as the header.
        assertEquals("Stone bridge;50.0865;14.4114;1605382.9;6461443.11;0.0;2026-01-03 11:00:00;5.0;;;", lines.get(2));
    }
}
