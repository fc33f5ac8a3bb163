/*
 * Tracks outstanding TimedRequest objects by request id and routes their results to each request's
 * ResponseCallback. sendRequest records the request in pendingTasks and then sends it over HTTP
 * through HttpManager for kinds 1–3 and 7, or as a packet through PacketDispatcher for kinds 4–6.
 * Every result path (onResult for HTTP, and deliverList, deliverResponse and deliverError) first
 * removes the request by id. So each pending entry is answered at most once, and results for
 * cancelled or cleared requests are dropped. Only codes 200 and 201 lead to parsing in onResult
 * and deliverResponse; other codes go to the error-code callback.
 */
package fentario.mchatcore.net;

import java.util.HashMap;

import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.net.message.BaseMessage;
import fentario.mchatcore.net.message.GroupMessage;
import fentario.mchatcore.net.message.MapMessage;
import fentario.mchatcore.net.message.MessageFactory;

/**
 * 请求分发。
 *
 */
public final class RequestDispatcher implements fentario.mchatcore.ResultCallback {
    /**
     * Ids start at 65535 and grow by one per call under the pendingTasks lock.
     */
    private static int nextIdSeq = 0xFFFF;
    /**
     * Outstanding TimedRequest objects. The list also serves as the lock for nextIdSeq.
     */
    private static java.util.ArrayList pendingTasks = new java.util.ArrayList();
    private static RequestDispatcher instance = new RequestDispatcher();


    /**
     * 构造函数。
     *
     */
    private RequestDispatcher() {}


    /**
     * 获取实例。
     *
     *
     */
    public static RequestDispatcher getInstance() {
        return instance;
    }


