/*
 * Keeps one process-wide floating menu with a user-center entry and a feedback entry, and routes
 * their clicks. A caller gets the singleton and builds the menu once with onCreateFloateMenu. It
 * then toggles the menu with showFloat and hideFloat. destroyFloat tears it down so a later create
 * call can build it again. The activity, uid and listener stored at build time are what the click
 * handler later uses to open the user center or the feedback dialog.
 */
package com.android.js.online.sdk.floatmenu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.android.js.online.sdk.dialog.FeedbackDialogBuilder;
import com.android.js.online.sdk.dialog.UserCenterLauncher;
import com.android.js.online.sdk.listener.LogoutListener;
import com.android.js.online.sdk.utils.ResourceUtils;
import com.android.js.online.sdk.utils.UserPrefs;

public class FloatMenuManager implements View.OnClickListener {

    private static FloatMenuManager instance = null;

    /**
     * Null until built and again after destroyFloat; this null check is what makes
     * onCreateFloateMenu do nothing while a menu exists.
     */
    private FloatMenu mFloatMenu;
    private Activity activity;
    private String uid;
    private LogoutListener logoutListener;

    private FloatMenuManager() {
    }

    /**
     * Double-checked locking on the class object, so concurrent first callers still end up sharing
     * one instance.
     */
    public static FloatMenuManager getInstance() {
        if (instance == null) {
            synchronized (FloatMenuManager.class) {
                if (instance == null) {
                    instance = new FloatMenuManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call after construction or after destroyFloat builds anything; later calls
     * return without storing their activity, uid or listener, so clicks keep using the first ones.
     */
    public void onCreateFloateMenu(Activity activity, String uid, LogoutListener logoutListener) {
        if (instance != null) {
            if (mFloatMenu == null) {
                synchronized (FloatMenuManager.class) {
                    if (mFloatMenu == null) {
                        this.activity = activity;
                        this.uid = uid;
                        this.logoutListener = logoutListener;

                        int logo = ResourceUtils.getDrawableId(activity, "xlw_image_float_logo");
                        int user_center_icon = ResourceUtils.getDrawableId(activity, "xlw_floating_personal_center");
                        int user_file_back_icon = ResourceUtils.getDrawableId(activity, "xlw_floating_feedback");
                        int menu_bg_drawable = ResourceUtils.getDrawableId(activity, "xlw_menu_bg");
                        int menu_item_text_color = ResourceUtils.getColorId(activity, "xlw_common_white");

                        // Built on the Application context rather than the activity, and both
                        // items report clicks back to this manager's onClick.
                        mFloatMenu = new FloatMenu.Builder(activity.getApplication())
                                .setPosition(-1)
                                .setLogo(logo)
                                .addMenuItem(user_center_icon, MenuLabels.MENU_LABELS[0], menu_item_text_color, this)
                                .addMenuItem(user_file_back_icon, MenuLabels.MENU_LABELS[1], menu_item_text_color, this)
                                .setMenuBackground(menu_bg_drawable)
                                .build();
                    }
                }
            }
        }
    }

    /**
     * Drops the item at index 5 only when at least six items exist; with the two items added at
     * build time, the menu stays unchanged.
     */
    public void removeMenuItem(){
        if(mFloatMenu != null){
            if(mFloatMenu.getMenuItems().size()>=6){
                mFloatMenu.removeMenuItem(5);
            }
        }
    }

    /**
     * Hides before destroying, then clears the reference so onCreateFloateMenu can rebuild; with
     * no menu built, only the field is reset.
     */
    public void destroyFloat() {
        hideFloat();
        if (mFloatMenu != null) {
            mFloatMenu.destroy();
        }
        mFloatMenu = null;
    }

    public void showFloat() {
        if (mFloatMenu != null) {
            mFloatMenu.show();
        }
    }

    public void hideFloat() {
        if (mFloatMenu != null) {
            mFloatMenu.hide();
        }
    }

    @Override
    public void onClick(View view) {
        if(view instanceof MenuItemView){
            // Dispatches on the clicked item's title text, so the case strings must equal the
            // labels given to addMenuItem; any other title, or a click from a view of another
            // type, is ignored.
            switch (((MenuItemView) view).getMenuItem().getTitle()){
                case "\u7528\u6237\u4e2d\u5fc3"://用户中心
                    // The float-menu preference is switched off only after the user center
                    // actually opened, which needs all three stored values to be present.
                    if(activity != null && logoutListener != null && uid != null){
                        UserCenterLauncher.showUserCenter(activity, uid, logoutListener);
                        UserPrefs.setShowFloatMenu(activity,false);
                    }
                    break;
                case "\u7528\u6237\u53cd\u9988":   //用户反馈
                    if(activity != null){
                        String nickName = UserPrefs.getOnlineNickName(activity);
                        // Without a stored nickname, the feedback dialog is not opened and the
                        // preference is left as it was.
                        if(!TextUtils.isEmpty(nickName)){
                            FeedbackDialogBuilder.showFeedbackDialog(activity, null, nickName);
                            UserPrefs.setShowFloatMenu(activity,false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
