/*
 * Static helpers for the chat client, grouped around a few pipelines. Image helpers decode files
 * or byte arrays in two passes (bounds first, then a sampled decode), rotate by EXIF orientation,
 * scale or crop, and hand the result to compressBitmap, stepping JPEG quality down until the bytes
 * fit a size limit. Byte helpers convert numbers to and from big-endian arrays, frame packet lists
 * for PacketWriter and PacketReader, gunzip through a shared private file, and produce MD5 hex
 * names. The remaining helpers format times and counts and wrap Android services for the keyboard,
 * settings screens, network state and launcher shortcuts. The only shared mutable state is the
 * lazily loaded country tables, the elapsed-time mark and the static formatters.
 */
package fentario.mchatcore.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MiscRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.packet.PacketListener;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.packet.Packet;

/**
 * The lint check being suppressed flags SimpleDateFormat built without an explicit Locale; these
 * formatters therefore use the device default locale, so the month name in dateTimeFormat follows
 * it.
 */
@SuppressLint({ "SimpleDateFormat" })
public final class StringUtil {

	// Parallel arrays loaded lazily by getCountryName: the code at index i in countryCodes belongs
	// to the name at index i in countryNames.
	private static String[] countryNames, countryCodes;
	// Maps each country code to its Integer index into countryNames; it is built in the same step
	// that loads countryCodes.
	private static HashMap countryIndexMap;
	private static ColorMatrixColorFilter colorFilter = null;

