/*
 * Base activity that keeps a process-wide list of live activities, closes itself when a home-key
 * broadcast arrives, and routes progress dialogs, alert dialogs, toasts, callbacks and a two-press
 * exit through one Handler per activity. Each instance joins the list in onCreate and leaves it in
 * onDestroy, so exitAllActivity can finish every live subclass at once. Work reaches CommonHandler
 * as Messages: SimpleProgress queues PROCESS_START and PROCESS_END, constructing a SimpleDialog
 * queues SHOW_SIMPLE_DIALOG, and ASYNC_HANDLER and EXIT_TOAST are handled for any sender. The
 * handler keeps at most one progress dialog and lends it to every SimpleProgress shown while it is
 * up.
 */
package com.altato.autotranslation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.altato.autotranslation.R;
import com.altato.autotranslation.util.Util;
import com.altato.autotranslation.util.ViewUnbindHelper;

import java.util.ArrayList;

public abstract class CommonActivity extends Activity {
    /**
     * Sent by onUserLeaveHint and received by the homeDetectReceiver that each instance registers
     * in onCreate.
     */
    protected static final String ACTION_HOME_DETECT = "android.intent.action.HOME_DETECT";

    /**
     * Message codes for CommonHandler.handleMessage; msg.obj must match the case's cast:
     * SimpleProgress for 1 and 2, SimpleDialog for 3, AsyncHandler for 4, a String for 5.
     */
    public static final int PROCESS_START = 1;
    public static final int PROCESS_END = 2;
    public static final int SHOW_SIMPLE_DIALOG = 3;
    public static final int ASYNC_HANDLER = 4;
    public static final int EXIT_TOAST = 5;
    public static final int EXIT_TOAST_CONFIRM = 6;

    /**
     * Static, so it spans every activity in the process; each access locks the list itself.
     * Entries are strong references, so an activity stays reachable until onDestroy removes it.
     */
    private static final ArrayList<Activity> activityList = new ArrayList<>();

    protected Dialog processDialog;
    /**
     * Cancelled in finish when set; separate from the handler's own exitToast used by EXIT_TOAST.
     */
    protected Toast exitToast;
    protected Toast messageToast;

    /**
     * A no-argument Handler binds to the looper of the thread constructing the activity, and it
     * gets this activity as the Context for its dialogs and toasts.
     */
    public Handler commonHandler = new CommonHandler(this);

    /**
     * Any ACTION_HOME_DETECT broadcast finishes this activity, so one detection closes every
     * registered instance together.
     */
    protected final BroadcastReceiver homeDetectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the receiver setup, so exitAllActivity reaches this activity even if
        // registration fails.
        addActivity(this);

        // 홈키 감지를 위한 브로드캐스트 수신기 등록.
        try {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction(ACTION_HOME_DETECT);
            // Failures are swallowed; onDestroy likewise swallows the error from unregistering a
            // receiver that was never registered.
            registerReceiver(homeDetectReceiver, myIntentFilter);
        } catch (Exception e) {
        }

