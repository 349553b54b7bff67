/*
 * Static helpers shared by the app's screens: input filters, network and display checks, default
 * SharedPreferences access, image download and caching in internal storage, JSON requests to the
 * content server, and app restarts when the locale or font scale changes. Server calls build
 * name-value parameters from stored preferences such as "language" and "FCMToken" and send them
 * through JSONParser. Content lists are also mirrored into the local database through DBHandler,
 * which each method opens and closes itself. AV thumbnails are saved as <contentIdx>.jpg by
 * saveImageFromUrl and read back by loadImageFromDisk, while menu images live in the menuimages
 * folder. The network and file methods do their I/O on the calling thread, setSearchable keeps its
 * search state in static fields, and sLog drops every message.
 */
package com.samsung.ativhelp.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.ativhelp.ATIVHelpApplication;
import com.samsung.ativhelp.BoardDetailActivity;
import com.samsung.ativhelp.IntroActivity;
import com.samsung.ativhelp.MainActivity;
import com.samsung.ativhelp.MenuActivity;
import com.samsung.ativhelp.R;
import com.samsung.ativhelp.SearchResultActivity;
import com.samsung.ativhelp.VideoDetailActivity;
import com.samsung.ativhelp.VideoDetailChinaActivity;
import com.samsung.ativhelp.activity.adapter.SuggestionAdapter;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo;
import com.samsung.ativhelp.db.data.DTOInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Has only static members; the annotation silences lint's default-locale warnings for the string
 * handling below.
 */
@SuppressLint("DefaultLocale")
public class Util {

