/*
 * Shows a fragment in a container view through a FragmentManager transaction that Back can undo.
 */
package com.talvemex.fqgamesdk.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 替换Fragment工具类
 */
public class FragmentReplacer {

    /**
     * 调用方法替换Fragment
     *
     * @param fragmentManager Fragment管理器
     * @param fragment        需要替换的Fragment
     * @param containerViewId 容器id
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerViewId) {
        AppUtils.requireNonNull(fragmentManager);
        AppUtils.requireNonNull(fragment);
        // addToBackStack(null) makes the replace reversible; commit() schedules the transaction
        // instead of running it immediately.
        fragmentManager.beginTransaction().replace(containerViewId, fragment).addToBackStack(null).commit();
    }
}
