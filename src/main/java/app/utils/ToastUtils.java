/*
 * Shows a short toast centred both horizontally and vertically, with no offset.
 */
package app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(String mess, Context ctx){
        Toast toast = Toast.makeText(ctx, mess, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
}