        //지정된 쓰레드안의 네트워크 동작 처리 허용 설정.
        try {
            // Applies only to the thread running onCreate. The version check keeps older platforms
            // away from StrictMode, and Error is caught too so a missing class cannot stop
            // startup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
                StrictMode.setThreadPolicy(policy);
            }
        } catch (Exception | Error e) {
        }
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
    }

    @Override
    protected void onUserLeaveHint() {
        // Polls on a background thread so this callback returns at once: up to 10 checks 250 ms
        // apart, about 2.5 seconds in all, ending at the first check that returns true.
        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 10; i++)
                        {
                            try
                            {
                                Thread.sleep(250);
                            }
                            catch (Exception e) {}

                            // One positive check sends a single broadcast that every registered
                            // receiver turns into finish(); the break stops further polling.
                            if (Util.homeDetecting(getApplicationContext()))
                            {
                                //감지되었음.
                                sendBroadcast(new Intent(ACTION_HOME_DETECT));
                                break;
                            }
                        }
                    }
                });

        thread.start();

        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Cancels only the activity's own toast; the handler's exit toast is cancelled by the
        // handler.
        if (exitToast != null)
            exitToast.cancel();

        //GC 작동 권유
        System.gc();
        System.out.println("Runtime.getRuntime().freeMemory() = " + Runtime.getRuntime().freeMemory());

        super.finish();
    }

    @Override
    protected void onDestroy() {
        //Receiver 해제
        try {
            // Unregistering first means a home broadcast arriving during teardown no longer
            // reaches this instance.
            unregisterReceiver(homeDetectReceiver);
        } catch (Exception e) {
        }
        // Removal happens here, not in finish, so exitAllActivity still sees activities that are
        // finishing but not yet destroyed.
        removeActivity(this);

        //Reference 해제.
        int contentViewId = getRootViewId();
        View rootView = findViewById(contentViewId);
        if (rootView != null) {
            System.out.println("Detect view for unbind References");
        } else {
            System.out.println("No view for unbind References");
        }
        // Uses getRootViewId so a subclass that overrides it has its own root unbound.
        ViewUnbindHelper.unbindReferences(this, getRootViewId());

        //GC 작동 권유
        System.gc();
        System.out.println("Runtime.getRuntime().freeMemory() = " + Runtime.getRuntime().freeMemory());

        super.onDestroy();
    }

    /**
     * Subclasses whose layout root has another id override this; getRootView below does its own
     * lookup of R.id.RootViewContainer rather than calling this method.
     */
    public int getRootViewId() {
        return R.id.RootViewContainer;
    }

    public View getRootView() {
        return findViewById(R.id.RootViewContainer);
    }

    protected void onAutoReleaseLockScreen() {
    }

    protected void onUserReleaseLockScreen() {
    }

    protected void onReleaseLockScreen() {
    }

    /**
     * The previous toast is cancelled on the calling thread, while the new one is built inside a
     * post, so callers on any thread get a toast made on the handler's thread. The new toast
     * appears only after messages already queued on commonHandler.
     */
    public void toasting(final int resourceID, final int duration) {
        if (messageToast != null)
            messageToast.cancel();

        commonHandler.post(
                new Runnable() {
                    public void run() {
                        messageToast = Toast.makeText(CommonActivity.this, resourceID, duration);
                        messageToast.show();
                    }
                });
    }

    /**
     * Same flow as the resource overload, with the text given as a String.
     */
    public void toasting(final String message, final int duration) {
        if (messageToast != null)
            messageToast.cancel();

        commonHandler.post(
                new Runnable() {
                    public void run() {
                        messageToast = Toast.makeText(CommonActivity.this, message, duration);
                        messageToast.show();
                    }
                });
    }

    /**
     * Same flow again; a Spanned keeps its styling spans in the toast text.
     */
    public void toasting(final Spanned spannedMessage, final int duration) {
        if (messageToast != null)
            messageToast.cancel();

        commonHandler.post(
                new Runnable() {
                    public void run() {
                        messageToast = Toast.makeText(CommonActivity.this, spannedMessage, duration);
                        messageToast.show();
                    }
                });
    }

    //액티비티 추가.
    public static void addActivity(Activity context) {
        // Remove-then-add keeps each activity in the list once and moves a re-added one to the
        // end.
        synchronized (activityList) {
            activityList.remove(context);
            activityList.add(context);
        }
    }

    //액티비티 삭제.
    public static void removeActivity(Activity context) {
        synchronized (activityList) {
            activityList.remove(context);
        }
    }

    //등록된 액티비티 모두 종료. 즉시 종료에 사용.
    public static void exitAllActivity() {
        synchronized (activityList) {
            // finish only requests closing; each activity leaves the list later in its own
            // onDestroy, so this loop does not change the list it walks.
            for (Activity context : activityList) {
                context.finish();
            }
        }
    }

    /**
     * Callback run by CommonHandler for ASYNC_HANDLER on the handler's thread; the whole Message
     * is passed so it can read what, arg1, arg2 and data.
     */
    public interface AsyncHandler {
        void onHandleMessage(Message message);
    }

    /**
     * Holds its context strongly to build dialogs and toasts; its exitToast and processDialog are
     * per-handler state, distinct from the activity fields with the same names.
     */
    public static class CommonHandler extends Handler {
        private Context context;

        private Toast exitToast;
        private Dialog processDialog;

        public CommonHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //프로그레스 시작
                case PROCESS_START: {
                    synchronized (this) {
                        try {
                            // A dialog is already up, so the new progress shares it. Example: A
                            // shows and creates dialog D; B shows while D is up, so B's dialog
                            // becomes D and every queued PROCESS_END is dropped, whichever
                            // progress sent it; later A.hide() or B.hide() dismisses D for both,
                            // since each now matches processDialog.
                            if (processDialog != null) {
                                //이미 표시 중이므로 이전 예약된 PROCESS_END 메시지 취소
                                removeMessages(PROCESS_END);
                                ((SimpleProgress) msg.obj).setDialog(processDialog);
                                // This break leaves the switch and skips building a second dialog.
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        final SimpleProgress simpleProgress = (SimpleProgress) msg.obj;
                        try {
                            // Built on the handler's context, so the dialog belongs to the
                            // activity that created this handler.
                            processDialog = new Dialog(context);
                            processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // An untitled window with a transparent background leaves only the
                            // progressing layout visible.
                            processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            processDialog.setContentView(R.layout.progressing);
                            processDialog.setTitle(simpleProgress.getTitle());
                            processDialog.setCancelable(simpleProgress.getCancelable());
                            processDialog.setOnCancelListener(simpleProgress.getCancelListener());
                            processDialog.setOnShowListener(simpleProgress.getShowListener());
                            // Wraps the caller's dismiss listener so the handler's own hide step
                            // runs before it.
                            processDialog.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    simpleProgress.hide();
                                    // Dismissing the dialog, by PROCESS_END or by the user
                                    // cancelling it, posts another PROCESS_END through hide().
                                    // When the user cancels, that second message clears
                                    // processDialog so the next PROCESS_START builds a fresh
                                    // dialog. After a normal hide it finds processDialog null,
                                    // or a newer progress's dialog, and does nothing.
                                    if (simpleProgress.getDismissListener() != null) {
                                        simpleProgress.getDismissListener().onDismiss(dialog);
                                    }
                                }
                            });

                            TextView msgView = (TextView) processDialog
                                    .findViewById(R.id.txtMessage);
                            // A null or empty message hides the text view instead of leaving a
                            // blank line.
                            if (simpleProgress.getMessage() == null || simpleProgress.getMessage().equals("")) {
                                msgView.setVisibility(View.GONE);
                            } else {
                                // 프로그레스바 텍스트값 설정
                                msgView.setText(simpleProgress.getMessage());
                                msgView.setVisibility(View.VISIBLE);
                            }

                            // The SimpleProgress keeps this dialog so that isShowing() can report
                            // on it, and PROCESS_END closes only the dialog of the SimpleProgress
                            // that sent it. Only one dialog exists per handler, so a second
                            // SimpleProgress shown while this one is up shares it.
                            simpleProgress.setDialog(processDialog);

                            // 프로그레스바 표시
                            processDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This break is inside the case block; without it control would fall
                        // through into PROCESS_END.
                        break;
                    }
                }
                //프로그레스 종료
                case PROCESS_END: {
                    synchronized (this) {
                        try {
                            // Identity check: a PROCESS_END from a progress that never held the
                            // current dialog, or whose dialog was already replaced, is ignored.
                            // Example: after D is dismissed and C's PROCESS_START builds E, A's
                            // late message compares D with E and does nothing.
                            if (processDialog != null && processDialog == ((SimpleProgress) msg.obj).getDialog()) {
                                // 프로그레스바 종료
                                processDialog.dismiss();
                                processDialog = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                case SHOW_SIMPLE_DIALOG: {
                    // The SimpleDialog constructor queues this message as its last step, so every
                    // field read below is already set.
                    SimpleDialog simpleDialog = (SimpleDialog) msg.obj;
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(simpleDialog.getTitle());
                        builder.setMessage(simpleDialog.getMessage());
                        builder.setPositiveButton(simpleDialog.getOkButtonTitle(), simpleDialog.getOkClickListener());
                        builder.setNegativeButton(simpleDialog.getCancelButtonTitle(), simpleDialog.getCancelClickListener());
                        // show() builds and displays the alert in one step; the handler keeps no
                        // reference to it.
                        builder.show();
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                }
                // A msg.obj that is not an AsyncHandler fails the cast inside the try and is only
                // printed.
                case ASYNC_HANDLER:{
                    try{
                        AsyncHandler asynclogic = (AsyncHandler)msg.obj;
                        asynclogic.onHandleMessage(msg);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                // The break sits after the case block and still ends this case.
                break;
                case EXIT_TOAST:{
                    try{
                        // A pending EXIT_TOAST_CONFIRM means a first request came less than 3000
                        // ms ago. Example: requests at 0 s and 2 s finish every registered
                        // activity; requests at 0 s and 4 s show the toast twice, because the
                        // confirm left the queue at 3 s.
                        boolean exitHasConfirmMessage = hasMessages(EXIT_TOAST_CONFIRM);
                        if (exitHasConfirmMessage) {
                            // The confirm message stays queued; when it fires, exitToast is null
                            // and it does nothing.
                            if (exitToast != null) {
                                exitToast.cancel();
                                exitToast = null;
                            }
                            //실제로 종료 시킴.

                            exitAllActivity();
                        } else {
                            //첫번째는 안내 메시지 표시 후 확인 메시지 예약.
                            exitToast = Toast.makeText(context,(String) msg.obj, Toast.LENGTH_LONG);
                            exitToast.show();
                            // The delay sets the window for the second request; it targets this
                            // handler, so the hasMessages check above can see it.
                            sendMessageDelayed(Message.obtain(this, EXIT_TOAST_CONFIRM), 3000);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                break;
                // Ends the window by hiding the toast; exitToast keeps the cancelled toast, and
                // with the message gone the next EXIT_TOAST starts over.
                case EXIT_TOAST_CONFIRM:{
                    try{
                        //3초 경과 했으므로 알림 취소.
                        if (exitToast != null)
                            exitToast.cancel();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    // Dialog 설정용 클래스
    public static class SimpleDialog {
        /**
         * Constructing a SimpleDialog shows it: the constructor queues SHOW_SIMPLE_DIALOG, which
         * only a CommonHandler acts on. There are no setters, so the fields are fixed once built.
         */
        private String title;
        private String message;
        private String okButtonTitle;
        private String cancelButtonTitle;
        private DialogInterface.OnClickListener onOkClickListener;
        private DialogInterface.OnClickListener onCancelClickListener;

        // region element getter;
        public String getTitle() {
            return this.title;
        }

        public String getMessage() {
            return this.message;
        }

        public String getOkButtonTitle() {
            return this.okButtonTitle;
        }

        public String getCancelButtonTitle() {
            return this.cancelButtonTitle;
        }

        public DialogInterface.OnClickListener getOkClickListener() {
            return this.onOkClickListener;
        }

        public DialogInterface.OnClickListener getCancelClickListener() {
            return this.onCancelClickListener;
        }

        // endregion

        public SimpleDialog(Handler handler, String title, String message,
                            String okButtonTitle, String cancelButtonTitle,
                            DialogInterface.OnClickListener onOkClickListener,
                            DialogInterface.OnClickListener onCancelClickListener) {
            this.title = title;
            this.message = message;
            this.okButtonTitle = okButtonTitle;
            this.cancelButtonTitle = cancelButtonTitle;
            this.onOkClickListener = onOkClickListener;
            this.onCancelClickListener = onCancelClickListener;

            // Sent last, after every field is assigned, because the handler may read them on its
            // own thread as soon as the message is queued.
            handler.sendMessage(Message.obtain(handler, SHOW_SIMPLE_DIALOG, this));
        }
    }

    /**
     * Handler-backed progress indicator: show and hide only queue PROCESS_START and PROCESS_END,
     * so either can be called from any thread and takes effect when the handler runs the message.
     */
    public static class SimpleProgress {
        private Handler handler;
        private String title;
        private String message;
        private boolean indeterminate;
        private boolean cancelable;
        private OnCancelListener onCancelListener;
        private OnShowListener onShowListener;
        private OnDismissListener onDismissListener;
        private Object userData;
        /**
         * Set by the handler, never by show; it may be a dialog shared with another progress, and
         * it still holds the dismissed dialog after hide.
         */
        private Dialog dialog;

        // region element getter;
        public String getTitle() {
            return this.title;
        }

        public String getMessage() {
            return this.message;
        }

        public Boolean getIndeterminate() {
            return this.indeterminate;
        }

        public Boolean getCancelable() {
            return this.cancelable;
        }

        public OnCancelListener getCancelListener() {
            return this.onCancelListener;
        }

        public OnShowListener getShowListener() {
            return this.onShowListener;
        }

        public OnDismissListener getDismissListener() {
            return this.onDismissListener;
        }

        public Object getUserData() {
            return this.userData;
        }

        public Dialog getDialog() {
            return this.dialog;
        }

        /**
         * False before the handler has run PROCESS_START, and false after dismissal because the
         * kept dialog reports that it is no longer showing.
         */
        public boolean isShowing() {
            return this.dialog != null && this.dialog.isShowing();
        }

        // endregion

        // region element setter;
        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setIndeterminate(boolean indeterminate) {
            this.indeterminate = indeterminate;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void setCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
        }

        public void setDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
        }

        public void setUserData(Object userData) {
            this.userData = userData;
        }

        /**
         * Called by CommonHandler; the value decides which PROCESS_END messages the handler
         * honours for this progress.
         */
        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        // endregion

        public SimpleProgress(Handler handler, String title, String message, boolean indeterminate,
                              boolean cancelable, OnCancelListener onCancelListener) {
            // Creating one shows nothing until show() is called.
            this.handler = handler;
            this.title = title;
            this.message = message;
            this.indeterminate = indeterminate;
            this.cancelable = cancelable;
            this.onCancelListener = onCancelListener;
        }

        public void show() {
            // Clears any listener left by an earlier show(listener) call.
            show(null);
        }

        public void show(OnShowListener onShowListener) {
            // Each call replaces the listener, but it reaches the dialog only when this call
            // creates it; a shared dialog keeps the listener it was built with.
            this.onShowListener = onShowListener;

            handler.sendMessage(Message.obtain(handler, PROCESS_START, this));
        }

        public void hide() {
            // Extra calls only queue PROCESS_END messages that the handler ignores once its dialog
            // no longer matches this progress's dialog.
            handler.sendMessage(Message.obtain(handler, PROCESS_END, this));
        }
    }
}
