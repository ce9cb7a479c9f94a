package in.co.pelnero.ataljal;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import in.co.pelnero.ataljal.app.MyAppPrefsManager;
import in.co.pelnero.ataljal.customs.LogOutTimerUtil;
import in.co.pelnero.ataljal.fragment.DashBoardFragment;
import in.co.pelnero.ataljal.services.NetworkSchedulerService;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The start: one fragment container that opens on the dashboard. It schedules the sync job and
 * ends the session after a minute without interaction.
 */
public class MainActivity extends AppCompatActivity implements LogOutTimerUtil.LogOutListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // SQLCipher needs its native library loaded before DbHelper opens the database.
        SQLiteDatabase.loadLibs(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new DashBoardFragment()).commit();
        }
        scheduleJob();
    }

    /**
     * The job runs whenever a network is there; while it runs, NetworkSchedulerService sends the
     * locally queued records on each connectivity change.
     */
    private void scheduleJob() {
        JobInfo jobInfo = new JobInfo.Builder(0, new ComponentName(this, NetworkSchedulerService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogOutTimerUtil.startLogoutTimer(this, this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        LogOutTimerUtil.stopLogoutTimer(this, this);
    }

    /**
     * Runs on the timer's thread, so the session is cleared and the dashboard shown on the main
     * thread.
     */
    @Override
    public void doLogout() {
        runOnUiThread(() -> {
            new MyAppPrefsManager(this).clearSession();
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.container, new DashBoardFragment()).commit();
            }
        });
    }
}
