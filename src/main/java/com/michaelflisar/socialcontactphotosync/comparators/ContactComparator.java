/*
 * Orders phone contacts either by numeric id or by name ignoring case, depending on the Type
 * passed to the constructor.
 */
package com.michaelflisar.socialcontactphotosync.comparators;

import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;

import java.util.Comparator;

public class ContactComparator implements Comparator<PhoneContact> {

    public enum Type {
        ID,
        Name
    }

    private Type mType;

    public ContactComparator(Type type) {
        mType = type;
    }

    @Override
    public int compare(PhoneContact lhs, PhoneContact rhs) {
        switch (mType) {
            case ID:
                // The ids are compared as ints, so id 9 sorts before id 10, unlike string order.
                return Integer.valueOf(lhs.getIdAsInt()).compareTo(rhs.getIdAsInt());
            // Name, or any other Type value, sorts by name ignoring case.
            default:
                return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    }
}
