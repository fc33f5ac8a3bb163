/*
 * Wraps one HTTP response for a listener: request id, URL, status code, tag, and the still-open
 * body stream. readBody drains that stream into a byte array, taking exactly the announced
 * Content-Length or reading until end of stream when the length is unknown.
 */
package fentario.mchatcore.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class HttpTaskResponse {
    public int requestId = 0; // 请求ID。
    public String url = null; // 响应的地址。
    /**
     * The constructor always overwrites this default.
     */
    public int statusCode = 404; // 服务器返回的状态码。

    private int contentLength = 0; // 响应内容长度。
    /**
     * Null for non-2xx codes; HttpTask closes it once the listener returns.
     */
    private InputStream bodyStream = null; // 内容流。
    public Object tag = null;


    /** 
     * 构造函数。
     * 
     *
     */
    HttpTaskResponse(int requestId, String url, int statusCode, int contentLength, InputStream bodyStream, Object tag) {
        this.requestId = requestId;
        this.url = url;
        this.statusCode = statusCode;
        this.contentLength = contentLength;
        this.bodyStream = bodyStream;
        this.tag = tag;
    }


    /**
     * 读取返回内容。
     *
     * @返回 返回内容的字节数组，读取失败时为 null。
     *
     */
    public final byte[] readBody() {
        // Returns null when there is no stream, when end of stream comes before any data or before
        // the declared length, and on IOException or interruption.
        byte[] bytes = null;

        if (null != bodyStream) {
            ByteArrayOutputStream baos = null;
            BufferedInputStream bis = null;

            try {
                bis = new BufferedInputStream(bodyStream);

                // 如果知道内容长度。
                if (0 < contentLength) {
                    int size = contentLength;
                    // Exactly contentLength bytes are allocated. The loop waits 100 ms and then
                    // blocks for one byte while nothing is available.
                    byte[] buffer = new byte[size];

                    // The first read takes only what is already buffered, at most 2048 bytes. With
                    // nothing available it reads 0 bytes and the loop continues.
                    int total = bis.read(buffer, 0, Math.min(bis.available(), 2048));

                    if (total < 0) {
                        return null;
                    }

                    while (total < size) {
                        int read = Math.min(size - total, 2048);

                        if (0 == bis.available()) {
                            Thread.sleep(100);
                            int b = bis.read();
                            if (0 > b) {
                                return null;
                            }
                            buffer[total++] = (byte) b;
                            continue;
                        }
                        else if (bis.available() < read) {
                            read = bis.available();
                        }

                        int count = bis.read(buffer, total, read);

                        if (0 > count) {
                            return null;
                        }

                        total += count;
                    }

                    bytes = buffer;
                }

                else {
                    int read = 0;
                    byte[] buff = new byte[2048];

                    baos = new ByteArrayOutputStream();

                    read = bis.read(buff, 0, buff.length);

                    // A stream that ends immediately gives null rather than an empty array.
                    if (0 > read) {
                        return null;
                    }

                    while (0 <= read) {
                        if (0 < read) {
                            baos.write(buff, 0, read);
                        }
                        read = bis.read(buff, 0, buff.length);
                    }

                    bytes = baos.toByteArray();
                }
            }
            catch (IOException ioe) { ioe.printStackTrace(); }
            catch (InterruptedException ie) { ie.printStackTrace(); }
            finally {
                if (null != baos) {
                    try {
                        baos.close();
                        baos = null;
                    }
                    catch (IOException ignore) {}
                }
            }
        }

        return bytes;
    }
}
