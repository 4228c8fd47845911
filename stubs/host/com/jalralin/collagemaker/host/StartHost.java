/*
 * Stand-in for a device, the host of the start command: it starts the app's launcher activity
 * under Robolectric on the photos of a folder (copied into the device's Pictures folder), prints
 * what the screen shows and draws the screen into a PNG. Robolectric's own canvas only records
 * drawing, so the screen is drawn through HostCanvas onto a Java2D image.
 */
package com.jalralin.collagemaker.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.StoreDataManager;
import com.jalralin.collagemaker.store.server.StoreServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPaint;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartHost.HostPaint.class)
public class StartHost {

    public static void main(String[] args) {
        if (args.length < 1 || !new File(args[0]).isDirectory()) {
            System.err.println("usage: StartHost <folder of photos> [screen.png]");
            System.exit(2);
        }
        System.setProperty("host.photos", new File(args[0]).getAbsolutePath());
        System.setProperty("host.png", new File(args.length > 1 ? args[1] : "target/start-screen.png").getAbsolutePath());
        Result result = new JUnitCore().run(Request.method(StartHost.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The store's packs come from the store server stand-in on loopback.
        StoreServer store = new StoreServer().start(0);
        AppPreferences.getPreferences(app).edit().putString(StoreDataManager.KEY_SERVER_URL, store.getUrl()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (File photo : new File(System.getProperty("host.photos")).listFiles()) {
            if (photo.isFile()) {
                Files.copy(photo.toPath(), new File(pictures, photo.getName()).toPath(),
                        StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Background loading (the photo list, thumbnails) settles within a few seconds.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + launcher.getSimpleName() + " " + screen.getWidth() + "x" + screen.getHeight());
        print(screen, "  ");
        BufferedImage image = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        screen.draw(new HostCanvas(g, screen.getWidth(), screen.getHeight()));
        File png = new File(System.getProperty("host.png"));
        png.getParentFile().mkdirs();
        ImageIO.write(image, "png", png);
        System.out.println("PNG: " + png);
    }

    /** Prints the visible texts, images and lists, indented under the list they are in. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = "\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable drawable = ((ImageView) view).getDrawable();
            line = "image " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line = ((RecyclerView) view).getAdapter().getItemCount() + " items";
        }
        if (line != null) {
            String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            System.out.println(indent + view.getClass().getSimpleName() + id + ": " + line);
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** Robolectric's Paint copies no colour or size in set(), which text layout uses. */
    @Implements(Paint.class)
    public static class HostPaint extends ShadowPaint {
        @RealObject
        Paint real;

        @Implementation
        protected void set(Paint src) {
            real.setColor(src.getColor());
            real.setTextSize(src.getTextSize());
            real.setTextAlign(src.getTextAlign());
            real.setTypeface(src.getTypeface());
            real.setFlags(src.getFlags());
            real.setStyle(src.getStyle());
            real.setStrokeWidth(src.getStrokeWidth());
        }
    }

    /** A canvas that draws rectangles, ovals, bitmaps and text onto a Java2D graphics. */
    static class HostCanvas extends Canvas {
        private final Graphics2D g;
        private final int width;
        private final int height;
        private final Deque<Object[]> saved = new ArrayDeque<>();

        HostCanvas(Graphics2D g, int width, int height) {
            this.g = g;
            this.width = width;
            this.height = height;
        }

        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public int save() { saved.push(new Object[]{g.getTransform(), g.getClip()}); return saved.size(); }
        @Override public int save(int flags) { return save(); }
        @Override public int saveLayer(RectF bounds, Paint paint, int flags) { return save(); }
        @Override public int saveLayer(float l, float t, float r, float b, Paint paint, int flags) { return save(); }
        @Override public int saveLayerAlpha(RectF bounds, int alpha, int flags) { return save(); }
        @Override public int saveLayerAlpha(float l, float t, float r, float b, int alpha, int flags) { return save(); }
        @Override public int getSaveCount() { return saved.size() + 1; }
        @Override public void restoreToCount(int count) { while (saved.size() >= count) restore(); }
        @Override public void restore() {
            Object[] state = saved.pop();
            g.setTransform((AffineTransform) state[0]);
            g.setClip((Shape) state[1]);
        }
        @Override public void translate(float dx, float dy) { g.translate(dx, dy); }
        @Override public void scale(float sx, float sy) { g.scale(sx, sy); }
        @Override public void rotate(float degrees) { g.rotate(Math.toRadians(degrees)); }
        @Override public void concat(Matrix matrix) { g.transform(transform(matrix)); }
        @Override public boolean clipRect(float l, float t, float r, float b) { g.clip(new Rectangle2D.Float(l, t, r - l, b - t)); return true; }
        @Override public boolean clipRect(int l, int t, int r, int b) { return clipRect((float) l, t, r, b); }
        @Override public boolean clipRect(Rect r) { return clipRect(r.left, r.top, r.right, r.bottom); }
        @Override public boolean clipRect(RectF r) { return clipRect(r.left, r.top, r.right, r.bottom); }
        @Override public boolean getClipBounds(Rect bounds) {
            Rectangle clip = g.getClipBounds() != null ? g.getClipBounds() : new Rectangle(0, 0, width, height);
            bounds.set(clip.x, clip.y, clip.x + clip.width, clip.y + clip.height);
            return !clip.isEmpty();
        }
        @Override public void drawColor(int color) { g.setColor(new Color(color, true)); g.fill(g.getClip() != null ? g.getClip() : new Rectangle2D.Float(0, 0, width, height)); }
        @Override public void drawRect(float l, float t, float r, float b, Paint paint) { shape(new Rectangle2D.Float(l, t, r - l, b - t), paint); }
        @Override public void drawRect(Rect r, Paint paint) { drawRect(r.left, r.top, r.right, r.bottom, paint); }
        @Override public void drawRect(RectF r, Paint paint) { drawRect(r.left, r.top, r.right, r.bottom, paint); }
        @Override public void drawRoundRect(float l, float t, float r, float b, float rx, float ry, Paint paint) { shape(new RoundRectangle2D.Float(l, t, r - l, b - t, 2 * rx, 2 * ry), paint); }
        @Override public void drawRoundRect(RectF r, float rx, float ry, Paint paint) { drawRoundRect(r.left, r.top, r.right, r.bottom, rx, ry, paint); }
        @Override public void drawOval(float l, float t, float r, float b, Paint paint) { shape(new Ellipse2D.Float(l, t, r - l, b - t), paint); }
        @Override public void drawOval(RectF r, Paint paint) { drawOval(r.left, r.top, r.right, r.bottom, paint); }
        @Override public void drawCircle(float cx, float cy, float radius, Paint paint) { drawOval(cx - radius, cy - radius, cx + radius, cy + radius, paint); }
        @Override public void drawLine(float x0, float y0, float x1, float y1, Paint paint) { stroke(paint); g.drawLine((int) x0, (int) y0, (int) x1, (int) y1); }
        @Override public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) { drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight()), paint); }
        @Override public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) { drawBitmap(bitmap, src, new RectF(dst), paint); }
        @Override public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            AffineTransform old = g.getTransform();
            g.transform(transform(matrix));
            drawBitmap(bitmap, 0, 0, paint);
            g.setTransform(old);
        }
        @Override public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            Rect s = src != null ? src : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            int[] pixels = new int[s.width() * s.height()];
            bitmap.getPixels(pixels, 0, s.width(), s.left, s.top, s.width(), s.height());
            BufferedImage image = new BufferedImage(s.width(), s.height(), BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, s.width(), s.height(), pixels, 0, s.width());
            g.drawImage(image, Math.round(dst.left), Math.round(dst.top), Math.round(dst.width()), Math.round(dst.height()), null);
        }
        @Override public void drawText(String text, float x, float y, Paint paint) { text(text, x, y, paint); }
        @Override public void drawText(String text, int start, int end, float x, float y, Paint paint) { text(text.substring(start, end), x, y, paint); }
        @Override public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) { text(text.subSequence(start, end).toString(), x, y, paint); }
        @Override public void drawText(char[] text, int index, int count, float x, float y, Paint paint) { text(new String(text, index, count), x, y, paint); }
        @Override public void drawTextRun(char[] text, int index, int count, int cs, int cc, float x, float y, boolean rtl, Paint paint) { text(new String(text, index, count), x, y, paint); }
        @Override public void drawTextRun(CharSequence text, int start, int end, int cs, int ce, float x, float y, boolean rtl, Paint paint) { text(text.subSequence(start, end).toString(), x, y, paint); }

        private void text(String text, float x, float y, Paint paint) {
            g.setColor(new Color(paint.getColor(), true));
            boolean bold = paint.isFakeBoldText() || (paint.getTypeface() != null && paint.getTypeface().isBold());
            g.setFont(new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, Math.round(paint.getTextSize())));
            float w = g.getFontMetrics().stringWidth(text);
            // Robolectric lays text out one pixel a character, so the run is narrower than the text:
            // it is drawn where the run sits in its clip (left, centred or right), unclipped. A
            // label as narrow as its run is placed by where it is on the screen.
            float left = paint.getTextAlign() == Paint.Align.CENTER ? x - w / 2
                    : paint.getTextAlign() == Paint.Align.RIGHT ? x - w : x;
            Rectangle clip = g.getClipBounds();
            if (paint.getTextAlign() == Paint.Align.LEFT && clip != null) {
                float run = paint.measureText(text);
                float side = Math.abs(clip.width - run) < 2
                        ? (float) Math.floor(3 * g.getTransform().transform(new Point2D.Double(clip.getCenterX(), 0), null).getX() / width) / 2
                        : Math.abs(x + run / 2 - clip.getCenterX()) < 2 ? 0.5f
                        : Math.abs(x + run - clip.getMaxX()) < 2 && x > clip.x + 2 ? 1 : 0;
                left = x + side * (run - w);
            }
            g.setClip(null);
            g.drawString(text, left, y);
            g.setClip(clip);
        }

        private void stroke(Paint paint) {
            g.setColor(new Color(paint.getColor(), true));
            g.setStroke(new BasicStroke(Math.max(1, paint.getStrokeWidth())));
        }

        private void shape(Shape shape, Paint paint) {
            stroke(paint);
            if (paint.getStyle() == Paint.Style.STROKE) {
                g.draw(shape);
            } else {
                g.fill(shape);
            }
        }

        private static AffineTransform transform(Matrix matrix) {
            float[] v = new float[9];
            matrix.getValues(v);
            return new AffineTransform(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X],
                    v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
        }
    }
}
