/*
 * Gathers a set of trial widgets on one screen: onCreate binds the injected views, shows the
 * current user's avatar, builds a title popup and two tag layouts, and starts a flip animation on
 * the avatar. Annotated click handlers open dialogs, pickers, a chat screen, an image viewer and a
 * share flow. The photo path runs from onPhoneTest, which opens the album or camera, to
 * onActivityResult, which crops the image, shows it in the avatar view and saves it on the current
 * user. For the time picker, the wheel listener writes selectedIndex and the confirm button reads
 * it into selectedSeconds.
 */
package com.ralvolia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.util.CameraUtil;
import com.ralvolia.util.UiUtils;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.chat.ui.activity.ChatActivity;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLUser;
import com.ralvolia.service.UserHelper;
import com.ralvolia.service.shareService;
import com.ralvolia.ui.uilib.ActionSheetDialog;
import com.ralvolia.ui.uilib.ActionSheetDialog.OnSheetItemClickListener;
import com.ralvolia.ui.uilib.ActionSheetDialog.SheetItemColor;
import com.ralvolia.ui.uilib.FlowLayout;
import com.ralvolia.ui.uilib.MyAlertDialog;
import com.ralvolia.ui.uilib.RandomColorTagView;
import com.ralvolia.ui.uilib.Rotate3dAnimation;
import com.ralvolia.ui.uilib.TagLayout;
import com.ralvolia.ui.uilib.TagView;
import com.ralvolia.ui.uilib.TextIcon;
import com.ralvolia.ui.uilib.TitlePopup;
import com.ralvolia.ui.uilib.wheelcity.CityPickerView;
import com.ralvolia.ui.uilib.wheelview.DatePickerController;
import com.ralvolia.ui.uilib.wheelview.WheelTimeContinued;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * The layout comes from the ContentView annotation, and every ViewInject field stays null until
 * ViewUtils.inject runs in onCreate.
 */
@ContentView(R.layout.activity_test)
public class Test extends BaseActivity {
    //分享插件
    private shareService shareHelper;
    /**
     * Set to this activity in onCreate so that the share query callback can pass it to
     * shareService and to the error toast.
     */
    private Context context;
    //选择器
    @ViewInject(R.id.btnShareTest)
    DatePickerController shareButton;
    @ViewInject(R.id.btnCallTest)
    private Button callButton;
    //录音
    @ViewInject(R.id.btnRecordTest)
    private Button recordButton;
    //举报
    @ViewInject(R.id.btnReportTest)
    private Button reportButton;
    //城市
    @ViewInject(R.id.btnCityTest)
    private Button cityButton;
    //领走
    @ViewInject(R.id.btnTimeTest)
    private Button timeButton;
    private WheelTimeContinued timeWheel;
    /**
     * The labels pair by index with timeValues, so a label at index i is paid for with
     * timeValues[i]; index 2, for example, gives 120.
     */
    private static final String[] timeLabels = {"半小时（30时光）", "1小时（50时光）", "3小时（120时光）", "1天（200时光）", "7天（1200时光）", "30天（4500时光）"};
    private int[] timeValues = {30, 50, 120, 200, 1200, 4500};
    /**
     * Starts at 2 to match setSeletion(2) in onTimeTest, so confirming without moving the wheel
     * still reads timeValues[2].
     */
    private int selectedIndex = 2;//默认120
    /**
     * Written only by the time dialog's confirm button, and it holds the chosen entry of
     * timeValues as it stands, with no conversion.
     */
    private int selectedSeconds;
    //定时器
    @ViewInject(R.id.btnCutDown)
    private Button cutDownButton;
    //拍照或从相册读取
    @ViewInject(R.id.btnPhotoTest)
    private Button photoButton;
    @ViewInject(R.id.btnTitleTest)
    private Button titleButton;
    @ViewInject(R.id.btnUserTest)
    private Button userButton;

    private LayoutInflater inflater;

    @ViewInject(R.id.ivAvatar)
    private ImageView avatarView;
    private Button extraButton;
    private TitlePopup titlePopup;
    private Bitmap avatarBitmap;
    @ViewInject(R.id.btnAdd)
    private Button addButton;
    @ViewInject(R.id.edtLabel)
    private EditText labelEdit;
    @ViewInject(R.id.TagTest)
    private TagLayout tagLayout;

    @ViewInject(R.id.RandomTagTest)
    private FlowLayout randomTagLayout;

