/*
 * Keeps the user's reaction for each article ID in an in-memory LinkedHashMap, loaded on first use
 * from AppPreferences as JSON. The whole map is rewritten to AppPreferences on each add or remove.
 * The map holds at most 100 entries. The class also maps reaction names to mipmap and string
 * resources, and turns a Reaction's counts into summary items.
 */
package com.taldato.util;

import android.content.Context;

import com.netnuus.android.R;
import com.taldato.preferences.AppPreferences;
import com.taldato.rest.model.Reaction;
import com.taldato.rest.model.ReactionSummaryItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReactionUtils {

    /**
     * Null until first access; every read and write goes through getAllUserReactions, which fills
     * it from storage once.
     */
    private static LinkedHashMap<String, String> allUserReactions;
    public static String SHARED_PREF_KEY_USER_REACTIONS = "SHARED_PREF_KEY_USER_REACTIONS";
    /**
     * Enforced by removeEldestEntry in loadMap. Insertion order decides eviction: with 100 entries
     * stored, adding a 101st new article drops the first one inserted, while putting a key that is
     * already there changes only its value.
     */
    private static final int maxSavedReactions = 100; //maximum number of reactions a user can store in shared preferences

    private static LinkedHashMap<String,String> getAllUserReactions(){
        if(allUserReactions == null){
            allUserReactions = loadMap();
        }
        return allUserReactions;
    }

    public static int getIconForReaction(String reactionName,Context context){
        // getIdentifier returns 0 when no mipmap named nn_reaction_ plus the name exists.
        return context.getResources().getIdentifier("nn_reaction_"+reactionName,"mipmap",context.getPackageName());
    }

    public static String getDisplayValueForReaction(String reactionName,Context context){
        // If no such string resource exists, the identifier is 0 and getString throws
        // Resources.NotFoundException.
        String reaction = context.getResources().getString(context.getResources().getIdentifier("reactions_display_value_"+reactionName,"string",context.getPackageName()));
        // Blank or empty text is returned unchanged; anything else is returned in upper case.
        return StringUtils.isEmptyOrNull(reaction)?reaction:reaction.toUpperCase();
    }

    /**
     * save user reaction to {@code articleId}
     * */
    public static void addUserReaction(String articleId, String reaction){
        // The map may evict its oldest entry during this put, before the save.
        getAllUserReactions().put(articleId,reaction);
        saveMap(getAllUserReactions());
    }

    /**
     * withdraw the reaction showed to {@code articleId}
     * */
    public static void removeUserReaction(String articleId){
        getAllUserReactions().remove(articleId);
        saveMap(getAllUserReactions());
    }

    /**
     * return the reaction showed to {@code articleId}
     * */
    public static String getUserReactionForArticle(String articleId){
        return getAllUserReactions().get(articleId);
    }

    /**
     * save {@code reactions} map to SharedPreference with key {@code ReactionUtils.SHARED_PREF_KEY_USER_REACTIONS}
     * */
    private static void saveMap(LinkedHashMap<String,String> reactions){
        if( AppPreferences.getInstance()!=null){
            // JSONObject(Map) turns each article ID into a key with the reaction name as its
            // string value.
            JSONObject jsonObject = new JSONObject(reactions);
            String jsonString = jsonObject.toString();
            AppPreferences.getInstance().remove(SHARED_PREF_KEY_USER_REACTIONS);
            AppPreferences.getInstance().put(SHARED_PREF_KEY_USER_REACTIONS, jsonString);
        }
    }

    /**
     * loads map from Shared Preference with key {@code ReactionUtils.SHARED_PREF_KEY_USER_REACTIONS}
     * */
    private static LinkedHashMap<String,String> loadMap(){
        // removeEldestEntry is checked after each put, including the puts made while loading
        // below.
        LinkedHashMap<String,String> reactionsMap = new LinkedHashMap<String, String>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                return size()>maxSavedReactions;
            }
        };
        try {
            if( AppPreferences.getInstance()!=null){
                // Without a stored value the default is an empty JSON object, which gives an empty
                // map.
                String jsonString = AppPreferences.getInstance().getString(SHARED_PREF_KEY_USER_REACTIONS, (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while(keysItr.hasNext()) {
                    String key = keysItr.next();
                    // A value that is not a string throws ClassCastException; the catch then
                    // returns the entries read up to that point.
                    String value = (String) jsonObject.get(key);
                    reactionsMap.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reactionsMap;
    }

    /**
     * Returns one item per reaction type with a positive count, in the order angry, like, lol,
     * love, sad, wow, each labelled with its server-value string. For example, angry 0, like 3 and
     * wow 1 give two items, like with 3 and then wow with 1. A null context gives an empty list.
     */
    public static List<ReactionSummaryItem> convertReactionToReactionSummaryItemList(Reaction reaction, Context context){
        List<ReactionSummaryItem> reactionSummaryItemList =  new ArrayList<>();
        if(context == null){
            return reactionSummaryItemList;
        }
        if(reaction.getLikes().getAngry() > 0){
            reactionSummaryItemList.add(new ReactionSummaryItem(
                    context.getResources().getString(R.string.reactions_server_value_angry),
                    reaction.getLikes().getAngry()));
        }
        if(reaction.getLikes().getLike() > 0){
            reactionSummaryItemList.add(new ReactionSummaryItem(
                    context.getResources().getString(R.string.reactions_server_value_like),
                    reaction.getLikes().getLike()));
        }
        if(reaction.getLikes().getLol() > 0){
            reactionSummaryItemList.add(new ReactionSummaryItem(
                    context.getResources().getString(R.string.reactions_server_value_lol),
                    reaction.getLikes().getLol()));
        }
        if(reaction.getLikes().getLove() > 0){
            reactionSummaryItemList.add(new ReactionSummaryItem(
                    context.getResources().getString(R.string.reactions_server_value_love),
                    reaction.getLikes().getLove()));
        }
        if(reaction.getLikes().getSad() > 0){
            reactionSummaryItemList.add(new ReactionSummaryItem(
                    context.getResources().getString(R.string.reactions_server_value_sad),
                    reaction.getLikes().getSad()));
        }
        if(reaction.getLikes().getWow() > 0){
            reactionSummaryItemList.add(new ReactionSummaryItem(
                    context.getResources().getString(R.string.reactions_server_value_wow),
                    reaction.getLikes().getWow()));
        }
        return reactionSummaryItemList;
    }
}
