package com.prirenia.BGL_2020.common;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a URL in the background and hands the body to the listener on the main thread.
 */
public class JsonRequestTask extends AsyncTask<Void, Void, String> {

    public interface JsonFetchListener {
        void onSuccess(String response);

        void onError(String error);
    }

    private final String url;
    private JsonFetchListener listener;
    private String error;

    public JsonRequestTask(Context context, String url) {
        this.url = url;
    }

    public void setListener(JsonFetchListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + status;
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                return body.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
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
