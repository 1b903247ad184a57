/*
 * Downloads an HTTP response body into a local file by streaming it in 1 KB chunks.
 * downloadMusicFile POSTs form parameters, and downloadFile issues a GET. Both route the request
 * through NBSInstrumentation.execute and report the outcome as a string ("end", "error", "fail" or
 * null) rather than throwing. The only exception callers see is an IOException from closing the
 * streams. setContext must be called before downloadFile fetches a name containing "apk", because
 * its progress broadcasts are sent through that context.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.content.Intent;

import com.evletix.app.einsu.utils.generic.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

@NBSInstrumented
public class EsDownLoad {

    /**
     * Used only by downloadFile to send progress broadcasts.
     */
    Context context;
    private Intent mIntent;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sends params as a UTF-8 form body to urlStr and writes the response to path/fileName. It
     * returns "fail" when the entity has no content, "end" after the stream is copied, and "error"
     * after any exception.
     */
    public String downloadMusicFile(String urlStr, String path, String fileName, String tp, List<NameValuePair> params)
            throws IOException {
        FileOutputStream fos = null;
        InputStream is = null;
        File file = new File(path, fileName);

        // Removing the old file first means a failed download never leaves stale content under
        // this name.
        if (file.exists()) {
            file.delete();
        }
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            HttpPost httpPostRequest = new HttpPost(urlStr);
            httpPostRequest.setEntity(entity);
            HttpClient client = new DefaultHttpClient();
            // Read and connect timeouts are both 10 seconds; downloadFile sets neither, so its
            // client uses the default values.
            client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);// 读取超时
            client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);// 连接超时
            HttpResponse response = null;
            // client is declared as HttpClient, so this instanceof test is always true and the
            // request always goes through NBSInstrumentation.execute.
            if (!(client instanceof HttpClient)) {
                response = client.execute(httpPostRequest);
            } else {
                response = NBSInstrumentation.execute(client, httpPostRequest);
            }

            int statusCode = response.getStatusLine().getStatusCode();
            // A status outside 200–299 throws, and the catch below turns it into a deleted file
            // and "error"; a 404 response, for example, ends that way.
            if (statusCode < 200 || statusCode >= 300) {
                throw new IOException("HTTP status " + statusCode);
            }
            HttpEntity httpEntity = response.getEntity();
            // getContentLength returns -1 when the server does not report a length.
            long contentLength = httpEntity.getContentLength();
            is = httpEntity.getContent();

            if (is == null) {
                if (file.exists()) {
                    file.delete();
                }
                return "fail";
            }
            fos = new FileOutputStream(file);

            byte[] b = new byte[1024];
            int j = 0;
            int i = 0;

            while ((j = is.read(b)) != -1) {
                fos.write(b, 0, j);
                i += j;
                if (fileName.indexOf("spx") > -1) {
                    int percent = (int) ((double) i / contentLength * 100);
                }
            }
            fos.flush();
            // Both outcomes of this test lead to "end".
            if (fileName.indexOf("spx") > -1 && file.length() == contentLength) {
                new File(path, "finishvoice.spx");
                LogUtils.e("BOBAO22:", path + "finishvoice.spx");
                return "end";
            } else if (file.exists()) {
            }

            return "end";
        } catch (Exception e) {
            e.printStackTrace();
            file = new File(path, fileName);
            if (file.exists()) {
                file.delete();
            }
            if (fileName.endsWith(".spx")) {
                return "error";
            }
        } finally {
            // An IOException from close propagates to the caller and replaces whatever value was
            // being returned.
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        }
        // This point is reached only from the catch block for names that do not end in ".spx".
        if (file.exists()) {
            file.delete();
        }
        return "error";
    }

    /**
     * GETs urlStr into path/fileName. It returns "end" on success, and null when the entity has no
     * content or when an exception occurs for a name not ending in ".apk". Names ending in ".apk"
     * return "error" after an exception.
     */
    public String downloadFile(String urlStr, String path, String fileName) throws IOException {
        LogUtils.i(urlStr + "\n" + path + "\n" + fileName);

        // This fixed directory is created regardless of the path argument, and the result of
        // mkdirs is not checked.
        File files = new File("/sdcard/evletix/");
        if (!files.exists()) {
            files.mkdirs(); // 如果不存在目录，则新建目录
        }
        File file = new File(path, fileName);
        FileOutputStream fos = null;
        InputStream is = null;
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(urlStr);
        LogUtils.i("get" + get);
        // If contentLength stays -1, the percentage comes out negative: after 1024 bytes, 1024 /
        // -1 * 100 gives -102400.
        long contentLength = -1;

        try {
            HttpResponse response = null;
            if (!(client instanceof HttpClient)) {
                response = client.execute(get);
            } else {
                response = NBSInstrumentation.execute(client, get);
            }

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode < 200 || statusCode >= 300) {
                throw new IOException("HTTP status " + statusCode);
            }
            HttpEntity httpEntity = response.getEntity();

            contentLength = httpEntity.getContentLength();
            is = httpEntity.getContent();

            if (is == null) {
                return null;
            }
            fos = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int j = 0;
            int i = 0;

            while ((j = is.read(b)) != -1) {
                fos.write(b, 0, j);
                i += j;
                // 更新进度
                mIntent = new Intent();
                // indexOf matches "apk" anywhere in the name, so "app.apk.tmp" also broadcasts.
                // When 512000 of 1024000 bytes have arrived, progress is 50.
                if (fileName.indexOf("apk") > -1) {
                    mIntent.setAction("SYS_UPDATE");
                    mIntent.putExtra("status", "begin");
                    int percent = (int) ((double) i / contentLength * 100);
                    mIntent.putExtra("progress", percent);
                    // If context was never set, this throws a NullPointerException; the catch then
                    // deletes the file, and a name ending in ".apk" returns "error".
                    context.sendBroadcast(mIntent);
                }
            }
            fos.flush();
            return "end";
        } catch (Exception e2) {
            e2.printStackTrace();
            // Deletion uses the file object created before the request, the same one that was
            // being written.
            new File(path + fileName, fileName);
            if (file.exists()) {
                file.delete();
            }
            if (fileName.endsWith(".apk")) {
                return "error";
            }
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
        }
        // Reached only after an exception for names that do not end in ".apk".
        return null;

    }
}
