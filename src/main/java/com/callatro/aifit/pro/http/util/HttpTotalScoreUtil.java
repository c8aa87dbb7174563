/*
 * Builds the score requests: paging an account's score history and adding a score change. A change
 * is sent as a non-negative amount, with its direction carried by serviceType.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.total_score.HttpGetTotalScoreBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;

import java.util.HashMap;

public class HttpTotalScoreUtil extends HttpBaseUtil {

    /**
     * Pages an account's score entries in descending id order at HttpConfig.PAGE_SIZE. maxId -1
     * leaves the key out, and any other value is sent.
     */
    public void postGetTotalScoreList(final int start, final long targetAccountId, long maxId,
                                      OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                put("start", start);
                put("pageSize", HttpConfig.PAGE_SIZE);
                put("accountId", targetAccountId);
                put("delStatus", 0);
                put("sortColumns", "id desc");

                if (maxId != -1) {
                    put("maxId", maxId);
                }
            }
        };
        http(onResponseListenerBase, HttpGetTotalScoreBean.class,
                HttpUtil.request().postGetTotalScoreList(parm));
    }

    public void postAddTotalScore(final int sourceType, final int displayType, final long score,
                                  OnResponseListenerBase onResponseListenerBase) {
        HashMap<String, Object> parm = new HashMap<String, Object>() {
            {
                // A signed score is split into a direction and a magnitude. For example, 15 is
                // sent as SCORE_OP_ADD with currIntegral 15, -15 as SCORE_OP_SUB with currIntegral
                // 15, and 0 counts as an add of 0.
                if (score >= 0) {
                    put("serviceType", EnumConfig.SCORE_OP_ADD);
                    put("currIntegral", score);
                } else {
                    put("serviceType", EnumConfig.SCORE_OP_SUB);
                    put("currIntegral", Math.abs(score));
                }

                put("sourceType", sourceType);
                put("integraDisplayType", displayType);
            }
        };
        http(onResponseListenerBase, HttpTotalScoreBean.class,
                HttpUtil.request().postTotalScore(parm));
    }
}
