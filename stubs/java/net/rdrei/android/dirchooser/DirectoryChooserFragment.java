package net.rdrei.android.dirchooser;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Environment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stands in for android-dirchooser 2.x's DirectoryChooserFragment (Maven Central has only 3.x, whose newInstance differs):
// browses folders from the initial one (".." goes up), can create the new folder's name in the current one, and
// hands the chosen folder or the cancel to the activity, its OnFragmentInteractionListener.
public class DirectoryChooserFragment extends DialogFragment
{
    public interface OnFragmentInteractionListener
    {
        void onSelectDirectory(String path);
        void onCancelChooser();
    }

    private File mDir;

    public static DirectoryChooserFragment newInstance(String newDirectoryName, String initialDirectory)
    {
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        Bundle args = new Bundle();
        args.putString("newDirectoryName", newDirectoryName);
        args.putString("initialDirectory", initialDirectory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        mDir = new File(getArguments().getString("initialDirectory"));
        while (mDir != null && !mDir.isDirectory())
            mDir = mDir.getParentFile();
        if (mDir == null)
            mDir = Environment.getExternalStorageDirectory();
        final String newDirectoryName = getArguments().getString("newDirectoryName");
        final OnFragmentInteractionListener listener = (OnFragmentInteractionListener) getActivity();
        return new MaterialDialog.Builder(getActivity())
                .title(mDir.getAbsolutePath())
                .items(getItems())
                .itemsCallback((dialog, itemView, which, text) -> open(dialog, which == 0 ? mDir.getParentFile() : new File(mDir, text.toString())))
                .autoDismiss(false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .neutralText("+ " + newDirectoryName)
                .onPositive((dialog, which) -> listener.onSelectDirectory(mDir.getAbsolutePath()))
                .onNegative((dialog, which) -> listener.onCancelChooser())
                .onNeutral((dialog, which) -> {
                    File dir = new File(mDir, newDirectoryName);
                    if (dir.isDirectory() || dir.mkdirs())
                        open(dialog, dir);
                })
                .build();
    }

    private void open(MaterialDialog dialog, File dir)
    {
        if (dir == null)
            return;
        mDir = dir;
        dialog.setTitle(mDir.getAbsolutePath());
        List<String> items = getItems();
        dialog.setItems(items.toArray(new String[items.size()]));
    }

    // ".." and the sub folders of the current folder
    private List<String> getItems()
    {
        List<String> items = new ArrayList<>();
        File[] files = mDir.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                if (file.isDirectory())
                    items.add(file.getName());
            }
        }
        Collections.sort(items);
        items.add(0, "..");
        return items;
    }
}
