/*
 * Lets the user take a photo with the camera or pick one from the gallery, and stores either one
 * in the same file in the app's private files directory. onClick starts the camera or the picker
 * with startActivityForResult. onActivityResult copies a gallery pick into the file; the camera
 * needs no copy because it writes there itself through a FileProvider URI. After any result,
 * successful or not, the screen finishes.
 */
package com.app.eurostarrental;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import com.app.eurostarrental.util.AppData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture chooser for the profile. A picture from the camera or the gallery is kept in the app's
 * profile.jpg and handed to Profile through AppData.imagePath and AppData.isImageCaptured.
 */
public class ChoosePictureDialog extends Activity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell a gallery result from a camera result.
     */
    static final int CAMERA = 1, GALLERY = 2;
    Button camera_btn, gallery_btn, cancel_btn;
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_picture);
        // Both sources write to this one file, so each new picture replaces the previous one.
        file = new File(getFilesDir(), "profile.jpg");
        camera_btn = (Button) findViewById(R.id.camera_btn);
        gallery_btn = (Button) findViewById(R.id.gallery_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        camera_btn.setOnClickListener(this);
        gallery_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker leaves the file, AppData.imagePath and the captured flag as
        // they were.
        if (resultCode == RESULT_OK) {
            try {
                // Only the gallery needs copying; for CAMERA the image is already in the file
                // through EXTRA_OUTPUT.
                if (requestCode == GALLERY) {
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int n;
                    // read returns -1 at end of stream, which ends the loop; each pass copies up
                    // to 4096 bytes.
                    while ((n = in.read(buffer)) > 0)
                        out.write(buffer, 0, n);
                    in.close();
                    out.close();
                }
                // Reached for either source only if the copy threw no IOException.
                AppData.imagePath = file.getAbsolutePath();
                AppData.isImageCaptured = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_btn:
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority must match a FileProvider declared under the package name plus
                // ".fileprovider", or getUriForFile throws.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
                // Without this grant the camera app could not write into the app-private file
                // behind the content URI.
                camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(camera, CAMERA);
                break;
            case R.id.gallery_btn:
                Intent gallery = new Intent(Intent.ACTION_PICK);
                gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(gallery, GALLERY);
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }
}
