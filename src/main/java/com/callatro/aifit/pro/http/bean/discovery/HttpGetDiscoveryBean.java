/*
 * Holds one page of articles. The data object wraps a list, and each ListBean row carries the
 * article's id, creation time, articleType, title and subTitle, contentUrl, two image URLs, two
 * recommend status ints and a sortNum. Rows are read-only through getters.
 */
package com.callatro.aifit.pro.http.bean.discovery;

import com.callatro.aifit.pro.http.bean.HttpBaseBean;

import java.util.List;

/**
 * Response of `sysArticle/getSysArticlePage`; data is one page of rows (total, pageSize, pages, list).
 */
public class HttpGetDiscoveryBean extends HttpBaseBean {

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
            private long id;
            private long createTime;
            private int articleType;
            private String title;
            private String subTitle;
            private String contentUrl;
            /**
             * recommendIndexStatus and recommendCarouselStatus are raw ints with no named values
             * here; an unset one reads 0, so a missing value cannot be told apart from 0.
             */
            private int recommendIndexStatus;
            private int recommendCarouselStatus;
            /**
             * coverImgUrl and carouselImgUrl are separate Strings, and each is null when not set.
             */
            private String coverImgUrl;
            private String carouselImgUrl;
            /**
             * sortNum is kept as given; this class does not sort the list, so row order is the
             * order the list was filled in.
             */
            private long sortNum;

            public long getId() {
                return id;
            }

            public long getCreateTime() {
                return createTime;
            }

            public int getArticleType() {
                return articleType;
            }

            public String getTitle() {
                return title;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getContentUrl() {
                return contentUrl;
            }

            public int getRecommendIndexStatus() {
                return recommendIndexStatus;
            }

            public int getRecommendCarouselStatus() {
                return recommendCarouselStatus;
            }

            public String getCoverImgUrl() {
                return coverImgUrl;
            }

            public String getCarouselImgUrl() {
                return carouselImgUrl;
            }

            public long getSortNum() {
                return sortNum;
            }
        }
    }
}
