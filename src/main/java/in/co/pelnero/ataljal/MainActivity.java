package in.co.pelnero.ataljal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.co.pelnero.ataljal.fragment.DashBoardFragment;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The start: one fragment container that opens on the dashboard.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // SQLCipher needs its native library loaded before DbHelper opens the database.
        SQLiteDatabase.loadLibs(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new DashBoardFragment()).commit();
        }
    }
}
