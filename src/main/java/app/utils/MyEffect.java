package app.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class MyEffect {
    // hieu ung nhan: lam mo view trong chop nhoang roi tra lai
    public static void playClickedEffect(View v) {
        AlphaAnimation anim = new AlphaAnimation(1f, 0.4f);
        anim.setDuration(100);
        anim.setRepeatCount(1);
        anim.setRepeatMode(AlphaAnimation.REVERSE);
        v.startAnimation(anim);
    }
}
