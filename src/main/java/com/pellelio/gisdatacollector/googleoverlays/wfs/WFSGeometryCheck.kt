/*
 * Fetches one feature of a WFS layer as JSON on a background task and blocks the caller until that
 * fetch ends, returning the raw response text.
 */
package com.pellelio.gisdatacollector.googleoverlays.wfs

import co.metalab.asyncawait.async
import com.pellelio.appsutils.geo.wfs.WFSLayerInfo
import java.net.URL
import java.util.concurrent.CountDownLatch

class WFSGeometryCheck
{
    fun checkWFSLayerGeometryType(layerInfo: WFSLayerInfo): String
    {
        // Request a single feature as JSON to inspect the layer's geometry
        val urlTest =
            layerInfo.url + "?SERVICE=WFS&" +
                    "REQUEST=GetFeature&" +
                    "COUNT=1&OutputFormat=json" +
                    "&VERSION=${layerInfo.version}&" +
                    "typeName=${layerInfo.layerName}"


        var testGeometry = ""
        // Counted down in the finally block, so the wait below ends even when the read throws, and
        // the result then stays empty.
        val requestDone = CountDownLatch(1)


        async {

            try {
                await {
                    try {
                        testGeometry = URL(urlTest).readText()
                    } finally {
                        requestDone.countDown()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Blocks the calling thread until the background read has finished or failed.
        requestDone.await()
        return testGeometry
    }
}
