/*
 * Orders IContacts by name ignoring case; the Type argument has a single value and does not affect
 * the order.
 */
package com.michaelflisar.socialcontactphotosync.comparators;

import com.michaelflisar.socialcontactphotosync.interfaces.IContact;

import java.util.Comparator;

public class IContactComparator implements Comparator<IContact> {

    public enum Type {
        Name
    }

    public IContactComparator(Type type) {
    }

    @Override
    public int compare(IContact lhs, IContact rhs) {
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
