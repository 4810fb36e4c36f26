/*
 * Bridges Android Java code and native code over JNI, using the ordinal of each JNIType constant
 * as the integer command code in both directions. Java callers use the java2cpp* wrappers, which
 * turn a JNIType into its ordinal and call the matching private native method. Native code calls
 * the cpp2java* methods with an int. Each of these methods maps the int back to a JNIType by
 * scanning values(), then dispatches to the Maze activity, its game helper, its Facebook manager,
 * its ad objects or a store page. A manager must be constructed with a Maze before any dispatch,
 * since every handler reaches its services through that one reference.
 */
package com.evvolia.utils;

import android.util.Log;

import com.evvolia.moregames.callShop;
import com.evvolia.playmaze.Maze;
import com.evvolia.playmaze.R;

/**
 * Each construction overwrites both static fields, so only the latest manager is reachable through
 * them.
 */
public class JNIManager {
    static final String TAG = "JNIManager";
    /**
     * Set to the newest manager in the constructor; null until the first construction.
     */
    public static JNIManager Instance;
    /**
     * Same object as Instance, typed as Object for getJavaObject; it is also overwritten by every
     * construction.
     */
    public static Object JNIObejct;

    /**
     * Only route to the activity and its services; every cpp2java handler dereferences it.
     */
    private Maze maze;

    /**
     * Stores the activity and then publishes this instance in both static fields, so it must run
     * before getJavaObject is called, or that call returns null.
     */
    public JNIManager(Maze maze) {
        Log.i(TAG, "JNIManager init");
        this.maze = maze;
        Instance = this;
        JNIObejct = this;
    }

    /**
     * Returns the manager last published by the constructor, typed as Object, or null if none was
     * built yet; the log line fires on every call.
     */
    public static Object getJavaObject() {
        Log.i(TAG, "activity");

        return JNIObejct;
    }

    /**
     * Commands shared with native code, where only the ordinal crosses the boundary: GPLUS_LOGIN
     * is 0, GPLUS_LOGOUT is 1 and ACHIEVEMENT is 4. Inserting, removing or reordering a constant
     * changes the number sent and expected for every constant after it.
     */
    public enum JNIType {
        GPLUS_LOGIN,
        GPLUS_LOGOUT,
        GPLUS_LOGIN_SUCCESS,
        GPLUS_LOGIN_FAIL,

        ACHIEVEMENT,
        LEADERBOARDS,
        MULTIPLAY,
        INVITE_PLAYER,
        INVITE_BOX,
        GAMESTART,
        GAMELEAVE,
        SEND_POSITION,
        RECEIVE_POSITION,
        RECEIVE_ENEMY_LEFT,
        RECEIVE_ENEMY_FINISH,
        SEND_FINISH,

        PAUSE_APPLICATION,
        RESUME_APPLICATION,

        SEND_MAP_LEVEL_DATA,
        START_AT_FINISH,
        START_AT_START,
        SEND_LEFT_SIGNAL,
        SEND_REMATCH_SIGNAL,
        SEND_GIVEUP_SIGNAL,
        RECEIVE_GIVEUP_SIGNAL,
        SEND_WIN_COUNT,
        SEND_LOSE_COUNT,
        RECEIVE_WIN_COUNT,
        RECEIVE_LOSE_COUNT,
        ENEMY_NAME,
        ACHIEVEMENT_1STAGE,
        ACHIEVEMENT_3STAGE,
        ACHIEVEMENT_5STAGE,
        ACHIEVEMENT_10STAGE,
        ACHIEVEMENT_30STAGE,
        ACHIEVEMENT_50STAGE,

        ACHIEVEMENT_100STAGE,
        ACHIEVEMENT_300STAGE,
        ACHIEVEMENT_500STAGE,
        ACHIEVEMENT_1000STAGE,
        ACHIEVEMENT_10STAR,
        ACHIEVEMENT_100STAR,
        ACHIEVEMENT_300STAR,
        ACHIEVEMENT_500STAR,
        ACHIEVEMENT_1000STAR,
        ACHIEVEMENT_2000STAR,
        ACHIEVEMENT_3000STAR,

