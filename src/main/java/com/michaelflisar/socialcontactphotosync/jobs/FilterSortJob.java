/*
 * Narrows a contact list with a chain of predicates, optionally sorts it, and posts the result
 * tagged with its contact type. Each predicate filters the output of the one before it. The
 * nullable sort flag then either leaves the order alone, sorts by name ignoring case, or sorts by
 * last update date with the newest first. The animate and move-to-top flags are copied unchanged
 * into the result event. On an exception, the event carries the list at whatever stage filtering
 * had reached.
 */
package com.michaelflisar.socialcontactphotosync.jobs;

import com.michaelflisar.androknife2.interfaces.IPredicate;
import com.michaelflisar.androknife2.jobs.BaseJob;
import com.michaelflisar.androknife2.utils.Filter;
import com.michaelflisar.socialcontactphotosync.classes.ContactType;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.interfaces.IContact;
import com.path.android.jobqueue.Params;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FilterSortJob extends BaseJob
{
    public final static int PRIORITY = 1;
    public final static String BASE_KEY = FilterSortJob.class.getName();

    private ContactType mType;
    private boolean mMoveToTop;
    private List<IPredicate<IContact>> mPredicates;
    /**
     * Works as three states: null means no sorting, true means sort by name, and false means sort
     * by last update date.
     */
    private Boolean mSortByName;
    private List<IContact> mItems;
    private Boolean mAnimate;

    public FilterSortJob(ContactType type, List<IContact> items, List<IPredicate<IContact>> predicates, Boolean sortByName, boolean animate, boolean moveToTop)
    {
        // The job key adds the type id to the class name, with "NULL" when no type is given, so
        // each contact type gets its own key.
        super(new Params(PRIORITY), BASE_KEY + "|" + (type != null ? type.getId() : "NULL"));

        mType = type;
        mItems = items;
        mPredicates = predicates;
        mSortByName = sortByName;
        mMoveToTop = moveToTop;
        mAnimate = animate;
    }

    @Override
    protected void onInternalRun()
    {
        // Predicates run in list order and each reassigns mItems; an empty predicate list leaves
        // the caller's list untouched.
        for (int i = 0; i < mPredicates.size(); i++)
            mItems = Filter.filter(mItems, mPredicates.get(i));

        if (mSortByName != null)
        {
            // Sorts mItems in place, which is the caller's own list when there are no predicates.
            Collections.sort(mItems, new Comparator<IContact>() {

                public int compare(IContact c1, IContact c2)
                {
                    int result = 0;
                    if (mSortByName)
                    {
                        String s1 = c1 != null ? c1.getName() : null;
                        String s2 = c2 != null ? c2.getName() : null;
                        // Null contacts or names sort before named ones; names compare ignoring
                        // case, so "alice" comes before "Bob".
                        if (s1 != null && s2 != null)
                            result = s1.compareToIgnoreCase(s2);
                        else if (s1 == null && s2 == null)
                            result = 0;
                        else if (s1 == null)
                            result = -1;
                        else
                            result = 1;
                    }
                    else
                    {
                        // Date sorting casts every item to PhoneContact, so it needs a list made
                        // only of phone contacts. A missing database record or date is treated as
                        // the epoch.
                        Date d1 = c1 != null && ((PhoneContact) c1).getDBPhoneContact() != null ? ((PhoneContact) c1).getDBPhoneContact().getLastUpdateDate() : null;
                        Date d2 = c2 != null && ((PhoneContact) c2).getDBPhoneContact() != null ? ((PhoneContact) c2).getDBPhoneContact().getLastUpdateDate() : null;
                        if (d1 == null)
                            d1 = new Date(0);
                        if (d2 == null)
                            d2 = new Date(0);
                        // The arguments are swapped to give newest-first order, which pushes
                        // undated contacts to the end.
                        result = d2.compareTo(d1);
                    }
                    return result;
                }
            });
        }

        postResult(new FilterSortEvent(mType, mItems, mAnimate, mMoveToTop));
    }

    @Override
    protected void onExceptionThrown(Throwable t)
    {
        super.onExceptionThrown(t);
        // The error event still carries the items, filtered up to the point where the exception
        // was thrown.
        postResult(new FilterSortEvent(mType, t.getMessage(), mItems, mAnimate, mMoveToTop));
    }

    public class FilterSortEvent
    {
        public ContactType type;
        public boolean error;
        public String errorMsg;
        public List<IContact> items;
        public boolean animate, moveToTop;

        public FilterSortEvent(ContactType type, String errorMsg, List<IContact> items, boolean animate, boolean moveToTop)
        {
            this.type = type;
            this.error = true;
            this.errorMsg = errorMsg;
            this.items = items;
            this.animate = animate;
            this.moveToTop = moveToTop;
        }

        public FilterSortEvent(ContactType type, List<IContact> items, boolean animate, boolean moveToTop)
        {
            this.type = type;
            this.error = false;
            this.errorMsg = null;
            this.items = items;
            this.animate = animate;
            this.moveToTop = moveToTop;
        }

        /**
         * Matches when both types are null or when they are equal, so listeners can drop events
         * meant for another type.
         */
        public boolean check(ContactType type)
        {
            if (this.type == null && type == null)
                return true;
            else if (this.type == null || type == null)
                return false;
            return this.type.equals(type);
        }
    }
}
