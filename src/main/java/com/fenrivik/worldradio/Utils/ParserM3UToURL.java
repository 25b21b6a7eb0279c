/*
 * Downloads a playlist over HTTP and returns the first line containing "http" as a stream address.
 * It returns null when no such line exists or when the connection or read fails. For type "m3u"
 * the whole line is returned, and for any other type the text before the first "http" is cut off.
 * The call blocks on network I/O.
 */
package com.fenrivik.worldradio.Utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ParserM3UToURL {

    public static String parse(String playlistUrl, String type) {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(playlistUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer sb = new StringBuffer();

            String line;
            String streamUrl;
            String[] words;

            // A null type throws NullPointerException, which neither catch handles, though finally
            // still disconnects.
            if (type.equals("m3u")) {
                while ((line = reader.readLine()) != null) {
                    if(line.contains("http")) {
                        urlConnection.disconnect();
                        reader.close();
                        inputStream.close();
                        return line;
                    }
                    sb.append(line);
                }
            } else {
                while ((line = reader.readLine()) != null) {
                    if(line.contains("http")) {
                        urlConnection.disconnect();
                        reader.close();
                        // A line such as File1= followed by a URL splits into "File1=" and the
                        // remainder after "http". Prefixing "http" to the second piece rebuilds
                        // the URL.
                        words = line.split("http");
                        streamUrl = "http" + words[1];

                        Log.e("line", streamUrl);

                        return streamUrl;
                    }
                    sb.append(line);
                }
            }

            urlConnection.disconnect();
            reader.close();
            inputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early returns, so the connection is released even
            // when an exception is caught.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
}
