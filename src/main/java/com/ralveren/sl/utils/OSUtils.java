/*
 * Answers isVivo by asking utilcode's RomUtils, with no logic of its own.
 */
package com.ralveren.sl.utils;

import com.blankj.utilcode.util.RomUtils;

public class OSUtils {

    public static boolean isVivo() {
        return RomUtils.isVivo();
    }
}
