package fentario.mchatcore.request;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads API stats read from a log file that holds one JSON object per line.
 */
public final class UploadApiStatsRequest extends TimedRequest {
	String logPath;
	
	public UploadApiStatsRequest(ResponseCallback listener, String path) {
		super(listener, 44);
		this.logPath = path;
	}

	@Override
	public final byte getKind() {
		return 1;
	}

	@Override
	public final Object parse(byte[] resbody) {
		// Any body counts as handled, since parse never returns null.
		return new Object();
	}

	@Override
	public final String getPath() {
		return "event/uploadAPIStats?sig=" + HttpManager.signUrl(getText());
	}

	String cachedJson;
	@Override
	public final String getText() {
		if (cachedJson == null) {
			try {
				JSONObject json = new JSONObject();
				json.put("userId", AppConfig.getAccountId());
				json.put("userAgent", AppConfig.getUserAgent());
				// ts is taken when the body is first built, not when it is sent.
				json.put("ts", System.currentTimeMillis());
				JSONArray array = new JSONArray();
				
		        BufferedReader bufr = null;
	            try {	
		            bufr = new BufferedReader(new InputStreamReader(new FileInputStream(new File(this.logPath))));
		            String line;
		            // one JSON object per line, up to the first empty line or end of file
		            while (!StringUtil.isEmpty(line = bufr.readLine()))
		               try { array.put(new JSONObject(line)); } catch (JSONException e) { e.printStackTrace(); }
		            // logs is added only when reading reaches its end without an IO error, so a
		            // missing file gives a body without it.
		            json.put("logs", array);
	            } catch (FileNotFoundException e) {
	         		e.printStackTrace();
	         	} catch (IOException e) {
	               e.printStackTrace();
	            } finally {
	               if (bufr!=null) 
	            	   try { bufr.close(); } catch (IOException e) { e.printStackTrace(); }
	            }
			   
		       // A line that is not a JSON object is left out of logs; any other JSON error skips
		       // this step and leaves cachedJson null, so the next call reads the file again.
		       cachedJson = json.toString();
		       AppConfig.isTestMode();
		    } catch (JSONException e) {
		    	e.printStackTrace();
		    }
		 }
		 return cachedJson;
	}

}
