/*
 * Reads a text asset into a String and builds a WebView that opens a page and keeps followed links
 * inside itself. loadTextFile opens the asset and hands the stream to readTextStream, which
 * gathers every byte before decoding.
 */
package uk.co.belvinia.shared.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelpers {


    public static String loadTextFile(Context context, String filePath) {
        AssetManager am = context.getAssets();
        InputStream is;
        String text = "";
        try {
            is = am.open(filePath);
            // Returns "" if the asset cannot be opened or read; the error is only logged. The
            // stream is closed whether reading succeeds or throws.
            try {
                text = readTextStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            Debug.e(e);
        }

        return text;
    }


    private static String readTextStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        // read returns -1 at the end of the stream, which ends the loop. Decoding waits until all
        // bytes are collected, so a UTF-8 character split across two 4096-byte reads still decodes
        // whole.
        while ((len = inputStream.read(buf)) > 0) {
            byteStream.write(buf, 0, len);
        }
        return new String(byteStream.toByteArray(), "UTF8");
    }


    public static WebView loadWebViewAssets(Context context, String filePath) {
        WebView myWebView = new WebView(context);
        myWebView.loadUrl(filePath);
        // The client is set after loadUrl. Loading each tapped url in the same view and returning
        // true keeps navigation inside this WebView.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        return myWebView;
    }


}
