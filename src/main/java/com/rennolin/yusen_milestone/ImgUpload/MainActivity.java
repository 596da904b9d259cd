/*
 * Takes up to four proof photos with the camera app and returns them to the caller as one string.
 * captureImage picks a fresh file and asks the camera to write into it. onActivityResult reads
 * that file back, previews it, and stores its Base64 in the first empty of four preference slots.
 * upload joins the filled slots with commas and finishes with that result. fileUri is the state
 * shared between the two camera steps.
 */
package com.rennolin.yusen_milestone.ImgUpload;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.Utils.ConnectionUtils;
import com.rennolin.yusen_milestone.Utils.Constats;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Proof photos for a stop: each photo the camera takes is kept as Base64 in the first free
 * "image_data1".."image_data4" preference; Upload returns them to Locations with Status "6".
 */
public class MainActivity extends AppCompatActivity {

    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final String[] IMAGE_KEYS = {"image_data1", "image_data2", "image_data3", "image_data4"};

    /**
     * Set by captureImage and read in onActivityResult, so a result is only usable after a capture
     * started by this instance.
     */
    private Uri fileUri;
    private ImageView preview;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_upload);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        preview = (ImageView) findViewById(R.id.preview);
        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage();
            }
        });
        findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upload();
            }
        });
    }

    private void captureImage() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Constats.IMAGE_DIRECTORY_NAME);
        dir.mkdirs();
        // The millisecond timestamp keeps each photo's file name distinct.
        fileUri = Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or a result for another request code, changes nothing.
        if (requestCode != CAMERA_CAPTURE_IMAGE_REQUEST_CODE || resultCode != RESULT_OK) {
            return;
        }
        try {
            File file = new File(fileUri.getPath());
            // The file length is cast to int, so the buffer holds the whole photo only for files
            // below 2^31 bytes.
            byte[] photo = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(photo);
            } finally {
                in.close();
            }
            preview.setImageBitmap(BitmapFactory.decodeByteArray(photo, 0, photo.length));
            // Slots are tried in array order. With image_data1 and image_data3 filled, the photo
            // goes to image_data2. When all four are full, the photo is previewed but not stored.
            for (String key : IMAGE_KEYS) {
                if (prefs.getString(key, "").isEmpty()) {
                    // NO_WRAP keeps the Base64 on one line. Base64 contains no comma, so joining
                    // with commas in upload stays unambiguous.
                    prefs.edit().putString(key, Base64.encodeToString(photo, Base64.NO_WRAP)).commit();
                    break;
                }
            }
        } catch (IOException e) {
            ConnectionUtils.showToast(this, e.getMessage());
        }
    }

    private void upload() {
        StringBuilder images = new StringBuilder();
        for (String key : IMAGE_KEYS) {
            String image = prefs.getString(key, "");
            if (!image.isEmpty()) {
                // A comma goes only between filled slots. With slots 1 and 4 holding A and D, the
                // result is "A,D".
                images.append(images.length() > 0 ? "," : "").append(image);
            }
        }
        // With every slot empty, the activity shows a toast and stays open.
        if (images.length() == 0) {
            ConnectionUtils.showToast(this, getString(R.string.no_photo));
            return;
        }
        // The slots are left filled after the result is sent.
        setResult(RESULT_OK, new Intent().putExtra("Status", "6").putExtra("ImageFile", images.toString()));
        finish();
    }
}
