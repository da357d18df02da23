/*
 * Lists voice clips, one row per clip, each with a tap-to-play duration label and an optional
 * delete button. Playback uses one MediaPlayer, one animation Timer and related ids shared across
 * rows. These are taken at construction from static fields of Main or TempMain, depending on
 * whether the app is in the foreground. Tapping a label resets the previous label's icon, prepares
 * the clip asynchronously and starts it when ready. A timer then cycles three icons every 250 ms
 * until completion or an error stops it. Deleting removes the server object, updates the user's
 * voice lists and flag, broadcasts a change and deletes the stored file record.
 */
package com.ralvolia.ui.uilib.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.SaveCallback;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.model.MLUser;
import com.ralvolia.model.MLVoice;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.TempMain;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.StringUtils;
import com.ralvolia.util.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceListAdapter extends BaseListAdapter<MLVoice> {

    /**
     * Refers to the list handed to the three-argument constructor; the one-argument constructor
     * leaves it as an empty list.
     */
    List<MLVoice> voices = new ArrayList<MLVoice>();
    public Timer animationTimer;
    public MediaPlayer mediaPlayer;
    public AVFile voiceFile;
    /**
     * Label of the row last tapped for playback. It is shared by all holders, so a new tap can
     * reset the old row's icon even when that row belongs to another holder.
     */
    private TextView playingView = null;
    public String playingVoiceId = "";
    public int playingPosition;
    /**
     * True from the start of preparation until the player reports ready. While true, tapping the
     * same label again is ignored.
     */
    private boolean isPreparing = true;
    public String lastPlayingVoiceId = "";
    /**
     * The delete handler removes voices from this list, and once it is empty the user's has-voice
     * flag is cleared. Nothing in this class adds to it.
     */
    public ArrayList<MLVoice> userVoices = new ArrayList<MLVoice>();
    public int selectedPosition;
    /**
     * When true, every row shows its delete button. findViews only ever makes the button visible,
     * so the setting applies to the adapter as a whole.
     */
    private boolean showDelete;

    public VoiceListAdapter(Context context) {
        super(context);
    }

    public VoiceListAdapter(Context context, List<MLVoice> list, boolean showDelete) {
        super(context, list);
        this.showDelete = showDelete;
        voices = list;
        MLApplication.getInstance();
        // share the playback state held by the active main screen
        if (MLApplication.appInForeground) {
            mediaPlayer = Main.mediaPlayer;
            voiceFile = Main.avatarFile;
            playingVoiceId = Main.lastSearchKeyword;
            lastPlayingVoiceId = Main.lastSearchTerm;
            selectedPosition = Main.appliedCount;
            animationTimer = Main.timer;
        } else {
            mediaPlayer = TempMain.player;
            voiceFile = TempMain.avatarFile;
            playingVoiceId = TempMain.sortKey;
            lastPlayingVoiceId = TempMain.searchKeyword;
            selectedPosition = TempMain.totalPages;
            animationTimer = TempMain.countdownTimer;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoiceHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_voice, parent, false);
            mHolder = new VoiceHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (VoiceHolder) convertView.getTag();
        }
        // A holder is created once per row view and rebound on reuse, so its voice and position
        // always match the row shown.
        mHolder.bind(items.get(position), position);
        return convertView;
    }

    public class VoiceHolder implements View.OnClickListener {

        TextView durationView;
        TextView deleteButton;

        /**
         * Index into frameIcons for the playing animation. It is advanced by the timer thread and
         * reset to 0 on stop.
         */
        private int frame = 0;
        private final int msgUpdateFrame = 1;
        private final int msgStop = 2;
        private final int[] frameIcons = new int[]{
                R.drawable.img_play_3,
                R.drawable.img_play_2,
                R.drawable.img_play_1
        };

        MLVoice voice;
        int position;

        private LoadingDialog loadingDialog;

        public void findViews(View view) {
            deleteButton = (TextView) view.findViewById(R.id.btnDelete);
            durationView = (TextView) view.findViewById(R.id.tvVoice);
            if (showDelete) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }

        public void bind(MLVoice aVoice, int position) {
            voice = aVoice;
            this.position = position;
            // A time of 0 leaves the label text as it was, so no duration is shown.
            if (!String.valueOf(voice.getTime()).equals("0")) {
                durationView.setText(String.valueOf(voice.getTime()) + "\'\'");
            }
            durationView.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            // Each bind resets the label's right-hand icon to the idle frame, because a recycled
            // row may still carry an animation frame from playback.
            Drawable img_play = context.getResources().getDrawable(R.drawable.img_play_1);
            img_play.setBounds(0, 0, img_play.getMinimumWidth(), img_play.getMinimumHeight());
            durationView.setCompoundDrawables(null, null, img_play, null);
        }

        private VoiceHolder(View view) {
            findViews(view);
        }

        /**
         * Runs on the thread that created the holder, so the timer and player callbacks post
         * messages here instead of touching the views. msgUpdateFrame shows the current frame on
         * the blue background; msgStop pauses and resets the frame.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case msgUpdateFrame: {
                        // The bounds check keeps a stray frame value from indexing past the three
                        // icons.
                        if (frame < frameIcons.length) {
                            Drawable img_play = context.getResources().getDrawable(frameIcons[frame]);
                            img_play.setBounds(0, 0, img_play.getMinimumWidth(), img_play.getMinimumHeight());
                            durationView.setCompoundDrawables(null, null, img_play, null);
                            durationView.setBackgroundResource(R.drawable.shape_voice_blue);
                        }
                        break;
                    }

                    case msgStop: {
                        pausePlayback();
                        frame = 0;
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };

        private void play(String voiceURL) {
            if (StringUtils.isBlank(voiceURL)) {
                UiUtils.showToast(context, "声线出错啦");
                return;
            }

            if (mediaPlayer == null) {
                UiUtils.showToast(context, "声线出错啦");
                return;
            }

            // A clip still playing is paused first, so its animation stops and its icons reset
            // before the player is reset for the new source.
            if (mediaPlayer.isPlaying())
                pausePlayback();

            // Records the previous id and position before the new clip loads. playingVoiceId and
            // selectedPosition were set by onClick just before this call.
            lastPlayingVoiceId = playingVoiceId;
            playingPosition = selectedPosition;
            mediaPlayer.reset();
            // Setup errors are only printed. The wait toast is still shown and the prepared
            // listener is still registered.
            try {
                isPreparing = true;
                mediaPlayer.setDataSource(voiceURL);
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            UiUtils.showToast(context, "请稍等");

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    isPreparing = false;
                    startPlayback();
                }
            });
        }

        public void startPlayback() {

            mediaPlayer.start();
            if (animationTimer != null)
                animationTimer.cancel();
            // Any earlier animation timer is cancelled and replaced, because a cancelled Timer
            // cannot be scheduled again. The task first fires after 250 ms and then every 250 ms,
            // stepping frame 1, 2, 0, 1 and so on.
            animationTimer = new Timer();
            animationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    frame++;
                    if (frame > 2) {
                        frame = 0;
                    }
                    Message message = new Message();
                    message.what = msgUpdateFrame;
                    handler.sendMessage(message);
                }
            }, 250, 250);

            // Completion and error both post msgStop. Returning true from onError marks the error
            // as handled, so the completion listener is not also called for it.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mplayer) {
                    Message message = new Message();
                    message.what = msgStop;
                    handler.sendMessage(message);
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mplayer, int what, int extra) {
                    Message message = new Message();
                    message.what = msgStop;
                    handler.sendMessage(message);
                    return true;
                }
            });

        }

        /**
         * Unlike pausePlayback, this stops the player, so it must be reset and prepared again
         * before another start. The timer is replaced by a fresh, unscheduled one.
         */
        public void stopPlayback() {
            mediaPlayer.stop();
            animationTimer.cancel();
            animationTimer = new Timer();
            Drawable img_play_1 = context.getResources().getDrawable(R.drawable.img_play_1);
            img_play_1.setBounds(0, 0, img_play_1.getMinimumWidth(), img_play_1.getMinimumHeight());
            durationView.setCompoundDrawables(null, null, img_play_1, null);
            if (playingView != null) {
                playingView.setCompoundDrawables(null, null, img_play_1, null);
            }
        }

        public void pausePlayback() {
            // Does nothing until both the player and a timer exist. Otherwise it pauses the player
            // only if it is playing, cancels the timer, and resets the icons of this row and of
            // the last played row to idle.
            if (mediaPlayer != null && animationTimer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                animationTimer.cancel();
                Drawable img_play_1 = context.getResources().getDrawable(R.drawable.img_play_1);
                img_play_1.setBounds(0, 0, img_play_1.getMinimumWidth(), img_play_1.getMinimumHeight());
                durationView.setCompoundDrawables(null, null, img_play_1, null);
                if (playingView != null) {
                    playingView.setCompoundDrawables(null, null, img_play_1, null);
                }
            }

        }


        @Override
        public void onClick(final View view) {
            if (view.equals(durationView)) {
                if (playingView != null) {
                    Drawable img_play_1 = context.getResources().getDrawable(R.drawable.img_play_1);
                    img_play_1.setBounds(0, 0, img_play_1.getMinimumWidth(), img_play_1.getMinimumHeight());
                    playingView.setCompoundDrawables(null, null, img_play_1, null);
                }
                // A new play is skipped only when the same label is tapped again while its clip is
                // still preparing. A tap on another label, or on the same one after it is ready,
                // restarts playback.
                if (!(playingView != null && playingView.equals(view) && isPreparing)) {
                    playingVoiceId = voice.getObjectId();
                    selectedPosition = position;
                    play(voice.getVoiceUrl());
                    playingView = (TextView) view;
                }
            }
            if (view.equals(deleteButton)) {
                // A new loading dialog is created for each delete.
                loadingDialog = UiUtils.createLoadingDialog(context, "提交中..");
                loadingDialog.setMessage("正在删除");
                loadingDialog.show();

                voice.deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            loadingDialog.dismiss();
                            // The voice is removed from userVoices and from Main.voiceList. The
                            // adapter's items list is left as it is.
                            userVoices.remove(voice);
                            Main.voiceList.remove(voice);
                            UiUtils.showToast(context, "删除成功");

                            // Once no voices remain, the user is saved with hasVoice false through
                            // an id-only object. The cached current user is refreshed after that
                            // save whether or not it succeeded.
                            if (userVoices.size() <= 0) {
                                MLUser currentUser = new MLUser();
                                currentUser.setObjectId(UserHelper.getCurrentUserId());
                                currentUser.setHasVoice(false);
                                currentUser.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        UserHelper.getCurrentUser().refreshInBackground(null);
                                    }
                                });
                            }

                            Intent intent = new Intent();
                            intent.setAction("action_voice");
                            context.sendBroadcast(intent);
                            // The audio file's record in the _File class is deleted separately by
                            // its id, and any failure there is ignored.
                            if (voice.getVoice() != null) {
                                AVQuery<AVObject> query = AVQuery.getQuery("_File");
                                query.whereEqualTo("objectId", voice.getVoice().getObjectId());
                                query.deleteAllInBackground(new DeleteCallback() {
                                    @Override
                                    public void done(AVException e) {

                                    }
                                });
                            }
                        } else {
                            loadingDialog.dismiss();
                            UiUtils.showToast(context, "删除失败");
                        }
                    }
                });
            }
        }
    }
}
