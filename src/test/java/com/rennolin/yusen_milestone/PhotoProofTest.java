/*
 * Follows a stop's photo proof from the trip list, through the upload screen and back to the
 * server. The stop's scan button starts the upload activity for result. That activity's take_photo
 * button starts a camera intent whose EXTRA_OUTPUT names a file in the app's image directory; the
 * test writes a JPEG there itself and returns RESULT_OK. Upload then returns status 6 with the
 * photo Base64-encoded, and handing that result to home must leave the server's stop at step 6
 * with the same image string. MediaStoreScan is registered under MediaStore.AUTHORITY before the
 * photo is taken.
 */
package com.rennolin.yusen_milestone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import com.rennolin.yusen_milestone.ImgUpload.MainActivity;
import com.rennolin.yusen_milestone.Fragment.JobDetails;
import com.rennolin.yusen_milestone.Main.HomeActivity;
import com.rennolin.yusen_milestone.Utils.Constats;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Photo proof of a stop. */
@RunWith(RobolectricTestRunner.class)
public class PhotoProofTest extends ApiTest {

    /** The device's media store, the host's part: it answers the platform's scan of a file with the file's URI. */
    public static class MediaStoreScan extends ContentProvider {
        /**
         * The path argument is wrapped as a file URI under EXTRA_STREAM; the method name and
         * extras are ignored.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        /**
         * Creation always succeeds, and every other override returns null or 0, so call() is the
         * only part with an effect.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoTakenAndUploadedFinishesTheStop() throws Exception {
        HomeActivity home = home("101", "1");
        JobDetails details = openTrip(home, "T1004");
        stop(details, 0).findViewById(R.id.scan_view).performClick();
        Intent proof = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), proof.getComponent().getClassName());

        MainActivity upload = Robolectric.buildActivity(MainActivity.class, proof).setup().get();
        // Registering under MediaStore.AUTHORITY makes calls to the media store resolve to
        // MediaStoreScan.
        Robolectric.buildContentProvider(MediaStoreScan.class).create(MediaStore.AUTHORITY);
        upload.findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the file named by EXTRA_OUTPUT, so the path is taken from that URI
        // and must sit directly inside the app's image directory.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertEquals(Constats.IMAGE_DIRECTORY_NAME, photo.getParentFile().getName());
        // The camera's part: it writes the JPEG where the app asked.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The returned data is null, as for a camera that wrote to EXTRA_OUTPUT, so the app has to
        // read the photo from the file.
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
        upload.findViewById(R.id.upload).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        Intent result = shadowOf(upload).getResultIntent();
        // The expected value is the file's bytes in Base64 with NO_WRAP, so it has no line breaks
        // and can be compared as one string.
        String image = Base64.encodeToString(Files.readAllBytes(photo.toPath()), Base64.NO_WRAP);
        assertEquals("6", result.getStringExtra("Status"));
        assertEquals(image, result.getStringExtra("ImageFile"));

        // Home receives the upload's result for the same intent it started. The server is updated
        // asynchronously, so the test waits until the stop's step reads 6.
        shadowOf(home).receiveResult(proof, Activity.RESULT_OK, result);
        await(() -> "6".equals(server.trip("T1004").getJSONArray("stops").getJSONObject(0).optString("step")));
        assertEquals(image, server.trip("T1004").getJSONArray("stops").getJSONObject(0).getString("ImageFile"));
        // After the upload, no image_data1 key is left in the default preferences.
        assertFalse(prefs().contains("image_data1"));
    }

    @Test
    public void uploadWithoutAPhotoOnlyShowsAMessage() {
        // The activity is built with no intent and no photo taken, so upload must only toast
        // no_photo and leave it running.
        MainActivity upload = Robolectric.buildActivity(MainActivity.class).setup().get();
        upload.findViewById(R.id.upload).performClick();
        assertEquals(upload.getString(R.string.no_photo), ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
    }
}
