/*
 * Fetches one page of a user's photo URLs in several sizes. getText caches a body holding the
 * owner id, the requested size names, the page number and a page size of 100, and getPath signs
 * that body. parse merges the per-size URL arrays of the "photos" object into one QualityUrls per
 * photo, matched by index. It also prefixes each path with the API base URL.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.feed.QualityUrls;

import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosRequest extends TimedRequest {

    public PhotosRequest(ResponseCallback listener, int userId, String[] sizes, int pageNumber) {
        // Page 0 passes 31 to the superclass, and every other page passes 32.
        super(listener, pageNumber == 0 ? 31 : 32);
        this.ownerUserId = userId;
        this.photoSizes = sizes;
        this.pageNumber = pageNumber;
        this.pageSize = 100;
    }

    @Override
    public final byte getKind() {
        return (byte) 1;
    }

    @Override
    public final Object parse(byte[] cntAry) {
        ArrayList photos = new ArrayList();
        try {
            JSONObject result = new JSONObject(StringUtil.bytesToString(cntAry));
            AppConfig.isTestMode();
            JSONObject photosObject = result.optJSONObject("photos");
            // The first size creates one QualityUrls per index, and later sizes fill the same
            // objects at the same index. For example, sizes {"full","360"} with two URLs each
            // yield two objects, each holding a full URL and a 360 URL.
            for (int i = 0; i < this.photoSizes.length; i++) {

                // optJSONObject gives null when "photos" is missing, so this call throws. The
                // catch then keeps whatever photos were collected up to that point.
                JSONArray photoArray = photosObject.getJSONArray(this.photoSizes[i]);
                for (int j = 0; j < photoArray.length(); j++) {
                    String photoUrl = (String) photoArray.get(j);
                    QualityUrls urls;
                    if (i == 0) {
                        urls = new QualityUrls();
                        photos.add(j, urls);
                    } else {
                        // If a later size array is longer than the first, get(j) throws
                        // IndexOutOfBoundsException. That ends parsing with the photos gathered so
                        // far.
                        urls = (QualityUrls) photos.get(j);
                    }
                    // Only "full" and "360" have their own setters. Every other size name goes
                    // through putUrl, keyed by the size name.
                    if ("full".equals(this.photoSizes[i])) {
                        // substring(1) drops the first character of the returned path, so a path
                        // "/p/1.jpg" is appended to the base URL as "p/1.jpg".
                        urls.setFullUrl(ServerConfig.ApiUrls.baseUrl + photoUrl.substring(1));
                    } else if ("360".equals(this.photoSizes[i])) {
                        urls.set360Url(ServerConfig.ApiUrls.baseUrl + photoUrl.substring(1));
                    } else {
                        urls.putUrl(this.photoSizes[i], ServerConfig.ApiUrls.baseUrl + photoUrl.substring(1));
                    }
                    photos.set(j, urls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If no photos were read, including a failure before the first one, parse returns null
        // rather than an empty list.
        if (photos.size() > 0) {
            return photos;
        }
        return null;
    }

    @Override
    public final String getPath() {
        String url = "photo/getPhotos" + "?" + "sig=" + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return url;
    }

    @Override
    public final String getText() {

        // The body is built once, so the owner, sizes and page sent match the signature computed
        // in getPath.
        if (this.cachedBody == null) {
            JSONObject jsonObj = new JSONObject();
            try {
                JSONArray sizeArray = new JSONArray();
                for (String size : this.photoSizes) {
                    sizeArray.put(size);
                }
                jsonObj.put("userId", AppConfig.getAccountId());
                // The album owner's id is sent under the key "requestId", which the server reads
                // as the owner.
                jsonObj.put("requestId", this.ownerUserId);
                jsonObj.put("size", sizeArray);
                jsonObj.put("pn", this.pageNumber);
                jsonObj.put("sz", this.pageSize);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.cachedBody = jsonObj.toString();
        }
        AppConfig.isTestMode();
        return this.cachedBody;
    }

    private int ownerUserId;
    private String[] photoSizes;
    private int pageNumber;
    private int pageSize;
    private String cachedBody = null;

    private static final String TAG = PhotosRequest.class.getSimpleName();

}
