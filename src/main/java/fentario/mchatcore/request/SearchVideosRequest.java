/*
 * Searches videos by keyword for the current account, ten per page, and turns the reply's "videos"
 * array into VideoInfo objects. Page 0 passes 23 to the superclass and any other page passes 24.
 * getPath signs the body from getText, which builds the JSON once and caches it in json.
 */
package fentario.mchatcore.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SearchVideosRequest extends TimedRequest {
    private static final String TAG = SearchVideosRequest.class
            .getSimpleName();

    private String json = null;
    private String keywords;
    private int page;
    /**
     * Fixed at 10 by the constructor and sent as "sz".
     */
    private int pageSize;

    public SearchVideosRequest(ResponseCallback listener, String videoKeyword,
                               int pageNumber) {
        super(listener, (pageNumber == 0) ? 23 : 24);
        keywords = videoKeyword;
        page = pageNumber;
        pageSize = 10;
    }

    @Override
    public final byte getKind() {
        return 1;
    }

    @Override
    public final Object parse(byte[] bytes) {
        // Unlike the user search, any failure returns null rather than a partial list. A malformed
        // reply, a missing "videos" key or a bad entry all end in the catch, which replaces the
        // list with null. An empty "videos" array gives an empty list.
        List vl = new ArrayList();
        try {
            String s = StringUtil.bytesToString(bytes);

            JSONObject obj = new JSONObject(s);

            AppConfig.isTestMode();
            JSONArray arr = obj.getJSONArray("videos");
            int count = arr.length();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    JSONObject eobj = arr.getJSONObject(i);
                    VideoInfo video = new VideoInfo(eobj);
                    vl.add(video);
                }
            }
        } catch (Exception e) {
            vl = null;
        }
        return vl;
    }

    @Override
    public final String getPath() {
        String path = "search/getVideos?sig="
                + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return path;
    }

    @Override
    public final String getText() {
        if (json == null) {
            JSONStringer j = new JSONStringer();
            try {
                j.object();
                j.key("userId").value(AppConfig.getAccountId());
                // Keywords are URL-encoded as UTF-8 before being placed in the JSON, so "cat
                // video" is sent as "cat+video".
                j.key("keywords").value(
                        URLEncoder.encode(keywords, "UTF-8"));
                j.key("pn").value(page);
                j.key("sz").value(pageSize);
                j.endObject();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            json = j.toString();
        }

        AppConfig.isTestMode();
        return json;
    }

}
