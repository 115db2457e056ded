package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

import app.function.Consumer;

/**
 * Files in the app's files directory: serialized objects, and downloaded images that
 * LibraryContentProvider hands to other apps.
 */
public class FileCache {

    /**
     * The object stored under the name, or null when there is none or it cannot be read.
     */
    public static Object readObject(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            FileLogger.log("[CACHE] readObject " + name + ": " + e);
            return null;
        }
    }

    /**
     * Stores the object under the name, replacing what was there; a failure is only logged.
     */
    public static void writeObject(Context context, String name, Serializable object) {
        File file = new File(context.getFilesDir(), name);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (IOException e) {
            FileLogger.log("[CACHE] writeObject " + name + ": " + e);
        }
    }

    /**
     * Downloads the image in the background into the files directory as name + ".jpg". The
     * callback runs on the main thread with the file and its path ("/" + file name), or with null
     * when there is no URL or the download fails.
     */
    public static void downloadImage(Context context, String name, String url, Consumer<Pair<File, String>> callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (url == null || url.isEmpty()) {
            mainHandler.post(() -> callback.accept(null));
            return;
        }
        File file = new File(context.getFilesDir(), name + ".jpg");
        new Thread(() -> {
            Pair<File, String> result = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                result = Pair.create(file, "/" + file.getName());
            } catch (IOException e) {
                FileLogger.log("[CACHE] downloadImage " + url + ": " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            Pair<File, String> finalResult = result;
            mainHandler.post(() -> callback.accept(finalResult));
        }, "FileCache").start();
    }
}
