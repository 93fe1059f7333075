// Stand-in for the SlidingMenu library, which is not served here: a small working replacement
// with only what the screens call. It lays a left menu panel of the behind width over the
// activity, hidden at first; toggle() shows and hides it, and a tap beside the open panel closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 1;

    /** Over the whole window (the decor view). */
    public static final int SLIDING_WINDOW = 0;
    /** Inside the activity's content view (android.R.id.content). */
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout panel;

    public SlidingMenu(Activity activity) {
        super(activity);
        panel = new FrameLayout(activity);
        panel.setBackgroundColor(Color.WHITE);
        // Taps on the panel itself must not reach the shade behind it, which closes the menu.
        panel.setClickable(true);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
        setVisibility(View.GONE);
    }

    /** Only LEFT is made here: the panel always sits at the left edge. */
    public void setMode(int mode) {
    }

    /** The panel opens through toggle() only, so both touch modes behave the same here. */
    public void setTouchModeAbove(int touchMode) {
    }

    /** Shades the screen beside the open panel: 0 clear, 1 black. */
    public void setFadeDegree(float degree) {
        setBackgroundColor(Color.argb(Math.round(degree * 255), 0, 0, 0));
    }

    public void setBehindWidthRes(int resId) {
        int width = getContext().getResources().getDimensionPixelSize(resId);
        panel.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    /**
     * Lays the menu over the activity. A menu attached before to the same place is taken away
     * first, so the screens can build their menu again.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent;
        if (slideStyle == SLIDING_CONTENT) {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        } else {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        }
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof SlidingMenu) {
                parent.removeViewAt(i);
            }
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        panel.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, panel, true);
    }

    /** Opens the menu when it is closed, closes it when it is open. */
    public void toggle() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
