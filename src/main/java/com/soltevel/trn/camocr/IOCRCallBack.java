/*
 * Receives the OCR response as a single string once a request completes.
 */
package com.soltevel.trn.camocr;

public interface IOCRCallBack {
    void getOCRCallBackResult(String response);
}
