/*
 * Holds fixed menu label arrays and returns one by the string resource id given to getMenu: the
 * logged-out and logged-in mine lists, personal info, and settings. Any other id yields this
 * instance's empty array, never null. The arrays are returned as they are, so a caller's edits
 * show in later calls.
 */
package com.pelbelio.hsc;

//菜单的内容类
public class Menu {


    private String[] nullMneu=new String[0];

    //我的页的列表
    private String[] mineActivityListMenu_unlogin={"消息通知","我的收藏","观看记录","推荐应用","设置"};
    private String[] mineActivityListMenu_login={"消息通知","我的收藏","我的喜欢","观看记录","推荐应用","设置"};
    //私人信息
    private String[] personInfoMenu={"编辑头像","昵称","性别","生日"};
    //设置
    private String[]setMenu={"账号管理","清理缓存","意见反馈","关于汇声色","分享汇声色给好友","给我们评分","用户协议"};

    //我的页的功能界面的id是R.string.menu_xxx
    public String[] getMenu(int menu){
        if(menu==R.string.menu_mineActivity_unlogin){
            return mineActivityListMenu_unlogin;
        }else if(menu==R.string.menu_mineActivity_login){
            return mineActivityListMenu_login;
        }else if(menu==R.string.menu_mineActivity_personinfo){
            return personInfoMenu;
        }else if(menu==R.string.menu_mineActivity_set){
            return setMenu;
        }else {
            return nullMneu;
        }

    }

}
