/*
 * Looks up chat users by username and fills avatar and name views. Lookups go to MLApplication's
 * contact list first, then its stranger list. setUser can also fall back to a background AVQuery
 * on the "_User" class and store the result as a stranger. Avatars load through Picasso and are
 * rounded by PicassoSquare. Given a username, PicassoSquare also writes the image into a per-user
 * folder under the app's files directory, which setUser reads back while the user's update status
 * is 0.
 */
package com.ralvolia.chatlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.ralvolia.MLApplication;
import com.ralvolia.R;
import com.ralvolia.chatlib.controller.MolianContactManager;
import com.ralvolia.chatui.db.StrangerUserDao;
import com.ralvolia.chatui.db.UserDao;
import com.ralvolia.chatui.domain.User;
import com.ralvolia.model.MLUser;
import com.squareup.picasso.Picasso;

import java.io.File;

public class UserUtils {
    /**
     * 根据username获取相应user，由于demo没有真实的用户数据，这里给的模拟的数据；
     * @param username
     * @return
     */
    public static User getUserInfo(String username){
        // Never returns null: a username not in the contact list gets a new User, and in every
        // case the nick is overwritten with the username.
        User user = MLApplication.getInstance().getContactList().get(username);
        
        
        if(user == null){
            user = new User(username);
        }
            
        if(user != null){
            //demo没有这些数据，临时填充
        	user.setNick(username);
        }
        return user;
    }
    
    /**
     * 设置用户头像
     * @param username
     */
    public static void setUserAvatar1(final  Context context,String username, final ImageView imageView) {
        // The no-argument PicassoSquare only rounds corners and writes no file.
        User user = getUserInfo(username);
        if(user != null) {
        	Picasso.with(context).load(user.getAvatar()).placeholder(R.drawable.default_avatar).transform(new PicassoSquare()).into(imageView);
        }
    }
    
    /**
     * 设置用户头像
     * @param username
     */
    public static void setUserAvatar(final  Context context,String username, final ImageView imageView) {
       // Falls back to the stranger list when the user is not a contact. A username in neither
       // list leaves the view as it is.
       User user= MLApplication.getInstance().getContactList().get(username);
       if(user!=null){
    	   Picasso.with(context).load(user.getAvatar()).transform(new PicassoSquare()).into(imageView);
       }
       else {
    	   User user1=MLApplication.getInstance().getStrangerList().get(username);
    	   if(user1!=null)
        	Picasso.with(context).load(user1.getAvatar()).transform(new PicassoSquare()).into(imageView);
                                            
       }
    }
    
    
    /**
     * 设置用户名字
     * @param username
     */
    public static void setUserName(final  Context context,String username, final TextView View) {
       // A username in neither list leaves the text unchanged.
       User user= MLApplication.getInstance().getContactList().get(username);
       if(user!=null){
    	   View.setText(user.getNick());
       }
       else {
    	   User user1=MLApplication.getInstance().getStrangerList().get(username);
    	   if(user1!=null)
           	View.setText(user1.getNick());                                 
       }
    }
    
  //设置用户头像，用户名，和为显示参数赋值
	@SuppressLint("SdCardPath")
	public static void setUser(final  Context context,String username, final TextView View, final ImageView imageView, final TextView tvInvisibleAvatar, final TextView tvInvisibleNick) {
	   User user= MLApplication.getInstance().getContactList().get(username);
	   if(user!=null){
			
			// Only the first entry is read; PicassoSquare deletes that entry before saving a new
			// one. listFiles returns null when the folder does not exist, which sends the code to
			// the download path.
			File[] oldfiles=new File(MLApplication.getContext().getFilesDir()+"/"+user.getUsername()+"/").listFiles();
			File oldfile=null;
			if(oldfiles==null||oldfiles.length==0)
				oldfile=null;
			else 
				oldfile=oldfiles[0];
			// 判断是否清除缓存并且重新下载
			if(oldfile!=null&&oldfile.exists()&&user.getUpdateStatus()==0){
				Picasso.with(context).load(oldfile).placeholder(R.drawable.default_user_avatar).into(imageView);
			}else{
				Picasso.with(context).load(user.getAvatar()).placeholder(R.drawable.default_user_avatar).transform(new PicassoSquare(user.getUsername(), user.getAvatar())).into(imageView);
				// After a download, status 1 is reset to 0 and persisted with UserDao, so the next
				// call finds the saved file and takes the cached branch. Any other non-zero status
				// downloads again on every call and is not reset.
				if(user.getUpdateStatus()==1){
					user.setUpdateStatus(0);
					UserDao dao=new UserDao(context);
					dao.saveContact(user);
				}
			}
           
       }
       else {
    	   User user1=MLApplication.getInstance().getStrangerList().get(username);
           if(user1!=null){
    			
    			File[] oldfiles=new File(MLApplication.getContext().getFilesDir()+"/"+user1.getUsername()+"/").listFiles();
    			File oldfile=null;
    			if(oldfiles==null||oldfiles.length==0)
    				oldfile=null;
    			else 
    				oldfile=oldfiles[0];
    			// 判断是否清除缓存并且重新下载
    			if(oldfile==null||!oldfile.exists()||user1.getUpdateStatus()!=0){
    				// Same test as the contact branch, inverted. Stranger avatars get no
    				// placeholder, and status 1 is reset through StrangerUserDao.
    				Picasso.with(context).load(user1.getAvatar()).transform(new PicassoSquare(user1.getUsername(), user1.getAvatar())).into(imageView);
    				if(user1.getUpdateStatus()==1){
    					user1.setUpdateStatus(0);
    					StrangerUserDao dao=new StrangerUserDao(context);
    					dao.saveContact(user1);
    				}
    			}else{
    				Picasso.with(context).load(oldfile).into(imageView);
    			}
               // The two extra text views receive the raw avatar URL and the nick.
               View.setText(user1.getNick());
               tvInvisibleAvatar.setText(user1.getAvatar());
               tvInvisibleNick.setText(user1.getNick());
               
           }
           //本地都没保存
           else {
               //如果用户show不存在（有可能是未添加的好友在聊天界面显示，所以在local缺失），则从server端获取并写入本地
        	   AVQuery<MLUser> query =new AVQuery<MLUser>("_User");
        	   // The username is passed as the object ID. The callback runs when the query
        	   // completes; on an error nothing is shown and nothing is saved.
        	   query.getInBackground(username, new GetCallback<MLUser>() {
				
				@Override
				public void done(MLUser user, AVException avexception) {
            	   if(avexception==null){
            		   // The user is saved as a stranger under its object ID, and PicassoSquare
            		   // caches the avatar in that ID's folder.
            		   MolianContactManager.getInstance().saveStranger(user,user.getObjectId());
            		   Picasso.with(context).load(user.getAvatarUrl()).transform(new PicassoSquare(user.getObjectId(),user.getAvatarUrl())).into(imageView);
            		   View.setText(user.getNickname());
                       tvInvisibleAvatar.setText(user.getAvatarUrl());
                       tvInvisibleNick.setText(user.getNickname());
            	   }
				 }
				});
           }
       }
	}
    

}
