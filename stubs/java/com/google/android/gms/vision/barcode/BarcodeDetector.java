// Stand-in for Google Mobile Vision's BarcodeDetector (no decoder here): a detector of the chosen
// formats that is always ready; decoded codes arrive through Detector.deliver.
package com.google.android.gms.vision.barcode;

import android.content.Context;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }

    @Override
    public boolean isOperational() {
        return true;
    }
}
