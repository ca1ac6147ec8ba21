/*
 * Records finger strokes into a single Path and draws it with a black, round-jointed stroke.
 * onDraw and saveToFile use the same Path and Paint, so the saved PNG looks like what is on
 * screen. clear empties the path and redraws.
 */
package eu.ralvara.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Field to sign in with a finger; the signature is saved as a PNG on white.
 */
public class SignatureView extends View {
    /**
     * Holds all strokes. Each ACTION_DOWN starts a new subpath with moveTo, so earlier strokes
     * stay.
     */
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // A 3 dp stroke converted to pixels; for example, a density of 2 gives 6 px.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void clear() {
        mPath.reset();
        invalidate();
    }

    /**
     * Writes what is drawn, in the view's size, as PNG.
     */
    public void saveToFile(File file) throws IOException {
        // createBitmap throws IllegalArgumentException for a zero width or height, so the view
        // must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill goes first, since a new ARGB_8888 bitmap starts fully transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Frees the pixel memory even when opening or writing the file throws.
            bitmap.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parents such as scroll views from taking over the gesture in the middle of
                // a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the points batched into this move event, so fast strokes stay smooth
                // instead of jumping between samples.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    mPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                mPath.lineTo(event.getX(), event.getY());
                break;
            // Other actions, such as ACTION_UP, go to the base class; the finished stroke stays in
            // the path.
            default:
                return super.onTouchEvent(event);
        }
        invalidate();
        return true;
    }
}
