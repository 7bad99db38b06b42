package com.taldato.justnews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.model.Comment;
import com.taldato.ui.Interfaces;
import com.taldato.util.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Adapter with one row per top-level Comment. Replies are not separate rows; they are inflated
 * into the row's replies container each time the row is bound.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    /**
     * Held by reference and returned as-is by getDataSource, so changes made through that list
     * change getItemCount and binding; the adapter must then be notified.
     */
    private List<Comment> data;
    private String mrsPlaceHolderImg = "http://cdn.newsapp-za.example/files/RAP2/d/DefaultAvatar/Medium.png";
    /**
     * A single flag for the whole adapter, shared by every Read more handler, so a tap on any row
     * reverses the state set by the last tap anywhere.
     */
    private boolean expand = false;

    Context ctx;

    private Interfaces.CommentUserActionListener listener;

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.author)
        TextView author;
        @BindView(R.id.user_image)
        SimpleDraweeView profilePic;
        @BindView(R.id.pubDate)
        TextView pubDate;
        @BindView(R.id.commentBody)
        TextView body;
        @BindView(R.id.commentRepliesContainer)
        LinearLayout commentRepliesContainer;
        @BindView(R.id.comment_btn_reply)
        TextView btnReply;
        @BindView(R.id.comment_btn_report)
        TextView btnReport;
        @BindView(R.id.comment_btn_delete)
        TextView btnDelete;
        @BindView(R.id.comment_btn_edit)
        TextView btnEdit;
        @BindView(R.id.comment_btn_block)
        TextView btnBlock;
        @BindView(R.id.readMore)
        TextView readMore;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }


    public CommentsAdapter(List<Comment> data, Context ctx,
                           Interfaces.CommentUserActionListener listener) {
        super();
        this.data = data;
        this.ctx = ctx;
        this.listener = listener;
    }

    public List<Comment> getDataSource() {
        return data;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate custom row layout
        View rowView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.comment_list_item,
                        parent, false);
        // Looked up directly here because its layout params are replaced before the ViewHolder
        // exists.
        LinearLayout commentRepliesContainer = rowView.findViewById(R.id.commentRepliesContainer);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp: a 16 px gap above each row.
        params.setMargins(0, 16, 0, 0);
        rowView.setLayoutParams(params);

        LinearLayout.LayoutParams replyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Replies are indented 64 px on the left, with 16 px padding below the last reply.
        replyParams.setMargins(64, 0, 0, 0);
        commentRepliesContainer.setLayoutParams(replyParams);
        commentRepliesContainer.setPadding(0, 0, 0, 16);

        //inflate viewHolder to return items' views
        return new CommentViewHolder(rowView);
    }

    /**
     * Shows the author avatar. The default-avatar URL maps to the bundled placeholder with no
     * network load, and any failed load falls back to the same placeholder. imgUrl must be
     * non-null because contains is called on it.
     */
    private void setupImage(final SimpleDraweeView simpleDraweeView, final String imgUrl) {
        BaseControllerListener loadImageListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                Uri uriResource = new Uri.Builder()
                        .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                        .path(String.valueOf(R.drawable.ic_comments_profile_placeholder))
                        .build();
                simpleDraweeView.setImageURI(uriResource);
            }
        };
        // This is a substring match, so the default URL with any prefix or suffix also counts.
        if (imgUrl.contains("http://cdn.newsapp.example/files/RAP2/d/DefaultAvatar/Small.png")) {
            Uri uriResource = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                    .path(String.valueOf(R.drawable.ic_comments_profile_placeholder))
                    .build();
            simpleDraweeView.setImageURI(uriResource);
            // Return early so no controller is built and the placeholder is not replaced.
            return;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(loadImageListener)
                .setUri(imgUrl)
                .build();
        simpleDraweeView.setController(controller);
    }

    /**
     * Binds a top-level comment and rebuilds its replies. Holders are recycled, so each visibility
     * set here must cover the state left by the previous comment.
     */
    @Override
    public void onBindViewHolder(final CommentViewHolder holder, int position) {

        // Without this, replies from the comment previously bound to this recycled holder would
        // pile up.
        holder.commentRepliesContainer.removeAllViews();

        // Read once per bind and used for the comment and all its replies.
        Set<String> blockedUserIds = AppPreferences.getInstance().getStringSet(CommentsActivity.BLOCKED_USERS);

        //Get appropriate comment
        Comment oneComment = data.get(position);

        //Get the author of the comment
        holder.author.setText(oneComment.getAuthor().getName());

        // The pattern has a 12-hour hour field plus an AM/PM marker, so stored dates must use that
        // form.
        Date pubDate = DateUtils.getDateFromString(oneComment.getDate(), "yyyy/MM/dd hh:mm:ss a");

        //Get relative date/time string i.e. 20 minutes ago
        String pubDateRelative = DateUtils.toRelativeTimeString(pubDate, ctx);
        //Set the pub date
        holder.pubDate.setText(pubDateRelative);
        //Set up profile image
        setupImage(holder.profilePic, oneComment.getAuthor().getPictureUrl());
        //Get our user's id that is stored in the preferences
        String userId = AppPreferences.getInstance().getString("com.netnuus.androidMRS_USER_ID");
        // The signed-in owner gets edit and delete. Everyone else gets report and block. A null
        // userId means no user is stored, so nothing counts as owned.
        if (userId != null && userId.equals(oneComment.getAuthor().getUserId())) {
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.btnEdit.setVisibility(View.VISIBLE);
            holder.btnReport.setVisibility(View.GONE);
            holder.btnBlock.setVisibility(View.GONE);
        } else {
            holder.btnDelete.setVisibility(View.GONE);
            holder.btnEdit.setVisibility(View.GONE);
            holder.btnReport.setVisibility(View.VISIBLE);
            holder.btnBlock.setVisibility(View.VISIBLE);
        }

        //Check if current user has blocked the current comment's author
        if (!blockedUserIds.contains(oneComment.getAuthor().getUserId())) {
            holder.body.setText(oneComment.getBody());
            holder.body.setTextColor(ContextCompat.getColor(ctx, R.color.black));
            holder.btnBlock.setText(R.string.comments_block_user);
            holder.btnBlock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_comments_block,
                    0, 0, 0);
        } else {
            //Change body text to `block message`
            holder.body.setText(R.string.comments_block_user_message);
            // Blocked author: the body is swapped for a notice, and report and reply are hidden.
            // The block button becomes an unblock button.
            holder.body.setTextColor(ContextCompat.getColor(ctx, R.color.disabled_text));
            //Change block button text to `Unblock`
            holder.btnBlock.setText(R.string.comments_unblock_user);
            holder.btnBlock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_comments_cancel_block,
                    0, 0, 0);
            //Change report button to gone
            holder.btnReport.setVisibility(View.GONE);
            //Change reply button to gone
            holder.btnReply.setVisibility(View.GONE);
        }

        // Checked after the block branch so that with no stored user, report stays hidden even for
        // unblocked authors.
        if (userId == null) {
            holder.btnReport.setVisibility(View.GONE);
        }

        //Check if the comment has replies
        if (oneComment.getReplies() != null) {
            //Hide the delete and edit buttons

            holder.btnDelete.setVisibility(View.GONE);
            // Any non-null replies list, even an empty one, removes edit and delete from the
            // parent comment, including for its owner.
            holder.btnEdit.setVisibility(View.GONE);
            //Loop through each reply, inflate the comment_list_item view to use as the reply view
            //and add it to the list given in the view_holder
            for (Comment comment : oneComment.getReplies()) {
                // Inflated with no parent, so the root's XML layout params are dropped and the
                // container applies its defaults.
                View view = LayoutInflater.from(ctx).
                        inflate(R.layout.comment_list_item, null);
                // Reply views use this plain holder instead of a ViewHolder. Its constructor hides
                // the reply button.
                ConvenienceCommentHolder commentHolder = new ConvenienceCommentHolder(
                        view);

                //Set the text to the appropriate views
                commentHolder.author.setText(comment.getAuthor().getName());
                Date pubDateReply = DateUtils.getDateFromString(comment.getDate(), "yyyy/MM/dd hh:mm:ss a");

                String pubDateReplyRelative = DateUtils.toRelativeTimeString(pubDateReply, ctx);
                commentHolder.pubDate.setText(pubDateReplyRelative);
                //Setup profile image
                setupImage(commentHolder.profilePic, comment.getAuthor().getPictureUrl());
                //Check if reply belongs to the current user if so set the visibility of the delete
                //button to VISIBLE else GONE
                if (userId != null && userId.equals(comment.getAuthor().getUserId())) {
                    //Show the Delete button if the comment belongs to the logged in user
                    commentHolder.btnDelete.setVisibility(View.VISIBLE);
                    commentHolder.btnEdit.setVisibility(View.VISIBLE);
                    commentHolder.btnReport.setVisibility(View.GONE);
                } else {
                    //Hide the Delete button if the comment doesn't belong to the logged in user
                    commentHolder.btnDelete.setVisibility(View.GONE);
                    commentHolder.btnEdit.setVisibility(View.GONE);
                    commentHolder.btnReport.setVisibility(View.VISIBLE);
                }
                //Check if current user has blocked the current comment's author
                if (!blockedUserIds.contains(comment.getAuthor().getUserId())) {
                    commentHolder.body.setText(comment.getBody());
                    commentHolder.body.setTextColor(ContextCompat.getColor(ctx, R.color.black));
                    //Change block button text to `Block`
                    commentHolder.btnBlock.setText(R.string.comments_block_user);
                    commentHolder.btnBlock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_comments_block,
                            0, 0, 0);
                } else {
                    //Change body text to `block message`
                    commentHolder.body.setText(R.string.comments_block_user_message);
                    commentHolder.body.setTextColor(ContextCompat.getColor(ctx, R.color.disabled_text));
                    //Change block button text to `Unblock`
                    commentHolder.btnBlock.setText(R.string.comments_unblock_user);
                    commentHolder.btnBlock.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_comments_cancel_block,
                            0, 0, 0);
                    //Change report button to gone
                    commentHolder.btnReport.setVisibility(View.GONE);
                }

                // With no stored user, replies also lose block. The top-level comment gets the
                // same treatment at the end of this method.
                if (userId == null) {
                    //Change report button to gone
                    commentHolder.btnReport.setVisibility(View.GONE);
                    //Change block button to gone
                    commentHolder.btnBlock.setVisibility(View.GONE);
                }

                // Replacing the params drops the avatar's XML layout rules. The size starts at 0x0
                // and is then set from comment_reply_dp, which getDimension returns in pixels and
                // the int cast truncates. The top margin is 25 px.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                        LayoutParams(0, 0);
                layoutParams.setMargins(0, 25, 0, 0);
                commentHolder.profilePic.setLayoutParams(layoutParams);
                commentHolder.profilePic.getLayoutParams().height = (int) ctx.getResources()
                        .getDimension(R.dimen.comment_reply_dp);
                commentHolder.profilePic.getLayoutParams().width = (int) ctx.getResources()
                        .getDimension(R.dimen.comment_reply_dp);
                //Add newly created view to adapters CommentViewHolder
                holder.commentRepliesContainer.addView(view);
                // Records the same position on every pass, so the parent's position is set even
                // before its own listeners are attached.
                oneComment.setParentCommentPosition(position);
                // The back-reference lets the action listener tell which thread a reply belongs
                // to.
                comment.setParentComment(oneComment);

                //Setup event listeners to the action buttons (delete, edit,...)
                setupUserActionClicks(commentHolder.btnDelete, Interfaces.UserAction.Delete,
                        comment);

                setupUserActionClicks(commentHolder.btnEdit, Interfaces.UserAction.Edit,
                        comment);

                setupUserActionClicks(commentHolder.btnReport, Interfaces.UserAction.Report,
                        comment);

                setupUserActionClicks(commentHolder.btnBlock, Interfaces.UserAction.Block,
                        comment);

                ViewTreeObserver viewTreeObserver = commentHolder.body.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (commentHolder.body.getLineCount() > 4) {
                            commentHolder.readMore.setVisibility(View.VISIBLE);
                            commentHolder.body.setMaxLines(4);

                        }
                        commentHolder.body.getViewTreeObserver().removeOnGlobalLayoutListener(
                                this);
                    }
                });

                commentHolder.readMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!expand) {
                            expand = true;
                            ObjectAnimator.ofInt(commentHolder.body, "maxLines", 40).setDuration(500).start();
                            commentHolder.readMore.setText(R.string.read_less);
                        } else {
                            expand = false;
                            ObjectAnimator.ofInt(commentHolder.body, "maxLines", 4).setDuration(500).start();
                            commentHolder.readMore.setText(R.string.read_more);

                        }
                    }
                });
            }
        } else {
            // Reply shows only for a signed-in user, an unblocked author and a comment with a null
            // replies list. No branch resets it to GONE, so it relies on the state the row already
            // has.
            if (userId != null
                    && !blockedUserIds.contains(oneComment.getAuthor().getUserId())) {
                holder.btnReply.setVisibility(View.VISIBLE);
            }

        }

        // Set before the listeners are attached so that the action listener can locate the row.
        oneComment.setParentCommentPosition(position);

        //Setup event listeners to the action buttons (delete, edit,...)
        setupUserActionClicks(holder.btnDelete, Interfaces.UserAction.Delete,
                oneComment);

        setupUserActionClicks(holder.btnEdit, Interfaces.UserAction.Edit,
                oneComment);

        setupUserActionClicks(holder.btnReply, Interfaces.UserAction.Reply,
                oneComment);

        setupUserActionClicks(holder.btnReport, Interfaces.UserAction.Report,
                oneComment);

        setupUserActionClicks(holder.btnBlock, Interfaces.UserAction.Block,
                oneComment);

        // After the first layout, a body longer than 4 lines is capped at 4 and Read more is
        // shown. The listener removes itself, so it runs once per registration, and each bind
        // registers a new one. A recycled holder first loses the cap and Read more it had.
        holder.readMore.setVisibility(View.GONE);
        holder.readMore.setText(R.string.read_more);
        holder.body.setMaxLines(Integer.MAX_VALUE);
        ViewTreeObserver viewTreeObserver = holder.body.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (holder.body.getLineCount() > 4) {
                    holder.readMore.setVisibility(View.VISIBLE);
                    holder.body.setMaxLines(4);

                }
                holder.body.getViewTreeObserver().removeOnGlobalLayoutListener(
                        this);
            }
        });

        // Animates maxLines between 4 and 40 over 500 ms. Even when expanded, text beyond 40 lines
        // stays cut.
        holder.readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!expand) {
                    expand = true;
                    ObjectAnimator.ofInt(holder.body, "maxLines", 40).setDuration(500).start();
                    holder.readMore.setText(R.string.read_less);
                } else {
                    expand = false;
                    ObjectAnimator.ofInt(holder.body, "maxLines", 4).setDuration(500).start();
                    holder.readMore.setText(R.string.read_more);

                }
            }
        });

        // Kept last so that, with no stored user, it overrides every earlier branch that may have
        // shown report, reply or block.
        if (userId == null) {
            //Change report button to gone
            holder.btnReport.setVisibility(View.GONE);
            //Change reply button to gone
            holder.btnReply.setVisibility(View.GONE);
            //Change block button to gone
            holder.btnBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the click event listener of a comment item action button
     *
     * @param view   sender view
     * @param action Action to perform on clicking of button
     * @param c      comment
     */
    private void setupUserActionClicks(View view, final Interfaces.UserAction action,
                                       final Comment c) {
        // Replaces any earlier listener on this view. The comment is captured, so a click reports
        // the comment bound at that time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is dereferenced without a check and must be non-null.
                listener.onUserAction(action, c);

            }
        });
    }

    @Override
    public int getItemCount() {
        //Return number of comments
        return data.size();
    }

    /**
     * Binds one reply view built inside a row. It is not managed or recycled by RecyclerView.
     */
    protected class ConvenienceCommentHolder {

        @BindView(R.id.author)
        TextView author;
        @BindView(R.id.user_image)
        SimpleDraweeView profilePic;
        @BindView(R.id.pubDate)
        TextView pubDate;
        @BindView(R.id.commentBody)
        TextView body;
        @BindView(R.id.comment_btn_report)
        TextView btnReport;
        @BindView(R.id.comment_btn_delete)
        TextView btnDelete;
        @BindView(R.id.comment_btn_reply)
        TextView btnReply;
        @BindView(R.id.comment_btn_edit)
        TextView btnEdit;
        @BindView(R.id.comment_btn_block)
        TextView btnBlock;
        @BindView(R.id.readMore)
        TextView readMore;

        ConvenienceCommentHolder(View v) {
            // Must run before btnReply is touched, since the fields are null until bound.
            ButterKnife.bind(this, v);
            //Hide the reply button, replies to replies are not permitted
            btnReply.setVisibility(View.GONE);
        }
    }
}
