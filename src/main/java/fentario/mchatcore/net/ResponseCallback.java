package fentario.mchatcore.net;

/**
 * Codes passed as short or int widen to the int overload; parsed objects use the Object one. -1
 * marks a transport failure or an empty list.
 */
public interface ResponseCallback {
    /**
     * 返回结果。
     *
     * @param requestId 请求ID。
     * @param category 消息分类。
     * @param list 结果对象。
     * @param request 请求对象。
     *
     */
    void onResult(int requestId, int category, Object list, TimedRequest request);


    /**
     * 返回错误码。
     *
     * @param requestId 请求ID。
     * @param category 消息分类。
     * @param errCode 错误码。
     * @param request 请求对象。
     *
     */
    void onResult(int requestId, int category, int errCode, TimedRequest request);
}
