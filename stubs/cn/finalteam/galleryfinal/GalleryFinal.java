package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Stand-in for the photo-picker library: a single pick through GalleryPickActivity and a
 * centre crop done directly on the file. init(Application) must run once (the app's
 * Application.onCreate); it tracks the resumed activity so the picker opens in its task.
 */
public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static Application app;
    private static Activity current;
    private static int pickRequestCode;
    private static OnHanlderResultCallback pickCallback;

    /**
     * This stub takes the Application, while GalleryFinal itself is set up with a CoreConfig that
     * carries its image loader and theme.
     */
    public static void init(Application application) {
        app = application;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) {
                current = a;
            }

            public void onActivityDestroyed(Activity a) {
                if (current == a) current = null;
            }

            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        });
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pickRequestCode = requestCode;
        pickCallback = callback;
        if (current != null) {
            current.startActivity(new Intent(current, GalleryPickActivity.class));
        } else {
            app.startActivity(new Intent(app, GalleryPickActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** The picker's answer: a path, or null when the user backed out. */
    static void answerPick(String path) {
        OnHanlderResultCallback callback = pickCallback;
        pickCallback = null;
        if (callback == null) return;
        if (path == null) {
            callback.onHanlderFailure(pickRequestCode, "取消选择");
        } else {
            callback.onHanlderSuccess(pickRequestCode, Collections.singletonList(new PhotoInfo(path)));
        }
    }

    /** Crops to the centre square (or keeps the whole picture) and answers with the new file. */
    public static void openCrop(int requestCode, FunctionConfig config, String photoPath, OnHanlderResultCallback callback) {
        // The callback runs before openCrop returns, and no crop screen is shown; GalleryFinal
        // instead opens its own crop activity, where the user picks the region.
        Bitmap src = null;
        try (FileInputStream in = new FileInputStream(photoPath)) {
            src = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // unreadable: answered below
        }
        if (src == null) {
            callback.onHanlderFailure(requestCode, "图片无法读取");
            return;
        }
        int w = src.getWidth(), h = src.getHeight();
        Bitmap out = src;
        if (config.cropSquare && w != h) {
            int side = Math.min(w, h);
            out = Bitmap.createBitmap(src, (w - side) / 2, (h - side) / 2, side, side);
        }
        File in = new File(photoPath);
        File dest = config.cropReplaceSource ? in
                : new File(in.getParentFile(), "crop_" + System.currentTimeMillis() + "_" + in.getName());
        boolean png = photoPath.toLowerCase().endsWith(".png");
        try (FileOutputStream os = new FileOutputStream(dest)) {
            out.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            callback.onHanlderFailure(requestCode, "裁剪图片失败");
            return;
        }
        callback.onHanlderSuccess(requestCode, Collections.singletonList(new PhotoInfo(dest.getAbsolutePath())));
    }
}
