/*
 * Groups the callback interfaces and enums shared by the UI classes. ArticleType's constant names
 * are matched exactly against an article's type string through valueOf, so renaming a constant
 * changes which articles get a special banner.
 */
package com.taldato.ui;

import com.taldato.rest.model.Comment;
import com.taldato.rest.model.ReactionData;

public class Interfaces {

    public interface CommentUserActionListener {
        void onUserAction(UserAction action, Comment comment);
    }

    public interface ReactionListener {
        void onReactionSelected(ReactionData reactionData);
    }

    public enum UserAction{
        Reply,Report,Delete, Edit, Block
    }

    public interface MrsLogin {
        void onSuccess();

        void onFailure();
    }

    public interface FBGraphRequest{
        public void onCompleted();
    }
    public enum ArticleType{
        EMBED,LIVE
    }
}
