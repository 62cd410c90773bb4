/*
 * Runs one HTTP request per task instance. The constructor stores the URL and the optional form
 * pairs, setListener chooses who hears the outcome, and execute runs doInBackground on a worker
 * thread and onPostExecute on the main thread. A failure is recorded in the error field and the
 * background step returns null, which makes onPostExecute choose onError.
 */
package com.prirenia.BGL_2020.common;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Fetches a URL in the background and hands the body to the listener on the main thread. With
 * form pairs the request is a form POST; without a URL nothing is fetched and the listener gets
 * an empty body, so callers can run work after the current one.
 */
public class JsonRequestTask extends AsyncTask<Void, Void, String> {

    public interface JsonFetchListener {
        void onSuccess(String response);

        void onError(String error);
    }

    private final String url;
    private final ArrayList<NameValuePair> params;
    /**
     * The listener is read only in onPostExecute. If none is set by then, the result is dropped.
     */
    private JsonFetchListener listener;
    /**
     * Written by doInBackground just before it returns null, then passed to onError.
     */
    private String error;

    public JsonRequestTask(Context context, String url) {
        this(context, url, null);
    }

    public JsonRequestTask(Context context, String url, ArrayList<NameValuePair> params) {
        this.url = url;
        this.params = params;
    }

    public JsonRequestTask(Context context) {
        this(context, null, null);
    }

    public void setListener(JsonFetchListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (url == null) return "";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 15 seconds, one for connecting and one for each read. A timeout
            // throws and ends in onError with the exception's message.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Without pairs no body is written, and the request stays a GET.
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (NameValuePair pair : params) {
                    if (form.length() > 0) form.append('&');
                    // Each pair is URL-encoded as UTF-8 and the pairs are joined with '&'. For
                    // example, (name, "a b") and (id, "7") give "name=a+b&id=7".
                    form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Any status other than 200 counts as a failure, even another 2xx such as 201. A 404,
            // for example, reaches onError as "HTTP 404".
            if (status != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + status;
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // The body is copied in 8 KB chunks until read returns -1 at the end of the
                // stream.
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                return body.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so onError never
            // receives null from here.
            error = String.valueOf(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (listener == null) return;
        if (response != null) listener.onSuccess(response);
        else listener.onError(error);
    }
}
