/*
 * Keeps the logged-in user's profile in memory and writes each field to the private
 * SharedPreferences file "user" as soon as it is set. getInsatance lazily creates one shared
 * instance. Every setter except setMenuName opens an editor, puts its key and commits. Nothing
 * reads the file back, so a new instance returns null or 0 from its getters until the setters run
 * again. clearUserInfo wipes both the file and the fields.
 */
package com.dalbenia.model;

import android.content.Context;
import android.content.SharedPreferences;

public class UserManager {

    private static UserManager userManager;
    private SharedPreferences spUser;
    /**
     * Replaced with a fresh editor on each write, so no edit is held open between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * These fields are package-private, so other classes in this package can assign them directly,
     * which changes the in-memory value without writing to the file.
     */
    String staffCode;
    String staffName;
    String sex;
    String mobile;
    long telephone;
    String loginName;
    String layer;
    /**
     * Kept only in memory, because setMenuName never writes it to the preferences file.
     */
    private String menuName;

    public UserManager(Context context) {
        spUser = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * The context from the first call is the one kept; later calls return the same instance and
     * ignore their argument. The public constructor can still create separate instances that do
     * not share field values.
     */
    public static UserManager getInsatance(Context contenxt) {
        if (userManager == null) {
            userManager = new UserManager(contenxt);
        }
        return userManager;
    }


    @Override
    public String toString() {
        return "UserManager{" +
                "staffCode='" + staffCode + '\'' +
                ", staffName='" + staffName + '\'' +
                ", sex='" + sex + '\'' +
                ", mobile='" + mobile + '\'' +
                ", telephone=" + telephone +
                ", loginName='" + loginName + '\'' +
                ", layer='" + layer + '\'' +
                ", menuName='" + menuName + '\'' +
                '}';
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
        editor = spUser.edit();
        editor.putString("staffCode", staffCode);
        // commit writes to disk before it returns, and its boolean result is discarded here and in
        // the other setters.
        editor.commit();
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
        editor = spUser.edit();
        editor.putString("staffName", staffName);
        editor.commit();
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;

        editor = spUser.edit();
        editor.putString("sex", sex);
        editor.commit();
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;

        editor = spUser.edit();
        editor.putString("mobile", mobile);
        editor.commit();
    }

    public long getTelephone() {
        return telephone;
    }

    /**
     * Stored with putLong, so reading "telephone" with any getter other than getLong throws
     * ClassCastException.
     */
    public void setTelephone(long telephone) {
        this.telephone = telephone;

        editor = spUser.edit();
        editor.putLong("telephone", telephone);
        editor.commit();
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;

        editor = spUser.edit();
        editor.putString("loginName", loginName);
        editor.commit();
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;

        editor = spUser.edit();
        editor.putString("layer", layer);
        editor.commit();
    }

    /**
     * Clears the preferences file and the stored fields; menuName is left as it is.
     */
    public void clearUserInfo() {
        staffCode = staffName = sex = mobile = loginName = layer = null;
        telephone = 0;
        editor = spUser.edit();
        // clear removes every key in the "user" file, including any keys written by code outside
        // this class.
        editor.clear();
        editor.commit();
    }

}
