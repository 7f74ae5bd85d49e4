// Stands in for libzxing's CaptureActivity (com.xys.libzxing.zxing.activity), a camera scanner: with
// no camera here, the scanned text is the "result" extra of its own intent, returned with RESULT_OK;
// without one the scan is cancelled.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("result");
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
