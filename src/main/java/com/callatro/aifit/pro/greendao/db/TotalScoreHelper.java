/*
 * Keeps score ledger entries per account in a greenDAO TotalScoreBeanDao and derives balances and
 * sign-in state from them. Entries arrive either as beans or mapped from an HTTP response, and
 * inserts lock on the DAO. The balance is recomputed on every call by adding entries whose op type
 * is SCORE_OP_ADD and subtracting all others. Sign-in checks look only at entries whose source is
 * SCORE_SOURCE_SIGN_IN and compare the day of each create time, taken from DateUtil.getZeroStamp,
 * with today.
 */
package com.callatro.aifit.pro.greendao.db;

import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.TotalScoreBean;
import com.callatro.aifit.pro.greendao.dao.TotalScoreBeanDao;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.util.DateUtil;

import java.util.List;

public class TotalScoreHelper {

    private TotalScoreBeanDao mTotalScoreBeanDao;

    public TotalScoreHelper(TotalScoreBeanDao totalScoreBeanDao) {
        mTotalScoreBeanDao = totalScoreBeanDao;
    }

    public void addScore(TotalScoreBean totalScoreBean) {
        synchronized (mTotalScoreBeanDao) {
            mTotalScoreBeanDao.insertOrReplace(totalScoreBean);
        }
    }

    public void addScoreList(List<TotalScoreBean> totalScoreBeanList) {
        synchronized (mTotalScoreBeanDao) {
            mTotalScoreBeanDao.insertOrReplaceInTx(totalScoreBeanList);
        }
    }

    public void deleteAll() {
        synchronized (mTotalScoreBeanDao) {
            mTotalScoreBeanDao.deleteAll();
        }
    }

    public void addScoreByHttp(HttpTotalScoreBean httpTotalScoreBean) {
        TotalScoreBean totalScoreBean = new TotalScoreBean();
        // Copies the response's data object field by field; ServiceType becomes OpType and
        // CurrIntegral becomes the score, so the server's service type decides whether
        // getTotalScore adds or subtracts this entry.
        totalScoreBean.setScoreId(httpTotalScoreBean.getData().getId());
        totalScoreBean.setCreateUserId(httpTotalScoreBean.getData().getCreateUserId());
        totalScoreBean.setAccountId(httpTotalScoreBean.getData().getAccountId());
        totalScoreBean.setCreateTime(httpTotalScoreBean.getData().getCreateTime());
        totalScoreBean.setOpType(httpTotalScoreBean.getData().getServiceType());
        totalScoreBean.setSourceType(httpTotalScoreBean.getData().getSourceType());
        totalScoreBean.setDisplayType(httpTotalScoreBean.getData().getIntegraDisplayType());
        totalScoreBean.setScore(httpTotalScoreBean.getData().getCurrIntegral());
        synchronized (mTotalScoreBeanDao) {
            mTotalScoreBeanDao.insertOrReplace(totalScoreBean);
        }
    }

    /**
     * 计算总分数
     */
    public long getTotalScore(long accountId) {
        // An account with no entries gives 0. For example, entries of 10 and 5 with the add op
        // type and 3 with any other op type give 12.
        long score = 0;
        List<TotalScoreBean> totalScoreBeanList =
                mTotalScoreBeanDao.queryBuilder()
                        .where(TotalScoreBeanDao.Properties.AccountId.eq(accountId))
                        .list();

        int opType = EnumConfig.SCORE_OP_ADD;
        for (TotalScoreBean totalScoreBean : totalScoreBeanList) {
            if (totalScoreBean.getOpType() == opType) {
                score += totalScoreBean.getScore();
            } else {
                score -= totalScoreBean.getScore();
            }
        }

        return score;
    }

    public long getMaxId(long accountId) {
        // Returns the highest ScoreId plus one, so a maximum of 7 gives 8, or -1 when the account
        // has no entries.
        List<TotalScoreBean> totalScoreBeanList = mTotalScoreBeanDao.queryBuilder()
                .where(TotalScoreBeanDao.Properties.AccountId.eq(accountId))
                .orderDesc(TotalScoreBeanDao.Properties.ScoreId)
                .limit(1)
                .list();

        if (totalScoreBeanList != null && totalScoreBeanList.size() > 0) {
            return totalScoreBeanList.get(0).getScoreId() + 1;
        } else {
            return -1;
        }
    }

