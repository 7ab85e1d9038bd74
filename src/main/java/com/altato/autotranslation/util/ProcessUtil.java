/*
 * Reads running tasks and processes from ActivityManager and can kill the processes of a named
 * package. getRunningTasks builds an ordered list of package or process names. isForegroundProcess
 * checks a name against that list and then against process importance. killProcess uses that check
 * to send the target behind the home screen, then a worker thread waits, kills the matching
 * processes and reports them to an optional listener.
 */
package com.altato.autotranslation.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ProcessUtil {
    /** killProcess完了時に、killしたプロセスの一覧を受け取るリスナー */
    public static interface OnKillProcessListener {
        public void onKillProcess(List<RunningAppProcessInfo> killedProcessList);
    }

    /**
     * 実行中タスクの上位maxCount件に指定されたプロセス名があり、かつそのプロセスのimportanceが100(Foreground)であるかを確認する。
     * @param context
     * @param targetActivityName 確認するプロセス名
     * @param maxCount 確認する実行中タスクの最大件数
     * @return true:前面にある / false:前面にない
     */
    public static boolean isForegroundProcess(Context context, String targetActivityName,int maxCount) {
        boolean foreground = false;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        // First stage: the name must be among the first maxCount entries from getRunningTasks,
        // compared ignoring case; otherwise false is returned without querying processes.
        List<String> taskList = getRunningTasks(context, maxCount);
        for(String runningTask : taskList) {
            if (runningTask.equalsIgnoreCase(targetActivityName)) {
                foreground = true;
                break;
            }
        }

        // Second stage: the flag is reset, and a running process with the same name must have
        // foreground importance. The loop does not stop at the first match, but any match keeps
        // the result true.
        if (foreground) {
            foreground = false;
            List<RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
            for (RunningAppProcessInfo info : appProcessList) {
                if (info.processName.equalsIgnoreCase(targetActivityName) && info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    foreground = true;
                }
            }
        }

        return foreground;
    }

    /**
     * 指定されたパッケージ名のプロセスを別スレッドで殺す。
     * @param context コンテキスト
     * @param packageName 殺すパッケージ名
     * @param checkAndEnterBackground trueの場合、対象が前面にあればkillProcess前にホーム画面を表示します。
     * @param killInterval 殺す処理を始めるまでの待機時間（単位:MSEC）
     * @param listener 殺したプロセスの一覧を受け取るリスナー（null可）
     */
    public static void killProcess(Context context, String packageName, boolean checkAndEnterBackground, int killInterval, OnKillProcessListener listener) {
        try {
            boolean enteredBackground = false;

            // 前面にある場合はホーム画面を表示してバックグランドに移動
            if (checkAndEnterBackground) {
                // With maxCount 1 only the top entry counts, so the home screen is launched only
                // when the package is the top task and its process is in the foreground.
                enteredBackground = ProcessUtil.isForegroundProcess(context, packageName, 1);
                if (enteredBackground) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    // NEW_TASK lets the home intent start from a context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            // キルタスク投げる
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The wait gives the launcher time to come forward first; if the sleep is
                    // interrupted, killing starts at once.
                    try {Thread.sleep(killInterval);}catch(Exception e) {}
                    List<RunningAppProcessInfo> killProcessList = new ArrayList<RunningAppProcessInfo>();

                    try {
                        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
                        for(RunningAppProcessInfo procInfo : procList){
                            // Each process whose name matches the package, ignoring case, gets a
                            // kill by pid and a background-kill request. It is added to the list
                            // even if either call failed.
                            if (procInfo.processName.equalsIgnoreCase(packageName)) {
                                try {
                                    android.os.Process.killProcess(procInfo.pid);
                                }catch(Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    activityManager.killBackgroundProcesses(packageName);
                                }catch(Exception e) {
                                    e.printStackTrace();
                                }
                                killProcessList.add(procInfo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The listener runs on this worker thread. It gets an empty list when nothing
                    // matched or when listing the processes threw.
                    if (listener != null) {
                        listener.onKillProcess(killProcessList);
                    }
                }
            }).start();

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 実行中のタスクのパッケージ名（プロセス名）を最大getTaskCount件返す。
     * @param context
     * @param getTaskCount
     * @return
     */
    public static List<String> getRunningTasks(Context context, int getTaskCount) {
        List<String> taskList = new ArrayList<String>();
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        // Version 21(LollipopのSDKレベル 5.x)以上での対応
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, names come first from running processes that pass the flags test,
            // in the order the system reports them, without duplicates, and only up to
            // getTaskCount entries. Any room left is then filled from recent tasks.
            try {
                List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
                if (list != null) {
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        // 非公開フィールドflagsをリフレクションで読み取り、4のプロセスを対象とする
                        try {
                            // If the field cannot be read for a process, the failure is only
                            // logged, so the remaining processes are still checked.
                            Field field = info.getClass().getDeclaredField("flags");
                            int flags = field.getInt(info);
                            if (flags == 4) {
                                if (!taskList.contains(info.processName)) {
                                    taskList.add(info.processName);
                                    if (taskList.size() >= getTaskCount) break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }
                }
                List<RecentTaskInfo> recentTaskList = am.getRecentTasks(getTaskCount, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                if (recentTaskList != null) {
                    for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTaskList) {
                        if (recentTaskInfo.origActivity != null) {
                            // Recent-task packages are added only while room remains and only if
                            // not already listed. For example, with getTaskCount 2 and one
                            // matching process already found, at most one recent package is
                            // appended.
                            if (taskList.size() < getTaskCount && !taskList.contains(recentTaskInfo.origActivity.getPackageName())) {
                                taskList.add(recentTaskInfo.origActivity.getPackageName());
                                if (taskList.size() >= getTaskCount) break;
                            }
                        }
                    }
                }
            }catch(Exception | Error e) {
                // Any failure keeps the entries collected so far, so the list can be shorter than
                // getTaskCount or empty.
                e.printStackTrace();
            }
        }else {
            // Before Lollipop, the package of each running task's top activity is taken directly,
            // and duplicates are not removed.
            List<RunningTaskInfo> list = am.getRunningTasks(getTaskCount);
            for(RunningTaskInfo info : list) {
                taskList.add(info.topActivity.getPackageName());
            }
        }
        return taskList;
    }
}
