/*
 * Runs HTTP requests on a shared pool of five worker threads and keeps the access token that
 * signed API requests depend on. submitRequest checks the token's age under the pendingTasks lock.
 * A token younger than 45 minutes lets the request go straight to the pool; otherwise the request
 * is parked in pendingTasks and a token refresh is posted. The refresh posts account/requestToken
 * with this instance as listener, and onResult either replays every parked request once a
 * non-empty token arrives or reports 401 through PacketDispatcher. init must run first, since the
 * constructor creates the pool and subscribes the network listener that can reset this state.
 */
package fentario.mchatcore.net;

import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.event.EventHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Http请求管理。
 *
 */
public final class HttpManager implements fentario.mchatcore.ResultCallback {
    /**
     * Current token, written by setToken and by a successful token response, and read by signUrl;
     * cleared to empty before each refresh request.
     */
    private static String token = "";

    /**
     * Stays null until init runs the constructor, so every submit method requires init first.
     */
    private static ExecutorService executor = null;
    private static HttpManager instance = null;

    /**
     * elapsedRealtime in milliseconds when the token was last set; 0 means no usable token.
     * Guarded by the pendingTasks lock, and also reset by NetworkChangeListener.
     */
    static long tokenTime = 0;
    /**
     * ListenerEntry objects waiting for a token. The list also serves as the lock for tokenTime.
     */
    static java.util.ArrayList pendingTasks = new java.util.ArrayList();

    private EventHandler tokenListener = new NetworkChangeListener(this);


    /** 
     * 构造函数。
     * 
     *
     */
    private HttpManager() {
        instance = this;
        
        // Core and maximum are both 5 and the queue is unbounded, so at most five requests run at
        // once and the rest wait in the queue.
        executor = new ThreadPoolExecutor(5, 5,
                          10L, TimeUnit.SECONDS,
                          new LinkedBlockingQueue());
        
        // NetworkChangeListener clears tokenTime and the parked requests when a qualifying event
        // arrives.
        MessageDispatcherFactory.getInstance().subscribe(2, tokenListener);
    }


    /** 
     * 初始化。
     * 
     *
     */
    public static void init() {
        // Later calls keep the first instance and its executor.
        if (null == instance) {
            instance = new HttpManager();
        }
    }


    /**
     * 提交文本请求。
     *
     * @param requestId 请求ID。
     * @param url 地址。
     * @param text 请求内容。
     * @param listener 事件监听。
     *
     */
    public static void submitSigned(int requestId, String url, String text, fentario.mchatcore.ResultCallback listener) {
        submitSignedWithTag(requestId, url, text, listener, null);
    }


    /**
     * 提交文本请求。
     *
     * @param requestId 请求ID。
     * @param url 地址。
     * @param text 请求内容。
     * @param listener 事件监听。
     * @param tag 开发者标识。
     *
     */
    public static void submitSignedWithTag(int requestId, String url, String text, fentario.mchatcore.ResultCallback listener, Object tag) {
        // The non-null body makes HttpTask send a POST with the converted text.
        executor.submit(new HttpTask(requestId, url, listener, tag).setBody(fentario.mchatcore.util.StringUtil.stringToBytes(text)));
    }


    /** 
     * 提交简单GET请求。
     * 
     *
     */
    public static void submitGet(int requestId, String urlString, fentario.mchatcore.ResultCallback listener, Object tag) {
        
        // No body or file path is set, so HttpTask issues a GET.
        executor.submit(new HttpTask(requestId, urlString, listener, tag));
    }
    
    
    /**
     * 提交请求。令牌过期时先缓存请求并重新请求令牌。
     *
     *
     *
     */
    public static void submitRequest(int requestId, RequestInfo request, fentario.mchatcore.ResultCallback listener) {

        synchronized (pendingTasks) {
            // The window is 45 * 60 * 1000 = 2,700,000 ms. For example, a token set at 1,000,000
            // ms is stale once the clock passes 3,700,000.
            if (0 == tokenTime || SystemClock.elapsedRealtime() - tokenTime > 45 * 60 * 1000) {
                pendingTasks.add(new ListenerEntry(requestId, request, listener));
                // The null argument lets case 152 skip the refresh if another thread has already
                // obtained a fresh token.
                new CallbackTask(instance, 152).post(null);
            }
            else {
                // Kinds other than 1, 2 and 3 submit nothing on this path.
                if (1 == request.getKind()) { // 文本请求。
                    executor.submit(new HttpTask(requestId, ServerConfig.ApiUrls.baseUrl + request.getPath(), listener)
                                    .setBody(fentario.mchatcore.util.StringUtil.stringToBytes(request.getText())));
                }
                else if (2 == request.getKind()) {
                    executor.submit(new HttpTask(requestId, ServerConfig.ApiUrls.baseUrl + request.getPath(), listener)
                                    .setFilePath(request.getText()));
                }
                else if (3 == request.getKind()) {
                    executor.submit(new HttpTask(requestId, ServerConfig.ApiUrls.baseUrl + request.getPath(), listener)
                                    .setBody(request.getBytes()));
                }
            }
        }
    }


    /**
     * 设置新的令牌。
     *
     *
     */
    public static void setToken(String newToken) {
        // Holding the same lock as submitRequest means a request sees either the old or the new
        // token time, never a half update.
        synchronized (pendingTasks) {
            token = newToken;
            tokenTime = SystemClock.elapsedRealtime();
        }
            
        // State 0 is reported after the lock is released.
        fentario.mchatcore.net.PacketDispatcher.onStateChanged(0);
    }


