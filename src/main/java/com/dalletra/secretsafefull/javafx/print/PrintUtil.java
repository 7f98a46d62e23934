/*
 * HTML helpers for the print page: escaping text with line breaks kept, and reading classpath text
 * assets as UTF-8.
 */
package com.dalletra.secretsafefull.javafx.print;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringEscapeUtils;

public class PrintUtil {
    public static final String CHARSET = "utf-8";

    /**
     * Escaping runs first so the inserted `<br />` tags are not escaped. `\r\n` is replaced before
     * the single characters, so "a\r\nb" becomes "a<br />b" with one break, not two.
     */
    public static String escapeHtmlString(String text) {
        return StringEscapeUtils.escapeHtml4(text)
            .replace("\r\n", "<br />")
            .replace("\r", "<br />")
            .replace("\n", "<br />");
    }

    /**
     * Returns `defaultContent` if the resource is missing, if the lookup throws, or if reading
     * fails partway, because `content` is assigned only after the full read.
     */
    public static String loadAsset(String assetName, String defaultContent) {
        String content = defaultContent;

        InputStream in;
        try {
            in = PrintUtil.class.getClassLoader().getResourceAsStream(assetName);
        } catch (Exception e) {
            in = null;
        }
        if (in != null) {

            try {
                ByteArrayOutputStream ba = new ByteArrayOutputStream(4096);
                byte[] buf = new byte[4096];
                int rd;
                // The loop stops when `read` returns -1 at end of stream.
                while ((rd = in.read(buf)) > 0) {
                    ba.write(buf, 0, rd);
                }
                content = ba.toString(CHARSET);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The stream is closed even after a read failure, and close errors are
                    // ignored.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return content;
    }
}
