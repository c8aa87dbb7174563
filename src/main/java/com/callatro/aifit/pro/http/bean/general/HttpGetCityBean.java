/*
 * Carries one page of city rows: data holds a DataBean whose list holds ListBean entries, each
 * with an int id, an int levelType and two names. There are no setters or constructors, so values
 * can enter only through reflection, as a JSON deserializer does.
 */
package com.callatro.aifit.pro.http.bean.general;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysDataCity/getSysDataCityPage`; data is one page of rows (total, pageSize, pages,
 * list).
 */
public class HttpGetCityBean extends HttpBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            private String mergerName;
            private String cityName;
            /**
             * Numeric code kept as returned; this class gives it no meaning and does no range
             * check.
             */
            private int levelType;

            public int getId() {
                return id;
            }

            public String getMergerName() {
                return mergerName;
            }

            public String getCityName() {
                return cityName;
            }

            public int getLevelType() {
                return levelType;
            }
        }
    }
}
