package com.vellefen.weiconotepro.account;

/**
 * Weibo status as returned after sending an article: its id and the page info of the article.
 */
public class Status {
    private String idstr;
    private PageInfo page_info;

    public String getIdstr() {
        return idstr;
    }

    public void setIdstr(String idstr) {
        this.idstr = idstr;
    }

    public PageInfo getPage_info() {
        return page_info;
    }

    public void setPage_info(PageInfo page_info) {
        this.page_info = page_info;
    }

    public static class PageInfo {
        private String page_id;

        public String getPage_id() {
            return page_id;
        }

        public void setPage_id(String page_id) {
            this.page_id = page_id;
        }
    }
}
