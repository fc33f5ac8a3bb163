/*
 * Full-screen, zoomable viewer for a single picture. initViews tries sources in order: raw bytes
 * in EXT_PHOTO_DATA, then the cached copy of EXT_PHOTO_URL, then a network request handed to
 * SinglePictureLoadTask while a thumbnail and spinner are shown. photoData and photoIsThumbnail
 * track which bytes are currently held, so the save menu item can write the best available JPEG to
 * the media library. A single tap goes to SinglePictureBackListener, and onDestroy recycles the
 * decoded bitmap.
 */
package fentario.mchatcore.uinew;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import fentario.mchatcore.AnimRes;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.ui.widget.ImageViewZoom;
import fentario.mchatcore.util.MediaFileSaver;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class SinglePictureViewActivity extends BaseActivityNew {

	ImageViewZoom zoomView = null;
	ImageView loadingView = null;
	ImageView thumbnailView = null;
	private RelativeLayout bgLayout = null;
	Bitmap bitmap = null;
	private byte[] photoData = null;
	/**
	 * True while photoData holds the thumbnail bytes rather than the full picture.
	 */
	private boolean photoIsThumbnail = false;
	private String photoUrl = null;

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		setContentView(LayoutRes.dj_single_picture_view);

		zoomView = (ImageViewZoom) findViewById(ViewIds.singlePictureView);
		thumbnailView = (ImageView) findViewById(ViewIds.singlePictureThumbnail);
		loadingView = (ImageView) findViewById(ViewIds.singlePictureLoadingView);
		bgLayout = (RelativeLayout) findViewById(ViewIds.singlePictureBg);

		photoData = this.getIntent().getByteArrayExtra("EXT_PHOTO_DATA");
		photoUrl = this.getIntent().getStringExtra("EXT_PHOTO_URL");

		// With neither bytes nor a URL there is nothing to show, so the viewer closes at once.
		if (photoData == null && StringUtil.isEmpty(photoUrl)) {
			this.finish();

		} else {
			if (photoData != null) {
				bitmap = BitmapFactory.decodeByteArray(photoData, 0,
						photoData.length);
				// Bytes that cannot be decoded close the viewer.
				if (bitmap == null) {
					finish();
					return;
				}

				zoomView.setImageBitmap(bitmap);
			} else if (!StringUtil.isEmpty(photoUrl)) {
				// loadImage fills this two-short array, but its values are not read here.
				short[] result = new short[2];
				photoData = CacheFiles.loadImage(photoUrl, result);
				if (photoData != null) {
					bitmap = BitmapFactory.decodeByteArray(photoData, 0,
							photoData.length);
					if (bitmap == null) {
						finish();
						return;
					}

					zoomView.setImageBitmap(bitmap);

				} else {
					photoData = this.getIntent().getByteArrayExtra(
							"EXT_THUMBNAIL_PHOTO_DATA");
					// The thumbnail goes into the plain ImageView rather than the zoom view.
					// photoData then holds thumbnail bytes, or null when there is no thumbnail.
					photoIsThumbnail = photoData != null;

					if (photoData != null) {
						bitmap = BitmapFactory.decodeByteArray(photoData, 0,
								photoData.length);

						if (bitmap != null) {
							thumbnailView.setImageBitmap(bitmap);
							thumbnailView.setVisibility(View.VISIBLE);
						}
					}

					// Without a network only a toast is shown and no download starts; any
					// thumbnail stays on screen.
					if (StringUtil.isNetworkAvailable()) {
						loadingView
								.setBackgroundDrawable(getResources()
										.getDrawable(
												DrawableResources.dj_spinner));
						loadingView.startAnimation(AnimationUtils.loadAnimation(
								this, AnimRes.dj_round_loading));
						loadingView.setVisibility(View.VISIBLE);

						result = new short[2];
						// The downloaded bytes are delivered to SinglePictureLoadTask, which holds
						// a reference to this activity.
						ImageLoader.requestImageBytes(
								1, photoUrl, result,
								new SinglePictureLoadTask(this));
					} else {
						ShellApp.showLongToast(TranslationManager
								.translate("没有网络"));
					}

				}
			}
			// This is reached for every source that does not fail to decode, so tapping and full
			// screen work even while a download is still pending.
			zoomView.setOnSingleTapConfirmedListener(new SinglePictureBackListener(this));
			StringUtil.setFullScreen(this);
		}
	}

	@Override
	protected final String getTitleText() {
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(MenuIds.dj_menu_singlepicture, menu);
		MenuItem mi = menu.findItem(ViewIds.single_save);
		mi.setTitle(TranslationManager.translate("保存图片至媒体库"));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// Only the bitmap last stored in this field is recycled, whether it came from the full
		// picture or the thumbnail.
		if (bitmap != null) {
			bitmap.recycle();
		}

		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		
		if (item.getItemId() == ViewIds.single_save) {
			// Retries the cache when no bytes or only the thumbnail bytes are held, e.g. when the
			// cache missed at start.
			if (photoData == null || photoIsThumbnail) {
				short[] param = new short[2];
				byte[] cached = CacheFiles.loadImage(photoUrl, param);
				if (cached != null) {
					photoData = cached;
					photoIsThumbnail = false;
				}
			}
			// saveJpeg receives whatever photoData holds: the full bytes, the thumbnail bytes, or
			// null if both the cache and the thumbnail were missing.
			if (MediaFileSaver.saveJpeg(photoData)) {
				ShellApp.showLongToast(TranslationManager.translate("图片保存成功"));
			} else {
				ShellApp.showLongToast(TranslationManager.translate("图片保存失败"));
			}
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}
}
