/*
 * Checks that Menu.getMenu returns a fixed, ordered label array for each of four menu string
 * resource ids, and an empty array for another id.
 */
package com.pelbelio.hsc;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class MenuTest {

    @Test
    public void givesTheMinePageListsByIdAndNothingForOtherIds() {
        Menu menu = new Menu();

        assertArrayEquals(new String[]{"消息通知", "我的收藏", "观看记录", "推荐应用", "设置"},
                menu.getMenu(R.string.menu_mineActivity_unlogin));
        assertArrayEquals(new String[]{"消息通知", "我的收藏", "我的喜欢", "观看记录", "推荐应用", "设置"},
                menu.getMenu(R.string.menu_mineActivity_login));
        assertArrayEquals(new String[]{"编辑头像", "昵称", "性别", "生日"},
                menu.getMenu(R.string.menu_mineActivity_personinfo));
        assertArrayEquals(new String[]{"账号管理", "清理缓存", "意见反馈", "关于汇声色", "分享汇声色给好友", "给我们评分", "用户协议"},
                menu.getMenu(R.string.menu_mineActivity_set));
        // app_name is not one of the four menu ids, so it stands for an unknown id; the expected
        // result is an empty array, never null.
        assertArrayEquals(new String[0], menu.getMenu(R.string.app_name));
    }
}
