// In-process replacement of the cloud SDK's AVUser: _User accounts, log-in with the server's error codes, SMS checks, following.
package com.avos.avoscloud;

import java.util.List;
import java.util.Map;

@AVClassName("_User")
public class AVUser extends AVObject {
    /**
     * The logged-in user lives only in this static field, so every new process starts logged out.
     * The SDK also saves the user on the device and restores it after a restart.
     */
    private static AVUser current;
    private String password;

    /** A third-party account: the platform (snsType) and the user's id there; the token is not checked. */
    public static class AVThirdPartyUserAuth {
        final String snsType;
        final String userId;

        public AVThirdPartyUserAuth(String accessToken, String expiresAt, String snsType, String userId) {
            this.snsType = snsType;
            this.userId = userId;
        }
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    public void setMobilePhoneNumber(String phone) {
        put("mobilePhoneNumber", phone);
    }

    public String getEmail() {
        return getString("email");
    }

    /** The logged-in user, kept for the life of the process; an instance of cls. */
    @SuppressWarnings("unchecked")
    public static <T extends AVUser> T getCurrentUser(Class<T> cls) {
        if (current != null && !cls.isInstance(current)) {
            try {
                AVUser user = cls.getDeclaredConstructor().newInstance();
                user.objectId = current.objectId;
                user.data.putAll(current.data);
                current = user;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return (T) current;
    }

    public static void logOut() {
        current = null;
    }

    /** The _User row whose key equals value, or null. Call under LOCK. */
    private static Map<String, Object> findUser(String key, Object value) {
        for (Map<String, Object> row : AVOSCloud.table("_User").values()) if (value != null && value.equals(row.get(key))) return row;
        return null;
    }

    private static AVUser becomeCurrent(Map<String, Object> row) {
        current = (AVUser) fromRow("_User", row);
        return current;
    }

    public void signUpInBackground(SignUpCallback callback) {
        AVOSCloud.run(() -> {
            String phone = getMobilePhoneNumber();
            if (getUsername() == null || getUsername().isEmpty()) throw new AVException(200, "Username is missing or empty.");
            if (password == null || password.isEmpty()) throw new AVException(201, "Password is missing or empty.");
            if (findUser("username", getUsername()) != null) throw new AVException(AVException.USERNAME_TAKEN, "Username has already been taken.");
            if (findUser("mobilePhoneNumber", phone) != null) throw new AVException(214, "Mobile phone number has already been taken.");
            if (phone != null) {
                SmsGateway.sendCode(phone);
                put("mobilePhoneVerified", false);
            }
            saveNow();
            Map<String, Object> row = AVOSCloud.table("_User").get(objectId);
            row.put("password", password);
            current = this;
            return null;
        }, (r, e) -> callback.done(e));
    }

    public static void logInInBackground(String username, String password, LogInCallback<AVUser> callback) {
        AVOSCloud.run(() -> {
            if (password == null || password.isEmpty()) throw new AVException(1, "Password is missing or empty.");
            Map<String, Object> row = findUser("username", username);
            if (row == null) throw new AVException(211, "Could not find user.");
            if (!password.equals(row.get("password"))) throw new AVException(210, "The username and password mismatch.");
            if (row.get("mobilePhoneNumber") != null && !Boolean.TRUE.equals(row.get("mobilePhoneVerified")))
                throw new AVException(215, "User's mobile phone number is not verified.");
            return becomeCurrent(row);
        }, callback::done);
    }

    /** Logs in the account tied to this third-party id, creating it on first use. */
    public static void loginWithAuthData(AVThirdPartyUserAuth auth, LogInCallback<AVUser> callback) {
        AVOSCloud.run(() -> {
            String key = auth.snsType + ":" + auth.userId;
            Map<String, Object> row = findUser("authData", key);
            if (row == null) {
                AVUser user = new AVUser();
                user.setUsername(AVOSCloud.newId());
                user.saveNow();
                row = AVOSCloud.table("_User").get(user.objectId);
                row.put("authData", key);
            }
            return becomeCurrent(row);
        }, callback::done);
    }

    public static void requestMobilePhoneVerifyInBackground(String phone, RequestMobileCodeCallback callback) {
        requestCode(phone, callback);
    }

    public static void requestPasswordResetBySmsCodeInBackground(String phone, RequestMobileCodeCallback callback) {
        requestCode(phone, callback);
    }

    private static void requestCode(String phone, RequestMobileCodeCallback callback) {
        AVOSCloud.run(() -> {
            if (findUser("mobilePhoneNumber", phone) == null) throw new AVException(213, "Could not find user by this mobile phone number.");
            return SmsGateway.sendCode(phone);
        }, (r, e) -> callback.done(e));
    }

    /** The user row the code was sent to, using the code up; 603 when no user is waiting for it. */
    private static Map<String, Object> userOfCode(String code) throws AVException {
        String phone = SmsGateway.phoneOf(code);
        Map<String, Object> row = findUser("mobilePhoneNumber", phone);
        if (row == null || !SmsGateway.consume(phone, code)) throw new AVException(603, "Invalid SMS code.");
        row.put("updatedAt", AVOSCloud.now());
        return row;
    }

    public static void verifyMobilePhoneInBackground(String code, AVMobilePhoneVerifyCallback callback) {
        AVOSCloud.run(() -> userOfCode(code).put("mobilePhoneVerified", true), (r, e) -> callback.done(e));
    }

    public static void resetPasswordBySmsCodeInBackground(String code, String newPassword, UpdatePasswordCallback callback) {
        AVOSCloud.run(() -> {
            if (newPassword == null || newPassword.isEmpty()) throw new AVException(201, "Password is missing or empty.");
            return userOfCode(code).put("password", newPassword);
        }, (r, e) -> callback.done(e));
    }

    // ---- following: A follows B is _Followee{user: A, followee: B} plus _Follower{user: B, follower: A}

    public void followInBackground(String userId, FollowCallback<AVObject> callback) {
        AVOSCloud.run(() -> {
            if (objectId == null || AVOSCloud.table("_User").get(userId) == null)
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
            Ptr target = new Ptr("_User", userId);
            List<AVObject> existing = new AVQuery<>("_Followee").whereEqualTo("user", this).whereEqualTo("followee", target).find();
            if (!existing.isEmpty()) return existing.get(0);
            AVObject follower = create("_Follower");
            follower.put("user", target);
            follower.put("follower", this);
            follower.saveNow();
            AVObject followee = create("_Followee");
            followee.put("user", this);
            followee.put("followee", target);
            followee.saveNow();
            return followee;
        }, (r, e) -> {
            if (callback != null) callback.done(r, e);
        });
    }

    public void unfollowInBackground(String userId, FollowCallback<AVObject> callback) {
        AVOSCloud.run(() -> {
            Ptr target = new Ptr("_User", userId);
            new AVQuery<>("_Followee").whereEqualTo("user", this).whereEqualTo("followee", target).deleteAll();
            new AVQuery<>("_Follower").whereEqualTo("user", target).whereEqualTo("follower", this).deleteAll();
            return null;
        }, (r, e) -> {
            if (callback != null) callback.done(null, e);
        });
    }

    /** The users that userId follows. */
    public static <T extends AVUser> AVQuery<T> followeeQuery(String userId, Class<T> cls) {
        AVQuery<T> query = new AVQuery<>("_Followee");
        query.whereEqualTo("user", new Ptr("_User", userId));
        query.pointerResult = "followee";
        return query;
    }
}
