/*
 * Runs a three-stage flow on one screen: a welcome panel with the user's avatar and nickname, a
 * four-page introduction, then a fifteen-question quiz. Click handlers switch the visibility of
 * stacked panels, with mCurrentStep tracking the intro page, mCurrentTestContext tracking the
 * question, and updateHeaderProgress writing "n/4" or "n/15" into the header. Questions 2, 9, 11
 * and 13 must be answered with B and all others with A; a wrong choice shows an error overlay and
 * keeps the same question. mTestStart and mTestFinished decide whether leaving closes at once,
 * asks for confirmation, or calls Identification.setTestPassed before finishing.
 */
package com.ralvolia.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.uilib.HeaderLayout;
import com.ralvolia.ui.uilib.MyAlertDialog;

/**
 * xUtils sets this layout and fills each ViewInject field when ViewUtils.inject runs in onCreate.
 */
@ContentView(R.layout.activity_applytest)
public class ApplyTest extends BaseActivity {
    @ViewInject(R.id.rlSucessTip)
    private RelativeLayout mSuccessTip;
    @ViewInject(R.id.testHeader)
    private HeaderLayout mHeader;
    @ViewInject(R.id.rlIntro)
    private RelativeLayout mIntro;
    @ViewInject(R.id.tvPre)
    private TextView mButtonPre;
    @ViewInject(R.id.tvNext)
    private TextView mButtonNext;
    @ViewInject(R.id.llIntroStep1)
    private LinearLayout mIntroStep1;
    @ViewInject(R.id.llIntroStep2)
    private LinearLayout mIntroStep2;
    @ViewInject(R.id.llIntroStep3)
    private LinearLayout mIntroStep3;
    @ViewInject(R.id.llIntroStep4)
    private LinearLayout mIntroStep4;
    @ViewInject(R.id.rlWelcome)
    private RelativeLayout mWelcome;
    @ViewInject(R.id.ivAvatar)
    private ImageView mImageAvatar;
    @ViewInject(R.id.ivUserAvatar)
    private ImageView mImageUserAvatar;
    @ViewInject(R.id.tvName)
    private TextView mTextName;
    @ViewInject(R.id.btn_begin)
    private Button mButtonBegin;
    @ViewInject(R.id.btn_test)
    private Button mButtonTest;
    @ViewInject(R.id.rlTest)
    private RelativeLayout mTest;
    @ViewInject(R.id.tvA)
    private TextView mButtonA;
    @ViewInject(R.id.tvB)
    private TextView mButtonB;
    @ViewInject(R.id.rlErrTip)
    private RelativeLayout mErrTip;
    @ViewInject(R.id.llTestContent1)
    private LinearLayout mTestContent1;
    @ViewInject(R.id.llTestContent2)
    private LinearLayout mTestContent2;
    @ViewInject(R.id.llTestContent3)
    private LinearLayout mTestContent3;
    @ViewInject(R.id.llTestContent4)
    private LinearLayout mTestContent4;
    @ViewInject(R.id.llTestContent5)
    private LinearLayout mTestContent5;
    @ViewInject(R.id.llTestContent6)
    private LinearLayout mTestContent6;
    @ViewInject(R.id.llTestContent7)
    private LinearLayout mTestContent7;
    @ViewInject(R.id.llTestContent8)
    private LinearLayout mTestContent8;
    @ViewInject(R.id.llTestContent9)
    private LinearLayout mTestContent9;
    @ViewInject(R.id.llTestContent10)
    private LinearLayout mTestContent10;
    @ViewInject(R.id.llTestContent11)
    private LinearLayout mTestContent11;
    @ViewInject(R.id.llTestContent12)
    private LinearLayout mTestContent12;
    @ViewInject(R.id.llTestContent13)
    private LinearLayout mTestContent13;
    @ViewInject(R.id.llTestContent14)
    private LinearLayout mTestContent14;
    @ViewInject(R.id.llTestContent15)
    private LinearLayout mTestContent15;
    /**
     * Read once in onCreate and used by initWelcome for the avatar images and the nickname.
     */
    private MLUser mUser;
    /**
     * Set to true when the test button is pressed and never reset; from then on, leaving before
     * the end asks for confirmation.
     */
    private boolean mTestStart = false;
    /**
     * Set only when question 15 is answered with A; it makes leaving call
     * Identification.setTestPassed.
     */
    private boolean mTestFinished = false;
    /**
     * Intro page shown, starting at 1; updateHeaderProgress shows it out of 4.
     */
    private int mCurrentStep = 1;
    /**
     * Question shown, 1 to 15; it becomes 16 after the last correct answer.
     */
    private int mCurrentTestContext = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the init calls, since each of them uses injected views.
        ViewUtils.inject(this);
        mUser = UserHelper.getCurrentUser();
        initHeader();
        initWelcome();
        initIntroButtons();
        initTestButtons();
    }

    private void initHeader() {
        mHeader.setTitleStyle(HeaderLayout.HeaderStyle.IMG_TITLE_TEXT);
        mHeader.setRightText("");
        mHeader.setMiddleText("测试");
        mHeader.setLeftContainerClickListener(new HeaderLayout.onLeftContainerListener() {

            @Override
            public void onClick() {
                // Before the quiz starts there is nothing to lose, so leaving needs no prompt.
                if (!mTestStart) {
                    finish();
                } else if (mTestFinished) {
                    // After the last question, leaving through the header also records the pass
                    // before closing.
                    Identification.setTestPassed();
                    finish();
                } else {
                    // In the middle of the quiz, leaving asks for confirmation; the negative
                    // button's listener does nothing of its own, so the quiz stays as it is.
                    final MyAlertDialog dialog = new MyAlertDialog(ApplyTest.this).builder()
                            .setMsg("如果放弃，此次的考试将不会保存，确定放弃？")
                            .setTitle("提示")
                            .setNegativeButton("取消", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });
                    dialog.setPositiveButton("确定", new View.OnClickListener() {
                        @SuppressLint("SimpleDateFormat")
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void initWelcome() {
        // The same avatar URL is shown in two image views, and the nickname fills the name text.
        UserHelper.displayImage(mUser.getAvatarUrl(), mImageAvatar);
        UserHelper.displayImage(mUser.getAvatarUrl(), mImageUserAvatar);
        mTextName.setText(mUser.getNickname());

        mButtonBegin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The panel swap waits for onAnimationEnd, so the welcome panel fades fully before
                // the intro replaces it and the header shows "1/4".
                Animation animFadeOut = AnimationUtils.loadAnimation(MLApplication.getAppContext(), R.anim.fade_out);
                animFadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mWelcome.setVisibility(View.GONE);
                        mIntro.setVisibility(View.VISIBLE);
                        mHeader.setMiddleText("介绍");
                        updateHeaderProgress(mCurrentStep, 0);
                    }
                });

                mWelcome.startAnimation(animFadeOut);
            }
        });
    }

    /**
     * Module 0 means the intro and any other value means the quiz; for example (3, 0) gives "3/4"
     * and (7, 1) gives "7/15".
     */
    private void updateHeaderProgress(int current, int module) {
        if (module == 0) {
            mHeader.setRightText(current + "/4");
        } else {
            mHeader.setRightText(current + "/15");
        }
    }

    private void initIntroButtons() {
        mButtonPre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Page 1 has no earlier page, so the step count stays at 1.
                if (mCurrentStep == 1)
                    return;
                if (mCurrentStep == 2) {
                    mIntroStep1.setVisibility(View.VISIBLE);
                    mIntroStep2.setVisibility(View.GONE);
                }
                if (mCurrentStep == 3) {
                    mIntroStep2.setVisibility(View.VISIBLE);
                    mIntroStep3.setVisibility(View.GONE);
                }
                if (mCurrentStep == 4) {
                    mIntroStep3.setVisibility(View.VISIBLE);
                    mIntroStep4.setVisibility(View.GONE);
                }
                // The count drops only after the panels are swapped, so the header shows the page
                // now visible; going back from page 3 shows "2/4".
                --mCurrentStep;
                updateHeaderProgress(mCurrentStep, 0);
            }
        });

        mButtonNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCurrentStep == 5)
                    return;
                // Each branch hides the current page and shows the next, keyed on the page number
                // before it is increased.
                if (mCurrentStep == 1) {
                    mIntroStep2.setVisibility(View.VISIBLE);
                    mIntroStep1.setVisibility(View.GONE);
                }
                if (mCurrentStep == 2) {
                    mIntroStep3.setVisibility(View.VISIBLE);
                    mIntroStep2.setVisibility(View.GONE);
                }
                // Reaching page 4 hides both arrows and shows the test button, so the intro can
                // only be left by starting the quiz.
                if (mCurrentStep == 3) {
                    mIntroStep4.setVisibility(View.VISIBLE);
                    mIntroStep3.setVisibility(View.GONE);
                    mButtonNext.setVisibility(View.GONE);
                    mButtonPre.setVisibility(View.GONE);
                    mButtonTest.setVisibility(View.VISIBLE);
                    mWelcome.setVisibility(View.GONE);
                }
                // Moving from page 3 raises the count to 4 and the header reads "4/4".
                ++mCurrentStep;
                updateHeaderProgress(mCurrentStep, 0);
            }
        });

        mButtonTest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps the intro for the quiz, shows "1/15" and marks the quiz as started.
                mIntro.setVisibility(View.GONE);
                mTest.setVisibility(View.VISIBLE);
                mHeader.setMiddleText("测试题");
                updateHeaderProgress(mCurrentTestContext, 1);
                mTestStart = true;
            }
        });
    }

    private void initTestButtons() {
        mButtonA.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A is correct for every question except 2, 9, 11 and 13; each branch hides the
                // current question and shows the next one.
                if (mCurrentTestContext != 2 &&
                        mCurrentTestContext != 9 &&
                        mCurrentTestContext != 11 &&
                        mCurrentTestContext != 13) {
                    if (mCurrentTestContext == 1) {
                        mTestContent1.setVisibility(View.GONE);
                        mTestContent2.setVisibility(View.VISIBLE);
                    }
                    if (mCurrentTestContext == 3) {
                        mTestContent3.setVisibility(View.GONE);
                        mTestContent4.setVisibility(View.VISIBLE);
                    }
                    if (mCurrentTestContext == 4) {
                        mTestContent4.setVisibility(View.GONE);
                        mTestContent5.setVisibility(View.VISIBLE);
                    }
                    if (mCurrentTestContext == 5) {
                        mTestContent5.setVisibility(View.GONE);
                        mTestContent6.setVisibility(View.VISIBLE);
                    }
                    if (mCurrentTestContext == 6) {
                        mTestContent6.setVisibility(View.GONE);
                        mTestContent7.setVisibility(View.VISIBLE);
                    }
                    if (mCurrentTestContext == 7) {
                        mTestContent7.setVisibility(View.GONE);
                        mTestContent8.setVisibility(View.VISIBLE);
                    }
                    if (mCurrentTestContext == 8) {
                        mTestContent8.setVisibility(View.GONE);
                        mTestContent9.setVisibility(View.VISIBLE);
                    }
                    if (mCurrentTestContext == 10) {
                        mTestContent10.setVisibility(View.GONE);
                        mTestContent11.setVisibility(View.VISIBLE);
                    }
                    if (mCurrentTestContext == 12) {
                        mTestContent12.setVisibility(View.GONE);
                        mTestContent13.setVisibility(View.VISIBLE);
                    }
                    if (mCurrentTestContext == 14) {
                        mTestContent14.setVisibility(View.GONE);
                        mTestContent15.setVisibility(View.VISIBLE);
                    }
                    // Answering question 15 ends the quiz: the answer buttons go, the success tip
                    // appears, and the header's right side becomes a "完成" action that records the
                    // pass and closes.
                    if (mCurrentTestContext == 15) {
                        mTestContent15.setVisibility(View.GONE);
                        mButtonA.setVisibility(View.GONE);
                        mButtonB.setVisibility(View.GONE);
                        mTestFinished = true;
                        mSuccessTip.setVisibility(View.VISIBLE);
                        mHeader.setRightText("完成");
                        mHeader.setRighttContainerClickListener(new HeaderLayout.onRightContainerListener() {

                            @Override
                            public void onClick() {
                                Identification.setTestPassed();
                                finish();
                            }
                        });
                    }
                    // From question 15 the counter becomes 16, and the progress update is skipped
                    // so the header keeps the completion text instead of showing "16/15".
                    ++mCurrentTestContext;
                    if (mCurrentTestContext != 16)
                        updateHeaderProgress(mCurrentTestContext, 1);
                } else {
                    // A wrong answer only shows the error overlay; the question and counter stay
                    // the same.
                    mErrTip.setVisibility(View.VISIBLE);
                }
            }
        });
        mButtonB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // B is correct only for questions 2, 9, 11 and 13; for example B on question 9
                // shows question 10 and the header reads "10/15".
                if (mCurrentTestContext != 2 &&
                        mCurrentTestContext != 9 &&
                        mCurrentTestContext != 11 &&
                        mCurrentTestContext != 13) {
                    // For any other question, B counts as wrong and shows the error overlay
                    // without moving on.
                    mErrTip.setVisibility(View.VISIBLE);
                } else {
                    if (mCurrentTestContext == 2) {
                        mTestContent2.setVisibility(View.GONE);
                        mTestContent3.setVisibility(View.VISIBLE);
                    }
                    if (mCurrentTestContext == 9) {
                        mTestContent9.setVisibility(View.GONE);
                        mTestContent10.setVisibility(View.VISIBLE);
                    }
                    if (mCurrentTestContext == 11) {
                        mTestContent11.setVisibility(View.GONE);
                        mTestContent12.setVisibility(View.VISIBLE);
                    }
                    if (mCurrentTestContext == 13) {
                        mTestContent13.setVisibility(View.GONE);
                        mTestContent14.setVisibility(View.VISIBLE);
                    }
                    ++mCurrentTestContext;
                    updateHeaderProgress(mCurrentTestContext, 1);
                }
            }
        });
        // Tapping the error overlay hides it, leaving the same question to answer again.
        mErrTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mErrTip.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the header's left button, the back key asks for confirmation even before the quiz
        // starts, and closes without asking only once it is finished.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTestFinished) {
                Identification.setTestPassed();
                finish();
            } else {
                final MyAlertDialog dialog = new MyAlertDialog(ApplyTest.this).builder()
                        .setMsg("如果放弃，此次的考试将不会保存，确定放弃？")
                        .setTitle("提示")
                        .setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialog.show();
            }
            // Back-key presses return false here without reaching super.onKeyDown; every other key
            // goes to super.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
