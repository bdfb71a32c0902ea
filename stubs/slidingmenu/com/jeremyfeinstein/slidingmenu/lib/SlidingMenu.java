/*
 * Stand-in for the SlidingMenu library the app was built with (no registry serves it).
 * Written for this project from the calls in BaseActivity and the screens: a side menu laid
 * over the activity's window that opens and closes, and whose layout's rows call the listener.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Unlike the SlidingMenu library, which slides the content aside with an animation and can be
 * dragged open, this stub only shows or hides a panel laid over the window, at once.
 */
public class SlidingMenu extends FrameLayout {
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /** One callback per row of the menu layout, in the rows' order. */
    public interface OnMenuItemClickListener {
        void onCartsListClick();

        void onCourseSummaryClick();

        void onAboutClick();

        void onPrivacyClick();

        void onLogOutClick();
    }

    private final LinearLayout panel;
    private final View shadow;
    private int mode = LEFT;
    private int behindWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private View menuView;
    private OnMenuItemClickListener listener;

    public SlidingMenu(Activity activity) {
        super(activity);
        panel = new LinearLayout(activity);
        shadow = new View(activity);
        panel.addView(shadow, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        panel.setClickable(true);
        // a tap beside the open menu closes it
        setOnClickListener(v -> showContent());
        setVisibility(GONE);
    }

    public void setMode(int mode) {
        // The library also takes LEFT_RIGHT for a second menu, but here every mode except RIGHT
        // puts the panel on the left.
        this.mode = mode;
        ((LayoutParams) panel.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        // the shadow sits on the side that faces the content
        panel.removeView(shadow);
        panel.addView(shadow, mode == RIGHT ? 0 : panel.getChildCount());
    }

    /** Only the margin touch mode exists here: the menu opens from the screens' buttons. */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setBehindWidthRes(int dimenRes) {
        behindWidth = getResources().getDimensionPixelSize(dimenRes);
        if (menuView != null) menuView.getLayoutParams().width = behindWidth;
    }

    public void setShadowDrawable(int drawableRes) {
        shadow.setBackgroundResource(drawableRes);
    }

    public void setShadowWidthRes(int dimenRes) {
        shadow.getLayoutParams().width = getResources().getDimensionPixelSize(dimenRes);
    }

    /** Lays the menu over the activity's whole window (content and title). */
    public void attachToActivity(Activity activity, int slideStyle) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The layout's rows (the children of its root, or of the root's only group) are the menu items. */
    public void setMenu(int layoutRes) {
        if (menuView != null) panel.removeView(menuView);
        // The library's setMenu only inflates the layout; tying the rows to the listener by their
        // position is this stub's own.
        menuView = LayoutInflater.from(getContext()).inflate(layoutRes, panel, false);
        panel.addView(menuView, mode == RIGHT ? panel.getChildCount() : 0, new LinearLayout.LayoutParams(behindWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup rows = (ViewGroup) menuView;
        if (rows.getChildCount() == 1 && rows.getChildAt(0) instanceof ViewGroup) rows = (ViewGroup) rows.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            final int row = i;
            rows.getChildAt(i).setOnClickListener(v -> onRowClick(row));
        }
    }

    private void onRowClick(int row) {
        showContent();
        if (listener == null) return;
        switch (row) {
            case 0: listener.onCartsListClick(); break;
            case 1: listener.onCourseSummaryClick(); break;
            case 2: listener.onAboutClick(); break;
            case 3: listener.onPrivacyClick(); break;
            case 4: listener.onLogOutClick(); break;
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    private boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    private void showMenu() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void toggle() {
        if (isMenuShowing()) showContent(); else showMenu();
    }

    /** The menu sits on the right (mode RIGHT), so this is the same toggle. */
    public void toggleRight() {
        toggle();
    }
}
