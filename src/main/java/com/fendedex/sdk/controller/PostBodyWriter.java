/*
 * ContentProducer that writes the stored string to the request stream as UTF-8 when the entity is
 * sent; closing the writer here also closes the stream it was given.
 */
package com.fendedex.sdk.controller;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.http.entity.ContentProducer;

final class PostBodyWriter implements ContentProducer {
    private String content = null;

    PostBodyWriter(SdkNetWorkHelper helper, String content) {
        this.content = content;
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        Writer writer = new OutputStreamWriter(out, "UTF-8");
        writer.write(this.content);
        writer.flush();
        writer.close();
    }
}