    // Input filters: reject input that doesn't consist only of the allowed characters
    public static InputFilter filterAlphabet = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (!Pattern.compile("^[a-zA-Z]+$").matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Same whole-source rule as filterAlphabet with digits added: "abc123" passes, while "abc 1"
     * is dropped entirely because of the space.
     */
    public static InputFilter filterAlphabetWithNumber = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (!Pattern.compile("^[a-zA-Z0-9]+$").matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Same whole-source rule as the other filters, so a mix of Hangul and one Latin letter is
     * rejected as a whole.
     */
    public static InputFilter filterHangul = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Accepts Hangul compatibility jamo and syllables; an empty source (a deletion) does
            // not match "+" and returns "", which leaves deletions unchanged.
            if (!Pattern.compile("^[\u3131-\u3163\uac00-\ud7a3]+$").matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Parse XML
     * @param tag tag name
     * @param xmlStr XML string
     * @return value for each tag
     */
    public static ArrayList<HashMap<String, String>> parseForList(String[] tag, String xmlStr) {

        // Returns one map per record, keyed by the given tag names. The record count comes from
        // the first tag only, and the i-th element of every other tag is paired with the i-th
        // element of the first. Example: tags {"title","link"} over two item blocks yield two
        // maps, each holding a title and a link.
        ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();

        try { // Parse String to XML
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

            DocumentBuilder builder = factory.newDocumentBuilder();

            // getBytes() encodes the string with the platform default charset before the parser
            // reads the bytes.
            Document doc = builder.parse(new ByteArrayInputStream(xmlStr.getBytes()));

            Element root = doc.getDocumentElement();

            int numOfContent = tag.length;

            NodeList[] list = new NodeList[numOfContent];

            for (int i = 0; i < numOfContent; i++) {
                // getElementsByTagName searches the whole tree below the root in document order,
                // so nested elements with the same name are counted too.
                list[i] = root.getElementsByTagName(tag[i]);
            }

            // An empty tag array throws here and, like every other failure in this method, ends in
            // the catch that returns null.
            int cntList = list[0].getLength();

            Node[] node = new Node[numOfContent];
            Node[] tnode = new Node[numOfContent];
            String[] value = new String[numOfContent];

            for (int i = 0; i < cntList; i++) {

                for (int j = 0; j < numOfContent; j++)
                    node[j] = list[j].item(i);

                // A tag with no children, or a tag with fewer elements than the first tag, makes
                // node or tnode null and throws, so the whole parse returns null. A tag whose
                // first child is an element instead of text yields a null value.
                for (int j = 0; j < numOfContent; j++)
                    tnode[j] = node[j].getFirstChild();

                for (int j = 0; j < numOfContent; j++)
                    value[j] = tnode[j].getNodeValue();

                HashMap<String, String> map = new HashMap<String, String>();

                for (int j = 0; j < numOfContent; j++)
                    map.put(tag[j], value[j]);

                itemList.add(map);
            }
        } catch (Exception e) {
            sLog.e("Error", e.getMessage());
            // Callers must handle null: any parse or shape error discards the rows already built.
            return null;
        }

        return itemList;
    }

    /**
     * download from url to string
     * @param handler
     * @param urlStr
     */

    public static void downloadAllString(Handler handler, String urlStr) {
        // Fetches the URL on the calling thread and reports through the handler: what=1 carries
        // the body and what=-1 carries the exception message. A non-200 response sends no message
        // at all, so the handler must not wait for one.
        StringBuilder html = new StringBuilder();

        try {
            // connection object
            URL url = new URL(urlStr);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            if (conn != null) {
                // The 20-second limit covers only establishing the connection; reads use the
                // default timeout.
                conn.setConnectTimeout(20000); // connection time out 20sec
                conn.setUseCaches(false);

                // Only status 200 reads the body; the connection is disconnected either way.
                if (conn.getResponseCode() == 200) {
                    InputStreamReader tmp = new InputStreamReader(conn.getInputStream());

                    BufferedReader reader = new BufferedReader(tmp);

                    while (true) {

                        String line = reader.readLine();

                        if (line == null)
                            break;

                        // readLine strips line terminators, so the body's lines are joined with
                        // nothing between them.
                        html.append(line);
                    }

                    reader.close();

                    // Puts each tag on its own line after the joins above; for example
                    // "<a>x</a><b>" becomes "<a>x</a>\n<b>".
                    String strTemp = html.toString().replace("><", ">\n<");

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = strTemp;
                    handler.sendMessage(msg);
                }

                conn.disconnect();
            }

        } catch (Exception ex) {
            // Any failure, including a malformed URL or an I/O error, is reported as what=-1;
            // msg.obj is null when the exception has no message.
            Message msg = new Message();
            msg.what = -1;
            msg.obj = ex.getMessage();
            handler.sendMessage(msg);
        }
    }

    /**
     * hide keyboard
     * @param context context
     * @param et EditText to hide keyboard
     */
    public static void hideKeyboard(Context context, EditText et) {
        // getWindowToken is null before the EditText is attached to a window, and then no keyboard
        // is hidden.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * Display Toast String
     * @param context context
     * @param str toast message
     */
    public static void makeToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Get Network Connecting Status
     * @param context context
     * @return Network Connecting Status
     */
    public static boolean getNetworkStatus(Context context) {
        try {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Returns true for any active network, whatever its type; the switch only logs. A null
            // ConnectivityManager ends in the NullPointerException catch and returns false.
            if(conManager.getActiveNetworkInfo() != null) {
                switch (conManager.getActiveNetworkInfo().getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        sLog.d("Network status", "WIFI");
                        break;
                    case 6: //ConnectivityManager.TYPE_WIMAX:
                        sLog.d("Network status", "LTE, Wibro");
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        sLog.d("Network status", "3G");
                        break;
                }
                return true;
            }
            sLog.d("Network status", "Disconnected");
            return false;

        } catch (NullPointerException e) {
            return false;
        }
    }

    public static void chargingToast(Context context) {
        // Shows the data-charge toast only when the active network is mobile or type 6; Wi-Fi, no
        // network, or a missing ConnectivityManager show nothing.
        boolean isMobile = false;
        try {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager.getActiveNetworkInfo() != null) {
                switch (conManager.getActiveNetworkInfo().getType()) {
                    case 6: //ConnectivityManager.TYPE_WIMAX:
                        isMobile = true;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        isMobile = true;
                        break;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if(isMobile) {
            Util.makeToast(context, context.getString(R.string.str_charging));
        }

    }

    /**
     * Check whether the active network is Wi-Fi
     * @param context context
     * @return true if connected via Wi-Fi
     */
    public static boolean getWifi(Context context) {
        // Stays false when there is no active network or the connectivity service is unavailable.
        boolean isWifi = false;
        try {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager.getActiveNetworkInfo() != null) {
                isWifi = (conManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        sLog.d("wifi", isWifi+"");
        return isWifi;
    }

    /**
     * Get Device Screen Size
     * @param context context
     * @return Screen Size
     */
    public static DisplayMetrics getScreenSize(Context context) {
        // getMetrics reports the app's usable area of the default display, which can exclude
        // system bars.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    public static boolean isPortrait(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        // Rotation is measured from the display's natural orientation, so ROTATION_0 means
        // portrait only on devices that are naturally portrait; width and height are never
        // compared.
        int rotate = d.getRotation();
        boolean isPortrait = false;
        if (rotate == Surface.ROTATION_0 || rotate == Surface.ROTATION_180)
            isPortrait = true;

        return isPortrait;
    }


    public static boolean isPhone(Context context) {

        // The size bits of screenLayout are 1 small, 2 normal, 3 large and 4 xlarge, and masking
        // with 4 leaves 4 only for xlarge. Example: large gives 3 & 4 = 0, so large tablets count
        // as phones here and only xlarge screens return false.
        return  (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) != Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }


    /**
     * Store Data By Key-Value
     * @param context context
     * @param key Key to access value
     * @param value value to store
     */

    public static void putPreference(Context context, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously and blocks until the file is saved; every get and put in
        // this class uses the one default preferences file.
        editor.commit();
    }

    /**
     * Fetch Value By Key
     * @param context context
     * @param key Key to access value
     * @return value according to Key
     */
    public static String getPreference(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns null when the key was never stored; checkLocale and checkFontScale call equals
        // on such values and need them present.
        return preferences.getString(key, null);
    }

    /**
     *
     * @param xmlStr XML String
     * @param currentTag Tag name
     * @return position
     */
    public static Integer getTagPosition(String xmlStr, String currentTag) {
        // Index of the first occurrence, or -1 when the tag is absent, boxed into an Integer.
        return xmlStr.indexOf(currentTag);
    }

    public static String getDescriptionString(String str, String tag, int begin, int end) {
        // Takes the text from begin up to the character before end, then strips the tag and up to
        // two newlines after it. Example: str "<a>\nxyz\n<b>", begin 0, end 8 gives substring(0,7)
        // = "<a>\nxyz", and removing "<a>\n" leaves "xyz". A begin of -1 yields an empty string,
        // an end of -1 takes everything to the end, and end must be greater than begin.
        String subStr = "";
        if (begin == -1)
            subStr = "";
        else {
            if (end == -1)
                subStr = str.substring(begin);
            else
                subStr = str.substring(begin, end - 1);
        }

        // Longest form first, so "tag\n\n" is removed whole instead of leaving a newline behind
        // after "tag\n" matches.
        return subStr.replace(tag + "\n\n", "").replace(tag + "\n", "").replace(tag, "");
    }

    public static void ImageDownloader(Context context, String url, ImageView imageView) {
        // Starts an asynchronous download; the view is filled later on the UI thread, and only if
        // it still exists and has been laid out.
        final BitmapDownLoaderTask task = new BitmapDownLoaderTask(context, imageView);
        // Start download
        task.execute(url);
    }

    static class BitmapDownLoaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly so a pending download does not keep a closed screen's ImageView, and through
         * it the activity, in memory.
         */
        private final WeakReference<ImageView> imageViewReference;

        public BitmapDownLoaderTask(Context context, ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {
            // Runs on a background thread; only the first URL is used, and downloadBitmap's null
            // on failure is passed on to onPostExecute.
            return downloadBitmap(arg0[0]);
        }

        /**
         * Once the image is downloaded, view it in imageview.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {

                ImageView imageView = imageViewReference.get();
                if (imageView != null && bitmap != null) {
                    // A view not yet measured reports width 0, and the downloaded bitmap is then
                    // dropped instead of shown.
                    if (imageView.getWidth() > 0) {
                        int width = imageView.getWidth();
                        // scale to a 16:9 ratio
                        int height = (int) (width / 1.777777);
                        // Example: a 640-pixel-wide view gives 640 / 1.777777 = about 360.0002,
                        // truncated to 360, so the bitmap is stretched to 640x360 whatever its own
                        // proportions.
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        imageView.setImageBitmap(bitmap);
                    }
                }


            }
        }
    }

    /**
     * @param param value
     * @return Downloaded image
     */
    static Bitmap downloadBitmap(String param) {
        // Each call gets its own AndroidHttpClient, closed in the outer finally on every path,
        // including the early return for a non-200 status.
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        final HttpGet getRequest = new HttpGet(param);

        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode != HttpStatus.SC_OK) {
                Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + param);
                return null;
            }

            final HttpEntity entity = response.getEntity();

            if (entity != null) {
                InputStream inputStream = null;

                try {
                    inputStream = entity.getContent();
                    // decodeStream returns null when the body is not a decodable image, and that
                    // null is returned as is.
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    return bitmap;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Runs even when decoding throws, releasing whatever entity data remains on
                    // the connection.
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Aborting releases the request's connection before the finally closes the client.
            getRequest.abort();
            Log.w("ImageDownloader", "Error while retrieving bitmap from " + param + '\n' + e.toString());
        } finally {
            if (client != null) {
                client.close();
            }
        }
        // Reached when the entity is null or an exception was caught.
        return null;
    }

    public static void setTextViewColorPartial(TextView view, String fulltext, String subtext, int color) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        // The SPANNABLE buffer type makes getText return a Spannable, so this cast holds.
        Spannable str = (Spannable) view.getText();
        // Only the first occurrence is colored. Example: fulltext "Total 12 items" with subtext
        // "12" colors positions 6 to 8; a subtext that is not found leaves the text uncolored.
        int i = fulltext.indexOf(subtext);
        if (i >= 0)
            str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void exitApp(Context mContext) {
        // Shows a fixed toast, finishes each of the six screens whose static mContext is set, then
        // kills the process.
        Util.makeToast(mContext, "언어변경\n다시 시작하세요");

        sLog.d("exitApp", "exitApp()");

        MainActivity mainActivity = ((MainActivity)MainActivity.mContext);
        if (mainActivity != null)
            mainActivity.finish();

        MenuActivity menuActivity = ((MenuActivity)MenuActivity.mContext);
        if (menuActivity != null)
            menuActivity.finish();

        SearchResultActivity searchResultActivity = ((SearchResultActivity)SearchResultActivity.mContext);
        if (searchResultActivity != null)
            searchResultActivity.finish();

        BoardDetailActivity boardDetailActivity = ((BoardDetailActivity)BoardDetailActivity.mContext);
        if (boardDetailActivity != null)
            boardDetailActivity.finish();

        VideoDetailActivity videoDetailActivity = ((VideoDetailActivity)VideoDetailActivity.mContext);
        if (videoDetailActivity != null)
            videoDetailActivity.finish();

        VideoDetailChinaActivity videoDetailChinaActivity = ((VideoDetailChinaActivity)VideoDetailChinaActivity.mContext);
        if (videoDetailChinaActivity != null)
            videoDetailChinaActivity.finish();

        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and throws
        // SecurityException without it. killProcess then ends this process, so nothing after the
        // call runs.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(mContext.getPackageName());

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static Bitmap bitmapDownloader(String path) {
        // Reads the whole response into memory before decoding it at full size; returns null on an
        // I/O failure or when the bytes are not an image.
        Bitmap bitmap = null;

        // Making HTTP request
        try {
            URL url = new URL(path);
            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, 8192);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int current = 0;
            // Copies in 1 KB chunks until read reports the end of the stream.
            while ((current = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, current);
            }
            baos.close();
            bis.close();

            byte[] imageData = baos.toByteArray();

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 2;
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return bitmap;
    }


    public static void saveImageFromUrl(Context mContext, String filename) throws IOException {

        // Downloads serverDomain + "/top/" + filename into files/menuimages/filename, where the
        // String overload of loadImageFromDisk reads it back. The folder is not created here, so
        // it must exist before the call.
        ATIVHelpApplication app = ((ATIVHelpApplication) mContext.getApplicationContext());

        // ------------------ path 설정------------
        String extStorageDirectory = mContext.getFilesDir().getAbsolutePath();
        File folder = new File(extStorageDirectory, "menuimages");

        String serverIP = app.getServerDOMAIN();
        String url = serverIP + "/top/";

        URL imageUrl = null;
        try {
            imageUrl = new URL(url + filename);
            File wallpaperDirectory = new File(folder, filename);
            // Canonical paths resolve ".." and links, so a name such as "../x.png" that would land
            // outside menuimages throws IOException before any request is made.
            if (!wallpaperDirectory.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + filename);
            }

            InputStream inputStream = imageUrl.openStream();// Read bytes using
            // input stream.

            // FileOutputStream: File Destination
            OutputStream os;
            // If the output file can't be opened, the input stream that is already open is closed
            // before the error propagates.
            try {
                os = new FileOutputStream(wallpaperDirectory);
            } catch (IOException e) {
                inputStream.close();
                throw e;
            }
            // CopyStream catches its own exceptions, so a failed copy still reaches the flush and
            // close below.
            CopyStream(inputStream, os);

            sLog.d("getPagerImage", "save file : " + wallpaperDirectory.getName());
            inputStream.close();
            os.flush();
            os.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /*******************************************************************************************************************
     * 컨텐츠 이미지 다운로드
     * @param mContext
     * @param content
     */
    public static void saveImageFromUrl(Context mContext, DataInfo.ContentInfo content) {

        String mURL = "";
        String imgNAME = "";

        // Video content takes the YouTube maxresdefault thumbnail, otherwise the content's own
        // image URL. Either way the file is named after the content index, so index 52 becomes
        // "52.jpg".
        if (!content.getVideoID().isEmpty()) {
            mURL = "http://img.youtube.com/vi/" + content.getVideoID() + "/maxresdefault.jpg";
            imgNAME = content.getContentIdx() + ".jpg";
        } else if (!content.getImage().isEmpty()) {
            mURL = content.getImage();
            imgNAME = content.getContentIdx() + ".jpg";
        }

        sLog.d("saveImageFromUrl", "image Url= " + mURL);
        sLog.d("saveImageFromUrl", "image name = " + imgNAME);

        // A file already in internal storage is not downloaded again, so each content index is
        // fetched once.
        if (!mContext.getFileStreamPath(imgNAME).exists()) {
            try {
                // 실제 서버단에 있는 이미지 데이터를 읽어오기 위한 url 링크 설정
                TrafficStats.setThreadStatsTag(1000);
                URL url = new URL(mURL);

                // url 링크와 데이터를 연결 시켜줄 객체 생성
                URLConnection conn = url.openConnection();

                final HttpURLConnection httpCon = (HttpURLConnection) conn;

                // getResponseCode already sends the request and connects, so the connect() below
                // does not open a second connection.
                if (httpCon.getResponseCode() == 200) {
                    // Create a connected connection
                    conn.connect();

                    InputStream inputStream = conn.getInputStream();

                    // decodeStream returns null for non-image data; the getWidth call below then
                    // throws, and the generic catch logs it.
                    Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
                    inputStream.close();

                    // draw the downloaded image scaled to 640x360
                    Bitmap resized = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(resized);
                    c.drawBitmap(bitmap, 0, 0, null);

                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // The source rectangle covers the whole downloaded image and the destination
                    // covers the whole 640x360 canvas, so the image is stretched to fit. For
                    // example, a 1280x720 thumbnail is scaled down by half.
                    c.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, 640, 360),
                            null);

                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                            mContext.openFileOutput(imgNAME, Context.MODE_PRIVATE));

                    // Saved as JPEG at quality 70 in private app storage under imgNAME, the same
                    // name that loadImageFromDisk looks up.
                    resized.compress(Bitmap.CompressFormat.JPEG, 70, bufferedOutputStream);

                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();

                    sLog.d("intro", "url 파일 존재");
                } else if (httpCon.getResponseCode() == 400) {
                    sLog.d("intro", "url 파일 없음");
                } else {
                    sLog.d("intro", "url 파일-" + httpCon.getResponseCode());
                }
                httpCon.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                TrafficStats.clearThreadStatsTag();
            }

            sLog.d("saveImageFromUrl", "저장됨..");

        } else {
            sLog.d("saveImageFromUrl", "통과..");
        }

    }

    // 내부 저장소에서 이미지 불러오기
    public static Bitmap loadImageFromDisk(Context mContext, DataInfo.ContentInfo content) {

        String fileName = "";

        // Builds the same <contentIdx>.jpg name as saveImageFromUrl, so the two must stay in step.
        // The file is decoded at full size, and null is returned when it is absent.
        if (!content.getVideoID().isEmpty()) {
            fileName = content.getContentIdx() + ".jpg";
        } else if (!content.getImage().isEmpty()) {
            fileName = content.getContentIdx() + ".jpg";
        }

        // 내부 저장소에 해당파일이 존재하는지 확인
        if (mContext.getFileStreamPath(fileName).exists()) {
            // 존재할 경우에 읽어들임.

            Bitmap bitmap = BitmapFactory.decodeFile(mContext.getFilesDir().getAbsolutePath() + "/" + fileName);

            return bitmap;
        } else {
            sLog.d("image load", fileName + " : 존재하지 않음");
            return null;
        }

    }

    // 내부 저장소에서 이미지 불러오기
    public static void loadIntroImageFromDisk(Context mContext, ImageView container, String filename,
            boolean isPortrait) throws NullPointerException {

        // Shows files/introimages/filename when it has been saved; otherwise it uses the bundled
        // intro drawable that matches the orientation passed in.
        sLog.d("introImage", "인트로이미지 로딩");
        // 내부 저장소에 해당파일이 존재하는지 확인
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        String SAVINGDIR = mContext.getFilesDir().getAbsolutePath() + "/introimages";

        File file = new File(SAVINGDIR, filename);
        if (file.exists()) {
            sLog.d("introImage", "저장된 인트로이미지 존재");

            // decodeFile returns null for an unreadable file, and setImageBitmap(null) then leaves
            // the ImageView empty.
            Bitmap bitmap = BitmapFactory.decodeFile(SAVINGDIR + "/" + filename);
            container.setImageBitmap(bitmap);
        } else {
            sLog.d("introImage", "저장된 인트로이미지 없음");
            if (isPortrait) {
                container.setImageResource(R.drawable.samsung_pc_help_intro);
            } else {
                container.setImageResource(R.drawable.samsung_pc_help_intro_land);
            }

        }
    }

    // 내부 저장소에서 이미지 불러오기
    public static Bitmap loadImageFromDisk(Context mContext, String filename) throws NullPointerException {

        // 내부 저장소에 해당파일이 존재하는지 확인
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        // Reads from the menuimages folder that saveImageFromUrl(Context, String) writes to;
        // returns null when that file has not been downloaded.
        String SAVINGDIR = mContext.getFilesDir().getAbsolutePath() + "/menuimages";

        File file = new File(SAVINGDIR, filename);
        if (file.exists()) {
            // 존재할 경우에 읽어들임.
            Bitmap bitmap = BitmapFactory.decodeFile(SAVINGDIR + "/" + filename);

            return bitmap;
        } else {
            sLog.d("_thread_imageChange", filename + " : 존재하지 않음");
            return null;
        }

    }

    public static boolean assetFilesCopyToFilesFolder(Context context)  {

        // ------------------ path 설정------------
        String extStorageDirectory = context.getFilesDir().getAbsolutePath();

        try {

            // Copies each entry of assets/files whose name contains a dot into the top of the
            // files directory, replacing files with the same name. Entries without a dot are
            // skipped.
            String[] files = context.getAssets().list("files");
            File file = new File(extStorageDirectory);
            file.mkdirs();
            boolean bReturn = true;

            for (String filename : files) {
                if (filename.contains(".")) {
                    sLog.d("filename", filename);

                    // &= keeps copying after a failure but still reports it: with three files
                    // where the second fails, the others are still copied and the result is false.
                    bReturn &= copyAsset(context.getAssets(), "files/" + filename, extStorageDirectory + "/" + filename);
                }
            }

            // A listing with no dotted names returns true, since no copy ran to clear the flag.
            return bReturn;
        } catch (Exception e) {
            e.printStackTrace();

            // A listing failure returns false without copying anything.
            return false;
        }
    }

    private static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {

        try {
            InputStream in = assetManager.open(fromAssetPath);

            // createNewFile does nothing for an existing file; FileOutputStream then truncates it,
            // so the asset replaces the old contents. Any exception is logged and gives false.
            new File(toPath).createNewFile();
            OutputStream out = new FileOutputStream ( toPath );
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();

            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    private static void copyFile(InputStream in, OutputStream out) throws IOException {

        // Copies until the end of the stream in 1 KB chunks; neither stream is closed here, so the
        // caller closes both.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    public static String numberFormat(String fee, String form){
        // Parses fee as a double and formats it with the pattern, using the default locale's
        // symbols. Example: ("1234567", "#,###") gives "1,234,567" in an English locale. A
        // non-numeric fee throws NumberFormatException to the caller.
        return new DecimalFormat(form).format(Double.parseDouble(fee));
    }

    public static String getModel(Context context) {
        String model = "";
        DBHandler mDBH = DBHandler.open(context);
        // Returns the first product row's main model, or an empty string when the products table
        // is empty; getContentFromServer and setShareCount send this value as "model".
        ArrayList<DataInfo.ProductsInfo> pInfo = mDBH.selectPRODUCTS();
        if (pInfo.size() > 0)
            model = pInfo.get(0).getProd_main();
        mDBH.close();

        return model;
    }


    public static ArrayList<Integer> getSearchContentCount(Context context, String keyword) {

        ATIVHelpApplication app = (ATIVHelpApplication) context.getApplicationContext();

        // Asks contentList.asp only for its page counters and returns the six counts in the fixed
        // order NO, LU, FQ, TP, AV, SM.
        String mURL = app.getServerURL() + "contentList.asp";

        // 파라메터 지정
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("language", getPreference(context, "language")));
        param.add(new BasicNameValuePair("keyword", keyword.trim()));

        JSONParser jParser = new JSONParser();
        JSONObject json = null;

        ArrayList<Integer> countList = new ArrayList<Integer>();

        try {
            json = jParser.getJSONFromUrl(true, mURL, param);
            json = json.getJSONObject("page");
            sLog.d("getSearchContentCount", "keyword : "+keyword + "\npage : " + json.toString());

            // All six reads happen before any add, so a missing counter leaves the list empty
            // instead of partly filled.
            int countNO = json.getInt("countNO");
            int countLU = json.getInt("countLU");
            int countFQ = json.getInt("countFQ");
            int countTP = json.getInt("countTP");
            int countAV = json.getInt("countAV");
            int countSM = json.getInt("countSM");

            countList.add(countNO);
            countList.add(countLU);
            countList.add(countFQ);
            countList.add(countTP);
            countList.add(countAV);
            countList.add(countSM);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return countList;
    }

    public static ArrayList<DataInfo.ContentInfo> getDataFromServer(Context context, String mContentType, String type, String category, int offset, String keyword) {
        ATIVHelpApplication app = (ATIVHelpApplication) context.getApplicationContext();

        // Page size is 30 items on xlarge screens and 20 elsewhere, as isPhone decides; offset is
        // sent as "start".
        int count = 30;
        if(Util.isPhone(context)){
            count = 20;
        }

        ArrayList<DataInfo.ContentInfo> mList = new ArrayList<DataInfo.ContentInfo>();

        // a. create JSONParser object
        JSONParser jParser = new JSONParser();
        JSONObject json = null;

        // b. get json object from URL
        String url = app.getServerURL() + "contentList.asp";

        // 파라메터 지정
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("contentType", mContentType));
        param.add(new BasicNameValuePair("language", getPreference(context, "language")));
        param.add(new BasicNameValuePair("start", offset + ""));
        param.add(new BasicNameValuePair("max", count + ""));
        // type picks one filter: CAT sends the category, PRO sends the model (0000 when category
        // is empty), FAV sends the favorites stored locally for this content type (0 when there
        // are none), and any other type sends no filter.
        if (type.equals("CAT")) {
            param.add(new BasicNameValuePair("category", category));
        } else if (type.equals("PRO")) {

            if (!category.equals("") && category != null)
                param.add(new BasicNameValuePair("model", category));
            else
                param.add(new BasicNameValuePair("model", "0000"));
        } else if (type.equals("FAV")) {
            DBHandler mDBH = DBHandler.open(context);
            String favorite = mDBH.getFavoriteCONTENTS(mContentType);
            mDBH.close();
            if (!favorite.isEmpty())
                param.add(new BasicNameValuePair("favorite", favorite));
            else
                param.add(new BasicNameValuePair("favorite", "0"));
        }

        // A null keyword is treated as empty, and an empty keyword adds no parameter; any other
        // keyword is trimmed before it is sent.
        if (keyword == null) {
            keyword = "";
        }
        if (!keyword.equals("")) {
            param.add(new BasicNameValuePair("keyword", keyword.trim()));
        }
        sLog.d("getDataFromServer", "param : " + param.toString());
        // c. prepare data list
        DBHandler mDBH = DBHandler.open(context);
        try {
            json = jParser.getJSONFromUrl(true, url, param);
            JSONObject page = json.getJSONObject("page");

            sLog.d("getSearchResult_getdataFromServer", "page : "+page.toString());

            String statusCode = json.getString("statusCode");
            String message = json.getString("statusMSG");
            // statusCode "0" means success; any other code only logs statusMSG and returns the
            // empty list.
            if (statusCode.equals("0")) {
                // d. get the JSONArray named "items"

                JSONArray items = json.getJSONArray("items");

                // e. get every item in "items" array
                if (items != null) {
                    int numOfItems = items.length();

                    for (int i = 0; i < numOfItems; i++) {
                        // declare local variables

                        int mContentLangIdx = items.getJSONObject(i).getInt("contentLangIdx");
                        String contentType = items.getJSONObject(i).getString("contentType");
                        int priority = items.getJSONObject(i).getString("priority").equals("Y") ? 1 : 0;
                        String videoID = items.getJSONObject(i).getString("videoID");
                        String category_ = items.getJSONObject(i).getString("category");
                        String model = items.getJSONObject(i).getString("model");
                        String title = items.getJSONObject(i).getString("title");
                        String body = items.getJSONObject(i).getString("body");
                        String tag = items.getJSONObject(i).getString("step");
                        String url_ = items.getJSONObject(i).getString("url");
                        String image = items.getJSONObject(i).getString("image");
                        int itemCount = items.getJSONObject(i).getInt("count");
                        // Keeps the first 10 characters, the yyyy-MM-dd part that isNewDate
                        // parses; a shorter value throws StringIndexOutOfBoundsException, which
                        // the JSONException catch does not handle.
                        String insertDate = (String) items.getJSONObject(i).getString("insertDate")
                                .subSequence(0, 10);


                        // The list entry gets the server's priority flag (Y gives 1). The value
                        // read from "step" goes into the slot that getContentFromServer fills from
                        // step, and the tag slot before it is left empty; likes, dislikes and like
                        // status start at 0, 0 and "".
                        DataInfo.ContentInfo mInfo = new DataInfo.ContentInfo(mContentLangIdx, contentType, priority, videoID, category_, model, title, body, "", tag, url_, image,
                                itemCount, insertDate, 0, 0, "");
                        // h. add Dto object to list
                        mList.add(mInfo);

                        // The database row reuses priority for newness instead: 1 when insertDate
                        // falls within the last 14 days. An item inserted 3 days ago is therefore
                        // stored with 1 even when the server flag is N.
                        priority = isNewDate(insertDate) ? 1 : 0;
                        mDBH.insertCONTENTS2(
                                new DTOInfo.ContentsDBDTO(mContentLangIdx, contentType, priority,
                                        0));

                        // 컨텐츠 중에서 AV 컨텐츠에 대한 썸네일 이미지 받기
                        if (contentType.equals("AV")) {
                            // AV items also cache their thumbnail, a blocking download on this
                            // thread for each item not yet cached.
                            saveImageFromUrl(context, mInfo);
                            sLog.d("saveImage", "mVideoID : " + videoID + ", mImage : " + image);
                        }
                    }
                } else {
                    Util.makeToast(context, context.getString(R.string.str_common_nodata));
                }
            } else {
                sLog.d("getDataFromServer", "Error : " + message);
            }

        } catch (JSONException e) {
            // A JSON error keeps the items parsed before it, and the rest of the page is lost.
            e.printStackTrace();
        }

        mDBH.close();
        sLog.d("getDataFromServer", "검색결과 : " + mList.size() + " 개");
        return mList;
    }

    public static DataInfo.ContentInfo getContentFromServer(Context context, int contentLangIdx) {


        ATIVHelpApplication app = (ATIVHelpApplication) context.getApplicationContext();

        // Starts as an empty ContentInfo, which is what the caller gets back when the status is
        // not "0" or the response can't be parsed.
        DataInfo.ContentInfo info = new DataInfo.ContentInfo();

        // a. create JSONParser object
        JSONParser jParser = new JSONParser();
        JSONObject json = null;

        // b. get json object from URL
        String url = app.getServerURL() + "contentInfo.asp";

        // 파라메터 지정
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("contentLangIdx", Integer.toString(contentLangIdx)));
        param.add(new BasicNameValuePair("deviceLanguage", Util.getPreference(context, "language")));
        param.add(new BasicNameValuePair("model", Util.getModel(context)));
        param.add(new BasicNameValuePair("registrationID", getPreference(context, "FCMToken")));

        sLog.d("getContentFromServer", "registrationID : " + getPreference(context, "FCMToken"));

        // c. prepare data list
        DBHandler mDBH = DBHandler.open(context);
        try {
            json = jParser.getJSONFromUrl(true, url, param);


            String statusCode = json.getString("statusCode");
            if (statusCode.equals("0")) {
                // d. get the JSONArray named "items"
                JSONArray items = json.getJSONArray("items");

                // e. get every item in "items" array
                if (items != null) {

                    // declare local variables

                    int temp = 0;
                    // Only the first element of items is read; contentLangIdx comes from the
                    // argument, not from the response.
                    String contentType = items.getJSONObject(temp).getString("contentType");
                    int priority = items.getJSONObject(temp).getString("priority").equals("Y") ? 1 : 0;
                    String videoID = items.getJSONObject(temp).getString("videoID");
                    String category_ = items.getJSONObject(temp).getString("category");
                    String model = items.getJSONObject(temp).getString("model");
                    String title = items.getJSONObject(temp).getString("title");
                    String body = items.getJSONObject(temp).getString("body");
                    String tag = items.getJSONObject(temp).getString("tag");
                    String step = items.getJSONObject(temp).getString("step");
                    String url_ = items.getJSONObject(temp).getString("url");
                    String image = items.getJSONObject(temp).getString("image");
                    items.getJSONObject(temp).getInt("count");
                    int count = items.getJSONObject(temp).getInt("count");
                    String insertDate = (String) items.getJSONObject(temp).getString("insertDate")
                            .subSequence(0, 10);
                    int like = items.getJSONObject(temp).getInt("like");
                    int dislike = items.getJSONObject(temp).getInt("dislike");
                    // Unlike list results, this entry carries tag and step separately, the like
                    // and dislike counts, and this device's likeStatus.
                    String likestatus = items.getJSONObject(temp).getString("likeStatus");

                    info = new DataInfo.ContentInfo(contentLangIdx, contentType, priority, videoID, category_, model, title, body, tag, step, url_, image,
                            count, insertDate, like, dislike, likestatus);

                    // As in getDataFromServer, the database row stores 14-day newness, not the
                    // server's priority.
                    priority = isNewDate(insertDate) ? 1 : 0;
                    mDBH.insertCONTENTS2(new DTOInfo.ContentsDBDTO(contentLangIdx, contentType, priority, 0));

                    if (contentType.equals("AV")) {
                        saveImageFromUrl(context, info);
                    }

                } else {
                    Util.makeToast(context, context.getString(R.string.str_common_nodata));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDBH.close();

        return info;
    }

    public static String getYoutubeViewCount(String videoID) {
        // Requests the video's JSON and returns data.viewCount as a string; every failure,
        // including a non-200 status or a missing field, yields "0".
        String urlstr = "http://gdata.youtube.com/feeds/api/videos/" + videoID + "?v=2&alt=jsonc";

        StringBuilder html = new StringBuilder();
        String viewcount = null;

        try {
            // connection object
            URL url = new URL(urlstr);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            if (conn != null) {
                conn.setConnectTimeout(20000); // connection time out 20sec
                conn.setUseCaches(false);

                if (conn.getResponseCode() == 200) {
                    InputStreamReader tmp = new InputStreamReader(conn.getInputStream());

                    BufferedReader reader = new BufferedReader(tmp);

                    while (true) {

                        String line = reader.readLine();

                        if (line == null)
                            break;

                        html.append(line);
                    }

                    reader.close();

                    String strTemp = html.toString().replace("><", ">\n<");
                    try {
                        JSONObject object = new JSONObject(strTemp);
                        viewcount = object.getJSONObject("data").getInt("viewCount") + "";

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                conn.disconnect();
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }


        return viewcount == null ? "0" : viewcount;
    }

    public static boolean isNewDate(String day) {
        // True when the date part of day is after the moment 14 days before now. Example: content
        // inserted 10 days ago is new and 20 days ago is not; a date exactly 14 days back parses
        // to midnight, before the cutoff, so it is not new.
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date oldDate = new Date(System.currentTimeMillis());
        // setDate with a value below 1 rolls back into the previous month, so the 14-day shift
        // works across month boundaries.
        oldDate.setDate(oldDate.getDate() - 14);

        Date toDate = new Date();
        try {
            // If parsing fails, toDate keeps its starting value of now, so an unparsable date
            // counts as new. A day shorter than 10 characters throws out of this method instead.
            toDate = transFormat.parse(day.subSequence(0, 10).toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return toDate.after(oldDate);
    }

    /**
     * Thread form of downloadAllString: the caller must call start(), and the handler receives
     * what=1 with the line-split body or what=-1 with the error message; a non-200 response sends
     * nothing.
     */
    static class DownThread extends Thread {
        Handler handler;
        String urlStr;

        public DownThread(Handler handler, String url) {
            this.handler = handler;
            this.urlStr = url;
        }

        public void run() {

            StringBuilder html = new StringBuilder();

            try {
                // connection object
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();


                if (conn != null) {
                    conn.setConnectTimeout(20000); // connection time out 20sec
                    conn.setUseCaches(false);

                    if (conn.getResponseCode() == 200) {
                        InputStreamReader tmp = new InputStreamReader(conn.getInputStream());

                        BufferedReader reader = new BufferedReader(tmp);

                        while (true) {

                            String line = reader.readLine();

                            if (line == null)
                                break;

                            html.append(line);
                        }

                        reader.close();

                        String strTemp = html.toString().replace("><", ">\n<");

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = strTemp;
                        // sendMessage delivers the body on the handler's own thread, so the
                        // receiver can update views there.
                        handler.sendMessage(msg);
                    }

                    conn.disconnect();
                }
            } catch (Exception ex) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = ex.getMessage();
                handler.sendMessage(msg);
            }
        }
    }

    public static boolean isBadgeShow(Context context, String mContentType) {
        boolean isNewCount = false;

        // Delegates to DBHandler's new-count check for one content type, opening and closing the
        // database on each call.
        DBHandler mDBH = DBHandler.open(context);
        isNewCount = mDBH.getIsNewCount(mContentType);
        mDBH.close();
        return isNewCount;
    }

    public static HashMap<String, String> getFCMDeviceInfo(Context context) {
        HashMap<String, String> deviceInfo = new HashMap<String, String>();

        ATIVHelpApplication app = (ATIVHelpApplication) context.getApplicationContext();

        // tokenID and deviceID are set to empty strings; the other values come from the build and
        // the default locale, for example language "ko" and country "KR".
        deviceInfo.put("tokenID", "");
        deviceInfo.put("deviceID", "");
        deviceInfo.put("brand", Build.BRAND);
        deviceInfo.put("language", Locale.getDefault().getLanguage());
        deviceInfo.put("country", Locale.getDefault().getCountry());
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("version", Build.VERSION.RELEASE);

        return deviceInfo;
    }

    public static float getTextSize(Context context, int size) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float fontScale = 1;

        // Converts dp to pixels as size times density. Because fontScale is fixed at 1, the user's
        // system text size is ignored. Example: size 14 at density 2.0 gives 28.0.
        float realFontSize = fontScale * dm.density * (float)size;

        sLog.d("fontSize", size+" to "+realFontSize+ " (density : "+context.getResources().getDisplayMetrics().density+")");
        return realFontSize;
    }

    public static Rect getAbsoluteCoord(Activity a, int id) {
        View view = a.findViewById(id);
        // Throws IllegalArgumentException when id is not in the activity's current view hierarchy.
        if (view == null) {
            throw new IllegalArgumentException("this is not a view");
        }

        Rect offset = new Rect();
        // Fills in only the visible part, in window coordinates; for a view that is off screen or
        // gone the call returns false and the rect can stay empty.
        view.getGlobalVisibleRect(offset);
        // Although sLog drops the message, getResourceName still runs and throws
        // Resources.NotFoundException for an id without a resource name; split(":")[1] turns
        // "pkg:id/btn" into "id/btn".
        sLog.d(view.getResources().getResourceName(id).split(":")[1] + " 의절대좌표", offset.toString());
        return offset;
    }

    public static void checkLocale(Context context) {
        sLog.d("util.checkLocale", "언어변경 체크");
        String appLocale = Util.getPreference(context, "language");

        // System locale in language_country form, such as "ko_KR". The stored "language"
        // preference must already hold a value in the same form, because a null throws on equals.
        String sysLocale = Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();

        boolean isOK = false;
        // The four listed locales must match the system exactly, and any other app locale is
        // accepted as long as the system is not one of the four. Examples: app ko_KR with system
        // ko_KR passes, app en_US with system fr_FR passes, and app en_US with system ko_KR fails.
        if(appLocale.equals("ko_KR") || appLocale.equals("zh_CN") || appLocale.equals("pt_BR") || appLocale.equals("pt_PT"))
            isOK = appLocale.equals(sysLocale) ? true: false;
        else
            isOK = sysLocale.equals("ko_KR") || sysLocale.equals("zh_CN") || sysLocale.equals("pt_BR") || sysLocale.equals("pt_PT") ? false: true;

        if(!isOK){

            DBHandler mDBH = DBHandler.open(context);
            // Stored contents and tags are cleared so nothing fetched for the old language remains
            // in the database.
            mDBH.truncateCONTENTS();
            mDBH.truncateTAGS();
            mDBH.close();

            MainActivity mainActivity = ((MainActivity)MainActivity.mContext);
            if (mainActivity != null)
                mainActivity.finish();

            MenuActivity menuActivity = ((MenuActivity)MenuActivity.mContext);
            if (menuActivity != null)
                menuActivity.finish();

            SearchResultActivity searchResultActivity = ((SearchResultActivity)SearchResultActivity.mContext);
            if (searchResultActivity != null)
                searchResultActivity.finish();

            BoardDetailActivity boardDetailActivity = ((BoardDetailActivity)BoardDetailActivity.mContext);
            if (boardDetailActivity != null)
                boardDetailActivity.finish();

            VideoDetailActivity videoDetailActivity = ((VideoDetailActivity)VideoDetailActivity.mContext);
            if (videoDetailActivity != null)
                videoDetailActivity.finish();

            VideoDetailChinaActivity videoDetailChinaActivity = ((VideoDetailChinaActivity)VideoDetailChinaActivity.mContext);
            if (videoDetailChinaActivity != null)
                videoDetailChinaActivity.finish();

            // context must be an Activity. CLEAR_TOP with SINGLE_TOP reuses an existing
            // IntroActivity in the task and removes the screens above it before the caller
            // finishes.
            Activity activity = (Activity)context;

            Intent i = new Intent(context, IntroActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("CONTENT_FROM", "INTENT");
            activity.startActivity(i);
            activity.finish();
        }
    }

    public static class setSearchable {
        /**
         * These static fields hold the search state of the last activity that called
         * setSearchView. Every listener reads them, so a later call from another screen replaces
         * what earlier listeners see.
         */
        static Activity activity;
        static MenuItem menuItem;
        static SearchView sView;
        static ArrayList<String> suggestItems;

        public static void setSearchView(Menu menu, final Activity activity){

            ATIVHelpApplication app = (ATIVHelpApplication) activity.getApplicationContext();

            SearchManager searchManager =   (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);

            // Associate searchable configuration with the SearchView
            menuItem = menu.findItem(R.id.btn_menu_search);

            sLog.d("setSearchable", "start");



            menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    sLog.d("setSearchable", " menuItem : onMenuItemActionExpand");

                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    sLog.d("setSearchable", "menuItem : onMenuItemActionCollapse");

                    return true;
                }
            });

            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    sLog.d("setSearchable", "menuItem : click!!!!!!!!!!!");

                    // Returning false lets the default handling expand the action view.
                    return false;
                }
            });


            sView =  (SearchView) MenuItemCompat.getActionView(menuItem);
            sView.setBackgroundColor(Color.parseColor("#6699FF"));
            // Html.fromHtml turns the font tag into a colored span, so the hint is drawn in that
            // color.
            String hint = "<font color='#C5EAF8'>"+activity.getBaseContext().getString(R.string.str_search_hint)+"</font>";
            sView.setQueryHint(Html.fromHtml(hint));

            String tags;

            // Suggestion tags come from the application's cache when it is set, otherwise from the
            // database for the stored language. The result is a comma-separated string, so
            // "wifi,battery" gives two suggestions.
            if(app.getTags() == null) {
                DBHandler mDBH = DBHandler.open(activity);
                tags = mDBH.selectTAGS(Util.getPreference(activity, "language"));
                mDBH.close();
            }
            else {
                tags = app.getTags();
            }

            // When no tags are found, suggestItems keeps any list left by an earlier call.
            if(tags != null) {
                suggestItems = new ArrayList<String>(Arrays.asList(tags.split(",")));
            }

            // Submitted searches follow the searchable configuration declared for this activity's
            // component.
            sView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));

            sView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    sLog.d("setSearchable", "onQueryTextSubmit : "+ query);

                    // A non-empty query collapses and resets the view, and a search results screen
                    // finishes itself first. Returning false lets SearchView send the search
                    // intent for the configured searchable activity.
                    if(query.length() > 0) {
                        menuItem.collapseActionView();
                        if(activity  instanceof SearchResultActivity ){
                            activity.finish();
                        }
                        sView.setQuery("", false);
                        sView.setIconified(true);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    sLog.d("setSearchable", "onQueryTextChange : "+ newText);
                    // Each keystroke rebuilds the suggestion cursor and adapter.
                    loadSuggestion(newText, activity);
                    return false;
                }
            });

            sView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sLog.d("setSearchable", "setOnSearchClickListener()");
                }
            });
            sView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    sLog.d("setSearchable", "OnCloseListener()");
                    // Returning false lets SearchView clear and iconify itself as usual.
                    return false;
                }
            });
        }


        private static void loadSuggestion(String textSearch, Activity activity) {
            sLog.d("Searchable | loadSuggestion", "query : " + textSearch == null ? "null" : "not null --> "+ textSearch);
            // CursorAdapter needs the _id column; "text" holds the suggestion shown.
            final MatrixCursor cursor = new MatrixCursor(new String[] { BaseColumns._ID, "text" });
            int count = 0;
            // Matching is a case-insensitive substring search in tag order. Example: typing "wi"
            // over tags Windows, Battery and WiFi adds rows (0, Windows) and (1, WiFi), while
            // empty text adds no rows.
            if( !textSearch.equals("") && textSearch.length() > 0 )
            {
                for (String link : suggestItems) {
                    if ((link.toLowerCase(Locale.getDefault())).indexOf(textSearch.toLowerCase(Locale.getDefault())) >= 0) {
                        cursor.addRow(createCursorRow(count++, link));
                        sLog.d("setSearchable | loadSuggestion", "get tag : " + link);
                    }
                }

            }
            // A new adapter is set on every call and receives the menu item, the view and the
            // current text.
            sView.setSuggestionsAdapter(new SuggestionAdapter(activity, cursor, menuItem, sView, textSearch));
        }

        private static Object[] createCursorRow(Integer rowId, String text){
            return new Object[] {rowId, text};
        }
    }

    /**
     * Every method has an empty body, so all messages are dropped; the arguments are still built,
     * including any getPreference calls or resource lookups inside them.
     */
    public static class sLog {
        public static void i(String tag, String msg){
        }

        public static void d(String tag, String msg){
        }

        public static void w(String tag, String msg){
        }
        public static void e(String tag, String msg){
        }
    }

    public static void CopyStream(InputStream is, OutputStream os)
    {
        try {
            // Copies in 1 KB chunks until the end of the stream. Exceptions are caught and only
            // logged, and neither stream is closed here.
            final int buffer_size=1024;
            byte[] bytes=new byte[buffer_size];

            while(true){
                int count=is.read(bytes, 0, buffer_size);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
            sLog.d("CopyStream", "파일 저장 : 성공");
        }
        catch(Exception ex){
            ex.printStackTrace();
            sLog.d("CopyStream", "파일 저장 : 실패");
        }
    }

    /**
     * URLSpan that keeps link color and click handling but turns off the underline after the
     * default styling is applied.
     */
    public static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override public void updateDrawState(TextPaint ds) {
            // The super call must come first because it turns the underline on; the next call
            // turns it off again.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    public static void removeUnderlines(Spannable p_Text) {
        // Swaps each URLSpan for a URLSpanNoUnderline with the same range and URL. The spans are
        // collected before the loop, so the inserted replacements are not visited again.
        URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

        for (URLSpan span : spans) {
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);

            p_Text.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());

            p_Text.setSpan(span, start, end, 0);
        }
    }

    public static void setSawContent(Context context, int contentLangIdx) {
        DBHandler mDBH = DBHandler.open(context);

        // Clears the new flag for this content's database row.
        mDBH.setNew(0, contentLangIdx);
        mDBH.close();
    }

    public static void setShareCount(Context context, int contentLangIdx) {

        ATIVHelpApplication app = (ATIVHelpApplication) context.getApplicationContext();

        JSONParser jParser = new JSONParser();

        String url = app.getServerURL() + "contentShareCount.asp";
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("contentLangIdx", Integer.toString(contentLangIdx)));
        param.add(new BasicNameValuePair("deviceLanguage", Util.getPreference(context, "language")));
        param.add(new BasicNameValuePair("model", Util.getModel(context)));

        sLog.d("setSharecount", "param : " + param);

        // The response is not read; the call only reports the share to contentShareCount.asp.
        jParser.getJSONFromUrl(true, url, param);

    }

    public static void setUserComment(Context context, int contentLangIdx, String comment) {

        ATIVHelpApplication app = (ATIVHelpApplication) context.getApplicationContext();

        // a. create JSONParser object
        JSONParser jParser = new JSONParser();

        String url = app.getServerURL() + "evaluationInfo.asp";
        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("contentLangIdx", Integer.toString(contentLangIdx)));
        param.add(new BasicNameValuePair("registrationID", Util.getPreference(context, "FCMToken")));
        param.add(new BasicNameValuePair("comment", comment));

        sLog.d("setUserComment", "contentLangIdx : "+ contentLangIdx+"\nregistrationID : " + getPreference(context, "FCMToken")+"\ncomment : " + comment);

        // The response is not read; the comment is sent with the device's FCM token as its
        // registrationID.
        jParser.getJSONFromUrl(true, url, param);


    }

    public static void setLikeStatus(Context context, ImageView likeButton, ImageView unlikeButton, TextView likeView, TextView unlikeView, int contentLangIdx, final String likeStatus, String currentView, boolean isSub) {
        ATIVHelpApplication app = (ATIVHelpApplication) context.getApplicationContext();

        // a. create JSONParser object
        JSONParser jParser = new JSONParser();

        String url = app.getServerURL() + "likeStatusInfo.asp";

        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("contentLangIdx", Integer.toString(contentLangIdx)));
        param.add(new BasicNameValuePair("registrationID", Util.getPreference(context, "FCMToken")));
        param.add(new BasicNameValuePair("likeStatus", likeStatus));

        sLog.d("contentLangIdx", ""+contentLangIdx);

        try {

            sLog.d("change like status", "WHERE : "+ currentView +" | STATUS : "+likeStatus +" | OTHER : "+isSub);

            // Sends the new status and shows the server's updated like and dislike counts from
            // items[0]; the request blocks the calling thread.
            JSONObject object = jParser.getJSONFromUrl(true, url, param);

            JSONArray items = object.getJSONArray("items");
            likeView.setText(items.getJSONObject(0).getString("like"));
            unlikeView.setText(items.getJSONObject(0).getString("dislike"));

            // currentView names the button that was touched and likeStatus the new state, with ""
            // meaning cleared. Example: LIKE with "L" and isSub true marks like and resets unlike,
            // while DISLIKE with "" only resets the unlike icon.
            if(currentView.equals("LIKE")) {
                if(likeStatus.equals("")) {
                    likeButton.setImageResource(R.drawable.ic_like);
                } else if(likeStatus.equals("L")) {
                    likeButton.setImageResource(R.drawable.ic_like_touched);
                    if(isSub) {
                        unlikeButton.setImageResource(R.drawable.ic_unlike);
                    }
                }
            } else if(currentView.equals("DISLIKE")) {
                if(likeStatus.equals("")) {
                    unlikeButton.setImageResource(R.drawable.ic_unlike);
                } else if(likeStatus.equals("D")) {
                    unlikeButton.setImageResource(R.drawable.ic_unlike_touched);

                    if(isSub) {
                        likeButton.setImageResource(R.drawable.ic_like);
                    }
                }
            }

        } catch (JSONException e) {
            // A JSON error leaves the counts and icons as they were.
            e.printStackTrace();
            sLog.d("setLikeStatus", "JSONException");
        }
    }

    public static void deleteFiles(Context context, File file, boolean isDirDelete){
        // Deletes the direct children of file; a non-empty subdirectory is not removed, because
        // File.delete only removes empty directories. list() returns null when file is not a
        // directory, and then only the optional final delete runs.
        String[] files = file.list();
        if(files != null) {
            for (int i = 0; i < files.length; i++) {
                String filename = files[i];

                File deleteFile = new File(file, filename);

                if (deleteFile.exists()) {
                    sLog.d("getSetupInfoFromServer", "delete file : "+deleteFile.getName());
                    deleteFile.delete();
                }

            }
        }
        // The directory itself is removed only when asked, and only once it is empty.
        if(isDirDelete)
            file.delete();

    }


    public static int compareVersions(String version1, String version2)
    {

        // Returns -1, 0 or 1 like Integer.compareTo. Examples: "1.10" against "1.9" compares 10
        // with 9 and returns 1, and "1.0" against "1" returns 0. A non-numeric part such as "1a"
        // throws NumberFormatException.
        String[] vals1 = version1.split("\\.");
        String[] vals2 = version2.split("\\.");
        int length = Math.max(vals1.length, vals2.length);
        // compare ordinal by ordinal; a missing ordinal counts as 0
        for (int i = 0; i < length; i++) {
            Integer val1 = i < vals1.length ? Integer.parseInt(vals1[i]) : 0;
            Integer val2 = i < vals2.length ? Integer.parseInt(vals2[i]) : 0;
            int diff = val1.compareTo(val2);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    // 온라인 도움말 가져오는 함수
    public static void getOnlineInfoWeb(Context context){

        ATIVHelpApplication app = (ATIVHelpApplication) context.getApplicationContext();

        JSONParser jParser = new JSONParser();

        String url = app.getServerURL() + "onlineInfo.asp";

        // The stored version is null before the first successful fetch; it is sent to the server
        // as is, and that null makes the check below adopt the server's version.
        String currentVersion = Util.getPreference(context, "onlineInfoVersion");
        sLog.d("onlineInfoVersion-현재 버전 : ", currentVersion);

        ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("language", Util.getPreference(context, "language")));
        param.add(new BasicNameValuePair("version", currentVersion));

        try {
            JSONObject json = jParser.getJSONFromUrl(false, url, param);

            String statusCode = json.getString("statusCode");

            // Only status "0" updates preferences; any other status or a JSON error leaves the
            // stored version and HTML unchanged.
            if (statusCode.equals("0")) {

                String newVersion = json.getJSONObject("onlineInfo").getString("newVersion");
                String body = json.getJSONObject("onlineInfo").getString("body");

                sLog.d("onlineInfoVersion-문서 버전 : ", newVersion);

                // The stored version only moves forward (none stored yet takes the server's); an
                // older or equal server version leaves it unchanged, while a non-empty body is
                // always saved.
                if(currentVersion == null || compareVersions(currentVersion, newVersion) < 0){
                    Util.putPreference(context, "onlineInfoVersion", newVersion);
                }

                if(!body.isEmpty()) {
                    Util.putPreference(context, "onlineInfoHTML", body);
                }

                sLog.d("onlineInfoVersion-신규 버전 : ", Util.getPreference(context, "onlineInfoVersion"));
                sLog.d("onlineInfo-HTML", Util.getPreference(context, "onlineInfoHTML"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 텍스트 폰트 확인 후 인트로 재시작
    public static void checkFontScale(final Context context) {
        // Compares the stored fontScale preference with the current one as text, such as "1.0"
        // against "1.15", so any difference, even in formatting, triggers the restart. The
        // preference must be set, because a null throws on equals.
        String appScale = Util.getPreference(context, "fontScale");
        String sysScale = context.getResources().getConfiguration().fontScale+"";

        sLog.d("checkFontScale", "appFont :"+appScale+" | sysFont : "+sysScale);

        if (!appScale.equals(sysScale)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.str_common_noti));
            String msg = "폰트가 변경되어 애플리케이션을 재시작 합니다.";
            builder.setMessage(msg);
            // The dialog can't be cancelled, so the only way out is OK, which restarts the app at
            // IntroActivity.
            builder.setCancelable(false);
            builder.setPositiveButton(context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                    // context must be an Activity; CLEAR_TOP removes the screens above an existing
                    // IntroActivity, and then the caller finishes.
                    Intent i = new Intent(context, IntroActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("CONTENT_FROM", "INTENT");
                    ((Activity)context).startActivity(i);
                    ((Activity)context).finish();


                }
            });
            builder.show();
        }
    }

}
