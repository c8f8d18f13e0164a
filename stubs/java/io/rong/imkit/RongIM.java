// Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM), not served by the registry: a plain
// stand-in for the IM cloud and its chat screens.
//
// Tokens: the stub backend's rongyun/userRegister issues token = "stub-token:" + imId. connect
// answers onSuccess(imId) for a token of that form with a non-empty imId, and onTokenIncorrect()
// for any other token; the answer is posted to the main thread.
//
// Chat screens: startConversation starts an Intent with action ACTION_CONVERSATION and the extras
// EXTRA_CONVERSATION_TYPE (the type's name, e.g. "GROUP"), EXTRA_TARGET_ID, EXTRA_TITLE and, when
// given, EXTRA_BUNDLE. No activity is declared for it; under Robolectric it is the next started
// activity.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public static final String TOKEN_PREFIX = "stub-token:";
    public static final String ACTION_CONVERSATION = "io.rong.intent.action.CONVERSATION";
    public static final String EXTRA_CONVERSATION_TYPE = "conversationType";
    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BUNDLE = "bundle";

    private static final RongIM INSTANCE = new RongIM();

    private static Context appContext;
    private static String appKey;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }

    /**
     * Checks the token against the stub backend's form ("stub-token:" + imId) and answers on the
     * main thread: onSuccess(imId) or onTokenIncorrect().
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null && token.startsWith(TOKEN_PREFIX) && token.length() > TOKEN_PREFIX.length()) {
                    callback.onSuccess(token.substring(TOKEN_PREFIX.length()));
                } else {
                    callback.onTokenIncorrect();
                }
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    /**
     * Opens the conversation screen with an Intent (see the top of this file).
     */
    public void startConversation(Context context, Conversation.ConversationType conversationType,
                                  String targetId, String title, Bundle bundle) {
        Intent intent = new Intent(ACTION_CONVERSATION);
        intent.putExtra(EXTRA_CONVERSATION_TYPE, conversationType.name());
        intent.putExtra(EXTRA_TARGET_ID, targetId);
        intent.putExtra(EXTRA_TITLE, title);
        if (bundle != null) {
            intent.putExtra(EXTRA_BUNDLE, bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Supplies the name and portrait shown for a user id.
     */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }
}
