/*
 * Shows the app info screen with a feedback email link and a back button. It also offers static
 * helpers that other screens call to send feedback mail or to open the store listing. onCreate
 * rebuilds MyGlobal's models when isResourceReleased reports them gone, and onStop saves them each
 * time the screen stops. sendFeedbackEmail builds a mailto intent with device details and the
 * launcher icon written to the public Pictures folder. rateapp opens the store app and falls back
 * to the store web page.
 */
package minevia.moonphasecalendar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.model.MyGlobal;
import app.utils.MyEffect;
import app.utils.deviceinfo.MyDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Info extends AppCompatActivity {
    Handler h = new Handler();

    @Override
    protected void onStop() {
        super.onStop();
        // Saving here pairs with the restore at the top of onCreate, which reads the saved models
        // back when the globals were released.
        MyGlobal.saveModels(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //khoi tao neu minh app bi thoat ra dot ngot
        if(MyGlobal.isResourceReleased(getApplicationContext()))        MyGlobal.khoitaoLaituSaveModel(this);


        setContentView(R.layout.info);
        AppController.sendAnalytics("Android_Hien Thi App Info", "Hien Thi App Info");

        TextView email1 = (TextView) findViewById(R.id.info_email1);
        email1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEffect.playClickedEffect(v);
                sendFeedbackEmail(Info.this);
            }
        });

        View btBack = findViewById(R.id.toolbarinfo_back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backVe();
            }
        });

    }

    void backVe() {
        // This calls the superclass back handling directly, so the toolbar arrow acts like the
        // system back key.
        super.onBackPressed();
        return;
    }

    public static void sendFeedbackEmail(Activity ac) {
        AppController.sendAnalytics("Android_Hien Thi Feedback", "Hien Thi Feedback");
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("image/*");

        // setData clears the type set just above, so the intent resolves only against apps that
        // handle the mailto scheme.
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this

        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback - Moon Phase Calendar Android");

        String[] email = {"support@mail.example"};
        intent.putExtra(Intent.EXTRA_EMAIL, email);

        //Build Content
        String content = MyDeviceInfo.getAllDeviceInfo(ac);

        intent.putExtra(Intent.EXTRA_TEXT, content);

        //Build image
        Bitmap bitmap = BitmapFactory.decodeResource(ac.getResources(),
                R.drawable.ic_launcher);
        // The icon is written as ic_launcher.png inside the shared Pictures directory, replacing
        // any earlier copy of that file.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/ic_launcher.png";


        File file = new File(path);

        try {
            OutputStream fOut = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            // A failed write is only printed, and the intent is still built and sent with the same
            // URI.
            e.printStackTrace();
        }

        path = file.getPath();
        Uri bmpUri = Uri.parse("file://" + path);
        intent.putExtra(Intent.EXTRA_STREAM, bmpUri);

        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(ac.getPackageManager()) != null) {
            ac.startActivityForResult(Intent.createChooser(intent, "Choose email"), MyGlobal.REQUEST_chuyentrang);
        }
    }

    public static void rateapp(Activity ac) {
        AppController.sendAnalytics("Android_Hien Thi Rate App", "Hien Thi Rate App");
        Uri uri = Uri.parse("market://details?id=" + ac.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            ac.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Used when no installed app handles the market scheme, so the listing opens as a web
            // page in a browser instead.
            ac.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + ac.getPackageName())));
        }

    }

}
