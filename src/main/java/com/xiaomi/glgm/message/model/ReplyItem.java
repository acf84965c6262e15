/*
 * Holds one reply or support entry for a multi-type list: the sender, the document it concerns and
 * when it was created. equals and hashCode both use the same five fields, docType, gameId,
 * createTime, docId and repliedOrSupportedPId. Two items that match on these count as equal even
 * when their sender or text fields differ. getFullIconUrl builds the sender's avatar address from
 * urlPrefix, and getItemType gives every item the same view type.
 */
package com.xiaomi.glgm.message.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import androidx.annotation.Keep;
import unnamed.NetworkUtils;

@Keep
public class ReplyItem implements MultiItemEntity {
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_POST = 1;
    public long createTime;
    public String docId;
    public int docType;
    public int gameId;
    public String receiverDocuments;
    public String repliedOrSupportedPId;
    public String senderDocuments;
    public String senderHeadUrl;
    public String senderName;
    public String urlPrefix;


    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReplyItem)) {
            return false;
        }

        ReplyItem replyItem = (ReplyItem) obj;
        // The three primitive fields are compared first. The strings are checked only when all
        // three match, and a null string equals only another null.
        if (this.docType == replyItem.docType && this.gameId == replyItem.gameId && this.createTime == replyItem.createTime) {
            String docId = this.docId;
            if (docId == null ? replyItem.docId == null : docId.equals(replyItem.docId)) {
                String pId = this.repliedOrSupportedPId;
                String otherPId = replyItem.repliedOrSupportedPId;
                // When pId is null, the result is true only if otherPId is null too.
                if (pId != null) {
                    return pId.equals(otherPId);
                } else if (otherPId == null) {
                    result = true;
                }
                return result;
            }
            return false;
        }
        return false;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getDocId() {
        return this.docId;
    }

    public int getDocType() {
        return this.docType;
    }

    public String getFullIconUrl() {
        String headUrl = this.senderHeadUrl;
        // Already a full URL: use as is, otherwise prepend the prefix.
        if (NetworkUtils.isFullUrl(headUrl)) {
            return headUrl;
        }
        // For example, a prefix of "p/" and a head value of "a.png" give "p/a.png".
        return this.urlPrefix + headUrl;
    }

    public int getGameId() {
        return this.gameId;
    }

    public String getReceiverDocuments() {
        return this.receiverDocuments;
    }

    public String getRepliedOrSupportedPId() {
        return this.repliedOrSupportedPId;
    }

    public String getSenderDocuments() {
        return this.senderDocuments;
    }

    public String getSenderHeadUrl() {
        return this.senderHeadUrl;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public String getUrlPrefix() {
        return this.urlPrefix;
    }


    @Override
    public int hashCode() {
        String docId = this.docId;
        // Multiplies by 31 and adds each field in the order docId, docType, gameId,
        // repliedOrSupportedPId and then createTime. A null string adds 0. These are the fields
        // equals compares, so equal items hash alike.
        int result = (((((((docId != null ? docId.hashCode() : 0) * 31) + this.docType) * 31) + this.gameId) * 31) + (this.repliedOrSupportedPId != null ? this.repliedOrSupportedPId.hashCode() : 0)) * 31;
        long time = this.createTime;
        // Folds the 64-bit time into 32 bits by XOR of its high and low halves, the same way
        // Long.hashCode does.
        return result + ((int) (time ^ (time >>> 32)));
    }

    public boolean isComment() {
        // Only docType 0 counts as a comment. TYPE_POST (1) and any other value return false.
        return this.docType == TYPE_COMMENT;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setReceiverDocuments(String receiverDocuments) {
        this.receiverDocuments = receiverDocuments;
    }

    public void setRepliedOrSupportedPId(String repliedOrSupportedPId) {
        this.repliedOrSupportedPId = repliedOrSupportedPId;
    }

    public void setSenderDocuments(String senderDocuments) {
        this.senderDocuments = senderDocuments;
    }

    public void setSenderHeadUrl(String senderHeadUrl) {
        this.senderHeadUrl = senderHeadUrl;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    @Override
    public int getItemType() {
        // Always 0, so every item uses one view type whatever its docType.
        return 0;
    }
}
