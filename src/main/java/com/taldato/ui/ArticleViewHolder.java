/*
 * Binds one article card in a sectioned list and handles what the user does with it.
 * configureViewHolder fills the title, relative date, media, comment count, reaction summary and
 * sponsored footer from an Article, and attaches click listeners for sharing, reacting and opening
 * comments. A reaction updates the screen first: the footer label and icon animate, and the counts
 * on the article object change. The reactions API is then called asynchronously, and only a TRUE
 * reply records or clears the user's reaction in ReactionUtils, which configureViewHolder reads
 * back on the next bind. Sharing takes a snapshot of the card with the share container swapped in,
 * saves it as a PNG in the cache directory and offers it through a chooser.
 */
package com.taldato.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netnuus.android.R;
import com.taldato.analytics.FBAnalytics;
import com.taldato.justnews.CommentsActivity;
import com.taldato.justnews.LiveArticleActivity;
import com.taldato.justnews.WebViewActivity;
import com.taldato.rest.ApiImpl;
import com.taldato.rest.model.Article;
import com.taldato.rest.model.ReactionAdd;
import com.taldato.rest.model.ReactionData;
import com.taldato.rest.model.ReactionSummaryItem;
import com.taldato.ui.section.SectionViewHolder;
import com.taldato.util.Constants;
import com.taldato.util.DateUtils;
import com.taldato.util.Logger;
import com.taldato.util.NetworkUtils;
import com.taldato.util.ReactionUtils;
import com.taldato.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holders are reused for different articles, so each call to configureViewHolder sets listeners,
 * drawables and visibilities again in both branches; otherwise values from the previous article
 * would stay on screen.
 */
public class ArticleViewHolder extends SectionViewHolder<ArticleSection> {

   private static String TAG = ArticleViewHolder.class.getSimpleName();

   @BindView(R.id.article_publishedDate)
   TextView articlePublishedDate;
   @BindView(R.id.article_title)
   TextView articleTitle;
   @BindView(R.id.articleContainer)
   CardView cardView;
   @BindView(R.id.footerContainer)
   LinearLayout footerContainer;
   @BindView(R.id.containerShare)
   LinearLayout btnShare;
   @BindView(R.id.containerComment)
   LinearLayout btnComment;
   @BindView(R.id.containerReactBtn)
   LinearLayout btnReact;
   @BindView(R.id.reactionsSummary)
   ReactionsSummary reactionsSummary;
   @BindView(R.id.reactions_popup)
   ReactionsPopup reactionsPopup;
   @BindView(R.id.reactionIco)
   ImageView reactionIco;
   @BindView(R.id.reactionDisplayName)
   TextView reactionDisplayName;
   @BindView(R.id.cmsAdvertFooter)
   RelativeLayout cmsAdvertFooter;
   @BindView(R.id.article_commentCount)
   TextView articleCommentCount;
   @BindView(R.id.media_manager)
   MediaManager mediaManager;
   @BindView(R.id.contentAttributionContainer)
   RelativeLayout contentAttributionContainer;

   /**
    * Shown only for the moment initiateShare takes its snapshot; at all other times
    * footerContainer takes its place.
    */
   @BindView(R.id.shareContainer)
   LinearLayout shareContainer;
   /**
    * Stays null when the constructor gets a null parent, and get() can return null once the
    * context is gone. Some paths check for this before use and others call get() directly.
    */
   private WeakReference<Context> contextRef;

   private FBAnalytics mAnalytics = FBAnalytics.getInstance();

   /**
    * Called by the popup when the user picks a reaction. It swaps the footer label and icon, sends
    * the reaction to the server, and adds one to the local summary. It stores the choice last, so
    * the next tap on btnReact removes this reaction instead of opening the popup.
    */
   private Interfaces.ReactionListener reactListener = new Interfaces.ReactionListener() {
      @Override
      public void onReactionSelected(ReactionData reaction) {
         Logger.debug(TAG, reaction.reactionName);
         updateReaction(reaction.reactionName);
         submitReaction(reaction.reactionName);
         updateReactionSummary(reaction.reactionName, false); // add count item
         currentReaction = reaction;
      }
   };
   /**
    * Set on each bind. The share, comment and reaction paths read it, and updateReactionSummary
    * changes its reaction list in place, so local counts persist on this object between binds.
    */
   private Article article;

