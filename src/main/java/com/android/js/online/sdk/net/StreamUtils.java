/*
 * Reads a whole input stream as text and closes the stream on both the success and the failure
 * path.
 */
package com.android.js.online.sdk.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

    /**
     * 读取输入流返回字符串
     */
    public static String readStream(InputStream inputStream) throws IOException {
        return readStream(inputStream, "UTF-8");
    }

    /**
     * 读取输入流返回字符串
     */
    public static String readStream(InputStream inputStream, String encode) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader br;
        try {
            // An unsupported encode name throws UnsupportedEncodingException, which is an
            // IOException, so it takes the catch path too.
            br = new BufferedReader(new InputStreamReader(inputStream, encode));
            // Line terminators are dropped: lines "a" and "b" come back joined as "ab".
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A body that breaks off is an error, not a shorter answer.
            inputStream.close();
            throw e;
        }
        String s = sb.toString();
        try {
            // A failure while closing after a full read is only printed, so the text already read
            // is still returned.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

}
