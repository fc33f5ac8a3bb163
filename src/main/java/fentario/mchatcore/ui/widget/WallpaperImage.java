/*
 * ImageView that always measures itself to the full screen size read from AppConfig.
 */
package fentario.mchatcore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import fentario.mchatcore.AppConfig;

public class WallpaperImage extends ImageView{

	public WallpaperImage(Context context) {
		super(context);
	}

	public WallpaperImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WallpaperImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// The parent's measure specs are ignored, and super.onMeasure is not called.
		setMeasuredDimension(AppConfig.getScreenWidth(), AppConfig.getScreenHeight());		
	}

}
