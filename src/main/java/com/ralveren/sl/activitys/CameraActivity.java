package com.ralveren.sl.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.ralveren.sl.struct.ActivityBase;

import java.io.File;

/**
 * Takes one photo with the system camera (the callers ask for mode 257, capture only). The photo
 * goes to a file in the cache dir; its path comes back as the "path" extra with result code 10001.
 * Anything else returns RESULT_CANCELED.
 */
public class CameraActivity extends ActivityBase {
    private static final int REQ_CAPTURE = 1;
    public static final int RESULT_CAPTURE = 10001;

    /**
     * Fixed name, so the path is still known if this screen is recreated while the camera is open.
     */
    private File file;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initMap(Bundle savedInstanceState) {
        file = new File(getCacheDir(), "capture.jpg");
        // After a recreation the camera is already open; its result still comes back here.
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, REQ_CAPTURE);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CAPTURE) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_CAPTURE, new Intent().putExtra("path", file.getPath()));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initListens() {

    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
