/*
 * Describes a request for HttpManager: a path appended to the base URL, text or file path, raw
 * bytes, and a kind.
 */
package fentario.mchatcore.net;

public interface RequestInfo {
    /**
     * 获取请求路径。
     *
     *
     */
    String getPath();
    
    
    /**
     * 获取POST文本内容，或文件请求的文件路径。
     *
     *
     */
    String getText();
    
    
    /**
     * 获取直接发送的POST数据。
     *
     *
     */
    byte[] getBytes();
    
    
    /**
     * 获取请求类型。
     *
     *
     */
    byte getKind();
}
