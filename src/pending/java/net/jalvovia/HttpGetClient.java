/*
 * Performs one HTTPS GET and returns its status code and UTF-8 body in a LayoutState. The
 * constructor stores the base URL and query parameters and starts with an empty header map that
 * callers fill before executeGet. executeGet builds the full URL through appendQueryParams, sends
 * the request with 10-second connect and read timeouts, reads the whole body, and releases the
 * stream and connection on both success and failure. The URL must use https, since the opened
 * connection is cast to HttpsURLConnection.
 */
package net.jalvovia;

import urls.UrlUtils;

import layout.LayoutState;

import android.util.Log;

import app.base.CallbackDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public final class HttpGetClient {
    public final HashMap headers;
    public final HashMap params;
    public final String url;

    public HttpGetClient(String str, HashMap hashMap) {
        this.url = str;
        this.params = hashMap;
        this.headers = new HashMap();
    }

    /**
     * Keys are added as given, while values are URL-encoded as UTF-8, and a null value yields
     * "key=". For example, {b:"x y"} gives "b=x+y". Pair order follows HashMap iteration, not
     * insertion. The first pair is written before the loop so that '&' appears only between pairs.
     */
    public static String appendQueryParams(String str, HashMap hashMap) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        Iterator it2 = hashMap.entrySet().iterator();
        if (it2.hasNext()) {
            Map.Entry entry = (Map.Entry) it2.next();
            sb.append((String) entry.getKey());
            sb.append("=");
            sb.append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
        }
        while (it2.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it2.next();
            sb.append("&");
            sb.append((String) entry2.getKey());
            sb.append("=");
            sb.append(entry2.getValue() != null ? URLEncoder.encode((String) entry2.getValue(), "UTF-8") : "");
        }
        String sb2 = sb.toString();
        // An empty map returns the URL unchanged. If the URL already has '?', the query is
        // appended after an '&' unless the URL already ends with one; otherwise the URL, "?" and
        // the query go to UrlUtils.join.
        return sb2.isEmpty() ? str : str.contains("?") ? CallbackDispatcher.concat(str, !str.endsWith("&") ? "&".concat(sb2) : sb2) : UrlUtils.join(str, "?", sb2);
    }

    public final LayoutState executeGet() throws IOException {
        HttpsURLConnection httpsURLConnection = null;
        InputStream inputStream = null;
        Object obj = null;
        int responseCode;
        try {
            String appendQueryParams = appendQueryParams(this.url, this.params);
            String message = "GET Request URL: " + appendQueryParams;
            // The full URL is logged at verbose level only when that level is enabled for the tag.
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null);
            }
            httpsURLConnection = (HttpsURLConnection) new URL(appendQueryParams).openConnection();
            httpsURLConnection.setReadTimeout(10000);
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setRequestMethod("GET");
            for (Map.Entry entry : (Set<Map.Entry>) this.headers.entrySet()) {
                httpsURLConnection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            httpsURLConnection.connect();
            responseCode = httpsURLConnection.getResponseCode();
            // HttpURLConnection throws here for error statuses such as 404; the catch then
            // disconnects and rethrows, so error responses never become a LayoutState.
            inputStream = httpsURLConnection.getInputStream();
            if (inputStream != null) {
                try {
                    Reader inputStreamReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    // The body is read in chunks of 8192 characters until end of stream.
                    char[] cArr = new char[8192];
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        int read = inputStreamReader.read(cArr);
                        if (read == -1) {
                            break;
                        }
                        sb.append(cArr, 0, read);
                    }
                    obj = sb.toString();
                } catch (Throwable e) {
                    // marks the stream as opened so the outer handler closes it
                    obj = inputStream;
                    throw e;
                }
            }
        } catch (Throwable e) {
            // obj is non-null here only when the body read failed, which is the case where the
            // opened stream needs closing.
            if (obj != null) {
                inputStream.close();
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
            throw e;
        }
        // On success the stream is closed before disconnecting.
        if (inputStream != null) {
            inputStream.close();
        }
        httpsURLConnection.disconnect();
        // spansOrdered carries the response code; lineTop carries the body string, or null if no
        // stream was returned.
        LayoutState layoutState = new LayoutState();
        layoutState.spansOrdered = responseCode;
        layoutState.lineTop = obj;
        return layoutState;
    }
}
