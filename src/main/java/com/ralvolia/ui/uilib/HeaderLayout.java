/*
 * Builds a header bar from an inflated layout with left, middle and right areas and an optional
 * two-tab strip with a sliding cursor image. The constructors inflate view_header into this view
 * and bind the child views, and clicks on the left and right containers go to whichever listener
 * is set. setTitleStyle chooses text or image for each side and hides the tab strip. A
 * setupCursorFor method shows the strip, binds the tab texts and cursor, and computes the pixel
 * offsets that the two animate methods slide the cursor between. The tab text setters and the
 * animate methods use fields bound only by that setupCursorFor call, so it must come first.
 */
package com.ralvolia.ui.uilib;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvolia.R;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.MyLike;
import com.ralvolia.ui.TempMain;

/**
 * @ClassName: HeaderLayout
 * @Description: the header bar of an activity, with left, middle and right
 * containers and an optional tab bar with a sliding cursor.
 */
public class HeaderLayout extends RelativeLayout {

    public enum TitleStyle {
        TEXT_TITLE_TEXT, IMG_TITLE_TEXT, TEXT_TITLE_IMG, IMG_TITLE_IMG
    }

    /** The older name of TitleStyle. */
    public enum HeaderStyle {
        /**
         * Mapped to TitleStyle by constant name in setTitleStyle(HeaderStyle), so each constant
         * here needs a TitleStyle constant with the same name.
         */
        IMG_TITLE_TEXT
    }

    /**
     * inflater used to create the header view
     */
    private LayoutInflater inflater;
    /**
     * a headerLayout of the View object
     */
    private View headerView;

    /**
     * the left, middle and right containers and the tab bar
     */
    public LinearLayout leftContainer, middleContainer, rightContainer, tabLayout;

    /**
     * background of the header
     */
    public RelativeLayout relativeBg;

    /**
     * these iamgeViews will be re-layout at the header when the header changes
     * it's style
     */
    ImageView leftImg, rightImg;
    /**
     * Static, so it holds the badge of the most recently bound HeaderLayout; the static show and
     * hide methods act only on that one, and throw NullPointerException before any instance is
     * created.
     */
    static ImageView circleRecommendImg;
    TextView middleText;
    TextView leftText, rightText, newOnlineText, recommendText;

    ImageView cursor;
    /**
     * Pixel width of the tab_bottom_short drawable, then the cursor's start offset and second-tab
     * offset; all stay 0 until a setupCursorFor method runs.
     */
    int cursorWidth;
    int cursorOffset = 0;
    int secondTabOffset = 0;
    /**
     * Replaced by each animate call; only the latest animation is kept.
     */
    Animation cursorAnimation = null;


    private Context context;

    private onLeftContainerListener leftListener;
    private onRightContainerListener rightListener;

    public HeaderLayout(Context context) {
        super(context);
        initView(context);
    }

    public HeaderLayout(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        // Inflated with no parent and then added, so the root's layout parameters in view_header
        // are not applied and addView uses default ones.
        headerView = inflater.inflate(R.layout.view_header, null);
        this.addView(headerView);
        bindViews();
    }

