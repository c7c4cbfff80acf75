// Stand-in for the document scanner library (com.zynksoftware:documentscanner), which no registry
// here serves: the files one scan produced.
package com.zynksoftware.documentscanner.model;

import java.io.File;

public class ScannerResults {
    private final File originalImageFile;
    private final File croppedImageFile;
    private final File transformedImageFile;

    public ScannerResults(File originalImageFile, File croppedImageFile, File transformedImageFile) {
        this.originalImageFile = originalImageFile;
        this.croppedImageFile = croppedImageFile;
        this.transformedImageFile = transformedImageFile;
    }

    public File getOriginalImageFile() {
        return originalImageFile;
    }

    public File getCroppedImageFile() {
        return croppedImageFile;
    }

    public File getTransformedImageFile() {
        return transformedImageFile;
    }
}
