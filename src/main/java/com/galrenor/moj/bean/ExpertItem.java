/*
 * Holds three strings that the constructor sets and that are exposed only through getters, since
 * no method here changes them.
 */
package com.galrenor.moj.bean;

public class ExpertItem {

    private String expertDegree, expertName, expertType;

    /**
     * Arguments come in the order name, degree, type, not the field declaration order, so callers
     * must pass expertName first.
     */
    public ExpertItem(String expertName, String expertDegree, String expertType) {
        this.expertName = expertName;
        this.expertDegree = expertDegree;
        this.expertType = expertType;
    }

    public String getExpertDegree() {
        return expertDegree;
    }

    public String getExpertName() {
        return expertName;
    }

    public String getExpertType() {
        return expertType;
    }
}
