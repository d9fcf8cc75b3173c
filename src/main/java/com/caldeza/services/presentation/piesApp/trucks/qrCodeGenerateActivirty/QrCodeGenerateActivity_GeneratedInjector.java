/*
 * Lets a Hilt component inject dependencies into a QrCodeGenerateActivity instance.
 */
package com.caldeza.services.presentation.piesApp.trucks.qrCodeGenerateActivirty;

public interface QrCodeGenerateActivity_GeneratedInjector {
  void injectQrCodeGenerateActivity(QrCodeGenerateActivity qrCodeGenerateActivity);
}
