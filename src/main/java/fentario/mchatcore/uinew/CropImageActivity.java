/*
 * Lets the user take a photo or pick an image and then crops it through an external crop activity
 * to a fixed output size, saving the result at the path given in save_path. initViews reads the
 * size and computes the aspect ratio, then starts the camera or the picker depending on the launch
 * action. onActivityResult drives the steps through request codes 1 (capture), 2 (pick) and 3
 * (crop done). cropUri carries the image between steps and is kept across recreation by
 * onSaveInstanceState.
 */
package fentario.mchatcore.uinew;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.util.MediaFileSaver;
import fentario.mchatcore.util.StringUtil;

/**
 * Activity responsible for cropping image. Requires the following parameters:
 * <ul>
 * <li>outputX: integer, photo width after crop</li>
 * <li>outputY: integer, photo height after crop</li>
 * <li>save_path: string, path to save cropped photos</li>
 * </ul>
 */

public class CropImageActivity extends BaseActivityNew {

    /**
     * File path the crop activity writes to; it is also returned to the caller under save_path
     * when cropping finishes.
     */
    private String savePath;
    /**
     * Image being worked on: the MediaStore entry or picked content while capturing or picking,
     * then a local copy once a captured photo is found.
     */
    private Uri cropUri;
    private Uri outputUri;

    private int outputX;
    private int outputY;
    /**
     * Aspect ratio terms: the output size divided by its greatest common divisor, computed in
     * initViews.
     */
    private int aspectX;
    private int aspectY;

    /**
     * Returns without starting anything if no activity handles the crop action, so the activity
     * stays open. One handler is launched directly with request code 3. With several handlers, a
     * chooser dialog lists each app's label and icon, and its listener and cancel listener take
     * over.
     */
    private void startCrop() {
        outputUri = Uri.fromFile(new File(savePath));
        final ArrayList<CropChoiceItem> cropOptions = new ArrayList<CropChoiceItem>();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

        int size = list.size();
        if (size == 0) {
            return;
        }
        // The data and extras are added only after the handler lookup, which matched on the image
        // type alone.
        intent.setData(cropUri);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        // The crop app writes its result to the save_path file instead of returning it in the
        // intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        if (size == 1) {
            // Each launch uses a copy pinned to one component, so the shared template intent is
            // not modified.
            Intent i = new Intent(intent);
            ResolveInfo res = list.get(0);

            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

            startActivityForResult(i, 3);
        } else {
            for (ResolveInfo ri : list) {
                CropChoiceItem cropOption = new CropChoiceItem(this);

                cropOption.title = getPackageManager().getApplicationLabel(
                        ri.activityInfo.applicationInfo);
                cropOption.icon = getPackageManager().getApplicationIcon(
                        ri.activityInfo.applicationInfo);

                cropOption.intent = new Intent(intent);
                cropOption.intent
                        .setComponent(new ComponentName(ri.activityInfo.packageName,
                                ri.activityInfo.name));

                cropOptions.add(cropOption);
            }

            CropChoiceAdapter adapter = new CropChoiceAdapter(this, getApplicationContext(),
                    cropOptions);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Choose Crop App");
            builder.setAdapter(adapter, new CropChoiceClickListener(this, cropOptions));
            builder.setOnCancelListener(new CropCancelListener(this));

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        setContentView(LayoutRes.dj_pg_crop_image);

        Intent intent = getIntent();

        Bundle extras = intent.getExtras();
        outputX = extras.getInt("outputX");
        outputY = extras.getInt("outputY");

        // Expects both outputs to be positive. The loop is Euclid's algorithm. For 640x480:
        // small=480, big=640; 640%480=160 gives big=480, small=160; 480%160=0 ends with small=160,
        // so the aspect is 4:3.
        int small;
        int big;
        if (outputX < outputY) {
            small = outputX;
            big = outputY;
        } else {
            small = outputY;
            big = outputX;
        }
        // get largest common divisor
        int temp;
        while (big % small != 0) {
            temp = big % small;
            big = small;
            small = temp;
        }
        aspectX = outputX / small;
        aspectY = outputY / small;

        savePath = extras.getString("save_path");

        // After recreation, the saved uri is restored and nothing is relaunched. Without this, the
        // camera or picker would start again.
        if (savedInstanceState != null && savedInstanceState.getBoolean("recycle")) {
            cropUri = savedInstanceState.getParcelable("uri");
        } else {
            String action = intent.getAction();
            // For capture, an empty MediaStore entry is inserted first so the camera has a uri to
            // write into.
            if ("fentario.deja.crop.capture".equals(action)) {
                ContentValues values = new ContentValues();
                cropUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                startActivityForResult(imageCaptureIntent, 1);
            } else if ("fentario.deja.crop.select".equals(action)) {
                Intent chooseIntent = new Intent();
                chooseIntent.setType("image/*");
                chooseIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(chooseIntent, 2);
            }
        }

    }

    @Override
    protected final String getTitleText() {
        return null;
    }

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed step, including the crop, ends the activity without setting a
        // result.
        if (RESULT_OK != resultCode) {
            finish();
            return;
        }

        switch (requestCode) {
        case 1:
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }

            // Some camera apps return no data, so the uri inserted before capture is used instead.
            if (uri != null) {
                cropUri = uri;
            }

            // The capture uri is resolved to a file path through the DATA column. If no readable
            // file is found, the activity finishes.
            Cursor cursor = getContentResolver().query(cropUri, null, null, null, null);

            String tempPath = null;

            if (cursor != null) {
                // The DATA column of the first row is treated as a file path below.
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (dataColumn >= 0 && cursor.moveToFirst()) {
                    tempPath = cursor.getString(dataColumn);
                }
                cursor.close();
            }

            if (!StringUtil.isEmpty(tempPath) && new File(tempPath).exists()) {
                MediaFileSaver.copyToFileDir(tempPath);
            } else {
                finish();
                return;
            }

            // The photo is copied into the cache image dir under a millisecond timestamp name, and
            // cropping works on that copy.
            String fileName = System.currentTimeMillis() + "";
            String destPath = String.format("%s%s.jpg", CacheFiles.getImageDir(), fileName);
            CacheFiles.copyFile(tempPath, destPath);
            cropUri = Uri.fromFile(new File(destPath));

            startCrop();
            break;
        case 2:
            cropUri = data.getData();
            startCrop();
            break;
        case 3:
            // Only in capture mode is the file at cropUri deleted, which is the cache copy made in
            // case 1, since the crop output is already at savePath.
            if ("fentario.deja.crop.capture".equals(getIntent().getAction())) {
                try {
                    new File(cropUri.getPath()).delete();
                } catch (Exception e) {
                    // do nothing here
                }
            }

            cropUri = null;
            Intent ret = new Intent();
            ret.putExtra("save_path", savePath);
            setResult(RESULT_OK, ret);
            finish();
            break;

        default:
            break;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("recycle", true);
        // The recycle flag tells initViews that this is a recreation, so it restores the uri
        // instead of starting capture or picking again.
        outState.putParcelable("uri", cropUri);
    }

}
