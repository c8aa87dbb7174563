/*
 * Builds an Intent with the fixed action "AIFIT_PRO" and an int extra "T" holding the caller's
 * type code, optionally adding named extras taken from a list of key/value pairs.
 */
package com.callatro.aifit.pro.base;

import android.content.Intent;
import android.util.Pair;

import java.util.List;

public class BroadcastIntent extends Intent {

    public BroadcastIntent(int type){
        this(type, null);
    }
    public BroadcastIntent(int type, List<Pair<String, Object>> pairs) {
        setAction("AIFIT_PRO");
        putExtra("T",type);
        if (pairs != null) {
            for (Pair<String, Object> p : pairs
            ) {
                // Only String, Integer, Boolean and Long values are copied; a pair whose value is
                // null or of any other type is skipped without error.
                if (p.second instanceof String) {
                    putExtra(p.first, (String) p.second);
                } else if (p.second instanceof Integer) {
                    putExtra(p.first, (int) p.second);
                } else if (p.second instanceof Boolean) {
                    putExtra(p.first, (boolean) p.second);
                } else if (p.second instanceof Long) {
                    putExtra(p.first, (long) p.second);
                }
            }
        }
    }

}
