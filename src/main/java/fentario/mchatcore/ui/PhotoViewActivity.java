package fentario.mchatcore.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.uinew.BaseActivityNew;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

/**
 * Takes a photo (EXT_PHOTO_ACTION 9475) or picks one from the gallery (9473), shows it to be
 * rotated, and on OK saves it as a JPEG at most EXT_PHOTO_OUT_WIDTH wide, compressed from
 * EXT_PHOTO_MAX_QUALITY down until it fits EXT_PHOTO_MAX_SIZE bytes. The file's path goes back in
 * EXT_PHOTO_PATH.
 */
public class PhotoViewActivity extends BaseActivityNew {
    private ImageView imageView;
    private String sourcePath;
    private Bitmap bitmap;
    private int rotation;
    private int outWidth;
    private int maxSize;
    private int maxQuality;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        imageView = new ImageView(this);
        imageView.setId(ViewIds.imagePhotoView);
        setContentView(imageView);
        Intent intent = getIntent();
        outWidth = intent.getIntExtra("EXT_PHOTO_OUT_WIDTH", AppConfig.getMaxImageHeight());
        maxSize = intent.getIntExtra("EXT_PHOTO_MAX_SIZE", 0);
        maxQuality = intent.getIntExtra("EXT_PHOTO_MAX_QUALITY", AppConfig.getImageQuality());
        if (savedInstanceState != null && savedInstanceState.getString("path") != null) {
            sourcePath = savedInstanceState.getString("path");
            rotation = savedInstanceState.getInt("rotation");
            if (new File(sourcePath).exists()) {
                showPhoto();
            }
            return;
        }
        sourcePath = CacheFiles.getImageDir() + System.currentTimeMillis() + ".jpg";
        if (intent.getIntExtra("EXT_PHOTO_ACTION", 9473) == 9475) {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sourcePath)));
            startActivityForResult(capture, 9475);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, 9473);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", sourcePath);
        outState.putInt("rotation", rotation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        if (requestCode == 9473 && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                CacheFiles.saveFile(sourcePath, out.toByteArray());
            } catch (Exception e) {
                // reported below: the file stays missing
            }
        }
        showPhoto();
    }

    private void showPhoto() {
        bitmap = StringUtil.decodeBitmap(new File(sourcePath), outWidth > 0 ? outWidth : AppConfig.getScreenWidth());
        if (bitmap == null) {
            new AlertDialog.Builder(this)
                    .setMessage(TranslationManager.translate("图片"))
                    .setPositiveButton(TranslationManager.translate("确定"), new FinishOnPositiveListener(this))
                    .setNegativeButton(TranslationManager.translate("取消"), new FinishOnNegativeListener(this))
                    .setCancelable(false)
                    .show();
            return;
        }
        imageView.setImageBitmap(rotated());
    }

    private Bitmap rotated() {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(MenuIds.dj_menu_photo_view, menu);
        menu.findItem(ViewIds.dj_menu_rotate).setTitle(TranslationManager.translate("旋转"));
        menu.findItem(ViewIds.dj_menu_ok).setTitle(TranslationManager.translate("确定"));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (bitmap != null && item.getItemId() == ViewIds.dj_menu_rotate) {
            rotation = (rotation + 90) % 360;
            imageView.setImageBitmap(rotated());
            return true;
        }
        if (bitmap != null && item.getItemId() == ViewIds.dj_menu_ok) {
            Bitmap photo = rotated();
            byte[] data;
            int quality = maxQuality > 0 ? maxQuality : 90;
            do {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, quality, out);
                data = out.toByteArray();
                quality -= 10;
            } while (maxSize > 0 && data.length > maxSize && quality > 0);
            String path = CacheFiles.getImageDir() + System.currentTimeMillis() + ".jpg";
            CacheFiles.saveFile(path, data);
            setResult(RESULT_OK, new Intent().putExtra("EXT_PHOTO_PATH", path));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getTitleText() {
        return TranslationManager.translate("照片");
    }

    @Override
    protected View getCustomActionView() {
        return null;
    }
}
