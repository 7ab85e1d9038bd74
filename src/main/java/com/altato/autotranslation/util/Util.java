/*
 * Static helpers that keep no state and can be called in any order. The home-key check combines
 * ProcessUtil.getRunningTasks with the importance of this app's own process. The URI opener falls
 * back to a store search. The preferences getter asks for multi-process mode, which AmazonAdsUtil
 * uses for its shared ad key. The remaining helpers build an Apache HttpClient and copy an asset
 * to a file path.
 */
package com.altato.autotranslation.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Util {

    public static HttpClient getDefaultHttpClient(String auth_BasicAuthenticationUserName, String auth_BasicAuthenticationPassword, int timeout_ms) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Credentials are installed only when both values are non-null and at least one is
        // non-empty; an empty user name with a non-empty password still counts.
        if (auth_BasicAuthenticationUserName != null && auth_BasicAuthenticationPassword != null && (!"".equals(auth_BasicAuthenticationUserName) || !"".equals(auth_BasicAuthenticationPassword))) {
            httpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(null, -1, null), // 任意のホスト・ポート・レルムを対象とする
                    new UsernamePasswordCredentials(auth_BasicAuthenticationUserName, auth_BasicAuthenticationPassword));
        }
        HttpParams httpParams = httpClient.getParams();
        httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        // The same timeout limits connecting, waiting for socket data, and waiting for a
        // connection from the connection manager.
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout_ms);
        HttpConnectionParams.setSoTimeout(httpParams, timeout_ms);
        ConnManagerParams.setTimeout(httpParams, timeout_ms);
        return httpClient;
    }

    /**
     * 端末識別IDを取得する
     * @param context
     * @return ANDROID_ID
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * ホームキー押下検知
     * 最前面のタスクがランチャーで、自プロセスが前面（Foreground/Visible）にない場合に押下されたと判断する。
     * @return true:押下された / false:押下されていない
     */
    public static boolean homeDetecting(Context context) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // Every activity that answers the HOME intent counts as a launcher, so a device with
        // several launchers is handled.
        List<ResolveInfo> homeList = context.getPackageManager().queryIntentActivities(homeIntent, PackageManager.GET_ACTIVITIES);
        if (homeList == null) {
            return false;
        }else {
            List<String> homeActivityList = new ArrayList<String>();
            for(ResolveInfo resolveInfo : homeList) {
                homeActivityList.add(resolveInfo.activityInfo.packageName);
            }

            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

            // 最前面のタスクがランチャーでなければ、押下されていない
            List<String> taskList = ProcessUtil.getRunningTasks(context, 1);
            // If no task can be found, this check is skipped and the result depends only on the
            // process importance below.
            if (taskList.size() > 0) {
                if (!homeActivityList.contains(taskList.get(0))) {
                    return false;
                }
            }

            List<RunningAppProcessInfo> appProcessList = manager.getRunningAppProcesses();
            for (RunningAppProcessInfo info : appProcessList) {
                // Only this app's own process is examined, and the loop stops after it whether or
                // not it matched.
                if (android.os.Process.myPid() == info.pid) {
                    for(String packageName : info.pkgList) {
                        if (context.getPackageName().equals(packageName)) {
                            // A launcher on top while this app is neither foreground nor visible,
                            // for example in the background, is treated as a home-key press.
                            if (info.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                                    info.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE ) {
                                return true;
                            }
                        }
                    }
                    break;
                }
            }
        }

        return false;
    }

    /**
     * urlが開けるアプリがあれば起動する。
     * @param context
     * @param uri
     * @param instalOnFailPackageID 開けるアプリが無い場合に、マーケットへのリンクでインストールするためのパッケージ名。nullを指定したときは何もアクションを行わない
     */
    public static void canOpenURL(Context context, Uri uri, String instalOnFailPackageID) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // A null result means no installed app handles the URI. The store search is then tried
            // only when a package id was given; otherwise nothing happens.
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                if (instalOnFailPackageID != null) {
                    // androidマーケットの起動（グーグルプレイ）
                    Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + instalOnFailPackageID));
                    playStoreIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    context.startActivity(playStoreIntent);
                }
            }else {
                context.startActivity(intent);
            }
        }catch(Exception e) {
            // A failed start, for example when no app handles the store link either, is logged and
            // not rethrown.
            e.printStackTrace();
        }
    }

    public static boolean copyFromAsset(Context context, String accessPath, String copyFileName) {
        InputStream is = null;
        BufferedInputStream bis = null;
        DataInputStream dis = null;

        BufferedOutputStream bos = null;

        try {
            is = context.getAssets().open(accessPath);
            bis = new BufferedInputStream(is);
            dis = new DataInputStream(bis);

            // The parent directory is everything in copyFileName before the last '/'. The name
            // must therefore contain a slash; without one, substring throws and the method returns
            // false.
            new File(copyFileName.substring(0, copyFileName.lastIndexOf("/"))).mkdirs();
            File destFile = new File(copyFileName);
            // Any existing file is deleted and the stream opens in overwrite mode, so old content
            // is never appended to.
            destFile.delete();

            FileOutputStream fos = new FileOutputStream(destFile, false);
            bos = new BufferedOutputStream(fos);

            try {
                // available() only estimates the remaining bytes, so it sets just the chunk size
                // while the loop reads until -1; for example, an estimate of 0 gives a one-byte
                // buffer.
                int ns = dis.available();
                // 空のバッファでは読み込みが進まないため、最低1バイトを確保する
                byte[] readBytes = new byte[Math.max(ns, 1)];
                int readCount = 0;
                while((readCount = dis.read(readBytes)) != -1) {
                    bos.write(readBytes, 0, readCount);
                }
                // The last buffered bytes are written here, so a failed write returns false.
                bos.flush();
            }catch(Exception e) {
                e.printStackTrace();
                return false;
            }
        }catch(Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            // Streams close in reverse order of opening, each in its own try, so one that fails or
            // was never opened does not stop the rest from closing.
            try{bos.close();}catch(Exception e) {}
            try{dis.close();}catch(Exception e) {}
            try{bis.close();}catch(Exception e) {}
            try{is.close();}catch(Exception e) {}
        }

        // Reached only when reading, writing and flushing have all completed.
        return true;
    }

    public static SharedPreferences getMultiProcessSharedPreferences(Context context, String name) {
        SharedPreferences prefs;
        // MODE_MULTI_PROCESS asks the system to reload the file when another process has changed
        // it, so separate processes of the app see each other's writes.
        try {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);	// マルチプロセスモード
        }catch(Exception | Error e) {
            // 失敗した場合は通常モードで取得する
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
