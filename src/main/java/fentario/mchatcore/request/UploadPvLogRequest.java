/*
 * Uploads a page-view log file, one JSON object per line, together with the account id, the user
 * agent and a timestamp. getText reads the file once, builds and caches the body, and getPath
 * signs that cached body through HttpManager.signUrl. With onlineLog false, the body sends userId
 * 0 and getKind returns 7 instead of 1.
 */
package fentario.mchatcore.request;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传 PV 统计日志
 */
public final class UploadPvLogRequest extends TimedRequest {
	boolean includeUserId = true;
	String logFilePath;
	String cachedPostData;

	public UploadPvLogRequest(ResponseCallback callback, String fileFullPath, boolean onlineLog) {
		super(callback, 44);
		logFilePath = fileFullPath;
		includeUserId = onlineLog;
	}

	@Override
	public final byte getKind() {
		// The kind follows includeUserId, so it is fixed at construction.
		return includeUserId ? (byte) 1 : (byte) 7;
	}

	@Override
	public final Object parse(byte[] data) {
		return new Object();
	}

	@Override
	public final String getPath() {
		String path = "event/uploadPVLog";
		return path + "?sig=" + HttpManager.signUrl(getText());
	}

	@Override
	public final String getText() {
		if (cachedPostData == null) {
			JSONObject json = new JSONObject();
			try {
				json.put("userId", includeUserId ? AppConfig.getAccountId() : 0);
				json.put("userAgent", AppConfig.getUserAgent());
				// Taken on the first getText call and kept in the cached body, so later calls
				// repeat the same timestamp.
				json.put("ts", System.currentTimeMillis());

				// A line that is not valid JSON is skipped, so the other lines are still sent.
				JSONArray logsJSON = new JSONArray();
				BufferedReader br = null;
				try {
					br = new BufferedReader(new InputStreamReader(new FileInputStream(
							new File(logFilePath))));
					try {
						String line;
						// one JSON object per line, until an empty line or the end of the file
						while (!StringUtil.isEmpty(line = br.readLine())) {
							try {
								logsJSON.put(new JSONObject(line));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Added only after the whole file is read; if reading fails or the file is
						// missing, the body is still built and cached, without a logs key.
						json.put("logs", logsJSON);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					// br stays null when the file could not be opened, so only an opened reader is
					// closed.
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Cached even without logs, so a later call does not reread the file.
				cachedPostData = json.toString();
				AppConfig.isTestMode();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cachedPostData;
	}

}
