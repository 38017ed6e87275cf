/*
 * Reads the text of the first item on the system clipboard and returns it, or an empty string when
 * the clipboard is empty, cannot be read, or holds 500 or more characters. Every exception is
 * caught and logged, so callers always receive a non-null string.
 */
package com.evrania.sdk.invite.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.evrania.sdk.common.utils.R2Logger;

public class ClipboardUtil {
    public static String getClipContent(Context context) {
        String clipContent = "";
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if(cmb.hasPrimaryClip()){
                R2Logger.d("clipboard exists content");
                ClipData cd = cmb.getPrimaryClip();
                int itemCount = cd.getItemCount();
                R2Logger.d("clipboard itemCount: " + itemCount);

                if (itemCount > 0) {
                    ClipData.Item item = cd.getItemAt(0);
                    // If the item has no text, getText() returns null and toString() throws; the
                    // catch below then leaves clipContent as "".
                    clipContent = item.getText().toString();
                    R2Logger.d("clipboard content: " + clipContent);
                }
            } else {
                R2Logger.d("clipboard not exists content");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The limit is strict: 499 characters are returned, while 500 or more yield "".
        if(clipContent.length() < 500) {//防止用户复制太多字
            return clipContent;
        }else{
            return "";
        }
    }
}
