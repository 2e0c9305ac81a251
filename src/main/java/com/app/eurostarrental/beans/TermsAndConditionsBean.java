/*
 * Holds one term's id, title and content. TermsAndConditionsAdapter shows the title and content of
 * each bean, not the id.
 */
package com.app.eurostarrental.beans;

public class TermsAndConditionsBean {
    String term_id, title, content;

    public TermsAndConditionsBean(String term_id, String title, String content) {
        this.term_id = term_id;
        this.title = title;
        this.content = content;
    }

    public String getTerm_id() {
        return term_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