   /**
    * Non-null means the user currently has a reaction on this article. When restored from
    * ReactionUtils, only reactionName is filled in.
    */
   private ReactionData currentReaction;

   public ArticleViewHolder(Context parent, View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      if (parent != null) {
         contextRef = new WeakReference<>(parent);
      }
   }

   /**
    * Passes a null view and binds nothing, so the view fields stay null on holders made this way.
    */
   public ArticleViewHolder() {
      super(null);
      System.out.println("ArticleViewHolder.ArticleViewHolder");
   }

   @Override
   public void configureViewHolder(ArticleSection section) {

      article = section.getArticle();
      articleTitle.setText(article.getTitle());
      itemView.setTag(article);

      mediaManager.inflateArticleMedia(this, article); // media manager will handle the intricacies

      // The pattern uses 12-hour hh with an a marker, so the stored publish date must carry an
      // AM/PM suffix to parse.
      Date publishedDate = DateUtils.getDateFromString(article.getPublishDate(), "yyyy-MM-dd hh:mm:ss a");
      articlePublishedDate.setVisibility(View.VISIBLE);
      articlePublishedDate.setText(DateUtils.toRelativeTimeString(publishedDate, contextRef.get()));

      btnShare.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            mAnalytics.logEvent("share",
                  new FBAnalytics.AnalyticsBuilder()
                        .addTrackingParam("item_id", article.getArticleId())
                        .bundle());
            initiateShare();
         }
      });

      btnReact.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The react button toggles: if a reaction exists, one tap clears the label, calls the
            // server and takes one off the summary count; if not, the tap only opens or closes the
            // popup.
            if (currentReaction != null) {
               updateReaction(null);
               removeReaction(currentReaction.reactionName);
               updateReactionSummary(currentReaction.reactionName, true);
               currentReaction = null;
            } else {
               reactionsPopup.toggle();
            }
         }
      });
      reactionsPopup.resetPopup();

      btnComment.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startCommentActivity();
         }
      });

      articleCommentCount.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startCommentActivity();
         }
      });

      reactionsPopup.setReactionListener(reactListener);

      // The circle drawable on the right of the comment count acts as a separator before the
      // reaction summary, so it is shown only when there are reactions to follow it.
      if (article.getReactions() != null && article.getReactions().size() > 0) {
         reactionsSummary.setIsExpanded(false);
         reactionsSummary.setReactions(article.getReactions());
         articleCommentCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle, 0);
      } else {
         reactionsSummary.setReactions(null);
         articleCommentCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }

      // The count is joined directly to the comment_count string, so a count of 3 reads "3"
      // followed by that text with no space added here.
      if (article.getCommentCount().intValue() > 0) {
         articleCommentCount.setText(String.valueOf(article.getCommentCount()) + contextRef.get().getResources()
               .getString(R.string.comment_count));
         articleCommentCount.setVisibility(View.VISIBLE);
      } else {
         articleCommentCount.setVisibility(View.GONE);
      }
      // The published date gets a trailing separator dot only when something follows it:
      // reactions, or comments that are enabled and have a count above zero.
      if ((article.getReactions() != null && article.getReactions().size() > 0) ||
            (!article.getCommentStatus().equals("Disabled") &&
                  article.getCommentCount().intValue() > 0)) {
         articlePublishedDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle, 0);
      } else {
         articlePublishedDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      }

      // Restores the reaction saved after an earlier successful submit, so a rebound card shows
      // the user's choice and the button works as "remove".
      String reaction = ReactionUtils.getUserReactionForArticle(article.getArticleId());
      if (reaction != null) {
         currentReaction = new ReactionData();
         currentReaction.reactionName = reaction;
         updateReaction(reaction);
      } else {
         currentReaction = null;
         updateReaction(null);
      }

      // Runs after the comment-count block, so disabled comments hide the count even when it is
      // above zero.
      if (article.getCommentStatus().equals("Disabled")) {
         btnComment.setVisibility(View.GONE);
         articleCommentCount.setVisibility(View.GONE);
      } else {
         btnComment.setVisibility(View.VISIBLE);
      }

      reactionsSummary.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startCommentActivity();
         }
      });

      // Sponsored cards swap the reaction and comment footer for the advert footer. The advert
      // footer opens the article URL instead of any in-app action.
      if (article.getSponsored()) {

         cmsAdvertFooter.setVisibility(View.VISIBLE);
         cmsAdvertFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //launch sponsored web site with intent
               String url = article.getUrl();
               if (!url.startsWith("https://") && !url.startsWith("http://")) {
                  url = "http://" + url;
               }
               // URLs containing the redirect marker post a navigation event on the default
               // EventBus instead of opening a web page.
               if (url.contains(Constants.NETVIDEO_REDIRECT_STRING)) {
                  EventBus.getDefault().post(Constants.EVENT_NAVIGATE_TO_NETVIDEO);
               } else {
                  if (contextRef.get() != null) {
                     Intent intent = new Intent(contextRef.get(), WebViewActivity.class);
                     intent.putExtra("webview_url_string", url);
                     contextRef.get().startActivity(intent);
                  }
               }
            }
         });
         // INVISIBLE rather than GONE keeps the footer's space, so sponsored and normal cards keep
         // the same height.
         footerContainer.setVisibility(View.INVISIBLE);
      } else {
         cmsAdvertFooter.setOnClickListener(null);
         cmsAdvertFooter.setVisibility(View.GONE);
         footerContainer.setVisibility(View.VISIBLE);
      }
      // Hidden by default and shown only when the article's original-source property equals the
      // value checked below.
      contentAttributionContainer.setVisibility(View.GONE);
      if (article.getProperties().containsKey("original-source")) {
         if (article.getProperties().get("original-source")
               .equals("netnuus")) {
            contentAttributionContainer.setVisibility(View.VISIBLE);
         }
      }
   }

   /**
    * Changes one reaction's count in the article's list and redraws the summary. For example, with
    * [like:2], adding like gives [like:3], and removing like from [like:1] takes it to 0 and drops
    * the item. Adding a name that is not in the list appends it with a count of 1.
    */
   private void updateReactionSummary(String reactionName, boolean remove) {

      boolean found = false;
      if (article.getReactions() == null) {
         // Creates the list on first use so a reaction on an article with no summary can still be
         // recorded.
         article.setReactions(new ArrayList<>());
      }
      List<ReactionSummaryItem> items = article.getReactions();
      ReactionSummaryItem foundItem = null;
      for (ReactionSummaryItem item : items) {
         if (item.reactionName.equals(reactionName)) {
            if (remove) {
               item.reactionCount--;
            } else {
               item.reactionCount++;
            }
            // The zero-count item is only noted here and removed after the loop, because removing
            // from the list while iterating it would throw ConcurrentModificationException.
            if (item.reactionCount == 0) {
               foundItem = item;
            }
            found = true;
         }
      }
      if (!found) {
         article.getReactions().add(new ReactionSummaryItem(reactionName, 1));
      }
      if (foundItem != null) {
         article.getReactions().remove(foundItem);
      }

      reactionsSummary.setReactions(article.getReactions());
   }

   /**
    * Fades the label and icon out over 200 ms each, swaps their content when each fade ends, then
    * fades them back in. A null or empty name shows the default label and the like icon at footer
    * icon size; any other name shows that reaction's text and icon at reaction icon size.
    */
   private void updateReaction(final String reactionName) {
      Animation animTextOut = AnimationUtils.loadAnimation(contextRef.get(), android.R.anim.fade_out);
      animTextOut.setDuration(200);
      final Animation animTextIn = AnimationUtils.loadAnimation(contextRef.get(), android.R.anim.fade_in);
      animTextIn.setDuration(200);
      animTextOut.setAnimationListener(new Animation.AnimationListener() {

         @Override
         public void onAnimationStart(Animation animation) {
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }

         @Override
         public void onAnimationEnd(Animation animation) {
            if (!StringUtils.isEmptyOrNull(reactionName)) {
               reactionDisplayName.setText(ReactionUtils.getDisplayValueForReaction(reactionName, contextRef.get()));
            } else {
               reactionDisplayName.setText(contextRef.get().getString(R.string.articleFooter_reactions));
            }
            // Starts only after the text is swapped, so the new label never appears before the old
            // one has faded out.
            reactionDisplayName.startAnimation(animTextIn);
         }
      });

      Animation animIconOut = AnimationUtils.loadAnimation(contextRef.get(), android.R.anim.fade_out);
      animIconOut.setDuration(200);
      // fillAfter keeps the icon at its final alpha between the two fades, so it does not flash
      // back to full opacity before the swap.
      animIconOut.setFillAfter(true);
      final Animation animIconIn = AnimationUtils.loadAnimation(contextRef.get(), android.R.anim.fade_in);
      animIconIn.setDuration(200);
      animIconIn.setFillAfter(true);
      animIconOut.setAnimationListener(new Animation.AnimationListener() {

         @Override
         public void onAnimationStart(Animation animation) {
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }

         @Override
         public void onAnimationEnd(Animation animation) {
            if (!StringUtils.isEmptyOrNull(reactionName)) {
               reactionIco.setImageResource(ReactionUtils.getIconForReaction(reactionName, contextRef.get()));
               // The layout params are changed in place; the new size takes effect on the icon's
               // next layout pass.
               reactionIco.getLayoutParams().width =
                     (int) contextRef.get().getResources().getDimension(R.dimen.reactions_icon_size);
               reactionIco.getLayoutParams().height =
                     (int) contextRef.get().getResources().getDimension(R.dimen.reactions_icon_size);
            } else {
               reactionIco.getLayoutParams().width = (int) contextRef.get()
                     .getResources()
                     .getDimension(R.dimen.article_footer_icon_size);
               reactionIco.getLayoutParams().height = (int) contextRef.get()
                     .getResources()
                     .getDimension(R.dimen.article_footer_icon_size);
               reactionIco.setImageResource(R.mipmap.ic_like);
            }
            reactionIco.startAnimation(animIconIn);
         }
      });

      // Both fade-outs start together, so the label and the icon change at the same time.
      reactionDisplayName.startAnimation(animTextOut);
      reactionIco.startAnimation(animIconOut);
   }

   /**
    * Sends nothing while the context is gone, even though the caller has already updated the
    * screen. The analytics event is logged before the request is queued, so it counts attempts
    * rather than confirmed reactions.
    */
   private void submitReaction(final String reaction) {
      if (contextRef == null || contextRef.get() == null) {
         Logger.debug(TAG, "Context is null!?");
         return;
      }

      ReactionAdd reactionAdd = new ReactionAdd();
      reactionAdd.setCounterName(reaction);
      reactionAdd.setObjectId(article.getArticleId());

      mAnalytics.logEvent("article_list_react",
            new FBAnalytics.AnalyticsBuilder()
                  .addTrackingParam("article_id", article.getArticleId())
                  .bundle());

      ApiImpl.getReactionsApiInstance()
            .addReaction(reactionAdd)
            .enqueue(new retrofit2.Callback<Boolean>() {
               @Override
               public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                  Logger.debug(TAG, response.toString());
                  Boolean reactionAdded = response.body();
                  // body() is null for unsuccessful HTTP responses; Boolean.TRUE.equals treats
                  // that, and false, as "not stored".
                  if (Boolean.TRUE.equals(reactionAdded)) {
                     //store reaction against article
                     ReactionUtils.addUserReaction(article.getArticleId(), reaction);
                  }
               }

               @Override
               public void onFailure(Call<Boolean> call, Throwable t) {
                  Logger.error(TAG, "addReaction Failure", t);
               }
            });
   }

   /**
    * Mirrors submitReaction for the delete call. The saved user reaction is cleared only when the
    * server replies TRUE, and there is no analytics event on this path.
    */
   private void removeReaction(final String reaction) {
      if (contextRef == null || contextRef.get() == null) {
         Logger.debug(TAG, "Context is null!?");
         return;
      }

      ApiImpl.getReactionsApiInstance()
            .removeReaction(reaction, article.getArticleId())
            .enqueue(new retrofit2.Callback<Boolean>() {
               @Override
               public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                  Logger.debug(TAG, response.toString());
                  Boolean reactionRemoved = response.body();
                  if (Boolean.TRUE.equals(reactionRemoved)) {
                     //clear user reaction
                     ReactionUtils.removeUserReaction(article.getArticleId());
                  }
               }

               @Override
               public void onFailure(Call<Boolean> call, Throwable t) {
                  Logger.error(TAG, "removeReaction Failure", t);
               }
            });
   }

   /**
    * Shares only a text link, built by joining the share root domain string and the article id,
    * through a plain-text chooser.
    */
   private void initiateShareUrlOnly() {

      String baseUrl = contextRef.get().getString(R.string.articleShareRootDomain);
      String shareUrl = baseUrl.concat(article.getArticleId());

      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
      shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
      contextRef.get().startActivity(
            Intent.createChooser(shareIntent, contextRef.get().getString(R.string.articleShareSubject)));
   }

   /**
    * The snapshot must be taken while shareContainer is visible and footerContainer is hidden, and
    * the swap is undone right after, so the image differs from what stays on screen. Any exception
    * undoes the swap as well.
    */
   private void initiateShare() {
      try {
         footerContainer.setVisibility(View.GONE);
         shareContainer.setVisibility(View.VISIBLE);
         // Laid out again at its own size, so the snapshot shows the share container in place.
         cardView.measure(View.MeasureSpec.makeMeasureSpec(cardView.getWidth(), View.MeasureSpec.EXACTLY),
               View.MeasureSpec.makeMeasureSpec(cardView.getHeight(), View.MeasureSpec.EXACTLY));
         cardView.layout(cardView.getLeft(), cardView.getTop(), cardView.getRight(), cardView.getBottom());

         cardView.buildDrawingCache();
         // The cache is copied before destroyDrawingCache, so the bitmap used below still exists
         // after the cache is freed.
         Bitmap bitmap = cardView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
         cardView.destroyDrawingCache();

         footerContainer.setVisibility(View.VISIBLE);
         shareContainer.setVisibility(View.GONE);

         String videoUrlString = null;
         String shareMessage = contextRef.get().getString(R.string.articleShareMessage) + " " + contextRef.get().getString(R.string.articleShareUrl);
         // At most one video link is added. The article's own video URL wins, then the
         // facebookVideoUrl property when it is non-empty, then vid when it is present.
         if (!StringUtils.isEmptyOrNull(article.getVideoUrl())) {
            videoUrlString = article.getVideoUrl();
            shareMessage += " " + contextRef.get().getString(R.string.articleShareVideoMessage) + videoUrlString;
         } else if (article.getProperties() != null) {
            if (!StringUtils.isEmptyOrNull(article.getProperties().get("facebookVideoUrl"))) {
               videoUrlString = article.getProperties().get("facebookVideoUrl");
               shareMessage += " " + contextRef.get().getString(R.string.articleShareVideoMessage) + videoUrlString;
            } else if (article.getProperties().get("vid") != null) {
               videoUrlString = article.getProperties().get("vid");
               shareMessage += " " + contextRef.get().getString(R.string.articleShareVideoMessage) + videoUrlString;
            }
         }

         // Each share writes a new file in cacheDir/images, named after the current time in
         // milliseconds, so repeat shares do not overwrite an earlier image.
         final String OUTPUT_DIR = String.format("%s/images", contextRef.get().getCacheDir().getPath());
         String imageName = String.format(Locale.getDefault(),
               "%s/image_%d.png", OUTPUT_DIR, System.currentTimeMillis());

         // mkdirs returns false when the directory already exists; the result is not checked
         // because FileOutputStream fails on its own if the directory is missing.
         new File(OUTPUT_DIR).mkdirs();
         FileOutputStream fileStream = new FileOutputStream(imageName);

         // PNG is lossless, so Bitmap.compress ignores the quality value of 50 for this format.
         bitmap.compress(Bitmap.CompressFormat.PNG, 50, fileStream);
         fileStream.close();

         File file = new File(imageName);
         // FileProvider throws IllegalArgumentException if this authority or the images directory
         // is not covered by the provider's configuration; the catch below then restores the
         // footer.
         Uri uri = FileProvider.getUriForFile(contextRef.get(), "com.netnuus.android.fileprovider", file);

         Intent shareIntent = new Intent(Intent.ACTION_SEND);
         // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the content URI without the
         // file being public.
         shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         shareIntent.setDataAndType(uri, contextRef.get().getContentResolver().getType(uri));
         shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
         shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
         shareIntent.putExtra(Intent.EXTRA_SUBJECT, contextRef.get().getString(R.string.articleShareSubject));

         // setType clears the data set by setDataAndType, so the image reaches the target only
         // through EXTRA_STREAM.
         shareIntent.setType("image/png");

         // Get the list of apps which can handle ACTION_SEND
         Intent textIntent = new Intent(Intent.ACTION_SEND);
         textIntent.setType("text/plain");

         PackageManager pm = contextRef.get().getPackageManager();
         // The chooser entries are built from the apps that handle plain-text sends, so each is
         // targeted by explicit component and labeled with that app's name and icon.
         List<ResolveInfo> lri = pm.queryIntentActivities(textIntent, 0);

         List<LabeledIntent> intentList = new ArrayList<>();
         for (int i = 0; i < lri.size(); i++) {
            ResolveInfo resInfo = lri.get(i);
            String packageName = resInfo.activityInfo.packageName;
            // whatsapp and twitter get the article url only, other apps get the image
            if (packageName.contains("whatsapp") ||
                  packageName.contains("twitter")) {
               String baseUrl = contextRef.get().getString(R.string.articleShareRootDomain);
               String shareUrl = baseUrl.concat(article.getArticleId());
               Intent newIntent = new Intent();
               ComponentName cn =
                     new ComponentName(packageName, resInfo.activityInfo.name);
               newIntent.setComponent(cn);
               newIntent.setAction(Intent.ACTION_SEND);
               newIntent.setType("text/plain");
               newIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
               newIntent.putExtra(Intent.EXTRA_SUBJECT, contextRef.get().getString(R.string.articleShareSubject));
               intentList.add(new LabeledIntent(newIntent,
                     packageName, resInfo.loadLabel(pm), resInfo.icon));
               continue;
            }

            // Each of the other apps gets shareIntent aimed at its own component, with the PNG
            // stream and the share message.
            shareIntent.setPackage(packageName);
            shareIntent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));

            intentList.add(new LabeledIntent(shareIntent, packageName, resInfo.loadLabel(pm), resInfo.icon));
         }

         Intent fakeIntent = new Intent();
         fakeIntent.setPackage("my.package.name");
         fakeIntent.setClassName("my.package.name", "FakeActivity");

         // The first labeled intent becomes the chooser's main target and the rest are passed as
         // initial intents. If no app handled text/plain, remove(0) throws
         // IndexOutOfBoundsException, which the catch handles.
         Intent openInChooser = Intent.createChooser(intentList.remove(0), contextRef.get().getString
               (R.string.articleShareSubject));
         LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
         openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
         contextRef.get().startActivity(openInChooser);

      } catch (Exception e) {
         e.getMessage();
         // Any failure in the steps above ends here, and the footer and share container are put
         // back as they are normally shown.
         footerContainer.setVisibility(View.VISIBLE);
         shareContainer.setVisibility(View.GONE);
      }
   }

   public static ArticleViewHolder createViewHolder(Context parentContext, View parentView) {
      return new ArticleViewHolder(parentContext, parentView);
   }

   /**
    * checkInternetConnection returns true when offline, so the activity opens only when online;
    * the bound Article is passed whole as an intent extra.
    */
   public void startCommentActivity() {
      if (contextRef == null || contextRef.get() == null) {
         Logger.debug(TAG, "Context is null!?");
         return;
      }
      Context context = contextRef.get();
      if (checkInternetConnection(context)) return;
      Intent intent = new Intent(context, CommentsActivity.class);
      intent.putExtra(CommentsActivity.BUNDLE_ID_ARTICLE, article);
      context.startActivity(intent);
   }

   /**
    * Follows the same guard order as startCommentActivity: context present, then online, then
    * launch with the article as an extra.
    */
   public void startLiveArticleActivity() {
      if (contextRef == null || contextRef.get() == null) {
         Logger.debug(TAG, "Context is null!?");
         return;
      }
      Context context = contextRef.get();
      if (checkInternetConnection(context)) {
         return;
      } else {
         Intent intent = new Intent(context, LiveArticleActivity.class);
         intent.putExtra(LiveArticleActivity.BUNDLE_ID_ARTICLE, article);
         context.startActivity(intent);
      }
   }

   /**
    * Returns true when the device is offline, after showing a long toast, so callers stop on true
    * and go on on false.
    */
   private boolean checkInternetConnection(Context context) {
      if (!NetworkUtils.getInstance().isOnline()) {
         Toast.makeText(context, contextRef.get().getResources().getString(R.string
               .user_offline), Toast.LENGTH_LONG).show();
         return true;
      }
      return false;
   }
}
