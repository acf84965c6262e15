/*
 * @Keep data object for one selected article: a title, a DocumentBlock body, related games, an
 * online time and a text color for the top game card. ArticleActivity uses only the first game of
 * the list for its cards. It passes the color and online time to the header card and sends the
 * body to a document presenter.
 */
package com.xiaomi.glgm.selectedarticle.model;

import com.xiaomi.glgm.forum.module.post.DocumentBlock;

import java.util.List;

import androidx.annotation.Keep;
import unnamed.GameInfo;

/**
 * 精选文章
 */
@Keep
public class Article {
    public String title;
    public DocumentBlock content;
    public List<GameInfo> games;
    /**
     * Passed to TimeFormatter.format and shown as the header card's publish time.
     */
    public long onlineTime;
    /**
     * 顶部游戏卡片文字的颜色
     */
    public String cardFontColor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DocumentBlock getContent() {
        return content;
    }

    public void setContent(DocumentBlock content) {
        this.content = content;
    }

    public List<GameInfo> getGames() {
        return games;
    }

    public void setGames(List<GameInfo> games) {
        this.games = games;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getCardFontColor() {
        return cardFontColor;
    }

    public void setCardFontColor(String cardFontColor) {
        this.cardFontColor = cardFontColor;
    }
}
