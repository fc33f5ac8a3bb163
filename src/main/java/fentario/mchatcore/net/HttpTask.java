/*
 * Performs one blocking HTTP exchange on an executor thread and hands the outcome to its
 * ResultCallback. setBody or setFilePath, called after construction, decides the method: a byte
 * body or an existing file is POSTed, and anything else is a GET. The status comes from the
 * x-pk-ret header when it is nonzero, otherwise from the HTTP status, and only a 2xx code opens
 * the response stream. The stream and connection are closed in finally, right after the callback
 * returns.
 */
package fentario.mchatcore.net;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;

final class HttpTask implements Runnable {
    private int requestId = 0;
    private String url = null;
    private byte[] body = null;
    private String filePath = null;
    private fentario.mchatcore.ResultCallback listener = null;
    private Object tag = null;


    public HttpTask(int requestId, String url, fentario.mchatcore.ResultCallback listener) {
        initialize(requestId, url, listener, null);
    }


    public HttpTask(int requestId, String url, fentario.mchatcore.ResultCallback listener, Object tag) {
        initialize(requestId, url, listener, tag);
    }


    private void initialize(int requestId, String url, fentario.mchatcore.ResultCallback listener, Object tag) {
        this.requestId = requestId;
        this.url = url;
        this.listener = listener;
        this.tag = tag;
    }


    /**
     * Ignored when a body is also set, because run checks body first.
     */
    public final HttpTask setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }


    public final HttpTask setBody(byte[] body) {
        this.body = body;
        return this;
    }


    /**
     * Runs on an executor thread. The listener gets 150 with an HttpTaskResponse or 151 with a
     * FailureResult; both carry requestId and tag.
     */
    public final void run() {
        String desc = "";
        int returnCode = 0, dataLength = 0;
        boolean delivered = false;
        java.io.InputStream istream = null;
        java.net.HttpURLConnection connection = null;

        try {
            java.net.URL url2 = new java.net.URL(url);
            connection = (java.net.HttpURLConnection) url2.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            // A body takes precedence over a file path.
            if (null != body) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // The length is declared up front because the whole body is known.
                connection.setRequestProperty("Content-Length", String.valueOf(body.length));
                java.io.OutputStream output = connection.getOutputStream();
                output.write(body);
                output.close();
            }
            else if (null != filePath) {
                java.io.File file = new java.io.File(filePath);

                if (file.exists()) {
                    // The file length is cast to int, so only files below 2 GB give a correct
                    // Content-Length.
                    int fileSize = (int) file.length();

                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Length", String.valueOf(fileSize));
                    OutputStream output = connection.getOutputStream();

                    FileInputStream fis = null;

                    try {
                        fis = new FileInputStream(file);

                        int read = 0, total = 0;
                        byte[] buff = new byte[2048];
                        // Reads never exceed the remaining byte count. For a 5000-byte file they
                        // are 2048, 2048 and then 904, and a 0-byte file exits after one empty
                        // read.
                        read = fis.read(buff, 0, Math.min(fileSize, buff.length));

                        while (read >= 0) {
                            output.write(buff, 0, read);
                            total += read;
                            // Stops at the declared size even if the file grew after its length
                            // was taken.
                            if (total >= fileSize) break;
                            read = fis.read(buff, 0, Math.min(fileSize - total, buff.length));
                        }
                    }
                    catch (IOException ioe) {
                        ioe.printStackTrace();
                        // Rethrowing lets the outer handler report 151 after the finally block
                        // closes both streams.
                        throw ioe;
                    }
                    finally {
                        if (null != fis) fis.close();
                        output.close();
                    }
                }
                else {
                    // A file path that does not exist falls back to a GET without a body.
                    connection.setRequestMethod("GET");
                    connection.setDoOutput(false);
                }
            }
            else {
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
            }

            // A nonzero x-pk-ret header overrides the HTTP status code.
            returnCode = connection.getHeaderFieldInt("x-pk-ret", 0);
            if (0 == returnCode) returnCode = connection.getResponseCode();
            fentario.mchatcore.AppConfig.isTestMode();

            // Integer division groups codes, so 204 / 100 = 2 opens the body while 810 / 100 = 8
            // does not.
            switch (returnCode / 100) {
                case 2: {
                    istream = connection.getInputStream();
                    dataLength = connection.getContentLength();
                    fentario.mchatcore.AppConfig.isTestMode();
                }break;
                default: {
                    // These codes trigger a forced token refresh, but the listener still receives
                    // 150 with the code and a null stream.
                    if (800 == returnCode || 801 == returnCode || 802 == returnCode) {
                        HttpManager.requestToken();
                    }
                    
                    desc = "return abnormal status code - " + returnCode;
                    fentario.mchatcore.AppConfig.isTestMode();
                }break;
            }

            // Any returned code, 2xx or not, is delivered as 150. The listener must read the body
            // inside onResult, because finally closes the stream right after.
            if (null != listener) {
                delivered = true;
                listener.onResult(150, new HttpTaskResponse(requestId, url, returnCode, dataLength, istream, tag));
            }
        }
        catch (MalformedURLException mue) {
            mue.printStackTrace();
            
            if (null != listener) {
                listener.onResult(151, new FailureResult(requestId, url, mue, tag));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            
            // delivered blocks a second, 151 callback when the listener's own onResult throws
            // after a 150 has been delivered.
            if (null != listener && !delivered) {
                listener.onResult(151, new FailureResult(requestId, url, e, tag));
            }
        }
        finally {
            if (null != istream) {
                try {
                    istream.close();
                }
                catch (IOException ignore) {}
            }

            if (null != connection) {
                connection.disconnect();
            }
        }

        // References are dropped so the finished task no longer holds the payload or the listener.
        body = null;
        listener = null;
    }
}
