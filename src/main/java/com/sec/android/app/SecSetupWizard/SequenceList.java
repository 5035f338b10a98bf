package com.sec.android.app.SecSetupWizard;

import android.content.Intent;
import android.util.secutil.Log;

import java.util.HashMap;

/**
 * Sequence list manage SequenceItem which between each sub-activities
 */
public class SequenceList {

    /**
     * Items form a singly linked chain through their next keys, from "start" to "complete". Both
     * of those ends have null intents. The map order is never used.
     */
    private HashMap<String, SequenceItem> mList;
    private String mCurrentSequence ;

    /**
     * SequenceList constructor create SequenceList
     */
    public  SequenceList() {
        Log.secE("SequenceList","sequence list is made");
        SequenceItem complete_item = null;

         mList = new HashMap<String, SequenceItem>();
         complete_item = new SequenceItem(null, "complete");
         mList.put("start", complete_item);
         complete_item = new SequenceItem(null, null);
         mList.put("complete", complete_item);
         mCurrentSequence = "start";
    }

    /**
     * Leaves the same state as the constructor, dropping all inserted items and rewinding to
     * "start".
     */
    public void initSequenceList() {
        Log.secE("SequenceList","init sequence list");
        SequenceItem complete_item = null;

         mList = new HashMap<String, SequenceItem>();
         complete_item = new SequenceItem(null, "complete");
         mList.put("start", complete_item);
         complete_item = new SequenceItem(null, null);
         mList.put("complete", complete_item);
         mCurrentSequence = "start";
    }

    /**
     * Insert new sequence item to tail of the list
     * @param new_item_key the unique string key of new SequenceItem
     * @param new_item_intent the intent of new SequenceItem
     * @return true is successful, otherwise false
     */
    public boolean insert(String new_item_key, Intent new_item_intent,int reqCode) {
        // Inserts just before "complete", so items run in insertion order.
        return insertPreviousItem(new_item_key,new_item_intent,reqCode,"complete");
    }

    /**
     * Insert new sequence item at before the position_key item position
     * @param new_item_key the unique string key of new SequenceItem
     * @param new_item_intent the intent of new SequenceItem
     * @param position_key the unique string key to looking for position of new SequenceItem
     * @return true is successful, otherwise false
     */
    public boolean insertPreviousItem(String new_item_key, Intent new_item_intent, int reqCode, String position_key) {
        SequenceItem new_item = null;
        SequenceItem previous_item = null;
        String previous_item_key = null;
        boolean isSuccess = false;

        // Fails when position_key cannot be reached from "start". On success the new item points
        // at position_key and its predecessor points at the new key.
        previous_item_key = getPreviousItemKey(position_key);

        if (previous_item_key != null) {
            previous_item = mList.get(previous_item_key);
            new_item = new SequenceItem(new_item_intent, reqCode,position_key);
            mList.put(new_item_key, new_item);
            if(previous_item != null){
                previous_item.setNext(new_item_key);
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * Get length of sequence list
     * @return list length
     */
    public int getLength() {
        return mList.size();
    }

    /**
     * Looking for SequenceItem has corresponding the key
     * @param key the sequence item key for looking for
     * @return if not exist, return null
     */
    public SequenceItem findByKey(String key) {
        return mList.get(key);
    }

    /**
     * Remove SequenceItem has corresponding the key
     * @param key the sequence item key for looking for
     * @return true is successful, otherwise false
     */
    public boolean removeItem(String key) {
        SequenceItem previous_item = null;
        String previous_item_key = null;
        boolean isSuccess = false;

        // Returns false for an unreachable key. "start" has no predecessor, so it can never be
        // removed.
        previous_item_key = getPreviousItemKey(key);

        if (previous_item_key != null) {
            previous_item = mList.get(previous_item_key);
            previous_item.setNext(mList.get(key).getNext());
            mList.remove(key);
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Get next SequenceItem
     * @return if there is next item, not map.get() return null
     */
    public SequenceItem getNext() {
        // At "complete" the next key is null, so this returns null and the current key becomes
        // null. The current key must be non-null before calling.
        mCurrentSequence = mList.get(mCurrentSequence).getNext();

    return mList.get(mCurrentSequence);
    }

    /**
     * Get previous SequenceItem
     * @return if not exist, return null
     */
    public SequenceItem getPrevious() {
        // From "start" there is no predecessor, so the current key becomes null and null is
        // returned.
        mCurrentSequence = getPreviousItemKey(mCurrentSequence);

        return mList.get(mCurrentSequence);
    }

    /**
     * Get current SequenceItem
     * @return current position of sequence
     */
    public String getCurrent() {
        return mCurrentSequence;
    }

    public SequenceItem getCurrentItem() {
        return mList.get(mCurrentSequence);
    }
    /**
     * Walks next links from "start" for at most as many steps as the map holds, so a cycle cannot
     * loop forever. It stops at "complete" or at a null link. For the chain start→a→complete, the
     * key "complete" gives "a". key must be non-null.
     */
    private String getPreviousItemKey(String key) {
        String previous_item_key = "start";
        SequenceItem previous_item = null;
        int list_length = mList.size();
        int item_count = 0;
        boolean find_flag = false;

        while (item_count < list_length && !"complete".equals(previous_item_key)) {
            if (previous_item_key == null) {
                break;
            } else {
                previous_item = mList.get(previous_item_key);
                if (previous_item == null) {
                    Log.secD("SequenceList","getPreviousItemKey previous_item is null");
                    return null;
                } else if (key.equals(previous_item.getNext())) {
                    find_flag = true;
                    break;
                } else {
                    previous_item_key = previous_item.getNext();
                }
            }

            item_count++;
        }

        if (!find_flag) {
            Log.secD("SequenceList","cannot find previous item ");
            previous_item_key = null;
        }

        return previous_item_key;
    }
}
