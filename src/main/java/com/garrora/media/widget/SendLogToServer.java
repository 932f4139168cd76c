/*
 * Builds a shared query string describing a media stream and sends each log line as a GET request
 * to a fixed logging URL. The constructor assembles the prefix from an optional extra string, the
 * URI's last path segment and a live or vod flag. send appends a log line to that prefix and
 * queues a Task on AsyncTask's executor, which calls HttpUtil.sendPost off the main thread. The
 * buffering fields are public and are not read here.
 */
package com.garrora.media.widget;

import android.annotation.SuppressLint;
import android.database.CursorJoiner;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class SendLogToServer {
    private HttpPostAsyncTask mAsyncTask;
    private HttpUtil mHttp;
    private String mCommonLog = "modname=player&modver=1.3.3.1002&clientos=android&";

    public boolean mBuffering = false;
    public long mStartBuffering;
    public boolean mFirstBuffer = true;

    public SendLogToServer(Uri mUri, String str) {
        // Extra parameters get a trailing & so that the next key joins correctly.
        if (str != null && !str.isEmpty()) {
            mCommonLog += str;
            mCommonLog += "&";
        }

        mCommonLog += "streamid=";
        String streamId = mUri.getLastPathSegment();
        if (streamId == null)
            streamId = "empty";
        mCommonLog += Uri.encode(streamId);
        mCommonLog += "&live=";
        String uriString = mUri.toString();
        if (uriString.length() > 4 && uriString.charAt(0) == 'r'
                && uriString.charAt(1) == 't' && uriString.charAt(2) == 'm'
                && uriString.charAt(3) == 'p') {
            mCommonLog += "live";
        } else {
            mCommonLog += "vod";
        }
        mCommonLog += "&";

        mHttp = new HttpUtil();
        mAsyncTask = new HttpPostAsyncTask();
        mAsyncTask.execute();
    }

    public void send(String log) {
        // 通过AsyncTask的串行执行器发送日志
        AsyncTask.execute(new Task(mCommonLog + log));
    }

    class Task implements Runnable {
        String url;

        public Task(String log) {
            url = "http://media-log.example/media.gif?" + log;
            // Logs the full request URL under the TAB tag.
            Log.d("TAB", url);
        }

        @Override
        public void run() {
            try {
                mHttp.sendPost(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    class HttpPostAsyncTask extends AsyncTask<Void, Void, CursorJoiner.Result> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected CursorJoiner.Result doInBackground(Void... urls) {
            return null;
        }

        @Override
        protected void onPostExecute(CursorJoiner.Result result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @SuppressLint("NewApi")
        @Override
        protected void onCancelled(CursorJoiner.Result result) {
            super.onCancelled(result);
        }
    }

    class HttpUtil {
        /**
         * 连接网络
         * 
         * @param urlPath 请求的URL
         */
        public InputStream sendPost(String urlPath) throws IOException {
            InputStream inStream = null;
            try {
                URL url = new URL(urlPath);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                try {
                    // Sends a GET despite the method name, because the log travels in the query
                    // string.
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    // Reading the response code forces the request, and the body is then opened
                    // and closed unread.
                    conn.getResponseCode();
                    inStream = conn.getInputStream();
                    inStream.close();
                    inStream = null;
                } finally {
                    if (inStream != null) {
                        inStream.close();
                        inStream = null;
                    }
                    conn.disconnect();
                }
            } catch (MalformedURLException e) {
            }
            // inStream is cleared on every path that returns normally, so this returns null.
            return inStream;
        }
    }
}
