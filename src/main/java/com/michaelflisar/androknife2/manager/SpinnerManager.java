/*
 * Tracks registered spinners by id, restores each spinner's saved position in register and writes
 * every position in save. Selections made through setSelection are recorded, and the next callback
 * for that position is swallowed instead of reaching the caller's listener.
 */
package com.michaelflisar.androknife2.manager;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

// keeps the selection of spinners over a restart; restored or programmatic selections don't reach the listener
public class SpinnerManager
{
    private SparseArray<Spinner> mSpinners = new SparseArray<>();
    private SparseArray<Integer> mIgnoredSelection = new SparseArray<>();

    public void register(Bundle savedInstanceState, final Spinner spinner, final AdapterView.OnItemSelectedListener listener)
    {
        mSpinners.put(spinner.getId(), spinner);
        int position = spinner.getSelectedItemPosition();
        if (savedInstanceState != null && savedInstanceState.containsKey(getKey(spinner)))
            position = Math.min(savedInstanceState.getInt(getKey(spinner)), spinner.getCount() - 1);
        setSelection(spinner, position);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Integer ignored = mIgnoredSelection.get(spinner.getId());
                // The recorded position is used up by the first callback: after setSelection(2) a
                // callback for 2 is dropped, while one for 4 still reaches the listener, and so
                // does any later callback for 2.
                mIgnoredSelection.remove(spinner.getId());
                if (ignored == null || ignored != position)
                    listener.onItemSelected(parent, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                listener.onNothingSelected(parent);
            }
        });
    }

    public void setSelection(Spinner spinner, int position)
    {
        mIgnoredSelection.put(spinner.getId(), position);
        spinner.setSelection(position, false);
    }

    public void save(Bundle outState)
    {
        for (int i = 0; i < mSpinners.size(); i++)
            outState.putInt(getKey(mSpinners.valueAt(i)), mSpinners.valueAt(i).getSelectedItemPosition());
    }

    private String getKey(Spinner spinner)
    {
        // The key is built from the spinner id, so spinners saved into one bundle need distinct
        // ids.
        return SpinnerManager.class.getName() + "|" + spinner.getId();
    }
}
