/*
 * Runs a one-minute countdown that ends by calling a LogOutListener. The countdown is a
 * java.util.Timer held in the shared static longTimer. startLogoutTimer replaces it,
 * stopLogoutTimer restarts it only while one is pending, and the firing task clears it. When it
 * fires, the task runs a foreground check over the running process list and a background check
 * that reads a static counter. It calls doLogout if either check returns true.
 */
package in.co.pelnero.ataljal.customs;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

public class LogOutTimerUtil {
    /**
     * 60,000 ms (1000 × 60 × 1), so each countdown lasts one minute.
     */
    static final int LOGOUT_TIME = 1000 * 60 * 1;
    static Timer longTimer;
    private static int mNumOfActivitiesInOnStarttoOnStopLifeCycle = 0;

    /**
     * Each call cancels any pending countdown and starts a fresh full minute, so repeated calls
     * push the logout back. For example, calls at 0 s and 40 s lead to a single firing at 100 s.
     */
    public static synchronized void startLogoutTimer(final Context context, final LogOutListener logOutListener) {
        if (longTimer != null) {
            longTimer.cancel();
            longTimer = null;
        }
        if (longTimer == null) {
            // Kept in a local so the task can later tell whether longTimer still holds this same
            // Timer.
            final Timer timer = new Timer();
            longTimer = timer;
            longTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Clears longTimer once it fires, so a later stopLogoutTimer finds nothing
                    // pending and does not start another countdown. A restart may already have put
                    // a new timer there; that one stays.
                    cancel();
                    synchronized (LogOutTimerUtil.class) {
                        if (longTimer == timer) {
                            longTimer = null;
                        }
                    }
                    try {
                        // Both checks are started and waited on with get(), which blocks this
                        // timer thread until each one returns.
                        boolean isForeground = new ForegroundCheckTask().execute(context).get();
                        boolean isBackground = new BackgroundCheckTask().execute(context).get();
                        // Either true result leads to doLogout, which runs on the timer thread,
                        // not the main thread; if both are false, nothing happens.
                        if (isForeground) {
                            Log.d("kcr", "foreground");
                            logOutListener.doLogout();
                        } else if (isBackground) {
                            Log.d("kcr", "background");
                            logOutListener.doLogout();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }, LOGOUT_TIME);
        }
    }


    /**
     * Restarts the countdown only if one is pending; if none was ever started or it has already
     * fired, the call does nothing. The nested call re-enters the same class lock.
     */
    public static synchronized void stopLogoutTimer(final Context context, final LogOutListener logOutListener) {
        if (longTimer != null) {
            longTimer.cancel();
            longTimer = null;
            startLogoutTimer(context, logOutListener);
        }
    }

    //this will return False if app goes in background
    static class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // A null process list is treated as not in the foreground.
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    Log.d("kcr", "OnForeground");
                    return true;
                } else if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND && appProcess.processName.equals(packageName)) {
                    Log.d("kcr", "Background");
                }
            }
            return false;
        }
    }

    //this will return False if app goes in foreground
    static class BackgroundCheckTask extends AsyncTask<Context, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Context... params) {
            final Context context = params[0].getApplicationContext();
            return isAppOnBackground();
        }

        public static boolean isAppOnBackground() {
            return mNumOfActivitiesInOnStarttoOnStopLifeCycle == 0;
        }
    }

    //after almost 1 min doLogout is called
    public interface LogOutListener {
        void doLogout();
    }
}
