/*
 * Holds an activity's comment count, recent comments, full comment list and set of commenters.
 * Each mutator first applies its change to a copy and puts that copy, wrapped in a new
 * ActivityModel, into the activity store from ClientData; it then applies the same change to this
 * object. Until a full list has been set, getComments serves the recent comments instead.
 */
package com.rendania.client.model;

import com.rendania.client.data.ClientData;
import com.rendania.frame.model.Comment;
import com.rendania.frame.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the comment data of an activity and publishes updated copies of it to the activity
 * store whenever the comments change.
 */
public class CommentInfo implements Serializable {
    private static final long serialVersionUID = 20201201L;

    private ActivityModel activityModel;
    /**
     * The increments, decrements and getCommentCount unbox this value, so it must not be null.
     */
    private Integer commentCount;
    private List<Comment> comments;
    private Set<User> commenters;
    private List<Comment> recentComments;

    public CommentInfo(ActivityModel activityModel, Integer commentCount, List<Comment> recentComments, Set<User> commenters) {
        this.activityModel = activityModel;
        this.commentCount = commentCount;
        this.recentComments = recentComments;
        this.commenters = commenters;
        this.comments = new ArrayList<>();
    }

    /**
     * Copies commenters and comments into new collections, so the published copy changes
     * independently of this one. recentComments and the activity model are shared.
     */
    public CommentInfo(CommentInfo other) {
        this.activityModel = other.activityModel;
        this.commentCount = other.commentCount;
        this.recentComments = other.recentComments;
        this.commenters = other.commenters != null ? new HashSet<>(other.commenters) : null;
        this.comments = other.comments != null ? new ArrayList<>(other.comments) : null;
    }

    /**
     * Rebuilds the commenter set from the loaded comments, with one entry per distinct user.
     */
    private void refreshCommenters() {
        Set<User> newCommenters = new HashSet<>();

        for (Comment comment : comments) {
            newCommenters.add(comment.getUser());
        }

        commenters = newCommenters;
    }

    /**
     * The change is applied to the published copy and then to this object, so both end with the
     * comment, an incremented count and its author among the commenters.
     */
    public void addComment(Comment comment) {
        CommentInfo newCommentInfo = new CommentInfo(this);
        newCommentInfo.comments.add(comment);
        newCommentInfo.commentCount++;

        if (!newCommentInfo.commenters.contains(comment.getUser())) {
            newCommentInfo.commenters.add(comment.getUser());
        }

        ActivityModel newActivityModel = new ActivityModel(this.activityModel, newCommentInfo);
        ClientData.getInstance().getActivityStore().putActivity(newActivityModel);

        comments.add(comment);
        commentCount++;

        if (!commenters.contains(comment.getUser())) {
            commenters.add(comment.getUser());
        }
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<Comment> getComments() {
        if (hasLoaded()) {
            return new ArrayList<>(comments);
        } else {
            return new ArrayList<>(recentComments);
        }
    }

    public List<User> getUsers() {
        return new ArrayList<>(commenters);
    }

    /**
     * An empty full list counts as not loaded. Removing the last loaded comment therefore makes
     * getComments fall back to recentComments and leaves commenters as they were.
     */
    public boolean hasLoaded() {
        return !comments.isEmpty();
    }

    public void removeComment(Comment comment) {
        CommentInfo newCommentInfo = new CommentInfo(this);
        newCommentInfo.comments.remove(comment);
        newCommentInfo.commentCount--;

        if (newCommentInfo.hasLoaded()) {
            newCommentInfo.refreshCommenters();
        }

        ActivityModel newActivityModel = new ActivityModel(this.activityModel, newCommentInfo);
        ClientData.getInstance().getActivityStore().putActivity(newActivityModel);

        comments.remove(comment);
        commentCount--;

        if (hasLoaded()) {
            refreshCommenters();
        }
    }

    /**
     * The published copy and this object both keep the caller's list itself, and each derives its
     * commenters from it.
     */
    public void setComments(List<Comment> comments) {
        CommentInfo newCommentInfo = new CommentInfo(this);
        newCommentInfo.comments = comments;
        newCommentInfo.refreshCommenters();

        ActivityModel newActivityModel = new ActivityModel(this.activityModel, newCommentInfo);
        ClientData.getInstance().getActivityStore().putActivity(newActivityModel);

        this.comments = comments;
        refreshCommenters();
    }
}
