/*
 * Uploads one string per HTTP POST to a fixed URL and reduces every outcome to a boolean.
 */
package com.cm.base.infoc.report;

import com.cm.base.infoc.util.DebugLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Reporter {

    final String url;

    public Reporter(String url) {
        this.url = url;
    }

    // POSTs one cached item; true only when the server answers 200
    public final boolean report(String data) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
            // Any other status, including other 2xx codes, counts as a failure, so InfocCache
            // keeps the item for the next pass.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            // Connection refused and other I/O errors are only logged and reported as false.
            DebugLog.e("上报失败: " + e);
            return false;
        }
    }
}