    private void bindViews() {
        leftContainer = (LinearLayout) findViewById(R.id.llLeftContainer);
        leftImg = (ImageView) findViewById(R.id.ivLeftImg);
        leftText = (TextView) findViewById(R.id.tvLeftText);
        middleContainer = (LinearLayout) findViewById(R.id.llMiddleContainer);
        relativeBg = (RelativeLayout) findViewById(R.id.relBg);
        middleText = (TextView) findViewById(R.id.tvMiddleText);
        rightContainer = (LinearLayout) findViewById(R.id.llRightContainer);
        rightImg = (ImageView) findViewById(R.id.ivRightImg);
        circleRecommendImg = (ImageView) findViewById(R.id.circleRecomend);
        rightText = (TextView) findViewById(R.id.tvRightText);
        // Tab bar with the sliding cursor
        tabLayout = (LinearLayout) findViewById(R.id.llTab);
        // Listeners are read at click time, so they can be set or replaced after construction;
        // with none set, clicks do nothing.
        leftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick();
                }
            }
        });
        rightContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick();
                }
            }
        });
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setLeftContentShow(int leftShow) {
        this.leftContainer.setVisibility(leftShow);
    }

    public void setLeftText(String left) {
        this.leftText.setText(left);
    }

    public void setLeftImg(int pic) {
        this.leftImg.setImageDrawable(getResources().getDrawable(pic));
    }

    public void setRightContentShow(int rightShow) {
        this.rightContainer.setVisibility(rightShow);
    }

    public void setRightText(String right) {
        this.rightText.setText(right);
    }

    public void setRightImg(int pic) {
        this.rightImg.setImageDrawable(getResources().getDrawable(pic));
    }

    public void setTransparentBackground() {
        relativeBg.setBackgroundColor(getResources().getColor(R.color.profile_action_bar_bg));
        // Alpha 0 makes the color drawable fully transparent while the background itself stays
        // set.
        relativeBg.getBackground().setAlpha(0);
    }

    public void setDefaultBackground() {
        relativeBg.setBackgroundColor(getResources().getColor(R.color.main_actionBar_color));
    }

    public void setMiddleText(String middle) {
        this.middleText.setText(middle);
    }

    public static void showRecommendBadge() {
        circleRecommendImg.setVisibility(View.VISIBLE);
    }

    public static void hideRecommendBadge() {
        circleRecommendImg.setVisibility(View.INVISIBLE);
    }

    public ImageView getIvRightImg() {
        return rightImg;
    }

    public void setTitleStyle(TitleStyle phaseStyle) {
        // The tab strip is hidden and the middle title shown first, so this also undoes an earlier
        // setupCursorFor call; each case then shows exactly one of text or image on each side.
        this.tabLayout.setVisibility(View.GONE);
        this.middleText.setVisibility(View.VISIBLE);
        switch (phaseStyle) {
            case TEXT_TITLE_TEXT:
                this.leftImg.setVisibility(View.GONE);
                this.leftText.setVisibility(View.VISIBLE);
                this.rightImg.setVisibility(View.GONE);
                this.rightText.setVisibility(View.VISIBLE);
                break;
            case IMG_TITLE_TEXT:
                this.leftImg.setVisibility(View.VISIBLE);
                this.leftText.setVisibility(View.GONE);
                this.rightImg.setVisibility(View.GONE);
                this.rightText.setVisibility(View.VISIBLE);
                break;
            case TEXT_TITLE_IMG:
                this.leftImg.setVisibility(View.GONE);
                this.leftText.setVisibility(View.VISIBLE);
                this.rightImg.setVisibility(View.VISIBLE);
                this.rightText.setVisibility(View.GONE);
                break;
            case IMG_TITLE_IMG:
                this.leftImg.setVisibility(View.VISIBLE);
                this.leftText.setVisibility(View.GONE);
                this.rightImg.setVisibility(View.VISIBLE);
                this.rightText.setVisibility(View.GONE);
                break;
        }
    }

    public void setTitleStyle(HeaderStyle style) {
        // Looks up the TitleStyle with the same name, so IMG_TITLE_TEXT maps to IMG_TITLE_TEXT; a
        // name with no match would make valueOf throw IllegalArgumentException.
        setTitleStyle(TitleStyle.valueOf(style.name()));
    }

    public void init(HeaderStyle style) {
        setTitleStyle(style);
    }

    /**
     * Shows the tab strip in place of the middle title and binds the tab texts and cursor, reading
     * display metrics through the window manager of Main.getInstance(). The other two
     * setupCursorFor methods repeat these steps with MyLike and TempMain as the source.
     */
    public void setupCursorForMain() {
        this.tabLayout.setVisibility(View.VISIBLE);
        this.middleText.setVisibility(View.GONE);
        this.newOnlineText = (TextView) findViewById(R.id.tvNewOnline);
        this.recommendText = (TextView) findViewById(R.id.tvRecomend);
        this.cursor = (ImageView) findViewById(R.id.cursor);
        // Decodes the drawable just to read its width in pixels.
        this.cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.tab_bottom_short).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        Main.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // 250 * densityDpi / 160 converts 250 dp to pixels, then halves it, and integer division
        // truncates at each step. Example at densityDpi 320 with a 60 px cursor: 250*320/160/2 =
        // 250, 60*106/100 = 63, (250 - 63)/2 = 93, and secondTabOffset = 93*2 + 60*110/100 = 186 +
        // 66 = 252.
        this.cursorOffset = ((250 * dm.densityDpi / 160 / 2) - cursorWidth * 106 / 100) / 2;
        this.secondTabOffset = cursorOffset * 2 + cursorWidth * 110 / 100;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        // The translation shifts the image inside the cursor view and takes effect only when that
        // ImageView's scale type is MATRIX.
        cursor.setImageMatrix(matrix);
    }

    public void setupCursorForMyLike(boolean needAnimation) {
        this.tabLayout.setVisibility(View.VISIBLE);
        this.middleText.setVisibility(View.GONE);
        this.newOnlineText = (TextView) findViewById(R.id.tvNewOnline);
        this.recommendText = (TextView) findViewById(R.id.tvRecomend);
        this.cursor = (ImageView) findViewById(R.id.cursor);
        this.cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.tab_bottom_short).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        MyLike.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        this.cursorOffset = ((250 * dm.densityDpi / 160 / 2) - cursorWidth * 106 / 100) / 2;
        this.secondTabOffset = cursorOffset * 2 + cursorWidth * 110 / 100;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);
    }

    public void setupCursorForTempMain() {
        this.tabLayout.setVisibility(View.VISIBLE);
        this.middleText.setVisibility(View.GONE);
        this.newOnlineText = (TextView) findViewById(R.id.tvNewOnline);
        this.recommendText = (TextView) findViewById(R.id.tvRecomend);
        this.cursor = (ImageView) findViewById(R.id.cursor);
        this.cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.tab_bottom_short).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        TempMain.getInstance().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        this.cursorOffset = ((250 * dm.densityDpi / 160 / 2) - cursorWidth * 106 / 100) / 2;
        this.secondTabOffset = cursorOffset * 2 + cursorWidth * 110 / 100;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);
        cursor.setImageMatrix(matrix);
    }

    public void setTvNewOnline(String text) {
        // newOnlineText and recommendText are bound only by a setupCursorFor method; before that,
        // both text setters throw NullPointerException.
        this.newOnlineText.setText(text);
    }

    public void setTvRecomend(String text) {
        this.recommendText.setText(text);
    }

    public void animateCursorToNewOnline() {
        // TranslateAnimation deltas are in pixels. With the example offsets the cursor slides from
        // 252 back to 0 over 300 ms, and fillAfter keeps it there instead of snapping back to its
        // laid-out place.
        cursorAnimation = new TranslateAnimation(secondTabOffset, 0, 0, 0);
        cursorAnimation.setFillAfter(true);
        cursorAnimation.setDuration(300);
        cursorAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The tab colors swap only when the slide ends: the first tab gets R.color.white
                // and the second gets text_999.
                newOnlineText.setTextColor(getResources().getColor(R.color.white));
                recommendText.setTextColor(getResources().getColor(R.color.text_999));
            }

        });
        cursor.startAnimation(cursorAnimation);
    }

    public void animateCursorToRecommend() {
        // Slides from cursorOffset to secondTabOffset, 93 to 252 px in the example, after which
        // the end listener gives R.color.white to the recommend text.
        cursorAnimation = new TranslateAnimation(cursorOffset, secondTabOffset, 0, 0);
        cursorAnimation.setFillAfter(true);
        cursorAnimation.setDuration(300);
        cursorAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                newOnlineText.setTextColor(getResources().getColor(R.color.text_999));
                recommendText.setTextColor(getResources().getColor(R.color.white));
            }

        });
        cursor.startAnimation(cursorAnimation);
    }

    public static int tabIndex = 0;

    /**
     * Replaces any earlier listener; null turns off the left click callback.
     */
    public void setLeftContainerClickListener(onLeftContainerListener listener) {
        this.leftListener = listener;
    }

    public void setRighttContainerClickListener(onRightContainerListener listener) {
        this.rightListener = listener;
    }

    public interface onLeftContainerListener {
        void onClick();
    }

    public interface onRightContainerListener {
        void onClick();
    }
}