    /** 
     * 上传二进制内容。
     * 
     *
     */
    public static void uploadBytes(String url, byte[] body, fentario.mchatcore.ResultCallback listener) {
        executor.submit(new HttpTask(2001, url, listener).setBody(body));
    }


    /**
     * 对地址加签。
     *
     *
     */
    public static String signUrl(String url) {
        // The current token is appended before the conversion, so the result changes whenever the
        // token changes.
        return fentario.mchatcore.util.StringUtil.toFileName(url + token);
    }


    /**
     * 请求令牌。
     *
     *
     */
    protected static void requestToken() {
        // The non-null argument makes case 152 refresh even when the token has not expired.
        new CallbackTask(instance, 152).post(1);
    }


    /**
     * 令牌是否过期。
     *
     * @return boolean 是否过期。
     *
     */
    private static boolean isTokenExpired() {
        boolean expired = false;
        
        synchronized (pendingTasks) {
            // Uses the same 45-minute rule as submitRequest.
            expired = 0 == tokenTime || SystemClock.elapsedRealtime() - tokenTime > 45 * 60 * 1000;
        }
        
        return expired;
    }


    /**
     * 处理回调结果。
     *
     *
     */
    public final void onResult(int type, Object obj) {
        // Only the token request sent from case 152 uses this instance as its listener, so codes
        // 150 and 151 here are token responses.
        switch (type) {
            case 150: { // 成功。
                HttpTaskResponse response = (HttpTaskResponse)obj;
                // The body is read at once because HttpTask closes the stream as soon as this
                // callback returns.
                byte[] body = response.readBody();
                
                switch (response.statusCode) {
                    // These two codes are passed on unchanged, and the token and parked requests
                    // are left as they are.
                    case 810:
                    case 812:
                    {
                        fentario.mchatcore.net.PacketDispatcher.onStateChanged(response.statusCode);
                    }break;
                    
                    default: {
                        if (null != body && 0 < body.length) {
                            try {
                                JSONObject jobj = new JSONObject(fentario.mchatcore.util.StringUtil.bytesToString(body));
                                // optString yields an empty string when the key is missing, which
                                // leads to the empty-token branch below.
                                token = jobj.optString("token");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            
                            // An empty token marks the login as failed and leaves the parked
                            // requests queued for a later refresh.
                            if (fentario.mchatcore.util.StringUtil.isEmpty(token)) {
                                synchronized(pendingTasks) {
                                    tokenTime = 0;
                                }
                                
                                fentario.mchatcore.net.PacketDispatcher.onStateChanged(401);
                            }
                            else {
                                synchronized(pendingTasks) {
                                    tokenTime = SystemClock.elapsedRealtime();
                                    
                                    // Parked requests are replayed with their original ids and
                                    // listeners, using the same kind mapping as submitRequest.
                                    for (int idx = 0; idx < pendingTasks.size(); ++idx) {
                                        ListenerEntry e = (ListenerEntry) pendingTasks.get(idx);
                                        
                                        if (1 == e.handler.getKind()) { // 文本请求。
                                            executor.submit(new HttpTask(e.type, ServerConfig.ApiUrls.baseUrl + e.handler.getPath(), e.listener)
                                                            .setBody(fentario.mchatcore.util.StringUtil.stringToBytes(e.handler.getText())));
                                        }
                                        else if (2 == e.handler.getKind()) {
                                            executor.submit(new HttpTask(e.type, ServerConfig.ApiUrls.baseUrl + e.handler.getPath(), e.listener)
                                                            .setFilePath(e.handler.getText()));
                                        }
                                        else if (3 == e.handler.getKind()) {
                                            executor.submit(new HttpTask(e.type, ServerConfig.ApiUrls.baseUrl + e.handler.getPath(), e.listener)
                                                            .setBody(e.handler.getBytes()));
                                        }
                                    }
                                        
                                    // Clearing under the same lock means a request parked during
                                    // the replay cannot be lost or sent twice.
                                    pendingTasks.clear();
                                }
                                
                                fentario.mchatcore.net.PacketDispatcher.onStateChanged(200);
                            }
                        }
                        else {
                            fentario.mchatcore.AppConfig.isTestMode();
                        }
                    }break;
                }
            }break;

            // Any transport failure of the token request invalidates the token and reports 401;
            // parked requests stay queued.
            case 151: { // 失败。
                synchronized(pendingTasks) {
                    tokenTime = 0;
                }
                
                FailureResult fr = (FailureResult)obj;
                fr.exception.getMessage();
                
                fentario.mchatcore.AppConfig.isTestMode();
                
                fentario.mchatcore.net.PacketDispatcher.onStateChanged(401);
            }break;

            case 152: { // 请求令牌。
                // obj is non-null only for a forced refresh from requestToken.
                if (null != obj || isTokenExpired()) {
                    token = "";
                    synchronized(pendingTasks) {
                        tokenTime = 0;
                    }
                    JSONStringer json = new JSONStringer();
                    
                    try {
                        json.object();
                        // The credential field holds StringUtil.toFileName applied to the session
                        // token.
                        json.key("userId").value(fentario.mchatcore.AppConfig.getAccountId());
                        json.key("pwd").value(fentario.mchatcore.util.StringUtil.toFileName(fentario.mchatcore.AppConfig.getSessionToken()));
                        json.endObject();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    fentario.mchatcore.AppConfig.isTestMode();
                    
                    // Request id 0 with this instance as listener sends the response back to cases
                    // 150 and 151 above.
                    executor.submit(new HttpTask(0, ServerConfig.ApiUrls.baseUrl + "account/requestToken", instance)
                                    .setBody(fentario.mchatcore.util.StringUtil.stringToBytes(json.toString())));
                }
            }break;
        }
    }
}
