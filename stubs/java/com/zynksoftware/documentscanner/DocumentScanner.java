// Stand-in for the document scanner library (com.zynksoftware:documentscanner), which no registry
// here serves. There is no camera: the picture the next scan "takes" is an image file handed in
// with setNextCapture (a test or the run command plays the camera), and the scan crops nothing.
package com.zynksoftware.documentscanner;

import android.content.Context;

import java.io.File;

public final class DocumentScanner {
    private static Context appContext;
    private static File nextCapture;

    private DocumentScanner() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public static synchronized void setNextCapture(File imageFile) {
        nextCapture = imageFile;
    }

    static synchronized File takeCapture() {
        File capture = nextCapture;
        nextCapture = null;
        return capture;
    }
}
