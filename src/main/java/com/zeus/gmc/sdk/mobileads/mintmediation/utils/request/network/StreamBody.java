/*
 * Wraps a response's buffered input stream together with its content type, so the body can be read
 * as bytes, decoded as text, or handed out as the raw stream. Every reader consumes the same
 * stream, so a body should be read only one way, and close releases it.
 */
package com.zeus.gmc.sdk.mobileads.mintmediation.utils.request.network;

import android.text.TextUtils;

import com.zeus.gmc.sdk.mobileads.mintmediation.utils.IOUtil;

import java.io.BufferedInputStream;
import java.io.IOException;

public class StreamBody implements ResponseBody {

    private final String mContentType;
    private final BufferedInputStream mStream;

    public StreamBody(String contentType, BufferedInputStream stream) {
        mContentType = contentType;
        mStream = stream;
    }

    @Override
    public byte[] byteArray() throws IOException {
        return IOUtil.toByteArray(mStream);
    }

    @Override
    public void close() throws IOException {
        mStream.close();
    }

    @Override
    public BufferedInputStream stream() throws IOException {
        return mStream;
    }

    @Override
    public String string() throws IOException {
        // The charset is taken from the content type's charset parameter; an empty result falls
        // back to IOUtil's decoding without an explicit charset.
        String encoding = Headers.parseSubValue(mContentType, "charset", "UTF-8");
        if (TextUtils.isEmpty(encoding)) {
            return IOUtil.toString(mStream);
        } else {
            return IOUtil.toString(mStream, encoding);
        }
    }
}
