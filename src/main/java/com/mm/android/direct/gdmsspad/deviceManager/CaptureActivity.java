/*
 * Hosts a scanner view and forwards the activity lifecycle to it. When the view reports a decoded
 * code, the activity returns the code's text to the caller and closes.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.client.android.IHandleDecodeListener;
import com.google.zxing.client.android.ZxingView;
import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseActivity;

/**
 * QR / barcode scanner. Returns the scanned text in the extra "request" with result code 101.
 */
public class CaptureActivity extends BaseActivity implements IHandleDecodeListener {
    private ZxingView mZxingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manager_camera_layout);
        mZxingView = (ZxingView) findViewById(R.id.zxing_view);
        // The activity is passed as both the context and the decode listener, which is how
        // handleDecode below receives results.
        mZxingView.init(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mZxingView.onResume();
    }

    @Override
    protected void onPause() {
        // The view is paused before the activity's own pause, the reverse of the order used in
        // onResume.
        mZxingView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mZxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
        Intent intent = new Intent();
        intent.putExtra("request", result.getText());
        // The caller sees result code 101 with the decoded text under "request". Finishing right
        // away closes the scanner after one successful decode.
        setResult(101, intent);
        finish();
    }
}
