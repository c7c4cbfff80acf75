/*
 * A callback type that receives a ScannerInitFragment through onScannerInit.
 */
package unnamed;

import com.rendania.client.ui.scanner.ScannerInitFragment;

public interface ScannerInitListener
{
    void onScannerInit(ScannerInitFragment scannerInitFragment);
}
