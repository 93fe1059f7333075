package minevia.moonphasecalendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shares the app: the share_twitter text and the store link go to the system's share chooser,
 * then this screen closes.
 */
public class ShareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController.sendAnalytics("Android_Hien Thi Share App", "Hien Thi Share App");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "App Moon Phase Calendar");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_twitter)
                + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share this app"));
        finish();
    }
}