        ACHIEVEMENT_MULTI_1WIN,
        ACHIEVEMENT_MULTI_3WIN,
        ACHIEVEMENT_MULTI_10WIN,
        ACHIEVEMENT_MULTI_100WIN,
        ACHIEVEMENT_MULTI_1000WIN,

        SEND_LEADERBOARD_DATA,

        FACEBOOK_LOGIN,
        FACEBOOK_LOGOUT,
        FACEBOOK_POSTING_GOOGLE,
        CLOUD_SAVE,
        CLOUD_LOAD,
        CLOUD_RECEIVE,
        FACEBOOK_LOGIN_SUCCESS,
        FACEBOOK_LOGOUT_SUCCESS,

        // more games
        MOREGAMES_EVVOLIA_GOOGLE,
        MOREGAMES_GAME_GOOGLE,

        // analytics
        ANALYTICS_MAINSCREEN,
        ANALYTICS_SINGLEGAME,
        ANALYTICS_MOREGAMESSCREEN,
        ANALYTICS_NETWORKGAME,
        // admob
        ADMOB_BANNER_SHOW,
        ADMOB_BANNER_HIDE,
        ADMOB_INTERSTITIAL_SHOW,
        ADMOB_MIDDLE_SHOW,
        ADMOB_MIDDLE_HIDE,

        // my country
        MY_COUNTRY,

        ENEMY_COUNTRY,

        SHARE_GOOGLE,
        RECEIVE_INVITE,
        INVITE_ACCEPT,
        NETWORK_DISCONNECT,
        PING,
        GET_VERSION,

        SHARE_TSTORE,
        FACEBOOK_POSTING_TSTORE,
        MOREGAMES_EVVOLIA_TSTORE,
        MOREGAMES_GAME_TSTORE,

        SHARE_NAVER,
        FACEBOOK_POSTING_NAVER,
        MOREGAMES_EVVOLIA_NAVER,
        MOREGAMES_GAME_NAVER,

        SHARE_UPLUS,
        FACEBOOK_POSTING_UPLUS,
        MOREGAMES_EVVOLIA_UPLUS,
        MOREGAMES_GAME_UPLUS,

        SHARE_OLLEH,
        FACEBOOK_POSTING_OLLEH,
        MOREGAMES_EVVOLIA_OLLEH,
        MOREGAMES_GAME_OLLEH,

        DISMISS_DIALOG,

        // time attack
        TIME_ATTACK,
        GPLUS_TOUCH_ABLE,
        ANALYTICS_TIMEATTACK,
        REVIEW,
        ANALYTICS_DARKMODE,
        ACHIEVEMENT_DARK_STAGE2,
        ACHIEVEMENT_DARK_STAGE100,
        ACHIEVEMENT_DARK_STAGE300,
        ACHIEVEMENT_DARK_PERFECT1,
        ACHIEVEMENT_DARK_PERFECT100,
        ACHIEVEMENT_DARK_PERFECT300,
        LEADERBOARD_DARKMODE,

        FACEBOOK_PAGE,

        MULTI_NORMAL,
        MULTI_DARKMODE,

        ANALYTICS_SINGLEGAME_S,
        ANALYTICS_NETWORKGAME_S,
        ANALYTICS_TIMEATTACK_S,
        ANALYTICS_DARKMODE_S,

        ANALYTICS_SINGLEGAME_A,
        ANALYTICS_NETWORKGAME_A,
        ANALYTICS_TIMEATTACK_A,
        ANALYTICS_DARKMODE_A,

        // amazon
        MOREGAMES_EVVOLIA_AMAZON,
        MOREGAMES_GAME_AMAZON,
        SHARE_AMAZON,
        FACEBOOK_POSTING_AMAZON,

        // samsung
        MOREGAMES_EVVOLIA_SAMSUNG,
        MOREGAMES_GAME_SAMSUNG,
        SHARE_SAMSUNG,
        FACEBOOK_POSTING_SAMSUNG,

        /**
         * Sentinel that bounds the lookup loops in the cpp2java methods; its own ordinal and
         * anything above it never match a constant.
         */
        END,
    }

