/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Play services maps):
 * wraps a bitmap; unlike the real one it needs no initialised maps service.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