    /*******************************
     * 加载预装置
     **************************************/
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Must run before any injected field is touched, since avatarView, callButton, tagLayout
        // and the others are dereferenced just below.
        ViewUtils.inject(this);
        inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        context=this;
        // Loads the current user's avatar URL into avatarView as soon as the views are bound.
        UserHelper.displayImage(UserHelper.getCurrentUser().getAvatarUrl(), avatarView);
        // 实例化标题栏弹窗
        titlePopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The four items take popup positions 0 to 3, which the switch below maps to a toast of
        // that number.
        titlePopup.addItem(new TextIcon(this, "发起"));
        titlePopup.addItem(new TextIcon(this, "听筒"));
        titlePopup.addItem(new TextIcon(this, "登录"));
        titlePopup.addItem(new TextIcon(this, "扫一"));
        titlePopup.setOnItemClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(TextIcon item, int position) {
                // Each known position shows its own index as a toast, and any other position is
                // ignored.
                switch (position) {
                case 0:
                    UiUtils.showToast(Test.this, 0 + "");
                    break;
                case 1:
                    UiUtils.showToast(Test.this, 1 + "");
                    break;
                case 2:
                    UiUtils.showToast(Test.this, 2 + "");
                    break;
                case 3:
                    UiUtils.showToast(Test.this, 3 + "");
                    break;
                default:
                    break;
                }

            }
        });

        // Must come after injection, because initTags uses tagLayout, addButton, labelEdit and
        // randomTagLayout.
        initTags();

        callButton.setAnimation(AnimationUtils.loadAnimation(MLApplication.getAppContext(), R.anim.downup));

        // 翻转效果
        final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 0, 0, 0, 0, true);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // 动画结束时，运行此代码，产生另一个动画
            @Override
            public void onAnimationEnd(Animation animation) {
                // 设置此动画可以看到一个从中心翻转开始的效果。
                float centerX = avatarView.getWidth() / 2.0f;
                float centerY = avatarView.getHeight() / 2.0f;
                // 根据当前位置的坐标，创建新的动画。
                final Rotate3dAnimation rotation =
                        new Rotate3dAnimation(720, 0,
                                centerX, centerY, 310.0f, false);
                // 设置动画效果的时间
                rotation.setDuration(500);
                // Keeps the view in its final transformed state once the flip ends.
                rotation.setFillAfter(true);
                // The flip starts slowly and speeds up toward its end.
                rotation.setInterpolator(new AccelerateInterpolator());
                // 开始
                avatarView.startAnimation(rotation);
            }
        });
        // Starting the first animation here sets off the whole chain.
        avatarView.startAnimation(rotation);
    }

    /**
     * Fills tagLayout with one TagView per fixed string, each with a delete button, wires the add
     * button, and then fills randomTagLayout with RandomColorTagViews for the same strings.
     */
    private void initTags() {

        // The list holds the same string several times, and both loops below read all of it.
        final String str[] ={
                "测试就发发发",
                "测试就发发发",
                "测试就发发发",
                "测试就发发发",
                "我就是我",
                "不一定",
                "我只是想是一个比较长的",
                "无聊",
                "无语",
                "小鲜肉"
        };
        LinkedList<View> linkedList = new LinkedList<>();
        for (int i = 0; i < str.length; i++) {
            final TagView tagView = new TagView(this);
            tagView.setName(str[i]);
            // tagView is final so that each delete listener acts on its own tag.
            tagView.getDelet().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click loads a new animation instance, so several tags can shrink at
                    // once.
                    final Animation set = AnimationUtils.loadAnimation(Test.this, R.anim.unzoom_out);
                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removal waits for the animation to end so the shrink stays visible,
                            // and it goes by the string form of the view's tag.
                            tagLayout.removeTag(tagView.getTag().toString());
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    tagView.startAnimation(set);
                }
            });
            linkedList.add(tagView);
        }
        // The initial tags are handed over as one list, while tags added later go through addView
        // in addTag.
        tagLayout.setTags(linkedList);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = labelEdit.getText().toString();
                // The trim check rejects empty and whitespace-only input, but the untrimmed text
                // is passed on, so " a " keeps its spaces.
                if (!TextUtils.isEmpty(text.trim())) {
                    addTag(text);
                }
            }
        });

        // These views are separate from the TagViews above, and their click listeners do nothing.
        for (int i = 0; i < str.length; i++) {
            RandomColorTagView view = new RandomColorTagView(this);
            view.setText(str[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            randomTagLayout.addView(view);
        }

    }

    /**
     * Builds one TagView with the same delete animation and removal as initTags, and appends it
     * with addView.
     */
    protected void addTag(String tags) {
        final TagView tagView = new TagView(this);
        tagView.setName(tags);
        tagView.getDelet().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation set = AnimationUtils.loadAnimation(Test.this, R.anim.unzoom_out);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tagLayout.removeTag(tagView.getTag().toString());
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tagView.startAnimation(set);
            }
        });
        tagLayout.addView(tagView);
    }

    /*******************************
     * 呼叫
     **************************************/
    @OnClick(R.id.btnCallTest)
    public void onCallTest(View v) {
    }


    /*******************************
     * 录音
     **************************************/
    @OnClick(R.id.btnRecordTest)
    public void onRecordTest(View v) {
        // Opens the DialogAudio activity.
        startActivity(new Intent(this,DialogAudio.class));
    }

    /*******************************
     * 举报
     **************************************/
    @OnClick(R.id.btnReportTest)
    public void onReportTest(View v) {
        // Four report reasons, each of which toasts its own label; the sheet can be dismissed with
        // back or a touch outside it.
        ActionSheetDialog dlg = new ActionSheetDialog(this).init()
                .setTitle("举报类型")
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("垃圾广告", SheetItemColor.Gray,
                        new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                UiUtils.showToast(Test.this,"垃圾广告");
                            }
                        })
                .addSheetItem("色情欺诈", SheetItemColor.Gray,
                        new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                UiUtils.showToast(Test.this,"色情欺诈");
                            }
                        })
                .addSheetItem("骚扰谩骂", SheetItemColor.Gray,
                        new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                UiUtils.showToast(Test.this,"骚扰谩骂");
                            }
                        })
                .addSheetItem("政治敏感", SheetItemColor.Gray,
                        new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                UiUtils.showToast(Test.this,"政治敏感");
                            }
                        })
                ;
        dlg.show();
    }

    /*******************************
     * 城市
     **************************************/
    @OnClick(R.id.btnCityTest)
    public void onCityTest(View v) {
        // picker is final so that the confirm button can read its selection after the user
        // scrolls.
        final CityPickerView picker=new CityPickerView(this);
        View view=picker.getView();
        MyAlertDialog cityDlg = new MyAlertDialog(this)
                .init()
                .setTitle(cityButton.getText().toString())
                .setView(view)
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming shows the selected city as a long toast, and the cancel
                        // button does nothing.
                        Toast.makeText(getApplicationContext(),
                                picker.getSelectedCity(), Toast.LENGTH_LONG)
                                .show();
                    }
                });
        cityDlg.show();

    }

    /*******************************
     * 领走
     **************************************/
    @OnClick(R.id.btnTimeTest)
    public void onTimeTest(View v) {
        // Inflated with no parent because the view is handed to the dialog through setView.
        View timeSelectView = LayoutInflater.from(this).inflate(
                R.layout.wheeltime_continue, null);
        timeWheel = (WheelTimeContinued) timeSelectView.findViewById(R.id.wheeltime);
        // The wheel is given an offset of 2 and the label list, and its selection starts at 2 to
        // match the selectedIndex default.
        timeWheel.setOffset(2);
        timeWheel.setItems(Arrays.asList(timeLabels));
        timeWheel.setSeletion(2);//默认论价是3个小时

        timeWheel.setOnWheelViewListener(new WheelTimeContinued.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Subtracts the offset of 2 so the stored value indexes timeLabels and timeValues;
                // a reported 4 becomes 2, which confirms as 120.
                Test.this.selectedIndex = selectedIndex - 2;
            }
        });

        MyAlertDialog timeDlg = new MyAlertDialog(this)
                .init()
                .setTitle("领走虚拟恋人")
                .setView(timeSelectView)
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("续时", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads whichever index the wheel listener last stored, or the default 2
                        // if it never fired.
                        selectedSeconds = timeValues[selectedIndex];//得到时间
                    }
                });
        timeDlg.show();
    }

    /*******************************
     * 时间
     **************************************/
    @OnClick(R.id.btnCutDown)
    public void onTimeCutDown(View v) {
    }

    /*******************************
     * 拍照
     **************************************/
    @OnClick(R.id.btnPhotoTest)
    public void onPhoneTest(View v) {
        // Album or camera; both return through onActivityResult, where the image is cropped.
        ActionSheetDialog dlg = new ActionSheetDialog(this).init()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("从相册选择", SheetItemColor.Gray,
                        new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                CameraUtil.openAlbum(Test.this);
                            }
                        })
                .addSheetItem("拍照", SheetItemColor.Gray,
                        new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                CameraUtil.takePhoto(Test.this);//下一步为onActivityResult
                            }
                        });
        dlg.show();
    }

    /*******************************
     * 标题栏
     **************************************/
    @OnClick(R.id.btnTitleTest)
    public void onTitleTest(View v) {
        // The popup is anchored to the button that was clicked.
        titlePopup.show(v);
    }

    /*******************************
     * 用户
     **************************************/
    @OnClick(R.id.btnUserTest)
    public void onUserTest(View v) {
                // Opens ChatActivity with a fixed user id, an empty avatar and a fixed nickname in
                // the extras userId, avatar and nickName.
                String userId = "MLCUSTOM";
                String avatar = "";

        Intent intent = new Intent(Test.this, ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickName", "在线客服");

        startActivity(intent);
    }

    @OnClick(R.id.ivAvatar)
    public void onAvatarTest(View v) {
        // Passes a one-item list holding the current avatar URL and a start index of 0, so the
        // viewer opens on that image.
        Intent intent=new Intent(Test.this,ImageViewFlipper.class);
        ArrayList<String> imgList=new ArrayList<String>();
        imgList.add(UserHelper.getCurrentUser().getAvatarUrl());
        intent.putStringArrayListExtra("ImageList",imgList);
        intent.putExtra("index",0);
        startActivity(intent);
    }

    /*******************************
     * 分享
     **************************************/
    @OnClick(R.id.btnShareTest)
    public void onShareTest(View v) {
        // Fetches one MLArticle by a fixed object id, with include pulling its title_img along in
        // the same request.
        AVQuery<MLArticle> contentQuery = new AVQuery<>("MLArticle");
        contentQuery.include("title_img");
        contentQuery.getInBackground("5518b495e4b05957d5ae4690", new GetCallback<MLArticle>() {
            @Override
            public void done(MLArticle article, AVException e) {
                if (e == null) {
                    // A new shareService is built for each successful fetch, with the activity
                    // context and the loaded article, and its completion listener is empty.
                    shareHelper=new shareService(context,article);
                    shareHelper.setShareCompleteListener(new shareService.shareCompleteListener() {
                        @Override
                        public void onComplate() {
                        }
                    });
                    shareHelper.share();
                } else {
                    // Any fetch error only shows a toast, and nothing is shared.
                    UiUtils.showToast(context,"分享错误");
                }
            }
        });
    }

    /*******************************
     * 图片读取回调
     **************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so a cancelled camera, album or crop does nothing.
        if (resultCode == 0)
            return;
        switch (requestCode) {
            /*******************************
             * 拍照回调
             **************************************/
            case 5001:

                // The camera branch crops the image at the static CameraUtil.photoUri at a 1:1
                // ratio to 300 by 300, and skips it when that URI is null.
                if (CameraUtil.photoUri != null) {
                    Uri uri = CameraUtil.photoUri;
                    CameraUtil.cropImage(this, uri, 1, 1, 300, 300);
                }
                break;
            /*******************************
             * 打开相册的回调,执行截图
             *
             **************************************/
            case 5002:
                // The album branch takes the picked URI from the returned intent and crops it the
                // same way.
                if (data != null && data.getData() != null) {
                    CameraUtil.cropImage(this, data.getData(), 1, 1, 300, 300);
                }
                break;

            // 截图完成，显示并保存为头像
            case 5003:
                if (CameraUtil.cropUri != null) {
                    File file = CameraUtil.getFileFromUri(CameraUtil.cropUri,this);
                    UserHelper.displayImage("file://"+file.getAbsolutePath(),avatarView);
                    try {
                        AVFile avFile = AVFile.withAbsoluteLocalPath(file.getName(), file.getAbsolutePath());
                        MLUser user = UserHelper.getCurrentUser();
                        user.setAvatar(avFile);
                        user.saveInBackground();
                    } catch (FileNotFoundException e) {
                        // An IO failure is only printed, and the avatar view keeps the new image
                        // even though nothing was saved.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
                break;
        }
    }
}
