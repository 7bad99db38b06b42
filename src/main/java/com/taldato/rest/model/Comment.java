package com.taldato.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A comment with its replies. Equality is identity: the lists find and remove comments by
 * reference.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment {
    @JsonProperty("commentId")
    private String commentId;
    @JsonProperty("body")
    private String body;
    /**
     * Read and written as "yyyy/MM/dd hh:mm:ss a".
     */
    @JsonProperty("date")
    private String date;
    @JsonProperty("author")
    private Author author;
    @JsonProperty("replies")
    private List<Comment> replies;
    /**
     * Client-only: the comment this one replies to, and the list row of that parent. Neither is
     * sent or read, and the back reference would make a cycle in JSON.
     */
    @JsonIgnore
    private transient Comment parentComment;
    @JsonIgnore
    private transient int parentCommentPosition;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public List<Comment> getReplies() {
        return replies;
    }

    public void setReplies(List<Comment> replies) {
        this.replies = replies;
    }

    public Comment getParentComment() {
        return parentComment;
    }

    public void setParentComment(Comment parentComment) {
        this.parentComment = parentComment;
    }

    public int getParentCommentPosition() {
        return parentCommentPosition;
    }

    public void setParentCommentPosition(int parentCommentPosition) {
        this.parentCommentPosition = parentCommentPosition;
    }
}
