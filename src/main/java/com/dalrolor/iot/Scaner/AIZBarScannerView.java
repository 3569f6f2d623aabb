package com.dalrolor.iot.Scaner;

import me.dm7.barcodescanner.zbar.Result;

/**
 * The colour-sampling scanner's result type.
 */
public class AIZBarScannerView {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }
}
