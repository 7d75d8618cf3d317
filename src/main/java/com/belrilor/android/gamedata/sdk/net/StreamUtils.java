package com.belrilor.android.gamedata.sdk.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a whole stream into one string and always closes it.
 */
public class StreamUtils {
    /**
     * 以UTF-8读取InputStream的内容
     *
     * @return 输入流的内容
     */
    public static String readStream(InputStream inputStream) throws IOException {
        return readStream(inputStream, "UTF-8");
    }

    /**
     * 以指定编码读取InputStream的内容
     *
     * @return 输入流的内容
     */
    public static String readStream(InputStream inputStream, String encode) throws IOException {
        // Line breaks are dropped: "a\nb" comes back as "ab". An IOException is thrown on, after the
        // stream is closed, so a body that breaks off is an error, not a shorter answer.
        StringBuffer sb = new StringBuffer();
        String line = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, encode));
            line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
            inputStream.close();
            throw e;
        }
        String responseBody = sb.toString();
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseBody;
    }
}
