/*
 * Declares the hook Hilt calls to inject dependencies into a ScanQrCodeActivity.
 */
package com.caldeza.services.presentation.piesApp.scanQrCodeScreen;

public interface ScanQrCodeActivity_GeneratedInjector {
  void injectScanQrCodeActivity(ScanQrCodeActivity scanQrCodeActivity);
}