    /**
     * Each one-line wrapper sends type.ordinal() with its arguments, so a Java caller never
     * handles raw codes.
     */
    public void java2cpp(JNIType type)                                                          { java2cpp(type.ordinal()); }
    public void java2cppString(JNIType type, String str)                                        { java2cppString(type.ordinal(), str); }
    public void java2cppInt(JNIType type, int param)                                            { java2cppInt(type.ordinal(), param); }
    /**
     * Forwards only RECEIVE_POSITION, with its three ints, to the native position receiver; any
     * other type is ignored without a log.
     */
    public void java2cppReceive(JNIType type, int param1, int param2, int param3)               { 
        switch (type) {
        case RECEIVE_POSITION:
            java2cppReceivePosition(type.ordinal(), param1, param2, param3); 
            break;
        default:
            break;
        }
    }
    public void java2cppInt2(JNIType type, int param1, int param2)                              { java2cppInt2(type.ordinal(), param1, param2); }
    /**
     * These read values straight from native code, with no JNIType code involved.
     */
    public native int 	java2cppGetWinCount();
    public native int 	java2cppGetLoseCount();
    public native int 	java2cppGetMapLevel();

    /**
     * Private raw-code entry points; reach them through the JNIType wrappers above so that the
     * code is always derived from the enum.
     */
    private native void java2cpp(int type);
    private native void java2cppString(int type, String str);
    private native void java2cppInt(int type, int param);
    private native void java2cppGameStart(int type, int param);      // 안쓰임
    private native void java2cppReceivePosition(int type, int param1, int param2, int param3);
    private native void java2cppInt2(int type, int param1, int param2);

