/*
 * Pairs a phone contact with its candidate similar items, the current selection and an optional
 * contact-type filter. When the calcSimilsInMemory preference is off, candidates are not kept in
 * memory: each getSimilItems call fetches them from the database and then drops them again. A
 * BestSimilData answers getBestSimilItem, filtered by type when a filter is set. Equality and hash
 * code depend only on the contact.
 */
package com.michaelflisar.socialcontactphotosync.entities;

import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.classes.BestSimilData;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.socialcontactphotosync.interfaces.ISimilItem;
import com.michaelflisar.socialcontactphotosync.utils.SimilUtils;

import de.greenrobot.dao.query.LazyList;

import java.util.ArrayList;
import java.util.List;

public class BatchSimilItem {

    PhoneContact contact;
    List<ISimilItem> similItems;
    ISimilItem selected;
    ContactType typeForFilter;
    BestSimilData bestSimils;

    public BatchSimilItem(PhoneContact contact, List<ISimilItem> similItems) {
        this.contact = contact;
        this.similItems = similItems;
        // The first list entry becomes the initial selection, or null when the list is empty.
        selected = similItems.size() > 0 ? similItems.get(0) : null;
        typeForFilter = null;
        bestSimils = new BestSimilData();
        bestSimils.check(null, selected);
        // For each active contact type, only the first item of that type in the list is passed to
        // check; the break skips the rest of that type.
        final List<ContactType> types = BaseDef.getActiveContactType(false);
        for (int i = 0; i < types.size(); i++) {
            if (similItems != null && similItems.size()>0) {
                for (int j = 0 ; j < similItems.size() ; j++) {
                    if (similItems.get(j).getNetworkContact().getType() == types.get(i)) {
                        bestSimils.check(null, similItems.get(j));
                        break;
                    }
                }
            }
        }
    }

    public BatchSimilItem(PhoneContact contact, BestSimilData bestSimils) {
        this.contact = contact;
        // No list is kept here; the selection and best lookups rely entirely on the given
        // BestSimilData.
        this.similItems = null;
        selected = bestSimils.getBest();
        typeForFilter = null;
        this.bestSimils = bestSimils;
    }

    private void loadSimils(ContactType type, boolean lazy) {
        if (!MainApp.getPrefs().calcSimilsInMemory()) {
            similItems = SimilUtils.getDBSimils(contact, type, lazy);
        }
    }

    private void unloadSimils(boolean close) {
        if (!MainApp.getPrefs().calcSimilsInMemory()) {
            if (close) {
                ((LazyList<ISimilItem>) similItems).close();
            }
            similItems = null;
        }
    }

    public List<ISimilItem> getSimilItems(boolean onlyVisibles) {
        List<ISimilItem> out;
        if (!MainApp.getPrefs().calcSimilsInMemory()) {
            // With filtering requested, only items of typeForFilter are loaded; otherwise type
            // null is passed. The result is copied into a new list before the field is cleared, so
            // the returned list outlives the unload.
            loadSimils(onlyVisibles ? typeForFilter : null, false);
            out = new ArrayList<>(similItems);
            unloadSimils(false);
        } else if (!onlyVisibles || typeForFilter == null) {
            // Without filtering, the in-memory field itself is returned, so changes made to it by
            // the caller affect this object.
            out = similItems;
        } else {
            out = new ArrayList<>();
            for (int i = 0; i < similItems.size(); i++) {
                if (similItems.get(i).getNetworkContact().getType() == typeForFilter) {
                    out.add(similItems.get(i));
                }
            }
        }
        return out;
    }

    public ISimilItem getSelectedSimilItem() {
        return selected;
    }

    public void setSelected(ISimilItem selected) {
        this.selected = selected;
    }

    public void selectBestFiltered() {
        selected = getBestSimilItem(true);
    }

    public void setFilter(ContactType type) {
        typeForFilter = type;
    }

    public ISimilItem getBestSimilItem(boolean onlyVisible) {
        if (onlyVisible && typeForFilter != null) {
            return bestSimils.getBest(typeForFilter);
        } else {
            return bestSimils.getBest();
        }
    }

    public PhoneContact getContact() {
        return contact;
    }

    @Override
    public int hashCode() {
        return contact.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        BatchSimilItem that = (BatchSimilItem) o;
        if (!contact.equals(that.contact)) return false;
        return true;
    }
}
