/*
 * Decodes the Base64 payload after the first comma of a "data" URI into a bitmap, so Picasso can
 * show inline images. A single Picasso instance with this handler is shared app-wide.
 */
package eu.ralvara.app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Lets Picasso load images given inline as "data:image/...;base64,..." URIs.
 */
public class Base64RequestHandler extends RequestHandler {

    private static Picasso sPicasso;

    /** One Picasso with this handler for the whole app; each instance keeps its own threads and cache. */
    public static synchronized Picasso picasso(Context context) {
        // Built on first call under the class lock; the application context keeps the shared
        // instance from holding an activity.
        if (sPicasso == null) {
            sPicasso = new Picasso.Builder(context.getApplicationContext()).addRequestHandler(new Base64RequestHandler()).build();
        }
        return sPicasso;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Only "data" URIs come here; other schemes stay with Picasso's own handlers.
        return data.uri != null && "data".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String uri = request.uri.toString();
        // The media type before the comma is ignored; only the text after the first comma is
        // decoded.
        int comma = uri.indexOf(',');
        if (comma < 0) {
            throw new IOException("no data in " + uri);
        }
        // Base64.decode throws IllegalArgumentException on malformed input.
        byte[] bytes = Base64.decode(uri.substring(comma + 1), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // decodeByteArray returns null when the bytes are no image it can read.
        if (bitmap == null) {
            throw new IOException("no image in data URI");
        }
        // Reported as loaded from memory, since no disk or network was used.
        return new Result(bitmap, Picasso.LoadedFrom.MEMORY);
    }
}