    /**
     * Handles commands that carry no payload. The int is resolved to a JNIType, then each case
     * calls one service on maze, and a few cases send a string back to native code.
     */
    public void cpp2java(int typeInt) {
        JNIType[] jnilist = JNIType.values();
        JNIType type = null;
        // values() is in ordinal order, so jnilist[i].ordinal() equals i and the loop finds the
        // constant whose index is typeInt; for example, 10 gives GAMELEAVE. A code below 0, or at
        // or above END.ordinal(), leaves type null.
        for (int i = 0; i < JNIType.END.ordinal(); i++) {
            if (typeInt == jnilist[i].ordinal()) {
                type = jnilist[i];
                break;
            }
        }
        switch (type) {
        case GPLUS_LOGIN:
            maze.mGameHelper.signIn();

            break;
        case GPLUS_LOGOUT:
            maze.mGameHelper.logout();

            break;
        // The login result codes are accepted here but do nothing.
        case GPLUS_LOGIN_SUCCESS:
        case GPLUS_LOGIN_FAIL:

            break;
        case ACHIEVEMENT:
            maze.mGameHelper.showAchievements();

            break;
        case LEADERBOARDS:

            maze.mGameHelper.showLeaderboards();


            break;
        case MULTIPLAY:
            maze.mGameHelper.startQuickGame();

            break;
        case INVITE_PLAYER:
            maze.mGameHelper.invitePlayer();

            break;
        case INVITE_BOX:
            maze.mGameHelper.inviteBox();

            break;

        case GAMELEAVE:
            maze.mGameHelper.gameleave();
            break;
        case SEND_FINISH:
            maze.mGameHelper.sendFinish();
            break;
        case SEND_REMATCH_SIGNAL:
            // Tells the player through a toast that the rematch request is pending, then sends the
            // rematch signal.
            maze.mGameHelper.toast(maze.getResources().getString(R.string.wait_for_rematch)); // 리매치 상대를 기다립니다
            maze.mGameHelper.sendRematch();
            break;
        case SEND_GIVEUP_SIGNAL:
            maze.mGameHelper.sendGiveUp();
            break;
        // 실적 관련
        case ACHIEVEMENT_1STAGE:
        case ACHIEVEMENT_3STAGE:
        case ACHIEVEMENT_5STAGE:
        case ACHIEVEMENT_10STAGE:
        case ACHIEVEMENT_30STAGE:
        case ACHIEVEMENT_50STAGE:
        case ACHIEVEMENT_100STAGE:
        case ACHIEVEMENT_300STAGE:
        case ACHIEVEMENT_500STAGE:
        case ACHIEVEMENT_1000STAGE:
        case ACHIEVEMENT_10STAR:
        case ACHIEVEMENT_100STAR:
        case ACHIEVEMENT_300STAR:
        case ACHIEVEMENT_500STAR:
        case ACHIEVEMENT_1000STAR:
        case ACHIEVEMENT_2000STAR:
        case ACHIEVEMENT_3000STAR:

        case ACHIEVEMENT_MULTI_1WIN:
        case ACHIEVEMENT_MULTI_3WIN:
        case ACHIEVEMENT_MULTI_10WIN:
        case ACHIEVEMENT_MULTI_100WIN:

        case ACHIEVEMENT_DARK_STAGE2:
        case ACHIEVEMENT_DARK_STAGE100:
        case ACHIEVEMENT_DARK_STAGE300:
        case ACHIEVEMENT_DARK_PERFECT1:
        case ACHIEVEMENT_DARK_PERFECT100:
        case ACHIEVEMENT_DARK_PERFECT300:

            // All listed achievement codes share one call with a value of 0.
            // ACHIEVEMENT_MULTI_1000WIN is absent here and is handled with a value in
            // cpp2javaInteger. The call is skipped when the game helper is null.
            if (maze.mGameHelper != null) {
                maze.mGameHelper.sendAchievement(type, 0);
            }

            break;
        case FACEBOOK_LOGIN:

            maze._fbManager.login();

            break;
        case FACEBOOK_LOGOUT:

            maze._fbManager.logout();

            break;
        case FACEBOOK_POSTING_GOOGLE:

            maze._fbManager.postGoogle();

            break;
        case CLOUD_LOAD:
            if (maze.mGameHelper != null) {
                maze.mGameHelper.loadCloud();
            }

            break;
        case MOREGAMES_EVVOLIA_GOOGLE:
            // Launching a store activity can throw, for example when no installed app can handle
            // the intent. The exception is printed and the command is dropped, so the bridge call
            // returns normally.
            try {
                maze.startActivity(callShop.shopSearchGoogle("examplestudio"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;

        case ANALYTICS_MAINSCREEN:
        case ANALYTICS_SINGLEGAME:
        case ANALYTICS_MOREGAMESSCREEN:
        case ANALYTICS_NETWORKGAME:
        case ANALYTICS_TIMEATTACK:
        case ANALYTICS_DARKMODE:
        case ANALYTICS_SINGLEGAME_S:
        case ANALYTICS_NETWORKGAME_S:
        case ANALYTICS_TIMEATTACK_S:
        case ANALYTICS_DARKMODE_S:
        case ANALYTICS_SINGLEGAME_A:
        case ANALYTICS_NETWORKGAME_A:
        case ANALYTICS_TIMEATTACK_A:
        case ANALYTICS_DARKMODE_A:
            maze.sendAnalyticsScreenName(type);

            break;
        // The middle ad is hidden before the banner is shown, so these two are not requested
        // visible at the same time.
        case ADMOB_BANNER_SHOW:
            if (maze._admobMiddle != null && maze != null) {
                maze._admobMiddle.hideMiddleAD();
            }
            if (maze._admobBanner != null && maze != null) {
                maze._admobBanner.showBannerAD();            // 광고 보이기
            }
            break;
        case ADMOB_BANNER_HIDE:
            if (maze._admobBanner != null && maze != null) {
                maze._admobBanner.hideBannerAD();            // 광고 숨기기
            }

            break;
        // Hides both the middle ad and the banner before showing the full-screen ad; each step is
        // skipped when its ad object is null.
        case ADMOB_INTERSTITIAL_SHOW:

            if (maze._admobMiddle != null && maze != null) {
                maze._admobMiddle.hideMiddleAD();
            }

            if (maze._admobBanner != null && maze != null) {
                maze._admobBanner.hideBannerAD();
            }

            if (maze._admobIntestitial != null && maze != null) {
                maze._admobIntestitial.showInterstitial();
            }
            break;
        // Mirror of the banner show case: the banner is hidden first, then the middle ad is shown.
        case ADMOB_MIDDLE_SHOW:
            if (maze._admobBanner != null && maze != null) {
                maze._admobBanner.hideBannerAD();
            }

            if (maze._admobMiddle != null && maze != null) {
                maze._admobMiddle.showMiddleAD();
            }
            break;
        case ADMOB_MIDDLE_HIDE:
            if (maze._admobMiddle != null && maze != null) {
                maze._admobMiddle.hideMiddleAD();
            }
            break;
        case MY_COUNTRY:

            // Round trip: answers the request by sending the country string back under the same
            // MY_COUNTRY code.
            java2cppString(JNIType.MY_COUNTRY, Maze.getCountry());
            break;
        case SHARE_GOOGLE:
            maze.shareGoogle();
            break;
        case INVITE_ACCEPT:
            maze.mGameHelper.inviteAccept();
            break;
        case PING:
            maze.mGameHelper.sendPing();
            break;

        case GET_VERSION:
            // Replies with the app version string under the GET_VERSION code, the same code that
            // asked for it.
            java2cppString(JNIType.GET_VERSION, Maze.getAppVersion());
            break;

        case SHARE_TSTORE:
            maze.shareTstore();
            break;
        case FACEBOOK_POSTING_TSTORE:
            maze._fbManager.postTstore();
            break;
        case MOREGAMES_EVVOLIA_TSTORE:
            try {
                maze.startActivity(callShop.shopSearchSK("examplestudio"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case SHARE_NAVER:
            maze.shareNaver();
            break;
        case FACEBOOK_POSTING_NAVER:
            maze._fbManager.postNaver();
            break;
        case MOREGAMES_EVVOLIA_NAVER:
            try {
                maze.startActivity(callShop.shopSearchNaver("examplestudio"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        // This store reuses the Google share action, and its Facebook posting case below also uses
        // the Google post.
        case SHARE_UPLUS:
            maze.shareGoogle();
            break;
        case FACEBOOK_POSTING_UPLUS:
            maze._fbManager.postGoogle();
            break;
        case MOREGAMES_EVVOLIA_UPLUS:
            try {
                maze.startActivity(callShop.shopSearchLG(maze, "examplestudio"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        // Same reuse as the UPLUS cases: the Google share and the Google Facebook post.
        case SHARE_OLLEH:
            maze.shareGoogle();
            break;
        case FACEBOOK_POSTING_OLLEH:
            maze._fbManager.postGoogle();
            break;
        case MOREGAMES_EVVOLIA_OLLEH:
            try {
                maze.startActivity(callShop.shopSearchKT("examplestudio"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case DISMISS_DIALOG:
            maze.mGameHelper.dissmissWaitDialog();
            break;
        case REVIEW:
            maze.review();
            break;
        case FACEBOOK_PAGE:
            maze._fbManager.facebookPage();
            break;
        // Both mode codes go to the helper, which receives the JNIType itself to tell them apart.
        case MULTI_NORMAL:
        case MULTI_DARKMODE:
            maze.mGameHelper.setMultiMode(type);
        break;


        case MOREGAMES_EVVOLIA_AMAZON:
            try {
                maze.startActivity(callShop.shopSearchAmazon(maze, "Example Studio Corp."));
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        case SHARE_AMAZON:
            maze.shareAmazon();
            break;
        case FACEBOOK_POSTING_AMAZON:
            maze._fbManager.postAmazon();
            break;

        case MOREGAMES_EVVOLIA_SAMSUNG:
            try {
                maze.startActivity(callShop.shopSearchSamsung(maze, "YOUR_SELLER_ID", "EXAMPLESTUDIO"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        case SHARE_SAMSUNG:
            maze.shareSamsung();
            break;
        case FACEBOOK_POSTING_SAMSUNG:
            maze._fbManager.postSamsung();
            break;

        // Codes that resolve to a constant with no case here, such as GAMESTART or SEND_POSITION,
        // only log an error.
        default:
            Log.e(TAG, "error missing match JNIType");
        }
    }

    /**
     * Resolves the code the same way cpp2java does. It forwards the three ints only for
     * SEND_POSITION, and only when the game helper exists; other codes are ignored silently.
     */
    public void cpp2javaSendPosition(int typeInt, int param1, int param2, int param3) {
        JNIType[] jnilist = JNIType.values();
        JNIType type = null;
        for (int i = 0; i < JNIType.END.ordinal(); i++) {
            if (typeInt == jnilist[i].ordinal()) {
                type = jnilist[i];
                break;
            }
        }

        switch (type) {
        case SEND_POSITION:
            if (maze.mGameHelper != null) {
                maze.mGameHelper.sendMyPosition(param1, param2, param3);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Opens a single product page in the store named by the code, with str passed to callShop as
     * the product identifier. Failures to start the activity are printed and swallowed, and other
     * codes are ignored.
     */
    public void cpp2javaString(int typeInt, String str) {
        JNIType[] jnilist = JNIType.values();
        JNIType type = null;
        for (int i = 0; i < JNIType.END.ordinal(); i++) {
            if (typeInt == jnilist[i].ordinal()) {
                type = jnilist[i];
                break;
            }
        }

        switch (type) {
        case MOREGAMES_GAME_GOOGLE:
            try {
                maze.startActivity(callShop.shopProductGoogle(str));
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case MOREGAMES_GAME_TSTORE:
            try {
                maze.startActivity(callShop.shopProductSK(maze, str));
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;

        case MOREGAMES_GAME_NAVER:
            try {
                maze.startActivity(callShop.shopProductNaver(maze, str));
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;

        case MOREGAMES_GAME_UPLUS:
            try {
                maze.startActivity(callShop.shopProductLG(maze, str));
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;

        case MOREGAMES_GAME_OLLEH:
            try {
                maze.startActivity(callShop.shopProductKT(str));
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        case MOREGAMES_GAME_AMAZON:
            try {
                maze.startActivity(callShop.shopProductAmazon(maze, str));
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;

        case MOREGAMES_GAME_SAMSUNG:
            try {
                maze.startActivity(callShop.shopProductSamsung(maze, str));
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        default:
            break;
        }
    }

    /**
     * Handles commands carrying one int: the top multiplayer win achievement with its value, a
     * time attack result and a dark mode point total. Each is sent through the game helper, and
     * only when the helper exists.
     */
    public void cpp2javaInteger(int typeInt, int param) {
        JNIType[] jnilist = JNIType.values();
        JNIType type = null;
        for (int i = 0; i < JNIType.END.ordinal(); i++) {
            if (typeInt == jnilist[i].ordinal()) {
                type = jnilist[i];
                break;
            }
        }
        switch (type) {
        // Unlike the achievement group in cpp2java, which always sends 0, this achievement passes
        // param through as its value.
        case ACHIEVEMENT_MULTI_1000WIN:
            if (maze.mGameHelper != null) {
                maze.mGameHelper.sendAchievement(type, param);
            }
            break;
        case TIME_ATTACK:
            if (maze.mGameHelper != null) {
                maze.mGameHelper.sendTimeAttackData(param);
            }
            break;
        case LEADERBOARD_DARKMODE:
            if (maze.mGameHelper != null) {
                maze.mGameHelper.sendDarkModeTotalPointData(param);
            }

            break;

        // Unlike the string and position handlers, this handler logs an unmatched code.
        default:
            Log.e(TAG, "can not find JNIType in switch - case");
            break;
        }
    }

    /**
     * Carries two ints. Only CLOUD_SAVE uses them, passing both to the helper's cloud save; other
     * codes are ignored.
     */
    public void cpp2javaInteger2(int typeInt, int param1, int param2) {
        JNIType[] jnilist = JNIType.values();
        JNIType type = null;
        for (int i = 0; i < JNIType.END.ordinal(); i++) {
            if (typeInt == jnilist[i].ordinal()) {
                type = jnilist[i];
                break;
            }
        }
        switch (type) {
        case CLOUD_SAVE:
            if (maze.mGameHelper != null) {
                maze.mGameHelper.saveCloud(param1, param2);
            }
            break;
        default:
            break;
        }
    }
}
