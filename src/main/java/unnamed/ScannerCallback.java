/*
 * Single-method interface that hands implementers a ScannerActivity through onAttachScanner.
 */
package unnamed;

import com.rendania.client.ui.scanner.ScannerActivity;

public interface ScannerCallback {
    void onAttachScanner(ScannerActivity postAttachListener);
}
