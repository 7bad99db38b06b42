/*
 * Holds one Article for the feed list and reports the same ARTICLE_VIEW type for every instance,
 * whatever the article holds.
 */
package com.taldato.ui;

import com.taldato.rest.model.Article;
import com.taldato.ui.section.Section;

/**
 * A feed row for one article, shown by ArticleViewHolder.
 */
public class ArticleSection implements Section {
    public static final int VIEW_TYPE = ViewType.ARTICLE_VIEW;
    /**
     * Set once by the constructor and never replaced; a null argument is kept as null.
     */
    private Article article;

    public ArticleSection(Article article) {
        this.article = article;
    }

    public Article getArticle() {
        return this.article;
    }

    @Override public int getViewType() {
        return VIEW_TYPE;
    }
}
