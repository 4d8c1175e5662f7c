/*
 * Sends one JSON stats package to the server in the background and reports the outcome to a
 * callback on the main thread. doInBackground checks for a network and then posts the package
 * through makeHttpConnection, which adds a hash of the body from MD5_Hash as a header.
 * onPostExecute then hands the Result to onHttpConnectionSuccess or onHttpConnectionFailed.
 * BannerAd starts a new task for each impression and each click, because an AsyncTask instance can
 * be executed only once.
 */
package com.selvaren.ads.banner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.selvaren.brokenscreeneffect.R;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpConnectionThread extends AsyncTask<String, Void, HttpConnectionThread.Result> {
    /**
     * Error codes carried in Result.errorID; CONNECTION_SUCCESS is chosen only when the server
     * answers with a 2xx code.
     */
    public static final int CONNECTION_FAILED_NO_INTERNET = -1;
    public static final int CONNECTION_FAILED_CANNOT_SEND = -2;
    public static final int CONNECTION_FAILED_UNABLE_TO_CREATE_PACKET = -4;
    public static final int CONNECTION_SUCCESS = 0;
    /**
     * Character codes read back to front by getHasCodeEnd, which never uses the last element.
     */
    public int[] endSecret = {};

    /**
     * Parsed as a decimal number and appended as a single character at the end of the hashed
     * suffix.
     */
    private String endNumber = "82";
    /**
     * Compared with the current clock in getHasCodeMiddle to choose which middle string goes into
     * the hash.
     */
    private long time = 123456;
    final Context _ctx;
    HttpConnectionCallback _callback;

    public HttpConnectionThread(Context context, HttpConnectionCallback callback) {
        _ctx = context;
        _callback = callback;
    }

    private boolean makeHttpConnection(String json) {
        HttpsURLConnection conn;
        String urlString = Utils.decryptStringWithXORFromHex("", "");

        urlString += Utils.decryptStringWithXORFromHex("", "");
        String payLoad = MD5_Hash(json);

        // If getInstance throws, sslContext stays null and the connection keeps its default socket
        // factory.
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("");

            sslContext.init(null, null, new SecureRandom());

        } catch (Exception ex) {}

        try {
            URL url = new URL(urlString);
            conn = (HttpsURLConnection) url.openConnection();
            if (sslContext != null) {
                conn.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            // The result of MD5_Hash travels in the payload header beside the JSON body.
            conn.setRequestProperty("payload", payLoad);
            conn.setDoOutput(true);

            // json to post to server
            OutputStream os = conn.getOutputStream();
            // The body is encoded as UTF-8, the same encoding MD5_Hash hashes, so the header and
            // the body are computed from the same bytes.
            byte[] input = json.getBytes("utf-8");
            os.write(input, 0, input.length);
            os.flush();
            os.close();

            // Reading the response code completes the request. Only 2xx counts as success, and any
            // exception, such as an I/O error or a failed cast, ends in false.
            int responseCode = conn.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                return true;
            } else {
                return false;
            }
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Hashes the JSON followed by the middle string, the endSecret string and the endNumber
     * character: digest(bytes) adds the suffix after the earlier update and then finishes. The
     * digest is read as a positive BigInteger before formatting. Returns null when the algorithm
     * is not available or the encoding fails.
     */
    public String MD5_Hash(String s) {
        MessageDigest m = null;

        try {
            m = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        BigInteger hash = null;
        try {
            m.update(s.getBytes("utf-8"));
            String str = "" + this.getHasCodeMiddle();

            str += this.getHasCodeEnd();
            str += (char)Integer.parseInt(this.endNumber);

            hash = new BigInteger(1, m.digest(str.getBytes("utf-8")));

        } catch (UnsupportedEncodingException e) {}

        if (hash != null) {
            return String.format("", hash);
        } else {
            return null;
        }
    }

    public String getHasCodeEnd() {
        StringBuffer str = new StringBuffer();
        // Starts at length - 2, so the last element is left out and the rest come out in reverse
        // order; an array with fewer than two elements gives an empty string.
        for (int i = endSecret.length - 2; i >= 0; i--) {
            str.append((char)endSecret[i]);
        }
        return str.toString();
    }

    public String getHasCodeMiddle() {
        // Returns the app_info string resource when the clock is past time, otherwise a fixed
        // literal.
        if (System.currentTimeMillis() - this.time > 0) {
            return _ctx.getResources().getString(R.string.app_info);

        } else {
            return "chak";
        }
    }

    // without permission to check the network we assume it is available
    public boolean isInternetAvailable(Context context) {
        boolean status = true;

        // 0 is PackageManager.PERMISSION_GRANTED; when it is granted, a missing or disconnected
        // active network gives false.
        if(context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if(activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                status = false;
            }
        }

        return status;
    }

    @Override
    public Result doInBackground(String... urls) {
        // Only the first argument is used, and it is the JSON package itself. A null package,
        // which prepareJsonPackage returns on JSONException, is reported as
        // CONNECTION_FAILED_UNABLE_TO_CREATE_PACKET with empty data.
        if (urls[0] != null) {
            if (isInternetAvailable(_ctx)) {
                boolean bSuccess = makeHttpConnection(urls[0]);
                return new Result(bSuccess, (bSuccess) ? CONNECTION_SUCCESS : CONNECTION_FAILED_CANNOT_SEND, urls[0]);
            }
            return new Result(false, CONNECTION_FAILED_NO_INTERNET, urls[0]);
        }
        return new Result(false, CONNECTION_FAILED_UNABLE_TO_CREATE_PACKET, "");
    }

    /**
     * Runs on the main thread after doInBackground; the package that was sent is passed back on
     * both success and failure.
     */
    @Override
    public void onPostExecute(Result result) {
        if (result.isSuccess) {
            _callback.onHttpConnectionSuccess(result.dataToSend);
        } else {
            _callback.onHttpConnectionFailed(result.errorID, result.dataToSend);
        }
    }

    /**
     * Inner non-static class, so each instance keeps a reference to its task; it carries the
     * outcome from the background thread to onPostExecute.
     */
    public class Result {
        protected boolean isSuccess;
        protected int errorID;
        protected String dataToSend;

        public Result(boolean success, int errID, String data) {
            isSuccess = success;
            errorID = errID;
            dataToSend = data;
        }
    }

    /**
     * BannerAd implements both methods with empty bodies.
     */
    public interface HttpConnectionCallback {
        void onHttpConnectionSuccess(String dataToSend);
        void onHttpConnectionFailed(int errorID, String dataToSend);
    }
}
