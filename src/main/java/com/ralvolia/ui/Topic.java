/*
 * Lists the articles of one topic. onCreate reads the topic object id and the title from the
 * intent and binds an empty adapter. loadArticles then makes two background calls: it fetches the
 * MLTopic by id, and then queries the MLArticles that point to it, newest first. The result
 * replaces the shared static list and is given to the adapter.
 */
package com.ralvolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.GetCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvolia.R;
import com.ralvolia.chat.ui.activity.BaseActivity;
import com.ralvolia.model.MLArticle;
import com.ralvolia.model.MLTopic;
import com.ralvolia.ui.uilib.adapter.ArticleAdapter;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_topic_list)
public class Topic extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.topicListview)
    private ListView topicListView;
    @ViewInject(R.id.imgBack)
    private ImageView backButton;
    @ViewInject(R.id.message_title)
    private TextView titleView;

    /**
     * Holds the object id from the "topic" extra, which loadArticles passes to getInBackground.
     */
    private String topic;

    /**
     * The list is static, so every Topic screen shares it. A new screen starts it as an empty
     * list before its own articles load.
     */
    public static List<MLArticle> articles = new ArrayList<>();

    private ArticleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        Intent intent=getIntent();
        topic=intent.getStringExtra("topic");
        // Reset before the adapter is built so it starts empty and does not show another topic's
        // articles.
        articles = new ArrayList<>();
        adapter = new ArticleAdapter(this, articles);
        topicListView.setAdapter(adapter);

        loadArticles();
        titleView.setText(intent.getStringExtra("title"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the list each time the screen comes back to the foreground.
        adapter.notifyDataSetChanged();
    }

    private void loadArticles(){
        AVQuery<MLTopic> topicAVQuery = new AVQuery<MLTopic>("MLTopic");
        topicAVQuery.getInBackground(topic, new GetCallback<MLTopic>() {
            @Override
            public void done(MLTopic mlTopic, AVException e) {
                onTopicLoaded(mlTopic, e);
            }

            // Here topic is the fetched MLTopic object, which hides the id field, and it is used
            // as the value to match in whereEqualTo.
            public void onTopicLoaded(MLTopic topic, AVException e){
                if(e == null){
                    //load articles
                    AVQuery<MLArticle> articleAVQuery = new AVQuery<MLArticle>("MLArticle");
                    articleAVQuery.whereEqualTo("topic", topic);
                    articleAVQuery.orderByDescending("createdAt");
                    articleAVQuery.findInBackground(new FindCallback<MLArticle>() {
                        @Override
                        public void done(List<MLArticle> articleList, AVException e) {
                            // A failed or empty result leaves the current list unchanged, and
                            // errors are not reported.
                            if(e == null && articleList.size()>0){
                                // The result list replaces the static field and is handed to the
                                // adapter, so both refer to the same list.
                                articles = articleList;
                                adapter.setItems(articles);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void back(View v) {
        // The back action closes the screen.
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
