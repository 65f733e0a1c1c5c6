/*
 * Shows a QR code for the text passed in the encodeResult extra, with a confirm button that closes
 * the screen. onCreate sets the layout, reads the extra, finds the views and then encodes the text
 * into a bitmap of size 400.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.EncoderManager;
import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseActivity;

public class QRCodeActivity extends BaseActivity {
    private ImageView mQRImageView;
    private String mEncodeResult;
    private View mConfirmBtn;

    private void creatQRImage() {
        showProgressDialog(getString(R.string.common_msg_wait), false);
        // onCreate runs on the UI thread, so runOnUiThread runs this at once and encoding finishes
        // before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap qrBitmap = EncoderManager.encodeToQR(mEncodeResult, 400);
                    mQRImageView.setVisibility(View.VISIBLE);
                    mQRImageView.setImageBitmap(qrBitmap);
                } catch (WriterException e) {
                    // If encoding fails, the image view keeps its layout state, but the wait
                    // dialog is still hidden below.
                    e.printStackTrace();
                }
                QRCodeActivity.this.hindProgressDialog();
            }
        });
    }

    private void initDate() {
        mEncodeResult = getIntent().getStringExtra("encodeResult");

        // Touches outside the window don't close it; only the confirm button finishes the
        // activity.
        setFinishOnTouchOutside(false);
    }

    private void initViewElement() {
        mQRImageView = (ImageView) this.findViewById(R.id.qrcode_image);
        mConfirmBtn = (View) this.findViewById(R.id.confirm_parent);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_qrcode_layout);

        initDate();
        initViewElement();
        creatQRImage();
    }
}
