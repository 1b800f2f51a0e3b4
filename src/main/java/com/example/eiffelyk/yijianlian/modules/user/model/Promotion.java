/*
 * Holds a link and a rule text as plain strings, both null until their setters run.
 */
package com.example.eiffelyk.yijianlian.modules.user.model;

public class Promotion {
    private String link;
    private String rule;

    public String getLink() {
        return link;
    }

    public String getRule() {
        return rule;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