    /**
     * 判断是否已经签到过了
     */
    public boolean hasSignIn(long accountId, long startTime, long endTime) {
        // The window is half-open, [startTime, endTime), so an entry created exactly at endTime
        // does not count.
        List<TotalScoreBean> totalScoreBeanList =
                mTotalScoreBeanDao.queryBuilder()
                        .where(TotalScoreBeanDao.Properties.AccountId.eq(accountId),
                                TotalScoreBeanDao.Properties.SourceType.eq(EnumConfig.SCORE_SOURCE_SIGN_IN),
                                TotalScoreBeanDao.Properties.CreateTime.ge(startTime),
                                TotalScoreBeanDao.Properties.CreateTime.lt(endTime))
                        .list();
        if (totalScoreBeanList.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean hasSourceType(long accountId, int sourceType) {
        // Checks for any entry of this source type at any time.
        List<TotalScoreBean> totalScoreBeanList =
                mTotalScoreBeanDao.queryBuilder()
                        .where(TotalScoreBeanDao.Properties.AccountId.eq(accountId),
                                TotalScoreBeanDao.Properties.SourceType.eq(sourceType))
                        .list();

        if (totalScoreBeanList.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 只判断今日是否有这个类型的了，无论是否有效
     */
    public boolean hasSourceTypeToday(long accountId, int sourceType) {
        // Today's window is [start of today, start of today + 86400000), measured by the device
        // clock.
        long startTime = DateUtil.getZeroStamp(System.currentTimeMillis());
        List<TotalScoreBean> totalScoreBeanList =
                mTotalScoreBeanDao.queryBuilder()
                        .where(TotalScoreBeanDao.Properties.AccountId.eq(accountId),
                                TotalScoreBeanDao.Properties.SourceType.eq(sourceType),
                                TotalScoreBeanDao.Properties.CreateTime.ge(startTime),
                                TotalScoreBeanDao.Properties.CreateTime.lt((startTime + 86400000L)))
                        .list();
        if (totalScoreBeanList.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 判断连续签到的次数
     */
    public int getContinuousSignIn(long accountId) {
        // The newest sign-in must fall on today or yesterday, otherwise the result is 0, so a
        // streak whose last day was yesterday still counts. Later entries on the same day are
        // skipped, an entry exactly one day earlier extends the streak, and any larger gap stops
        // it. The final ++count adds the starting day. For example, sign-ins today, yesterday, two
        // days ago and four days ago give 3.
        int count = 0;
        List<TotalScoreBean> totalScoreBeanList =
                mTotalScoreBeanDao.queryBuilder()
                        .where(TotalScoreBeanDao.Properties.AccountId.eq(accountId),
                                TotalScoreBeanDao.Properties.SourceType.eq(EnumConfig.SCORE_SOURCE_SIGN_IN))
                        .orderDesc(TotalScoreBeanDao.Properties.CreateTime)
                        .list();
        long today = DateUtil.getZeroStamp(System.currentTimeMillis());
        long yesterday = DateUtil.getZeroStamp(today - 86400000L);

        if (totalScoreBeanList.size() > 0) {
            long zeroTime = 0;
            if (DateUtil.getZeroStamp(totalScoreBeanList.get(0).getCreateTime()) == today) {
                zeroTime = today;
            } else if (DateUtil.getZeroStamp(totalScoreBeanList.get(0).getCreateTime()) == yesterday) {
                zeroTime = yesterday;
            } else {
                return count;
            }

            for (int i = 0; i < totalScoreBeanList.size(); i++) {
                long scoreStamp = DateUtil.getZeroStamp(totalScoreBeanList.get(i).getCreateTime());
                if (scoreStamp == zeroTime) {
                    continue;
                }
                if (scoreStamp == zeroTime - 86400000L) {
                    zeroTime = scoreStamp;
                    count++;
                } else {
                    break;
                }
            }
            return ++count;
        }
        return count;
    }

    public boolean isTodaySignIn(long accountId) {
        // Only the newest sign-in is examined; the result is true when its day equals today.
        List<TotalScoreBean> totalScoreBeanList =
                mTotalScoreBeanDao.queryBuilder()
                        .where(TotalScoreBeanDao.Properties.AccountId.eq(accountId),
                                TotalScoreBeanDao.Properties.SourceType.eq(EnumConfig.SCORE_SOURCE_SIGN_IN))
                        .orderDesc(TotalScoreBeanDao.Properties.CreateTime)
                        .list();

        long today = DateUtil.getZeroStamp(System.currentTimeMillis());
        if (totalScoreBeanList.size() > 0) {
            if (DateUtil.getZeroStamp(totalScoreBeanList.get(0).getCreateTime()) == today) {
                return true;
            }
        }
        return false;
    }
}
