/*
 * Builds a one-feature GeoJSON FeatureCollection holding a polygon with a hole and a FIELDS_JSON
 * property, and exports it with Geojson2shp.exportGeoJsonLayer2Shp. It then unzips the returned
 * archive into a map from entry name to bytes. The checks read fixed byte offsets of the .shp and
 * .dbf formats: shape type, part and point counts, field names and types, and the encoding of the
 * record text.
 */
package com.pellelio.shapelibandroid;

import com.pellelio.shapelibandroid.geojson.GeoJsonParser;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The native writer: polygon rings as parts, typed fields from FIELDS_JSON, UTF-8 text. */
@RunWith(RobolectricTestRunner.class)
public class Geojson2shpTest {

    /**
     * Gives each run a fresh directory that is deleted afterwards, so output from one run never
     * affects the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void polygonWithHoleKeepsBothRingsAndTypedFields() throws Exception {
        // FIELDS_JSON is a JSON text stored inside a property value, which is why its quotes are
        // escaped twice. The assertions below expect code 2 to produce a character field ('C') and
        // code 1 a numeric field ('N'), even though "1250.5" arrives as a string. Each ring
        // repeats its first point, giving 5 + 5 = 10 points, and every point carries a third
        // value.
        JSONObject json = new JSONObject("{\"type\":\"FeatureCollection\","
                + "\"features\":[{\"type\":\"Feature\","
                + "\"properties\":{\"name\":\"Žižkov park\",\"area m2\":\"1250.5\",\"FIELDS_JSON\":\"{\\\"name\\\":2,\\\"area m2\\\":1}\"},"
                + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":["
                + "[[0,0,1],[10,0,1],[10,10,1],[0,10,1],[0,0,1]],[[2,2,1],[2,4,1],[4,4,1],[4,2,1],[2,2,1]]]}}]}");
        GeoJsonParser parser = new GeoJsonParser(json);
        // The path has no extension, but the assertions expect entries named park.shp and park.dbf
        // inside the zip.
        String out = tmp.getRoot().getPath() + "/park";
        // Robolectric supplies the Application the exporter needs. The return value is the path of
        // the zip that is read below.
        String zipPath = Geojson2shp.exportGeoJsonLayer2Shp(parser.getFeatures(), out, parser.getCRS(), RuntimeEnvironment.getApplication());

        Map<String, byte[]> zip = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            // getNextEntry moves the stream to the next entry, and read returns -1 at the end of
            // that entry. Each entry is therefore copied whole before the loop moves on.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                zip.put(e.getName(), b.toByteArray());
            }
        }
        // Shapefile header fields are little-endian, and offset 32 holds the file's shape type.
        // The first record starts at byte 100 after the 100-byte header. Its 8-byte record header
        // puts the shape type at 108, and the 32-byte bounding box after it puts NumParts at 108 +
        // 4 + 32 = 144 and NumPoints at 148.
        ByteBuffer shp = ByteBuffer.wrap(zip.get("park.shp")).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(15, shp.getInt(32));        // PolygonZ
        assertEquals(15, shp.getInt(108));       // first record's shape type
        assertEquals(2, shp.getInt(144));        // parts: outer ring and hole
        assertEquals(10, shp.getInt(148));       // points

        // In the dBase header, offset 4 holds the 32-bit record count and offset 8 the 16-bit
        // header length. Field descriptors of 32 bytes each start at offset 32.
        byte[] dbf = zip.get("park.dbf");
        ByteBuffer d = ByteBuffer.wrap(dbf).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, d.getInt(4));
        Map<String, Character> types = new HashMap<>();
        // The descriptor list ends at a 0x0D byte. Each descriptor holds an 11-byte NUL-padded
        // name, followed by the type letter.
        for (int p = 32; dbf[p] != 0x0D; p += 32) {
            types.put(new String(dbf, p, 11, StandardCharsets.US_ASCII).replace("\0", ""), (char) dbf[p + 11]);
        }
        assertEquals(Character.valueOf('C'), types.get("name"));
        // The space in "area m2" is expected to be written as an underscore.
        assertEquals(Character.valueOf('N'), types.get("area_m2"));
        // The header length is also the offset of the first record. Decoding everything after it
        // also picks up the deletion flag and the padding, so the check below uses contains rather
        // than equals.
        String record = new String(dbf, d.getShort(8), dbf.length - d.getShort(8), StandardCharsets.UTF_8);
        // "Žižkov" contains multi-byte UTF-8 characters, so it is found only if the text was
        // written as UTF-8. The decoded record serves as the failure message.
        assertTrue(record, record.contains("Žižkov park") && record.contains("1250.5"));
    }
}
