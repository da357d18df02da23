/*
 * Lists MLVoice entries as playable rows, each with a delete button that is shown only in edit
 * mode. Playback goes through the shared Main.mediaPlayer and Main.timer. A tap resets the player,
 * prepares the audio asynchronously and starts it once it is ready. While it plays, a timer firing
 * every 250 ms makes the holder's Handler cycle through three play icons. When playback completes
 * or fails, OVER is posted, which pauses the player and resets the icon. The adapter-wide
 * lastVoice and isLoading fields are shared by all rows. Deleting removes the voice record first,
 * then its file, then updates Main.voiceList and sends the "action_voice" broadcast.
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
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.ralvolia.R;
import com.ralvolia.model.MLVoice;
import com.ralvolia.service.UserHelper;
import com.ralvolia.ui.Main;
import com.ralvolia.ui.uilib.LoadingDialog;
import com.ralvolia.util.UiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceAdapter extends BaseListAdapter<MLVoice> {


    /**
     * The play view tapped most recently, in any row. Its icon is reset when another tap or a
     * pause happens.
     */
    private TextView lastVoice = null;

    /**
     * Set to true in play and to false in onPrepared. While it is true, repeated taps on the same
     * view are ignored.
     */
    private boolean isLoading = true;
    List<MLVoice> mlVoice = new ArrayList<>();
    private boolean isEdit;

    public VoiceAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * isEdit is read only when holders are built. The one-argument constructor leaves it false, so
     * the delete buttons stay at their layout default.
     */
    public VoiceAdapter(Context ctx, List<MLVoice> datas, boolean isEdit) {
        super(ctx, datas);
        this.isEdit = isEdit;
        this.mlVoice = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_voice, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.refreshView(items.get(position), position);
        return convertView;
    }

    public class ViewHolder implements View.OnClickListener {
        TextView tvVoice;
        TextView btnDelete;//删除按钮
        MLVoice item;
        int position;

        private LoadingDialog loading;
        /**
         * The index into playBg, kept between 0 and 2. The timer thread changes it and the Handler
         * reads it.
         */
        private int playNum = 0;
        private final int TIMERMSG = 0x01, OVER = 0x02;
        private final int[] playBg = {R.drawable.img_play_3,R.drawable.img_play_2, R.drawable.img_play_1};
        /**
         * A Handler made with no arguments uses the Looper of the thread that builds the holder.
         * Messages from the timer thread and the player callbacks are therefore handled there,
         * where the views can be changed.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TIMERMSG:
                        Drawable nav_up = context.getResources().getDrawable(playBg[playNum]);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        tvVoice.setCompoundDrawables(null, null, nav_up, null);
                        tvVoice.setBackgroundResource(R.drawable.shape_voice_blue);
                        break;
                    case OVER:
                        // Setting playNum back to 0 means the next playback starts the same cycle
                        // again.
                        mdiaPause();
                        playNum = 0;
                        break;
                }
                super.handleMessage(msg);
            }
        };


        private ViewHolder(View parent) {
            initView(parent);
        }

        public void initView(View parent) {
            this.btnDelete = (TextView) parent.findViewById(R.id.btnDelete);
            this.tvVoice = (TextView) parent.findViewById(R.id.tvVoice);
            // Outside edit mode the button keeps its layout visibility.
            if (isEdit) {
                btnDelete.setVisibility(View.VISIBLE);
            }
        }

        public void refreshView(MLVoice item, int i) {
            this.item = item;
            this.position = i;
            tvVoice.setText(item.getTheme());
            tvVoice.setOnClickListener(this);
            btnDelete.setOnClickListener(this);
            // Each bind resets the play icon to img_play_1, because a recycled row may still show
            // an animation frame.
            Drawable nav_up = context.getResources().getDrawable(R.drawable.img_play_1);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tvVoice.setCompoundDrawables(null, null, nav_up, null);
        }

        /**
         * Pauses any playing audio, then resets the player so a new data source can be set. If
         * setting the source or preparing throws, the error is only printed; the "please wait"
         * toast and the prepared listener are still set.
         */
        private void play(String audioRemark) {
            if (Main.mediaPlayer.isPlaying()) {
                mdiaPause();
            }
            Main.lastSearchTerm = Main.lastSearchKeyword;
            // onClick has just written the tapped item into lastSearchKeyword and appliedCount, so
            // these copies hold the same item and position.
            Main.pendingCount = Main.appliedCount;
            Main.mediaPlayer.reset();
            try {
                isLoading = true;//正在缓冲
                Main.mediaPlayer.setDataSource(audioRemark);
                Main.mediaPlayer.prepareAsync();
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
            Main.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isLoading = false;
                    mediaPlay();
                }
            });
        }

        /**
         * Main.timer is shared by every row, so any earlier timer is cancelled before a new one is
         * made. A cancelled Timer cannot schedule again, which is why a fresh one is created each
         * time.
         */
        public void mediaPlay() {
            Main.mediaPlayer.start();
            if (Main.timer != null) {//当再次点击的时候
                Main.timer.cancel();
            }
            Main.timer = new Timer();
            Main.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer raises the index before posting, so starting from 0 the frames
                    // shown are playBg[1], playBg[2], then playBg[0], and the cycle repeats.
                    playNum = playNum + 1;
                    if (playNum > 2) {
                        playNum = 0;
                    }
                    Message message = new Message();
                    message.what = TIMERMSG;
                    handler.sendMessage(message);
                }
            }, 250, 250);
            Main.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Message message = new Message();
                    message.what = OVER;
                    handler.sendMessage(message);
                }
            });
            Main.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Message message = new Message();
                    message.what = OVER;
                    handler.sendMessage(message);
                    // Returning true stops the player from also calling its completion listener,
                    // so OVER is sent once.
                    return true;
                }
            });
        }

        /**
         * Stopping replaces the cancelled timer with a fresh one. Both this view and lastVoice go
         * back to the first icon.
         */
        public void mediaStop() {
            Main.mediaPlayer.stop();
            // This fails if no timer was ever created, because Main.timer is null then.
            Main.timer.cancel();
            Main.timer = new Timer();
            Drawable nav_up = context.getResources().getDrawable(R.drawable.img_play_1);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            this.tvVoice.setCompoundDrawables(null, null, nav_up, null);
            if (lastVoice != null) {
                lastVoice.setCompoundDrawables(null, null, nav_up, null);
            }
        }

        /**
         * pause is called only while playing. The timer is cancelled but not replaced, so
         * mediaPlay makes a new one on the next start.
         */
        public void mdiaPause() {
            if (Main.mediaPlayer.isPlaying()) {
                Main.mediaPlayer.pause();
            }
            Main.timer.cancel();
            Drawable nav_up = context.getResources().getDrawable(R.drawable.img_play_1);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            this.tvVoice.setCompoundDrawables(null, null, nav_up, null);
            if (lastVoice != null) {
                lastVoice.setCompoundDrawables(null, null, nav_up, null);
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the same view again while it is still buffering does nothing. Once it is
            // ready, another tap resets the player and plays from the start.
            if (v.equals(this.tvVoice)) {
                if (lastVoice != null) {
                    Drawable nav_up = context.getResources().getDrawable(R.drawable.img_play_1);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    lastVoice.setCompoundDrawables(null, null, nav_up, null);
                }
                if (lastVoice != null && lastVoice.equals(v)) {
                    if (isLoading == true) {//正在缓冲
                        return;
                    }
                }
                Main.lastSearchKeyword = this.item.getObjectId();
                Main.appliedCount = this.position;
                play(this.item.getVoiceUrl());
                lastVoice = (TextView) v;
            }
            if (v.equals(this.btnDelete)) {
                loading = UiUtils.createLoadingDialog(context, "提交中..");
                loading.setMessage("正在删除");
                loading.show();
                // The audio file is deleted only after the record delete succeeds.
                final AVQuery<AVObject> query = AVQuery.getQuery("_File");
                query.whereEqualTo("objectId", this.item.getVoice().getObjectId());
                this.item.deleteInBackground(new DeleteCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            loading.dismiss();
                            query.deleteAllInBackground(new DeleteCallback() {
                                @Override
                                public void done(AVException e) {
                                }
                            });
                            // The item is removed from Main.voiceList. If that list becomes empty,
                            // the current user's hasVoice is set to false and saved. The broadcast
                            // lets listeners refresh the list.
                            Main.voiceList.remove(item);
                            UiUtils.showToast(context, "删除成功");

                            if (Main.voiceList.size() <= 0) {
                                UserHelper.getCurrentUser().setHasVoice(false);
                                UserHelper.getCurrentUser().saveInBackground();
                            }

                            Intent intent = new Intent();
                            intent.setAction("action_voice");
                            context.sendBroadcast(intent);
                        } else {
                            // On failure the loading dialog is closed and the record and list stay
                            // as they were.
                            loading.dismiss();
                            UiUtils.showToast(context, "删除失败");
                        }
                    }
                });
            }
        }
    }
}
