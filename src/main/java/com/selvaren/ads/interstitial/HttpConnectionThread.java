/*
 * Sends one string as an HTTPS POST from a background thread and reports the outcome to a callback
 * on the main thread. execute(data) runs doInBackground, which rejects null data, checks
 * connectivity, and then calls makeHttpConnection. That method posts the data as the JSON body
 * along with a "payload" header built by MD5_Hash. The outcome travels in a Result to
 * onPostExecute, which calls exactly one of the callback methods. The context is used for the
 * network check and for a string resource that enters the hash.
 */
package com.selvaren.ads.interstitial;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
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

/**
 * Using AsyncTask to avoid the main thread to block on something that might consume time or lock up the application
 * In this case creating a HTTPS connection
 */
public class HttpConnectionThread extends AsyncTask<String,Void, HttpConnectionThread.Result> {

    /**
     * Error codes carried in Result.errorID and passed to onHttpConnectionFailed;
     * CONNECTION_SUCCESS accompanies a successful result.
     */
    public static final int CONNECTION_FAILED_NO_INTERNET = -1;
    public static final int CONNECTION_FAILED_CANNOT_SEND = -2;
    public static final int CONNECTION_FAILED_UNABLE_TO_CREATE_PACKET = -4;
    public static final int CONNECTION_SUCCESS = 0;

    final Context _ctx;




    /**
     * Both methods receive the original string that was to be sent.
     */
    public interface HttpConnectionCallback
    {
        void onHttpConnectionSuccess(String dataToSend);
        void onHttpConnectionFailed(int errorID, String dataToSend);

    }


    HttpConnectionCallback _callback;
    public HttpConnectionThread(Context context, HttpConnectionCallback callback)
    {
        _ctx = context;
        _callback = callback;
    }


    /**
     * Returns true only when the server answers with a 2xx status. Any exception while connecting,
     * writing or reading the status is swallowed and gives false. An SSLContext that fails to
     * build leaves sc null, and the connection then keeps its default socket factory.
     */
    private boolean makeHttpConnection(String dataToSend)
    {
        final String _httpsConnectionLogin = "";
        final String _httpsConnectionPassword = "";

        String url = Utils.decryptStringWithXORFromHex("",_httpsConnectionLogin) +Utils.decryptStringWithXORFromHex("",_httpsConnectionPassword);
        String MD5Hash = MD5_Hash(dataToSend);
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("");
            sc.init(null, null, new SecureRandom());
        } catch (Exception e) {
        }

        try {
            URL obj = new URL(url);
            HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
            if (sc!=null)
                conn.setSSLSocketFactory(sc.getSocketFactory());

            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("payload", MD5Hash);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            byte[] input = dataToSend.getBytes("utf-8");
            os.write(input, 0, input.length);//This should send data

            os.flush();
            os.close();

            // Reading the response code waits for the server's reply to the body written above.
            int responseCode = conn.getResponseCode();

            if (responseCode >= 200 && responseCode < 300)
                return true;
            return false;
        } catch (Exception e) {
        }
        return false;
    }


    public int[] endSecret = {};
    private String endNumber = "82";
    /**
     * Feeds the UTF-8 bytes of text into the digest. digest(byte[]) then adds the suffix built
     * from getHasCodeMiddle, getHasCodeEnd and the character coded by endNumber before finishing,
     * so the hash covers text followed by that suffix. BigInteger with signum 1 reads the digest
     * as a non-negative number. Returns null if the algorithm is unavailable or the encoding
     * fails.
     */
    public String MD5_Hash(String text) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
            return null;
        }
        BigInteger hashInt = null;
        try {
            md.update(text.getBytes("utf-8"));
            hashInt = new BigInteger(1, md.digest((new String( "" + getHasCodeMiddle() + getHasCodeEnd() + ( char ) Integer.parseInt(endNumber))).getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
        }
        if (hashInt!=null)
            return String.format("", hashInt);
        return null;
    }
    /**
     * Walks endSecret backwards from its second-to-last element, so the last element is never
     * used. For values {v0, v1, v2} it yields the characters for v1 then v0. An empty or
     * one-element array gives an empty string.
     */
    public String getHasCodeEnd()
    {
        StringBuffer smth = new StringBuffer();
        for (int i=endSecret.length-2;i>=0;--i)
            smth.append((char)(endSecret[i]));
        return smth.toString();
    }

    /**
     * time is 123456 ms after the epoch, so on any clock later than that the app_info resource
     * string is returned; the literal is used only otherwise.
     */
    public String getHasCodeMiddle()
    {
        long a = (System.currentTimeMillis()-time);
        if (a>0)
            return _ctx.getResources().getString(R.string.app_info);
        else
            return "chak";
    }
    private long time = 123456l;


    /**
     * If the app lacks ACCESS_NETWORK_STATE, it cannot query connectivity and assumes the network
     * is available. With the permission, it returns false when there is no active network or it is
     * not connected.
     */
    public boolean isInternetAvailable(Context context) {
            int res = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
            if (res == PackageManager.PERMISSION_GRANTED)
            {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni==null || !ni.isConnected()) {
                    return false;
                }
            }

            return true;
    }



    @Override
    public Result doInBackground(String... dataToSend)
    {
        // Only the first argument is used. A null payload fails with
        // CONNECTION_FAILED_UNABLE_TO_CREATE_PACKET and an empty data string, before any network
        // check.
        if (dataToSend[0]==null)
            return new Result(false,CONNECTION_FAILED_UNABLE_TO_CREATE_PACKET,"");
        if (!isInternetAvailable(_ctx))
            return new Result(false,CONNECTION_FAILED_NO_INTERNET,dataToSend[0]);


        boolean isSuccess = makeHttpConnection(dataToSend[0]);
        return new Result(isSuccess,isSuccess?CONNECTION_SUCCESS:CONNECTION_FAILED_CANNOT_SEND,dataToSend[0]);

    }
    /**
     * Carries the outcome from the background thread to onPostExecute.
     */
    public class Result
    {
        protected boolean isSuccess;
        protected int errorID;
        protected String dataToSend;
        public Result(boolean isSuccess, int errorID,String dataToSend)
        {
            this.isSuccess = isSuccess;
            this.errorID = errorID;
            this.dataToSend = dataToSend;
        }
    }

    // This is called when doInBackground() is finished
    @Override
    public void onPostExecute(Result result) {
        // onPostExecute runs on the main thread, so the callback may touch the UI.
        if (result.isSuccess)
            _callback.onHttpConnectionSuccess(result.dataToSend);
        else
            _callback.onHttpConnectionFailed(result.errorID,result.dataToSend);
    }

}
