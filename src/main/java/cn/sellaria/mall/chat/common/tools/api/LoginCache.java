/*
 * Static wrapper over PreferenceCache. Token, uid and the login object live in the login_cache
 * store, and the challenge values live in the sport store. saveValue, getValue and removeValue use
 * the key as both store name and entry key. Login state is judged only by whether a token is
 * stored.
 */
package cn.sellaria.mall.chat.common.tools.api;

import cn.sellaria.mall.chat.bean.entity.Login;

import com.yang.mall.tool.PreferenceCache;
import com.yang.mall.tool.StringUtils;

public class LoginCache {
    public static void saveToken(String token) {
        PreferenceCache.get("login_cache").edit().put("token", token).commit();
    }

    public static String getToken() {
        return PreferenceCache.get("login_cache").getString("token");
    }

    public static void clearLogin() {
        // Each removal commits separately; login_info is removed last, through removeLoginInfo.
        PreferenceCache.get("login_cache").edit().remove("token").commit();
        PreferenceCache.get("login_cache").edit().remove("uid").commit();
        LoginCache.removeLoginInfo();
    }

    public static void saveLogin(Login info) {
        PreferenceCache.get("login_cache").edit().put("login_info", info).commit();
    }

    /**
     * Store name equals key: saveValue("hxlogin","false") writes entry hxlogin into a store also
     * named hxlogin, so getValue needs only the key to read it back.
     */
    public static void saveValue(String key,String value) {
        PreferenceCache.get(key).edit().put(key, value).commit();
    }

    public static String getValue(String key) {
        return PreferenceCache.get(key).getString(key);
    }
    public static void removeValue(String key){
        PreferenceCache.get(key).edit().remove(key).commit();
    }

    public static void removeLoginInfo() {
        PreferenceCache.get("login_cache").edit().remove("login_info").commit();
    }

    public static Login getLogin() {
        Object info = PreferenceCache.get("login_cache").getObject("login_info", Login.class);

        // Returns null both when nothing is stored and when the stored object is not a Login.
        return (info == null || !(info instanceof Login)) ? null : (Login)info;
    }

    public static void saveUid(String uid) {
        PreferenceCache.get("login_cache").edit().put("uid", uid).commit();
    }

    public static String getUid() {
        return PreferenceCache.get("login_cache").getString("uid");
    }

    /**
     * True whenever a non-empty token is stored, whatever the state of uid or login_info.
     */
    public static boolean isLoggedIn() {
        return StringUtils.isNotEmpty(getToken());
    }
    public static void saveHasChallenge(String hasChallenge) {
        PreferenceCache.get("sport").edit().put("hasChallenge", hasChallenge).commit();
    }
    public static String getHasChallenge() {
        return PreferenceCache.get("sport").getString("hasChallenge");
    }
    public static void saveChallengeType(String ChallengeType) {
        PreferenceCache.get("sport").edit().put("ChallengeType", ChallengeType).commit();
    }
    public static String getChallengeType() {
        return PreferenceCache.get("sport").getString("ChallengeType");
    }
    public static Login getUserInfo() {
        return getLogin();
    }
    /**
     * getChallengeStatus and getChallengeState both return the hasChallenge value;
     * getChallengeSubStatus returns ChallengeType.
     */
    public static String getChallengeStatus() {
        return getHasChallenge();
    }
    public static String getChallengeState() {
        return getHasChallenge();
    }
    public static String getChallengeSubStatus() {
        return getChallengeType();
    }
}
