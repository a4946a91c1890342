/*
 * Backs a RecyclerView with two lists: the full original list and the shown list, which getItem
 * and getItemCount read. setItems, addItem(T), addItems, insertItem and removeItem(T) change both
 * lists. removeItem(int), addItem(int, T) and moveItem change only the shown list and are the
 * steps animateTo uses. filter copies the original list and keeps the matching items through
 * Filter.filter. animateTo then turns the shown list into that result by removals, then additions,
 * then moves, each with its own notify call, or with one full refresh when animations are off.
 */
package com.michaelflisar.androknife2.adapters;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.michaelflisar.androknife2.interfaces.IPredicate;
import com.michaelflisar.androknife2.utils.Filter;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterableRecyclerViewAdapter<S extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<S> {

    /**
     * Shown list; noAnimateTo replaces it and the animation steps change it in place.
     */
    private List<T> mListItems;
    /**
     * Full list; every filter starts from a copy of it, so items hidden by one filter return when
     * a later filter matches them.
     */
    private List<T> mListItemsOriginal;
    private boolean mDisableAnimations = false;

    public FilterableRecyclerViewAdapter() {
        super();
        mListItems = new ArrayList<>();
        mListItemsOriginal = new ArrayList<>();
    }

    public FilterableRecyclerViewAdapter(List<T> elements) {
        super();
        setItems(elements);
    }

    public void enableAnimations(boolean enable) {
        mDisableAnimations = !enable;
    }

    public void setItems(List<T> elements) {
        if (elements != null) {
            // Both lists are new ArrayLists, so later adds or removes on the caller's list do not
            // reach the adapter.
            mListItems = new ArrayList<>(elements);
            mListItemsOriginal = new ArrayList<>(elements);
        } else {
            mListItems = new ArrayList<>();
            mListItemsOriginal = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * With copy false the live shown list is returned, and changes made to it send no
     * notifications.
     */
    public List<T> getItems(boolean copy) {
        if (copy)
            return new ArrayList<>(mListItems);
        else
            return mListItems;
    }

    /**
     * Indexes the original list, so when a filter hides items this can differ from getItem at the
     * same position.
     */
    public T getItemOriginal(int position)
    {
        return mListItemsOriginal.get(position);
    }

    public List<T> getItemsOriginal(boolean copy) {
        if (copy) {
            return new ArrayList<>(mListItemsOriginal);
        } else {
            return mListItemsOriginal;
        }
    }

    public int indexOf(T element) {
        return mListItems.indexOf(element);
    }

    public void addItem(T element) {
        mListItems.add(element);
        mListItemsOriginal.add(element);
        notifyItemInserted(mListItems.size() - 1);
    }

    // position is one of the shown (filtered) list: the item goes before the shown item at that position, in both lists
    public void insertItem(int position, T element) {
        // Example: shown [B,D], original [A,B,C,D], insert X at 1: D sits at original index 3,
        // giving original [A,B,C,X,D] and shown [B,X,D]. A position equal to the shown size
        // appends to the end of the original.
        int positionOriginal = position < mListItems.size() ? mListItemsOriginal.indexOf(mListItems.get(position)) : mListItemsOriginal.size();
        mListItems.add(position, element);
        mListItemsOriginal.add(positionOriginal, element);
        notifyItemInserted(position);
    }

    public void removeItem(T element) {
        // Matching uses equals, and List.remove(Object) drops only the first equal item in each
        // list.
        int position = mListItems.indexOf(element);
        mListItems.remove(element);
        mListItemsOriginal.remove(element);
        notifyItemRemoved(position);
    }

    public void replaceItem(int position, T element) {
        // The new element takes the same shown position and goes into the original list just
        // before the item that now holds that position.
        removeItem(getItem(position));
        insertItem(position, element);
    }

    public void addItems(List<T> elements) {
        // An empty list returns early, so no empty range is reported.
        if (elements.size() == 0)
            return;
        int start = mListItems.size();
        mListItems.addAll(elements);
        mListItemsOriginal.addAll(elements);
        notifyItemRangeInserted(start, elements.size());
    }

    public T getItem(int position) {
        return mListItems.get(position);
    }

    public int getItemCount() {
        return mListItems.size();
    }

    public int getTotalItemCount() {
        return mListItemsOriginal.size();
    }

    /**
     * Changes only the shown list, leaving the original list as it was.
     */
    public T removeItem(int position) {
        final T model = mListItems.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, T model) {
        mListItems.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final T model = mListItems.remove(fromPosition);
        mListItems.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Example: shown [A,B,C], new [C,D]. Removals drop B, then A, leaving [C]. Additions find C
     * present and insert D at 1, giving [C,D]. No moves are needed.
     */
    public void animateTo(List<T> models) {
        if (mDisableAnimations)
            noAnimateTo(models);
        else {
            applyAndAnimateRemovals(models);
            applyAndAnimateAdditions(models);
            applyAndAnimateMovedItems(models);
        }
    }

    public void noAnimateTo(List<T> models) {
        mListItems = new ArrayList<>(models);
        notifyDataSetChanged();
    }

    private void applyAndAnimateRemovals(List<T> newModels) {
        // Walks backwards so that removing index i does not shift the items not yet checked.
        for (int i = mListItems.size() - 1; i >= 0; i--) {
            final T model = mListItems.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<T> newModels) {
        // Items newModels[0..i-1] are all in the shown list by the time i is reached, so i never
        // exceeds its size.
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final T model = newModels.get(i);
            if (!mListItems.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<T> newModels) {
        // Working from the end, each model comes from an index below its target, so the items
        // already placed after it keep their indexes.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final T model = newModels.get(toPosition);
            final int fromPosition = mListItems.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * A null filter shows every original item.
     */
    public void filter(@Nullable IPredicate<T> filter) {
        List<T> list = new ArrayList<>(mListItemsOriginal);
        if (filter != null)
            list = Filter.filter(list, filter);
        animateTo(list);
    }

    /**
     * Always does one full refresh, whatever enableAnimations set.
     */
    public void filterNoAnimation(@Nullable IPredicate<T> filter) {
        List<T> list = new ArrayList<>(mListItemsOriginal);
        if (filter != null)
            list = Filter.filter(list, filter);
        noAnimateTo(list);
    }

}