	// One 1x1 ARGB bitmap created at class load and shared by every caller, so recycling it would
	// affect every user.
	public static final Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);

	private static final Pattern emailPattern = Pattern
			.compile("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	// Lowercase digits indexed by a 4-bit value in toHexString.
	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static long startTime = System.currentTimeMillis();

	private static final Random random = new Random();

	// "hh" with "a" gives a 12-hour clock with an AM/PM marker, and "MMM" gives the abbreviated
	// month name.
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MMM-dd hh:mm a");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm:ss");
	private static SimpleDateFormat shortTimeFormat = new SimpleDateFormat(
			"H:mm");
	private static SimpleDateFormat secondsFormat = new SimpleDateFormat("ss");
	// The only formatter read in this class, by formatDate. Like the others, it formats in the
	// default time zone.
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");			

	public final static long currentTime() {
		return System.currentTimeMillis();
	}

	// Draws a white rounded rectangle first and then draws the bitmap with SRC_IN. SRC_IN keeps
	// source pixels only where the destination is already opaque, so the corners outside the
	// rectangle stay transparent. Reversing the two draws would lose the mask.
	public static Bitmap roundCorners(Bitmap bitmap, int newWidth,
			int newHeight, int radius) {
		Bitmap target = Bitmap.createBitmap(newWidth, newHeight,
				Config.ARGB_8888);
		Canvas recordCanvas = new Canvas(target);
		// Starts from fully transparent pixels so the area outside the rounded rectangle ends with
		// alpha 0.
		recordCanvas.drawARGB(0, 0, 0, 0);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		RectF goalRect = new RectF(0, 0, newWidth, newHeight);
		recordCanvas.drawRoundRect(goalRect, radius, radius, paint);
		// Turning filtering off makes the stretch to the new size use nearest-neighbour sampling
		// instead of bilinear smoothing.
		paint.setFilterBitmap(false);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rectangle stretches the whole bitmap into goalRect, so the aspect ratio is
		// not preserved when it differs.
		recordCanvas.drawBitmap(bitmap, null, goalRect, paint);
		return target;
	}

	// Keeps the aspect ratio by deriving the height from the requested width with integer
	// division. For example, 400x300 scaled to 100 gives 300*100/400 = 75. A width of zero or less
	// returns null.
	public static Bitmap scaleBitmap(Bitmap bitmap, final int toWidth,
			boolean useFilter) {
		if (toWidth <= 0)
			return null;
		int w = toWidth;
		int h = bitmap.getHeight() * w / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, w, h, useFilter);
	}

	// Stretches bitmap into the target, then stretches maskBitmap over it with DST_IN. DST_IN
	// keeps the drawn pixels scaled by the mask's alpha, so fully transparent mask pixels clear
	// the result.
	public static Bitmap maskBitmap(Bitmap bitmap, Bitmap maskBitmap,
			int newWidth, int newHeight) {
		Bitmap target = Bitmap.createBitmap(newWidth, newHeight,
				Config.ARGB_8888);
		Canvas recordCanvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(0, 0, newWidth, newHeight);
		// A null paint draws normally here; only the mask draw below uses the DST_IN paint.
		recordCanvas.drawBitmap(bitmap, src, dst, null);
		Rect src1 = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap
				.getHeight());
		recordCanvas.drawBitmap(maskBitmap, src1, dst, paint);
		return target;
	}

	// Like the Bitmap-mask maskBitmap, but the drawable is first rendered into a temporary bitmap of the target
	// size, which is recycled once composited.
	public static Bitmap maskBitmap(Bitmap bitmap, Drawable drawable,
			int newWidth, int newHeight) {
		Bitmap target = Bitmap.createBitmap(newWidth, newHeight,
				Config.ARGB_8888);
		Canvas recordCanvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setFilterBitmap(false);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		paint.setColor(Color.WHITE);
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(0, 0, newWidth, newHeight);
		recordCanvas.drawBitmap(bitmap, src, dst, null);
		// The bounds must be set before drawing, so the drawable fills the whole temporary bitmap
		// at the target size.
		drawable.setBounds(0, 0, newWidth, newHeight);
		Bitmap bmp = Bitmap.createBitmap(newWidth, newHeight,
				Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		drawable.draw(c);
		recordCanvas.drawBitmap(bmp, 0, 0, paint);
		// The temporary bitmap's pixels are already composited into target, so it can be released
		// at once.
		bmp.recycle();
		return target;
	}

	// Renders at the drawable's intrinsic size. Opaque drawables get RGB_565, with no alpha and
	// two bytes per pixel, and all others get ARGB_8888. Both intrinsic dimensions must be
	// positive for createBitmap to succeed.
	public static Bitmap drawableToBitmap(final Drawable drawable) {
		final Bitmap bitmap = Bitmap
				.createBitmap(
						drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(),
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * decode a file to bitmap according to the taget image size
	 * 
	 * @param file
	 *            input file
	 * @param dstWidth
	 *            width of decoded image
	 * @return decoded image bitmap
	 */
	public static Bitmap decodeBitmap(File file, final int dstWidth) {
		Bitmap bitmap = null;
		FileInputStream is = null;
		if (file.exists() && dstWidth > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only fills outWidth, outHeight and outMimeType without allocating
			// pixels. The stream is then closed and reopened because that pass consumed it.
			options.inJustDecodeBounds = true;
			try {
				is = new FileInputStream(file);
				BitmapFactory.decodeStream(is, null, options);
			} catch (Throwable t) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Throwable t2) {
					}
					is = null;
				}
			}
			String contentType = options.outMimeType;
			// Example: a 1000-pixel-wide file with dstWidth 300 gives 3. Android rounds sample
			// sizes down to a power of two, so the decode is 500 wide. Images narrower than
			// dstWidth give 0, which is raised to 1 (full size). Any decode error is swallowed,
			// and null is returned.
			int insampleSize = options.outWidth / dstWidth;
			if (insampleSize <= 0) {
				insampleSize = 1;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = insampleSize;
			try {
				is = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} catch (Throwable t) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Throwable t) {
					}
					is = null;
				}
			}
		}
		return bitmap;
	}

	// Same two-pass sampling as the File decodeBitmap over an in-memory array; null data or a
	// non-positive dstWidth returns null.
	public static Bitmap decodeBitmap(byte[] data, final int dstWidth) {
		Bitmap bitmap = null;
		if (data != null && dstWidth > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// The bounds-only pass fills outWidth from the array without allocating pixels.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int insampleSize = options.outWidth / dstWidth;
			if (insampleSize <= 0) {
				insampleSize = 1;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = insampleSize;
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
		}
		return bitmap;
	}

	// GeoPoint holds whole microdegrees, so dividing by 1E6 gives degrees: 31230000 becomes 31.23.
	// The provider name is left empty.
	public static Location geoPointToLocation(GeoPoint geoPoint) {
		Location newLocation = new Location("");
		newLocation.setLatitude(geoPoint.getLatitudeE6() / 1E6);
		newLocation.setLongitude(geoPoint.getLongitudeE6() / 1E6);
		return newLocation;
	}

	// Inflates the shared blank layout. The image is set only for a non-zero resource id, so
	// passing 0 keeps the layout's own image, while the text is set every time.
	public static View createEmptyView(int imageResID, String text) {
		View blankView = ShellApp.inflateLayout(LayoutRes.dj_blank_view);
		if (imageResID != 0) {
			final ImageView imageIcon = (ImageView) blankView
					.findViewById(ViewIds.blank_view_image);
			imageIcon.setImageResource(imageResID);
		}
		final TextView textLabel = (TextView) blankView
				.findViewById(ViewIds.blank_view_text);
		textLabel.setText(text);
		return blankView;
	}

	// Multiplies degrees by 1E6 and truncates toward zero, so 31.2345678 becomes 31234567. A null
	// location returns null.
	public static GeoPoint locationToGeoPoint(Location location) {
		GeoPoint geopoint = null;
		try {
			if (location != null) {
				double latitude = location.getLatitude() * 1E6;
				double longitude = location.getLongitude() * 1E6;
				geopoint = new GeoPoint((int) (latitude), (int) (longitude));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return geopoint;
	}

	public static String formatDate(long millisSeconds) {
		Date date = new Date(millisSeconds);
		return dateFormat.format(date);
	}

	// Reads the DATA column of the first row through managedQuery, which ties the cursor to the
	// activity's lifecycle. The query must return at least one row.
	public static String getRealPathFromUri(Activity activity, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	// Removes every carriage return, so "a\r\nb" becomes "a\nb" and a lone "\r" also disappears.
	// The array must not be null.
	public static String decodeUtf8(byte[] byteArray) {
		String text = null;
		try {
			text = new String(byteArray, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			text = new String(byteArray);
		}
		text = text.replace("\r", "");
		return text;
	}

	// Forces the keyboard onto the focused view, if there is one, and then toggles the soft input
	// state with toggleSoftInput.
	public static void showKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity.getCurrentFocus() != null) {
			imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		}
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void openLocationSettings(Context context) {
		Intent myIntent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(myIntent);
	}

	public static void openMap(final Context context, final double latitude,
			final double longitude, final String name) {
		// The geo URI puts latitude first; a non-empty name is appended in parentheses as the
		// query label.
		String uriString = "geo:0,0?q=" + latitude + "," + longitude;
		if (!StringUtil.isEmpty(name)) {
			uriString += " (" + name + ")";
		}
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse(uriString));
		PackageManager packageManager = context.getPackageManager();
		// Checks whether any installed activity handles the geo URI. If none does, it falls back
		// to a web maps URL whose daddr parameter is "latitude,longitude", with each double
		// formatted by %s as its toString.
		List list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() > 0)
			context.startActivity(intent);
		else {
			String uriString2 = "http://maps.google.com/maps?f=d&daddr=%s,%s";
			context.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(String.format(uriString2, latitude, longitude))));
		}
	}

	public static void showNotification(Context context, int appNameRes,
			int iconRes, String launcherActivityName) {

		// To create a launcher shortcut, we must construct an Intent with the
		// action INSTALL_SHORTCUT and supply to it the shortcut name, icon
		// and target Intent.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// Targets the named launcher activity inside this application's package; the flags start
		// it as a fresh task when the shortcut is tapped.
		intent.setClassName(context, launcherActivityName);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Intent intentShortcut = new Intent();
		// Asks the launcher not to add a second shortcut when one for the same intent already
		// exists.
		intentShortcut.putExtra("duplicate", false);

		// The shortcut intent
		intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		// The shortcut name
		intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context
				.getResources().getString(appNameRes));

		// The shortcut icon
		intentShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context
						.getApplicationContext(), iconRes));

		// Construct the shortcut creation Intent and
		// send the request
		intentShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		context.sendBroadcast(intentShortcut);
	}

	// With a null view, only the toggle runs.
	public static void showKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void setEmptyViewText(View blankView, String text) {
		final TextView textLabel = (TextView) blankView
				.findViewById(ViewIds.blank_view_text);
		textLabel.setText(text);
	}

	// Unlike createEmptyView, this sets the image every time; setImageResource(0) clears it.
	public static void showBlankView(View blankView, String text,
			int imageResId) {
		final TextView textLabel = (TextView) blankView
				.findViewById(ViewIds.blank_view_text);
		textLabel.setText(text);
		final ImageView imageIcon = (ImageView) blankView
				.findViewById(ViewIds.blank_view_image);
		imageIcon.setImageResource(imageResId);
	}

	// Reads a count, then for each packet a type and a data block, in the order writeFields emits
	// them. A packet with null data, or every packet when listener is null, is still consumed so
	// the reader stays aligned. The type is narrowed to a byte.
	public static void readFields(PacketReader reader, PacketListener listener)
			throws ProtocolException {
		// The count and each type are read with the same widths that writeFields writes them with;
		// a mismatch shifts every later field.
		int count = reader.read();
		for (int i = 0; i < count; i++) {
			int type = reader.readByte();
			byte[] data = reader.readShortBytes();
			if (data != null && listener != null) {
				listener.onPacket((byte) type, data);
			}
		}
	}

	// Layout is the count, then per packet its type, its data length and its data; readFields
	// expects this order, and both overloads must keep it identical.
	public static void writeFields(PacketWriter writer, ArrayList list)
			throws IOException {
		// The count is written with write(), matching reader.read() in readFields. Every packet
		// body must be non-null, and its length must fit in the short written before it.
		writer.write(list.size());
		for (int i = 0; i < list.size(); i++) {
			Packet packet = (Packet) list.get(i);
			byte[] data = packet.getBody();
			writer.write(packet.getType());
			writer.writeShort(data.length);
			writer.write(data);
		}
	}

	// Same layout as the list overload; changing one without the other breaks readFields for one
	// of the callers.
	public static void writeFields(PacketWriter writer, Packet[] packets)
			throws IOException {
		writer.write(packets.length);
		for (int i = 0; i < packets.length; i++) {
			Packet packet = packets[i];
			byte[] data = packet.getBody();
			writer.write(packet.getType());
			writer.writeShort(data.length);
			writer.write(data);
		}
	}

	public static final boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// Returns true for the same reference, including two nulls, and false when exactly one is
	// null. Otherwise compareTo equal to 0 gives the same result as equals.
	public static boolean isEqual(String s1, String s2) {
		if (s1 != s2) {
			if (s1 == null || s2 == null) {
				return false;
			} else {
				return s1.compareTo(s2) == 0;
			}
		}

		return true;
	}

	public static final boolean isEmpty(List array) {
		return array == null || array.size() == 0;
	}

	// Big-endian: 0x01020304 gives {1, 2, 3, 4}, and bytesToInt reverses it.
	public static byte[] intToBytes(int intValue) {
		byte[] result = new byte[4];
		result[0] = (byte) ((intValue >> 24) & 0xff);
		result[1] = (byte) ((intValue >> 16) & 0xff);
		result[2] = (byte) ((intValue >> 8) & 0xff);
		result[3] = (byte) ((intValue) & 0xff);
		return result;
	}

	public static final byte[] bitmapToJpeg(Bitmap bmp, int quality) {
		return compressBitmap(bmp, quality, "image/jpeg");
	}

	// PNG is chosen only when contentType contains "png" in any case. Null or any other type gives
	// JPEG. PNG is lossless, so Android ignores quality for it. PacketWriter collects the encoded
	// bytes. A null bitmap returns null.
	public static final byte[] compressBitmap(Bitmap bmp, int quality,
			String contentType) {
		byte[] bytes = null;
		if (contentType == null
				|| contentType.toLowerCase().indexOf("png") < 0) {
			if (bmp != null) {
				PacketWriter output = new PacketWriter();
				bmp.compress(CompressFormat.JPEG, quality, output);
				bytes = output.toByteArray();
			}
		} else {
			if (bmp != null) {
				PacketWriter output = new PacketWriter();
				bmp.compress(CompressFormat.PNG, quality, output);
				bytes = output.toByteArray();
			}
		}
		return bytes;
	}

	// Delegates unchanged to compressImageFile, so the output is JPEG whatever the source format.
	public static final byte[] loadScaledImageBytes(String path,
			int thumbnailDim, int maxImageSize, int quality) {
		return compressImageFile(path, thumbnailDim, maxImageSize,
				quality);
	}

	/**
	 * Loads an image file, rotating it by its EXIF orientation; images whose
	 * side ratio reaches longRatio are scaled to longWidth on the short side
	 * and cropped, others are limited to thumbnailDim. The result is
	 * recompressed with lower quality until it fits maxImageSize.
	 */
	public static final byte[] scaleBytes(String path, int thumbnailDim,
			int longRatio, int longWidth, int maxImageSize, int quality) {
		byte[] bytes = null;
		File file = new File(path);
		// A positive longWidth is required whenever longRatio is positive, because long images
		// divide by it.
		if (file.exists() && thumbnailDim > 0
				&& (longRatio <= 0 || longWidth > 0)) {
			FileInputStream is = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try {
				is = new FileInputStream(file);
				BitmapFactory.decodeStream(is, null, options);
			} catch (Throwable t) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Throwable t2) {
					}
					is = null;
				}
			}
			String contentType = options.outMimeType;
			int exifOrientation = 0;
			// EXIF is read only when the decoded MIME type contains "jp", as image/jpeg does. A
			// read failure leaves the rotation at 0.
			if (contentType != null && contentType.toLowerCase().indexOf("jp") >= 0) {
				try {
					ExifInterface exifInterface = new ExifInterface(path);
					exifOrientation = exifOrientationToDegrees(exifInterface
							.getAttributeInt(ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_NORMAL));

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Swaps the bounds so the later shape decisions use the upright size: a 4000x3000 file
			// rotated 90 degrees is treated as a 3000x4000 portrait. Sampling is uniform, so the
			// swap does not change the decode itself.
			if (exifOrientation == 90 || exifOrientation == 270) {
				int rotatedHeight = options.outWidth;
				options.outWidth = options.outHeight;
				options.outHeight = rotatedHeight;
			}
			boolean isLandscape = options.outWidth > options.outHeight;
			// Integer division floors the ratio: 1000x400 gives 2, so it is long when longRatio is
			// 2 but not when it is 3.
			boolean isLong = isLandscape ? (options.outWidth / options.outHeight >= longRatio)
					: (options.outHeight / options.outWidth >= longRatio);
			// Long images sample by their short side against longWidth, and others by their long
			// side against thumbnailDim. Example: a 3000x1000 long landscape with longWidth 200
			// gives 5, which the decoder rounds down to 4.
			int insampleSize = isLandscape ? (isLong ? options.outHeight
					/ longWidth : options.outWidth / thumbnailDim)
					: (isLong ? options.outWidth / longWidth : options.outHeight
							/ thumbnailDim);
			if (insampleSize <= 0) {
				insampleSize = 1;
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = insampleSize;
			// A reusable 16 KB scratch buffer for the decoder.
			options.inTempStorage = new byte[16 * 1024];
			Bitmap bitmap = null;
			try {
				is = new FileInputStream(file);
				bitmap = BitmapFactory.decodeFile(path, options);
				// Rotating before measuring makes the width and height tests below apply to the
				// upright image.
				if (exifOrientation != 0) {
					Matrix matrix = new Matrix();
					matrix.preRotate(exifOrientation);
					Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap
							.getWidth(), bitmap.getHeight(), matrix, true);
					bitmap.recycle();
					bitmap = bmp;
				}
				// A width of 0 means no scaling. Examples: a long 1500x500 with longWidth 200 gets
				// width 600, so its height becomes 200, and a portrait 600x900 with thumbnailDim
				// 600 gets width 400, so its height becomes 600.
				int width = 0;
				if (isLandscape) {
					if (isLong) {
						if (bitmap.getHeight() > longWidth) {
							width = bitmap.getWidth() * longWidth
									/ bitmap.getHeight();
						}
					} else {
						if (bitmap.getWidth() > thumbnailDim) {
							width = thumbnailDim;
						}
					}
				} else {
					if (isLong) {
						if (bitmap.getWidth() > longWidth) {
							width = longWidth;
						}
					} else {
						if (bitmap.getHeight() > thumbnailDim) {
							width = bitmap.getWidth() * thumbnailDim
									/ bitmap.getHeight();
						}
					}
				}
				if (width != 0) {
					Bitmap bmp = StringUtil.scaleBitmap(bitmap, width,
							true);
					bitmap.recycle();
					bitmap = bmp;
				}

				// Long images are cropped around the centre of the long side to at most
				// thumbnailDim. For example, 600x200 with thumbnailDim 400 keeps x from
				// (600-400)>>1 = 100, 400 pixels wide.
				if (isLong) {
					if (isLandscape) {
						int cropWidth = Math.min(thumbnailDim, bitmap.getWidth());
						Bitmap bmpCrop = Bitmap.createBitmap(bitmap, (bitmap
								.getWidth()
								- cropWidth) >> 1, 0, cropWidth,
								bitmap.getHeight());
						bitmap.recycle();
						bitmap = bmpCrop;
					} else {
						int cropHeight = Math.min(thumbnailDim, bitmap.getHeight());
						Bitmap bmpCrop = Bitmap.createBitmap(bitmap, 0, (bitmap
								.getHeight()
								- cropHeight) >> 1, bitmap.getWidth(),
								cropHeight);
						bitmap.recycle();
						bitmap = bmpCrop;
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Throwable t) {
					}
					is = null;
				}
			}

			// Quality drops by 10 while the bytes exceed maxImageSize. The loop stops once quality
			// is 10 or less, so 95 steps through 85, 75 ... 15, 5, and the last bytes are returned
			// even if still too large. The source type decides PNG or JPEG.
			bytes = compressBitmap(bitmap, quality, contentType);
			while (bytes != null && bytes.length > maxImageSize && quality > 10) {
				quality -= 10;
				bytes = compressBitmap(bitmap, quality, contentType);
			}
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		return bytes;
	}

	// Big-endian: 0x0102 gives {1, 2}, and bytesToShort reverses it.
	public static byte[] shortToBytes(short shortValue) {
		byte[] result = new byte[2];
		result[0] = (byte) ((shortValue >> 8) & 0xff);
		result[1] = (byte) ((shortValue) & 0xff);
		return result;
	}

	// Gunzips the range into the private file "mchat.gzip" and then reads exactly totalLength
	// bytes back. Every call uses that one file name, which is why the method is synchronized. An
	// IOException while inflating returns null.
	public static synchronized byte[] decode(byte[] data, int off, int len) {
		byte[] bytes = null;
		int totalLength;
		GZIPInputStream istream = null;
		FileOutputStream ostream = null;
		try {
			istream = new GZIPInputStream(new ByteArrayInputStream(data, off,
					len));
			ostream = ShellApp.getInstance()
					.openFileOutput("mchat.gzip", Context.MODE_PRIVATE);
			byte[] temp = new byte[10240];
			int actualLength = -1;
			totalLength = 0;
			// GZIPInputStream reports 0 available only after it reaches the end of the compressed
			// data, so the loop runs until then.
			while (istream.available() > 0) {
				actualLength = istream.read(temp, 0, temp.length);
				if (actualLength != -1) {
					ostream.write(temp, 0, actualLength);
					totalLength += actualLength;
				} else {
					break;
				}
			}
			istream.close();
			ostream.flush();
			ostream.close();
		} catch (IOException e) {
			AppConfig.isTestMode();
			return bytes;
		} finally {
			if (istream != null) {
				try {
					istream.close();
				} catch (Throwable t) {
				}
			}
			if (ostream != null) {
				try {
					ostream.close();
				} catch (Throwable t) {
				}
			}
		}

		// Empty output returns null rather than an empty array.
		if (totalLength > 0) {
			try {
				FileInputStream istream2 = ShellApp.getInstance().openFileInput(
						"mchat.gzip");
				byte[] buffer = new byte[totalLength];
				new java.io.DataInputStream(istream2).readFully(buffer, 0, totalLength);
				istream2.close();
				bytes = buffer;
			} catch (IOException e) {
				AppConfig.isTestMode();
			}
		}

		// Asks the VM to collect the large temporary buffers.
		System.gc();
		return bytes;
	}

	// Samples every 10th pixel in both directions and averages saturation into element 1 and value
	// into element 2. Element 0 is never summed, so it is returned as 0. A null bitmap returns all
	// zeros.
	public static float[] getBitmapHsv(Bitmap bitmap) {
		float[] hsv = new float[3];
		float[] color = new float[3];
		if (bitmap != null) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			int sample_interval = 10;
			for (int col = 0; col < bitmapWidth; col += sample_interval) {
				for (int row = 0; row < bitmapHeight; row += sample_interval) {
					Color.colorToHSV(bitmap.getPixel(col, row), hsv);
					color[1] += hsv[1];
					color[2] += hsv[2];
				}
			}
			// The sample count matches the loop: a width of 25 visits columns 0, 10 and 20, and
			// (25+9)/10 = 3.
			float sampleCount = (float) ((bitmapWidth + sample_interval - 1) / sample_interval)
					* ((bitmapHeight + sample_interval - 1) / sample_interval);
			color[0] /= sampleCount;
			color[1] /= sampleCount;
			color[2] /= sampleCount;
		}
		return color;
	}

	// Whole seconds since the epoch, cast to int.
	public static final int currentTimeSeconds() {
		return (int) (System.currentTimeMillis() / 1000);
	}
	
	// Big-endian read of the first 8 bytes, the inverse of longToBytes; the array needs at least 8
	// bytes. The first byte assigns and the rest are ORed in.
	public static long bytesToLong(byte[] data) {
		long n = 0;
		for (int i = 0; i < 8; i++) {
			if (i == 0) {
				n = ((long) (data[i] & 0xFF)) << (8 * ((8 - i) - 1));
			}
			else {
				n |= ((long) (data[i] & 0xFF)) << (8 * ((8 - i) - 1));
			}
		}
		return n;
	}
	
	// The drawable is rendered into a temporary bitmap and applied with DST_IN, so the bitmap
	// survives only where the drawable is opaque.
	public static Bitmap applyMinSizeMask(Bitmap bitmap, Drawable bv,
			int width, int height) {
		Bitmap target = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		final Canvas recordCanvas = new Canvas(target);
		final Paint paint = new Paint();
		paint.setFilterBitmap(false);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		paint.setColor(Color.WHITE);
		// The source rectangle is sized by the target, so the top-left width x height region of
		// bitmap is copied unscaled, unlike the Drawable maskBitmap, which stretches the whole bitmap.
		Rect src = new Rect(0, 0, width, height);
		Rect dst = new Rect(0, 0, width, height);
		recordCanvas.drawBitmap(bitmap, src, dst, null);
		bv.setBounds(0, 0, width, height);
		Bitmap bmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		bv.draw(c);
		recordCanvas.drawBitmap(bmp, 0, 0, paint);
		bmp.recycle();
		return target;
	}
	
	// Zero or negative gives "", 42 gives "42", and 100 or more gives "99+".
	public static String formatBadgeCount(int unreadCount) {
		if (unreadCount <= 0) {
			return "";
		} else if (unreadCount > 99) {
			return "99+";
		} else {
			return "" + unreadCount;
		}
	}

	// Splits the milliseconds into padded parts. 3725000 gives "01:02:05", 65000 gives "01:05",
	// and 5000 gives "00:05"; hours appear only when non-zero.
	public static String formatDuration(long duration) {
		String labelString = "";
		long hours = duration / 1000 / 60 / 60;
		long minutes = (duration - hours * 60 * 60 * 1000) / 1000 / 60;
		long seconds = (duration - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
		if (seconds >= 60) {
			seconds = seconds % 60;
			minutes += seconds / 60;
		}
		if (minutes >= 60) {
			minutes = minutes % 60;
			hours += minutes / 60;
		}
		String showHour = hours < 10 ? ("0" + String.valueOf(hours)) : String
				.valueOf(hours);
		String showMinute = minutes < 10 ? ("0" + String.valueOf(minutes))
				: String.valueOf(minutes);
		String showSecond = seconds < 10 ? ("0" + String.valueOf(seconds))
				: String.valueOf(seconds);

		if (hours > 0) {
			labelString = showHour + ":" + showMinute + ":" + showSecond;
		} else if (minutes > 0) {
			labelString = showMinute + ":" + showSecond;
		} else {
			labelString = showMinute + ":" + showSecond;
		}
		return labelString;
	}
	
	// Hides the keyboard through the focused view's window token, then sets the window's soft
	// input mode to always hidden so it does not come back when focus returns. A null activity
	// does nothing.
	public static void hideKeyboard(Activity activity){
		if(activity!=null&&activity.getCurrentFocus() != null){
			 InputMethodManager inputMethodManager = 
			   (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			 if(inputMethodManager!=null){
				 inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			 }
		}
		
		if(activity!=null){
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}
	
	// If no activity handles the settings screen, the exception is printed and the call returns
	// normally.
	public static void openNetworkSettings(Context context)
	{
		try{
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			context.startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static byte[] stringToBytes(String string) {
		byte[] bytes = encodeString(string, "UTF-8");
		return bytes;
	}

	// Samples by the longer side, scales so the longer side equals thumbnailDim, and only then
	// applies the EXIF rotation. Scaling is uniform, so the rotated result keeps that limit. The
	// output is always JPEG, unlike scaleBytes.
	private static final byte[] compressImageFile(String path,
			int thumbnailDim, int maxImageSize, int quality) {
		byte[] bytes = null;
		File file = new File(path);
		if (file.exists() && thumbnailDim > 0) {
			FileInputStream is = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try {
				is = new FileInputStream(file);
				BitmapFactory.decodeStream(is, null, options);
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Throwable t) {
					}
					is = null;
				}
			}
			String contentType = options.outMimeType;
			int exifOrientation = 0;
			if (contentType != null && contentType.toLowerCase().indexOf("jp") >= 0) {
				ExifInterface exifInterface;
				try {
					exifInterface = new ExifInterface(path);
					exifOrientation = exifOrientationToDegrees(exifInterface
							.getAttributeInt(ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_NORMAL));
					int imageWidth = exifInterface.getAttributeInt(
							ExifInterface.TAG_IMAGE_WIDTH, -1);
					int imagelength = exifInterface.getAttributeInt(
							ExifInterface.TAG_IMAGE_LENGTH, -1);
					
					AppConfig.isTestMode();
				
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Example: 4000x3000 with thumbnailDim 1000 gives sample size 4.
			int max = Math.max(options.outWidth, options.outHeight);

			int insampleSize = max / thumbnailDim;
			if (insampleSize <= 0)
				insampleSize = 1;
			
			AppConfig.isTestMode();
			
			options.inJustDecodeBounds = false;
			options.inSampleSize = insampleSize;
			options.inPurgeable = true;
			options.inTempStorage = new byte[16 * 1024];
			Bitmap bitmap = null;
			try {
				is = new FileInputStream(file);
				bitmap = BitmapFactory.decodeFile(path, options);

				// Example: 750x1000 with thumbnailDim 800 gets width 750*800/1000 = 600, so the
				// height becomes 800; a landscape image takes thumbnailDim as its width directly.
				int maxSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
				if (maxSide > thumbnailDim) {
					int width = thumbnailDim;
					if (bitmap.getHeight() > bitmap.getWidth()
							&& bitmap.getWidth() > 0) {
						width = bitmap.getWidth() * thumbnailDim
								/ bitmap.getHeight();
					}
					Bitmap bmp = StringUtil.scaleBitmap(bitmap, width,
							true);
					bitmap.recycle();
					bitmap = bmp;
				}

				AppConfig.isTestMode();
				if (exifOrientation != 0) {
					Matrix matrix = new Matrix();
					matrix.preRotate(exifOrientation);
					Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap
							.getWidth(), bitmap.getHeight(), matrix, true);
					bitmap.recycle();
					bitmap = bmp;
				}
				AppConfig.isTestMode();
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Throwable t) {
					}
					is = null;
				}
			}

			bytes = compressBitmap(bitmap, quality, "image/jpeg");
			AppConfig.isTestMode();
			
			while (bytes != null && bytes.length > maxImageSize
					&& quality > 10) {
				quality -= 10;
				AppConfig.isTestMode();
				bytes = compressBitmap(bitmap, quality,
						"image/jpeg");
			}
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		} else {
			AppConfig.isTestMode();
		}
		return bytes;
	}

	private static byte[] encodeString(String string, String encoding) {
		byte[] bytesForString = null;
		try {
			bytesForString = string.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			// Fall back to platform default if the encoding is not
			// supported. That's at least more likely to work than
			// throwing a RuntimeException.
			bytesForString = string.getBytes();
		}
		return bytesForString;
	}

	// Decodes sampled by width, scales down only if still wider than thumbnailDim, and re-encodes
	// as JPEG at quality 95. For example, 1000 wide with thumbnailDim 300 samples to 500 and then
	// scales to 300. Bytes that decode are re-encoded even when no scaling was needed.
	public static final byte[] scaleImage(byte[] imageData, int thumbnailDim) {
		int quality = 95;
		Bitmap sampledOriginalBitmap = StringUtil.decodeBitmap(imageData,
				thumbnailDim);
		// Bytes that do not decode are kept as they came.
		if (sampledOriginalBitmap == null)
			return imageData;
		Bitmap scaledBitmap = sampledOriginalBitmap;
		if (scaledBitmap.getWidth() > thumbnailDim) {
			scaledBitmap = StringUtil.scaleBitmap(sampledOriginalBitmap,
					thumbnailDim, false);
		}
		byte[] bytes = compressBitmap(scaledBitmap, quality, "image/jpeg");
		return bytes;
	}

	// Only the three pure rotations map to degrees; normal, mirrored and transposed values all
	// give 0.
	private static int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	// Big-endian read of the first 4 bytes; null or shorter input gives 0, and extra bytes are
	// ignored.
	public static int bytesToInt(byte[] data) {
		return (data == null || data.length < 4) ? 0x0
				: ((data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16
						| (data[2] & 0xFF) << 8 | (data[3] & 0xFF));
	}

	// getBytes() here uses the platform default charset, not UTF-8 as stringToBytes does. Returns
	// null if MD5 is unavailable.
	public static String toFileName(String string) {
		// MD5 yields 16 bytes, so the name is 32 lowercase hex characters.
		byte[] digest = md5(string.getBytes());
		return digest != null ? toHexString(digest) : null;
	}

	// Decodes the first length bytes as UTF-8. It turns CRLF into LF but keeps a lone CR, unlike
	// decodeUtf8, which removes every CR. The fallback decodes the whole array in the default
	// charset.
	private static String bytesToString(byte[] data, int length) {
		String stringOut = "";
		if (data == null) {
			stringOut = "";
		} else {
			try {
				stringOut = new String(data, 0, length, "UTF-8");
			} catch (Exception e) {
				stringOut = new String(data);
			}
			stringOut = stringOut.replace("\r\n", "\n");
		}
		return stringOut;
	}

	// Brings the home screen forward; the app's activities are not finished, only sent to the
	// background.
	public static void closeApp(Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// The setting is a comma-separated list of provider names; the result is true only when both
	// the GPS and network providers appear in it.
	public static boolean isGpsAndNetworkEnabled() {

		String allowedProviders = Settings.Secure.getString(ShellApp.getInstance()
				.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		return allowedProviders.contains(LocationManager.GPS_PROVIDER)
				&& allowedProviders
						.contains(LocationManager.NETWORK_PROVIDER);

	}

	// Big-endian: 1 gives seven zero bytes followed by 1.
	public static byte[] longToBytes(long n) {
		byte[] writeBuffer = new byte[8];
		byte[] b = writeBuffer;
		for (int i = 0; i < 8; i++) {
			writeBuffer[i] = (byte) (n >> (8 * ((8 - i) - 1)) & 0xFF);
		}
		return b;
	}
	
	// 3725000 gives "1:02:05" and 65000 gives "01:05": hours are unpadded and left out when zero.
	public static String formatHourMinSec(long durationMillis) {
		long totalSeconds = durationMillis / 1000;
		long seconds = totalSeconds % 60;
		String timeString = ":" + (seconds < 10 ? ("0" + seconds) : seconds);
		long minutes = (totalSeconds / 60) % 60;
		timeString = (minutes < 10 ? ("0" + minutes) : minutes) + timeString;
		long hours = (totalSeconds / 60) / 60;
		String hourString = (hours == 0) ? "" : (hours + ":");
		timeString = hourString + timeString;
		return timeString;
	}

	// Big-endian read of the first 2 bytes; null or fewer than two bytes gives 0.
	public static short bytesToShort(byte[] data) {
		return (data == null || 1 >= data.length) ? (short) 0x0
				: (short) ((data[0] & 0xFF) << 8 | (data[1] & 0xFF));
	}

	public static boolean isNetworkAvailable() {
		final ConnectivityManager connectivityManager = ShellApp.getConnectivityManager();
		final NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	// The keyguard service reports restricted input while the lock screen is shown.
	public static boolean isScreenLocked(Context context) {
		// get the km
		final KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		// return the state i.e. true if locked else false

		boolean inputRestricted = km.inKeyguardRestrictedInputMode();
		return inputRestricted;
	}

	// The address must not be null, because the matcher needs a string to match.
	public static boolean isValidEmail(String email) {
		Matcher matcher = emailPattern.matcher(email);
		return matcher.matches();
	}

	// Only minutes and seconds are shown, minutes unpadded, and whole hours are dropped: 3725000
	// gives "2:05".
	public static String formatTime(long durationMillis) {
		long totalSeconds = durationMillis / 1000;
		long seconds = totalSeconds % 60;
		String timeString = ":" + (seconds < 10 ? ("0" + seconds) : seconds);
		timeString = (totalSeconds / 60) % 60 + timeString;
		return timeString;
	}

	// Loads both resource arrays on first use. The index map is built in the same step as the
	// codes, so the map exists whenever countryCodes does. An unknown code gives "".
	public static String getCountryName(String cname) {
		//init data
		if(countryNames == null) {
			countryNames = ShellApp.getInstance().getResources().getStringArray(MiscRes.countries);
		}
		if(countryCodes == null) {
			countryCodes = ShellApp.getInstance().getResources().getStringArray(MiscRes.country_cnames);
			countryIndexMap = new HashMap();
			for(int i=0; i<countryCodes.length; i++) {
				countryIndexMap.put(countryCodes[i], i);
			}
		}		
		Object obj = countryIndexMap.get(cname);
		if(obj != null) {
			// Indexes were autoboxed to Integer when stored, so the cast unboxes them.
			int idx = (Integer) obj;
			return countryNames[idx];
		} else {
			return "";
		}
	}

	// Null gives "", and otherwise the whole array is decoded.
	public static String bytesToString(byte[] data) {
		String textOut = "";
		textOut = data == null ? "" : bytesToString(data, data.length);
		return textOut;
	}

	// Checks the mobile network's own connection, whether or not it is the active network.
	public static boolean isMobileNetwork() {
		boolean currentNetWorkConnected = false;
		final ConnectivityManager connectivityManager = ShellApp.getConnectivityManager();
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			currentNetWorkConnected = networkInfo.isConnected();
		}
		return currentNetWorkConnected;
	}

	// Shared across calls; because it starts at 0, the first call returns newMark itself. Marks of
	// 1000 and then 1500 return 1000 and then 500.
	private static long lastElapsedMark = 0;
	public static long elapsedSinceLast(long newMark) {
		long elapsedMillis = newMark - lastElapsedMark;
		lastElapsedMark = newMark;
		return elapsedMillis;
	}
	

	// Two lowercase digits per byte, high nibble first: {0x0f, (byte) 0xa0} gives "0fa0". Null
	// gives "".
	public static String toHexString(byte[] data) {
		String hexString = "";
		if (data == null) {
			hexString = "";
		} else {
			StringBuffer buf = new StringBuffer("");
			for (int i = 0; i < data.length; i++) {
				buf.append(hexDigits[(data[i] & 0xf0) >> 4]);
				buf.append(hexDigits[data[i] & 0x0f]);
			}
			hexString = buf.toString();
		}
		return hexString;
	}

	// All callers draw from one shared Random.
	public static int nextRandom() {
		return random.nextInt();
	}

	public static boolean isLowEndDevice() {
		ActivityManager am = (ActivityManager) ShellApp.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);
		return am.isLowRamDevice();
	}

	public static void setFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	// Shows a fixed message, passed through TranslationManager.translate, in a short toast.
	public static void showNetworkError(Context context) {
		Toast.makeText(context, TranslationManager.translate("没有网络"),
				Toast.LENGTH_SHORT).show();
	}

	// Each call starts a new thread.
	public static void startBackgroundTask() {
		new BackspaceKeyThread().start();
	}

	// Checks only that the file exists at the app's database path; the database is not opened.
	public static boolean databaseExists(String dbName) {
		File dbFile = ShellApp.getInstance()
				.getDatabasePath(dbName);
		return dbFile.exists();
	}

	// Only the active network's type is checked, not whether it is connected.
	public static boolean isWifi() {
		final ConnectivityManager connectivityManager = ShellApp.getConnectivityManager();
		final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null)
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		return false;
	}

	// Returns 16 bytes, or null when the MD5 algorithm is unavailable.
	public static byte[] md5(byte[] data) {
		byte[] digest = null;
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
			digest = m.digest(data);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return digest;
	}

	// ORs 0xFF000000 into the result, so the top byte is 0xFF and data[0] has no effect: {0, 0, 0,
	// 1} gives 0xFF000001, which is -16777215. Null or shorter input gives 0.
	public static int bytesToNegativeInt(byte[] data) {
		return (data == null || data.length < 4) ? 0
				: ((data[0] & 0xFF) << 24 | 0xFF000000
						| (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8
						| (data[3] & 0xFF));
	}
}
