// Stand-in for Google Maps' marker image: the bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Not in Google Maps' descriptor.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
