// Stand-in for the document scanner library (com.zynksoftware:documentscanner), which no registry
// here serves: the screen a scan runs in. Showing its content "takes" the capture DocumentScanner
// was given and reports it as the scan's result; without one the scan is closed.
package com.zynksoftware.documentscanner;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.zynksoftware.documentscanner.model.DocumentScannerErrorModel;
import com.zynksoftware.documentscanner.model.ScannerResults;

import java.io.File;

public abstract class ScanActivity extends AppCompatActivity {

    public abstract void onError(DocumentScannerErrorModel error);

    public abstract void onSuccess(ScannerResults scannerResults);

    public abstract void onClose();

    public void addFragmentContentLayout() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isFinishing()) {
                return;
            }
            File capture = DocumentScanner.takeCapture();
            if (capture == null) {
                onClose();
            } else if (!capture.canRead()) {
                onError(new DocumentScannerErrorModel(DocumentScannerErrorModel.ErrorMessage.INVALID_IMAGE, null));
            } else {
                onSuccess(new ScannerResults(capture, capture, capture));
            }
        });
    }
}
