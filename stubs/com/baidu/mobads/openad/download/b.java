package com.baidu.mobads.openad.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Observable;

/**
 * Stand-in for the Baidu ad SDK's downloader: start() stores the URL's content as folder + fileName
 * on a background thread, then notifies the observers with Boolean.TRUE when it completed, or
 * Boolean.FALSE when it failed.
 */
public class b extends Observable {

    private final URL url;
    private final String folder;
    private final String fileName;

    public b(Context context, URL url, String folder, String fileName, boolean unused) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
    }

    public void start() {
        new Thread(() -> {
            boolean completed;
            try (InputStream in = url.openStream()) {
                new File(folder).mkdirs();
                Files.copy(in, new File(folder, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
                completed = true;
            } catch (IOException e) {
                completed = false;
            }
            setChanged();
            notifyObservers(completed);
        }).start();
    }
}
