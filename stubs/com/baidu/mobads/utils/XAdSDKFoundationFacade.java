package com.baidu.mobads.utils;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Baidu ad SDK's internal facade: the application context that AdView.setAppSid
 * was given, the download folder and MD5. It serves as the SDK's I/O and common utilities too.
 */
public class XAdSDKFoundationFacade {

    private static final XAdSDKFoundationFacade INSTANCE = new XAdSDKFoundationFacade();

    private Context applicationContext;

    public static XAdSDKFoundationFacade getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public XAdSDKFoundationFacade getIoUtils() {
        return this;
    }

    public XAdSDKFoundationFacade getCommonUtils() {
        return this;
    }

    /** A folder under the app's files, ending with a separator. */
    public String getStoreagePath(Context context) {
        return new File(context.getFilesDir(), "bdad").getPath() + File.separator;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