    /**
     * 从哈希表中获取返回码。如果没有哈希表，或者解析失败、解析结果为0，那么返回默认返回码。
     *
     *
     *
     *
     * @return 返回码。
     * 
     *
     */
    private static short parseReturnCode(HashMap headers, short errCode) {
        short retCode = errCode;
        
        if (null != headers) {
            // A missing header gives null, which parseShort rejects with NumberFormatException, so
            // errCode is kept.
            String rcCode = (String) headers.get("x-pk-ret");
            
            try {
                short parsedErrCode = Short.parseShort(rcCode);
                short temp = parsedErrCode;
                if (0 != temp) {
                    // A header value of 0 also keeps errCode.
                    retCode = temp;
                }
            }
            catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        
        return retCode;
    }


    /**
     * 取消请求。
     *
     */
    public static final void cancel(int requestId) {
        // Only forgets the request, so any later result is dropped; an HTTP task already queued
        // still runs.
        removePending(requestId);
    }


    /** 
     * 发送结果列表。
     * 
     *
     */
    public static void deliverList(int type, java.util.ArrayList list) {
        // type is used as the request id to look up.
        TimedRequest r = removePending(type);
        
        if (null != r && null != r.handler) {
            r.cancelTimer();
            // A null or empty list is reported as error -1 instead of a result.
            if (null == list || 0 == list.size()) {
                r.handler.onResult(r.requestId, r.category, -1, r);
            }
            else {
                r.handler.onResult(r.requestId, r.category, list, r);
            }
        }
    }
    
    
    /**
     * 传递解析好的对象。
     *
     *
     * @param returnCode 错误码。
     * @param headers 响应头。
     * @param data 回信内容。
     */
    public static void deliverResponse(int type, short returnCode, HashMap headers, byte[] data) {
        TimedRequest r = removePending(type);
        
        if (null != r) {
            r.cancelTimer();
            // 430 is passed through without header parsing or body parsing.
            if (430 == returnCode) {
                fentario.mchatcore.AppConfig.isTestMode();
                
                if (null != r.handler) {
                    r.handler.onResult(r.requestId, r.category, returnCode, r);
                }
                
            }
            else {
                if (null != r.handler) {
                    Object o = null;
                    // The header can replace the code. For example, a code of 500 with x-pk-ret
                    // "201" becomes 201 and the data is parsed.
                    returnCode = parseReturnCode(headers, returnCode);
                    
                    // Integer division by 2 gives 100 only for 200 and 201.
                    if (100 != (returnCode / 2)) {
                        
                    }
                    else {
                        try {
                            o = r.parse(data);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    // returnCode is a short and widens to int, so the error-code overload of
                    // onResult is chosen; a parsed object goes to the Object overload.
                    if (null == o) {
                        r.handler.onResult(r.requestId, r.category, returnCode, r);
                    }
                    else {
                        r.handler.onResult(r.requestId, r.category, o, r);
                    }
                }
            }
        }
    }
    
    
    /** 
     * 传递错误。
     * 
     *
     */
    public static void deliverError(int requestId, short errCode, byte[] data) {
        TimedRequest r = removePending(requestId);
        
        if (null != r) {
            r.cancelTimer();
            // 403 skips parsing and goes straight to the error-code callback.
            if (403 == errCode) {
                if (null != r.handler) {
                    r.handler.onResult(r.requestId, r.category, errCode, r);
                }
            }
            else {
                if (null != r.handler) {
                    Object o = null;
                    
                    try {
                        // Other error codes still try to parse the data, and a parsed object is
                        // delivered as a normal result.
                        o = r.parse(data);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    if (null == o) {
                        r.handler.onResult(r.requestId, r.category, errCode, r);
                    }
                    else {
                        r.handler.onResult(r.requestId, r.category, o, r);
                    }
                }
            }
        }
    }
    
    
    /**
     * 发送请求。
     *
     *
     */
    public static final void sendRequest(TimedRequest request) {
        
        // Kinds outside 1–7 are neither recorded nor sent.
        switch (request.getKind()) {
            case 1: // 文本请求。
            case 2: // 文件请求。
            case 3: // 二进制请求。
            {
                synchronized (pendingTasks) {
                    // The request is recorded before submission, so a fast response can find it by
                    // id.
                    pendingTasks.add(request);
                    HttpManager.submitRequest(request.requestId, request, instance);
                }
            }break;
    
            case 4: {
                MapMessage dr = (MapMessage)request;
                String importUrl = "";
                
                // The packet URL is the dfile scheme from AppConfig followed by the request path.
                importUrl = fentario.mchatcore.AppConfig.getDfileScheme() + dr.getPath();
                
                synchronized (pendingTasks) {
                    pendingTasks.add(request);
                }
                
                PacketDispatcher.sendPacket(MessageFactory.buildTextMap(request.requestId, importUrl, dr.params, dr.getBytes()));
            }break;
            case 5: {
                BaseMessage dr = (BaseMessage)request;
                
                synchronized (pendingTasks) {
                    pendingTasks.add(request);
                }
                
                PacketDispatcher.sendPacket(MessageFactory.buildBinary(request.requestId, dr.type, dr.key, dr.iv));
            }break;
            case 6: {
                GroupMessage dr = (GroupMessage)request;
                
                synchronized (pendingTasks) {
                    pendingTasks.add(request);
                }
                
                PacketDispatcher.sendPacket(MessageFactory.buildArray(request.requestId, dr.roomId, dr.seq, dr.version, dr.names, dr.pairs));
            }break;
            // Goes through submitSigned, which bypasses HttpManager's token check and parking.
            case 7: { // 文本请求。
                synchronized (pendingTasks) {
                    pendingTasks.add(request);
                    
                    HttpManager.submitSigned(request.requestId, ServerConfig.ApiUrls.baseUrl + request.getPath(), request.getText(), instance);
                }
            }break;
        }
    }
    
    
    /**
     * 生成下一个请求ID。
     *
     *
     */
    public static int nextRequestId() {
        synchronized (pendingTasks) {
            // Wraps to negative after Integer.MAX_VALUE.
            return nextIdSeq++;
        }
    }


    /**
     * 取出请求。
     *
     * @return 根据请求ID取回请求对象。
     *
     */
    private static TimedRequest removePending(int requestId) {
        TimedRequest request = null;

        synchronized (pendingTasks) {
            int count = pendingTasks.size();

            // Removes only the first entry with a matching id and returns null when none matches.
            for (int idx = 0; idx < count; ++idx) {
                TimedRequest temp = (TimedRequest) pendingTasks.get(idx);

                if (temp.requestId == requestId) {
                    request = (TimedRequest) pendingTasks.remove(idx);
                    break;
                }
            }
        }

        return request;
    }


    /**
     * Pending requests are discarded without any callback.
     */
    public static final void clearPending() {
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
    }


    /**
     * 处理 HttpManager 的反馈。
     *
     *
     */
    public final void onResult(int resultCode, Object obj) {
        // Results come from HttpTask with this instance as listener; request ids link them to
        // pendingTasks.
        switch (resultCode) {
            case 150: {
                HttpTaskResponse response = (HttpTaskResponse)obj;
                final TimedRequest request = removePending(response.requestId);
                
                if (null != request) {
                    request.cancelTimer();
                    
                    // 200 / 2 and 201 / 2 both give 100, so only these two statuses are parsed.
                    switch (response.statusCode / 2) {
                        case 100: {
                            Object o = null;
                            try {
                                o = request.parse(response.readBody());
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            
                            if (null == o) {
                                if (null != request.handler) {
                                    request.handler.onResult(request.requestId, request.category, response.statusCode, request);
                                }
                            }
                            else {
                                if (null != request.handler) {
                                    request.handler.onResult(request.requestId, request.category, o, request);
                                }
                            }
                        }break;

                        default: {
                            if (null != request.handler) {
                                request.handler.onResult(request.requestId, request.category, response.statusCode, request);
                            }
                        }break;
                    }
                }
            }break;

            case 151: {
                FailureResult failure = (FailureResult)obj;
                // HttpTask stores the request id in the code field of FailureResult.
                TimedRequest request = removePending(failure.code);
                
                if (null != request) {
                    request.cancelTimer();
                    
                    if (null != request.handler) {
                        // Transport failures are reported to the handler as error code -1.
                        request.handler.onResult(request.requestId, request.category, -1, request);
                    }
                }
            }break;
        }
    }
}
