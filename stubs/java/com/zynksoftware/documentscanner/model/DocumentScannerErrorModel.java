// Stand-in for the document scanner library (com.zynksoftware:documentscanner), which no registry
// here serves: why a scan failed.
package com.zynksoftware.documentscanner.model;

public class DocumentScannerErrorModel {
    public enum ErrorMessage {
        TAKE_IMAGE_FROM_GALLERY_ERROR,
        PHOTO_CAPTURE_FAILED,
        CAMERA_USE_CASE_BINDING_FAILED,
        DETECT_LARGEST_QUADRILATERAL_FAILED,
        INVALID_IMAGE,
        CAMERA_PERMISSION_REFUSED_WITHOUT_NEVER_ASK_AGAIN,
        CAMERA_PERMISSION_REFUSED_GO_TO_SETTINGS,
        STORAGE_PERMISSION_REFUSED_WITHOUT_NEVER_ASK_AGAIN,
        STORAGE_PERMISSION_REFUSED_GO_TO_SETTINGS,
        CROPPING_FAILED
    }

    private final ErrorMessage errorMessage;
    private final Throwable throwable;

    public DocumentScannerErrorModel(ErrorMessage errorMessage, Throwable throwable) {
        this.errorMessage = errorMessage;
        this.throwable = throwable;
    }

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
