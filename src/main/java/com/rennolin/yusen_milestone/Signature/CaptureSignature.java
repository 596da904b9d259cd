/*
 * Collects proof of delivery for a stop. onCreate fills the address fields and the item list from
 * the intent extras, and places a SignaturePad into the layout's pad container. Clear wipes the
 * pad. Save runs save, which requires a name and at least one drawn stroke, writes the pad's
 * bitmap as a PNG in the app's external files directory, and returns the path and name. The
 * activity reads the pad's bitmap and signed fields directly.
 */
package com.rennolin.yusen_milestone.Signature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennolin.yusen_milestone.Adapter.SignatureAdapter;
import com.rennolin.yusen_milestone.JobList.Child;
import com.rennolin.yusen_milestone.R;
import com.rennolin.yusen_milestone.Utils.ConnectionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Proof of delivery: shows the stop's "Address", "Address2" and "childItems"; the receiver's name
 * and the signature drawn on the pad come back as "PODname" and the PNG file "ImageFile", with
 * "status" "done".
 */
public class CaptureSignature extends AppCompatActivity {

    private SignaturePad pad;
    private EditText podName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_signature);
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.address)).setText(extras.getString("Address"));
        ((TextView) findViewById(R.id.address2)).setText(extras.getString("Address2"));
        // The caller must put the items in as a parcelable list of Child; Child.CREATOR rebuilds
        // them here.
        ArrayList<Child> items = extras.getParcelableArrayList("childItems");
        ((ListView) findViewById(R.id.items)).setAdapter(new SignatureAdapter(this, items));
        podName = (EditText) findViewById(R.id.pod_name);
        pad = new SignaturePad(this);
        ((ViewGroup) findViewById(R.id.signature_pad)).addView(pad);
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = podName.getText().toString().trim();
        if (name.isEmpty()) {
            ConnectionUtils.showToast(this, getString(R.string.enter_name));
            return;
        }
        // A tap without movement leaves signed false, so a single dot does not count as a
        // signature.
        if (!pad.signed) {
            ConnectionUtils.showToast(this, getString(R.string.sign_first));
            return;
        }
        // The millisecond timestamp gives each saved signature its own file name.
        File file = new File(getExternalFilesDir(null), "signature_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                pad.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // Closing in finally releases the file even if compress throws.
                out.close();
            }
        } catch (IOException e) {
            // If writing fails, the activity stays open and no result is set.
            ConnectionUtils.showToast(this, e.getMessage());
            return;
        }
        Intent result = new Intent();
        result.putExtra("status", "done");
        result.putExtra("ImageFile", file.getAbsolutePath());
        result.putExtra("PODname", name);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * A white pad that draws the finger's strokes on its bitmap.
     */
    static class SignaturePad extends View {

        /**
         * Created in onSizeChanged, so it is null before the first layout. save reads it only once
         * signed is true, which needs a drawn stroke and therefore a canvas.
         */
        Bitmap bitmap;
        private Canvas canvas;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * The last touch point. Each move draws a segment from here to the new point.
         */
        private float lastX, lastY;
        boolean signed;

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Each size change makes a new blank bitmap, so a resize also wipes any signature
            // already drawn.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            clear();
        }

        void clear() {
            // canvas is null before the first layout; clear still resets the flag and redraws.
            if (canvas != null) {
                canvas.drawColor(Color.WHITE);
            }
            signed = false;
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only moves draw. A down event just records its point below, so the first segment
            // starts where the finger touched.
            if (event.getAction() == MotionEvent.ACTION_MOVE && canvas != null) {
                canvas.drawLine(lastX, lastY, event.getX(), event.getY(), paint);
                signed = true;
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas c) {
            // Nothing is drawn until the bitmap exists after the first layout.
            if (bitmap != null) {
                c.drawBitmap(bitmap, 0, 0, null);
            }
        }
    }
}
