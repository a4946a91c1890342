/*
 * Keeps the search text and the expanded state of a toolbar search item. The constructor restores
 * both from a saved Bundle, and init applies them to the view. Subclasses receive onExpandCollapse
 * when the action view opens or closes, and onChanged on every text change together with whether
 * the text differs from the previous text. The call order is: construct with savedInstanceState,
 * call init once the toolbar menu is inflated, and call save from onSaveInstanceState.
 */
package com.michaelflisar.socialcontactphotosync.classes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

// connects the SearchView of a toolbar's search item (menu toolbar_search) with a list's filter and keeps the search over restarts
public abstract class SearchViewManager {

    private static final String KEY_SEARCH = "SearchViewManager|search";
    private static final String KEY_EXPANDED = "SearchViewManager|expanded";

    private String mLastSearch = "";
    private boolean mExpanded = false;

    public SearchViewManager(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mLastSearch = savedInstanceState.getString(KEY_SEARCH, "");
            mExpanded = savedInstanceState.getBoolean(KEY_EXPANDED);
        }
    }

    protected abstract void onChanged(String currentSearch, boolean changed);

    protected abstract void onExpandCollapse(boolean expanded);

    public void init(Activity activity, Toolbar toolbar) {
        // The first menu item must carry the SearchView as its action view.
        MenuItem item = toolbar.getMenu().getItem(0);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                mExpanded = true;
                onExpandCollapse(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                mExpanded = false;
                onExpandCollapse(false);
                return true;
            }
        });
        // The expand listener is registered above, so expanding here runs it, keeps mExpanded true
        // and calls onExpandCollapse(true).
        if (mExpanded) {
            MenuItemCompat.expandActionView(item);
            // The query listener is attached only afterwards, so restoring the text does not reach
            // onChanged; a subclass applies getLastSearch itself after a restore.
            searchView.setQuery(mLastSearch, false);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only clears the focus to hide the keyboard, because filtering already
                // happens on every change.
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Example: with a last search of "ab", a new text of "ab" gives changed false and
                // "abc" gives true.
                boolean changed = !newText.equals(mLastSearch);
                mLastSearch = newText;
                onChanged(newText, changed);
                return true;
            }
        });
    }

    public void save(Bundle outState) {
        outState.putString(KEY_SEARCH, mLastSearch);
        outState.putBoolean(KEY_EXPANDED, mExpanded);
    }

    public String getLastSearch() {
        return mLastSearch;
    }
}
