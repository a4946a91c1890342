/*
 * Root-level helpers that run shell commands through a RootTools shell, plus a few app and process
 * queries. Each shell helper opens its own shell, queues a Command that starts with su, polls
 * isFinished every 50 ms on the calling thread and then closes the shell, so every call blocks
 * until its command completes. The copy helpers first read the owner and group of a reference path
 * with ls -ld. They then remove the target, copy the source over it, chown it to that owner and
 * group (root.root when unknown) and chmod it 777. getImageInputStream chains these to pull a
 * WhatsApp image into a readable location and open it.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.michaelflisar.androknife2.holders.StringHolder;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.socialcontactphotosync.activities.MainActivity;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.general.BaseDef;
import com.michaelflisar.swissarmy.logging.L;
import com.stericson.RootShell.RootShell;
import com.stericson.RootShell.exceptions.RootDeniedException;
import com.stericson.RootShell.execution.Command;
import com.stericson.RootShell.execution.Shell;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class RootUtils
{
    // Restarts the app once on the first root usage
    public static void checkFirstRootBug()
    {
        if (MainApp.getPrefs().firstRoot())
        {
            // The flag is cleared before the restart so the relaunched app reads false and does
            // not restart a second time.
            MainApp.getPrefs().firstRoot(false);
            Tools.restart(MainApp.get(), MainActivity.class);
        }
    }

    public static String shellQuote(String value)
    {
        // Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
        // quote, reopen), so the shell receives it as one literal word; e.g. it's becomes
        // 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    public static boolean isAppInstalled(String packagename)
    {
        // found stays true unless getPackageInfo throws NameNotFoundException.
        boolean found = true;
        PackageManager pm = MainApp.get().getPackageManager();
        try
        {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            found = false;
        }
        return found;
    }

    public static String getForegroundProcesses(Context c)
    {
        String topPackageName;
        ActivityManager mActivityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // Above KITKAT_WATCH (API 20) it takes the name of the first running app process; on older
        // versions it takes the package of the top activity of the single most recent task.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
        {
            topPackageName = mActivityManager.getRunningAppProcesses().get(0).processName;
        } else
        {
            topPackageName = mActivityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        }
        return topPackageName;
    }

    public static boolean isProcessRunning(Context c, String packageName)
    {
        ActivityManager mActivityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = mActivityManager.getRunningAppProcesses();
        for (int i = 0; i < l.size(); i++)
        {
            // Requires an exact, case-sensitive match of the process name; returns false only
            // after every entry was checked without a hit.
            if (l.get(i).processName.equals(packageName))
                return true;
        }
        return false;
    }

    public static final boolean copyDatabase(String ownerPath, String path1, String path2) throws RootDeniedException, IOException, InterruptedException, TimeoutException
    {
        boolean success = true;

        // One shell serves both commands below and is closed only after the second one finishes.
        Shell s = RootTools.getShell(true);

        final StringHolder shResult = new StringHolder("");
        // ls -ld lists ownerPath itself rather than its contents; the output callback overwrites
        // shResult, so only the last output line is parsed.
        Command c = new Command(0, "su\n", "ls -ld " + shellQuote(ownerPath) + "\n")
        {
            @Override
            public void commandOutput(int id, String line)
            {
                super.commandOutput(id, line);
                shResult.set(line);
            }
        };
        s.add(c);
        while (!c.isFinished())
            Thread.sleep(50);
        int exitCode = c.getExitCode();
        L.d(RootUtils.class, "ls exit code: " + exitCode);
        L.d(RootUtils.class, "ls result: " + shResult.get());
        // The line is split on runs of whitespace; with more than three fields the second and
        // third are taken as owner and group, e.g. "drwx------ app grp 2048 ..." gives owner app
        // and group grp. Shorter or empty output leaves both null.
        String[] parts = shResult.get().split("\\s+");
        String owner = null;
        String group = null;
        if (parts.length > 3)
        {
            owner = parts[1];
            group = parts[2];
        }

        boolean ownerSet = false;
        if (owner == null || group == null)
        {
            ownerSet = false;
            L.d(RootUtils.class, "owner or group is NULL!");
        } else
        {
            ownerSet = true;
            L.d(RootUtils.class, "owner=" + owner + " | group=" + group);
        }
        // Replaces path2 with a byte copy of path1 via cat redirection, then gives it the owner
        // and group read above (or root.root when they were not found) and full permissions.
        c = new Command(0, "su\n"
                , "rm " + shellQuote(path2) + "\n"
                , "cat " + shellQuote(path1) + " > " + shellQuote(path2) + "\n"
                , "chown " + shellQuote(ownerSet ? (owner + "." + group) : "root.root") + " " + shellQuote(path2) + "\n"
                , "chmod 777 " + shellQuote(path2) + "\n"
        );
        s.add(c);

        while (!c.isFinished())
        {
            Thread.sleep(50);
        }
        exitCode = c.getExitCode();
        s.close();
        // The result depends on the exit code of this second command; the ls exit code is only
        // logged.
        success = exitCode == 0 && c.isFinished();
        L.d(RootUtils.class, "copyDatabase: " + success);
        return success;
    }

    public static final boolean copyFileToInternal(String path1, String path2, String targetFile, boolean useCPCommand) throws RootDeniedException, IOException, InterruptedException, TimeoutException
    {
        // Step 1: Get user and group of target directory
        Shell s2 = RootTools.getShell(true);

        final ArrayList<String> resultList = new ArrayList<>();
        final StringHolder shResult = new StringHolder("");
        // A trailing slash is dropped so ls -ld reports the directory entry itself.
        String pathCurrentDir = path2;
        if (pathCurrentDir.endsWith("/"))
            pathCurrentDir = pathCurrentDir.substring(0, pathCurrentDir.length() - 1);
        // Every output line is kept in resultList for logging, while shResult ends up holding only
        // the last line, which is the one parsed.
        Command c2 = new Command(0, "su\n", "ls -ld " + shellQuote(pathCurrentDir) + "\n")
        {
            @Override
            public void commandOutput(int id, String line)
            {
                super.commandOutput(id, line);
                resultList.add(line);
                shResult.set(line);
            }
        };
        s2.add(c2);
        while (!c2.isFinished())
            Thread.sleep(50);
        int exitCode = c2.getExitCode();
        L.d(RootUtils.class, "ls exit code: " + exitCode);
        L.d(RootUtils.class, "ls result: " + shResult.get());
        for (int i = 0; i < resultList.size(); i++)
            L.d(RootUtils.class, "ls output: " + resultList.get(i));
        String[] parts = shResult.get().split("\\s+");
        String owner = null;
        String group = null;
        if (parts.length > 3)
        {
            owner = parts[1];
            group = parts[2];
        }
        // This first shell is closed before a fresh one is opened for the copy.
        s2.close();

        // Step 2: Copy the file and set owner and rights
        Shell s = RootTools.getShell(true);

        L.d(RootUtils.class, "Step 1 fertig: " + path1);

        boolean ownerSet = false;
        if (owner == null || group == null)
        {
            ownerSet = false;
            L.d(RootUtils.class, "owner or group is NULL!");
        } else
        {
            ownerSet = true;
            L.d(RootUtils.class, "owner=" + owner + " | group=" + group);
        }
        boolean finished = false;
        // Up to three attempts; the loop stops at the first attempt that exits with code 0, and
        // the method returns false if all three fail.
        int maxTries = 3;
        int c = 1;
        while (c <= maxTries && !finished)
        {
            final List<String> output = new ArrayList<>();
            // Static RootShell flag, set again on each attempt; it stays on for later shell use.
            RootShell.debugMode = true;

            // Passes 5000 as the command timeout. With useCPCommand, cp copies path1 into path2;
            // when path2 is a directory the copy keeps its own file name, so targetFile must name
            // that result for rm, chown and chmod to reach it. Otherwise cat writes straight to
            // targetFile.
            Command command = new Command(0, 5000, "su\n"
                    , "rm " + shellQuote(targetFile) + "\n"
                    , useCPCommand ? ("cp " + shellQuote(path1) + " " + shellQuote(path2) + "\n") : ("cat " + shellQuote(path1) + " > " + shellQuote(targetFile) + "\n")
                    , "chown " + shellQuote(ownerSet ? (owner + "." + group) : "root.root") + " " + shellQuote(targetFile) + "\n"
                    , "chmod 777 " + shellQuote(targetFile) + "\n"
            )
            {
                @Override
                public void commandOutput(int id, String line)
                {
                    super.commandOutput(id, line);
                    output.add(line);
                }
            };
            s.add(command);
            while (!command.isFinished())
            {
                Thread.sleep(50);
            }
            exitCode = command.getExitCode();
            L.d(RootUtils.class, "Step 2 (" + c + ") exitCode=" + exitCode);
            // Output is logged only for the successful attempt; failed attempts discard theirs.
            finished = exitCode == 0 && command.isFinished();
            if (finished)
            {
                for (int i = 0; i < output.size(); i++)
                    L.d(RootUtils.class, output.get(i));
                break;
            }
            c++;

        }
        s.close();
        L.d(RootUtils.class, "Step 3 fertig: " + path1);
        L.d(RootUtils.class, "copyFileToInternal: " + finished);
        return finished;
    }

    public static final boolean runSU() throws RootDeniedException, IOException, InterruptedException, TimeoutException
    {
        boolean success = true;


        Shell s2 = RootTools.getShell(true);

        // Sends only su, so the result just reports whether root was obtained with exit code 0.
        Command c2 = new Command(0, "su\n");
        s2.add(c2);
        while (!c2.isFinished())
            Thread.sleep(50);
        int exitCode = c2.getExitCode();
        s2.close();
        success = exitCode == 0 && c2.isFinished();
        return success;
    }

    public static final List<String> execute(String[] list) throws RootDeniedException, IOException, InterruptedException, TimeoutException
    {
        final List<String> result = new ArrayList<>();
        Shell s = RootTools.getShell(true);
        // Runs the given lines exactly as passed, with no su prepended and no quoting, and returns
        // every output line in arrival order; the exit code plays no part in the result.
        Command c = new Command(0, list)
        {
            @Override
            public void commandOutput(int id, String line)
            {
                super.commandOutput(id, line);
                result.add(line);
            }
        };
        s.add(c);
        c.getExitCode();
        while (!c.isFinished())
        {
            Thread.sleep(50);
        }
        s.close();
        return result;
    }

    private static final boolean deleteFile(String fileToDelete) throws RootDeniedException, IOException, InterruptedException, TimeoutException
    {
        boolean success = true;
        Shell s2 = RootTools.getShell(true);

        // The exit code of rm decides the result, so a path that does not exist makes rm fail and
        // the method return false.
        Command c2 = new Command(0, "su\n", "rm " + shellQuote(fileToDelete) + "\n");
        s2.add(c2);
        while (!c2.isFinished())
        {
            Thread.sleep(50);
        }
        int exitCode = c2.getExitCode();
        s2.close();
        success = exitCode == 0 && c2.isFinished();
        L.d(RootUtils.class, "deleteFile (" + fileToDelete + "): " + success);

        return success;
    }

    /**
     * Checks once per second, at most maxSeconds times, and returns the final exists() result; a
     * maxSeconds of 0 checks once without waiting.
     */
    private static final boolean checkIfFileExists(File file, int maxSeconds) throws InterruptedException
    {
        int count = 0;
        while (!file.exists() && count < maxSeconds)
        {
            count++;
            Thread.sleep(1000);
        }
        L.d(RootUtils.class, "checkIfFileExists: waited " + count + " seconds!");
        return file.exists();
    }

    /**
     * Samples the file's length and lastModified once per second and reports true once the latest
     * sames samples agree on both, taking at most maxChecks * sames samples. With sames 3 and
     * maxChecks 2 there are up to 6 samples, and sizes 10, 20, 20, 20 finish at the fourth. A
     * missing file returns false at once.
     */
    public static final boolean checkIfFileIsFinished(File file, int sames, int maxChecks) throws InterruptedException
    {
        int count = 0;
        boolean finished = false;

        if (!file.exists())
        {
            L.d(RootUtils.class, "checkIfFileIsFinished: file does NOT EXIST!");
        } else
        {
            List<Long> lastSizes = new ArrayList<>();
            List<Long> lastChangesAt = new ArrayList<>();
            while (!finished && count < maxChecks * sames)
            {
                lastSizes.add(file.length());
                lastChangesAt.add(file.lastModified());
                count++;
                // Comparison starts only once sames samples exist; subList(count - sames, count)
                // is the sliding window of the newest ones.
                if (count >= sames)
                {
                    List<Long> sizeList = lastSizes.subList(count - sames, count);
                    List<Long> changesList = lastChangesAt.subList(count - sames, count);
                    HashSet<Long> distinctSizeSet = new HashSet<Long>(sizeList);
                    HashSet<Long> distinctChangesSet = new HashSet<Long>(changesList);
                    L.d(RootUtils.class, "lastSizes (c == " + count + "): " + sizeList.toString());
                    L.d(RootUtils.class, "lastChangesAt (c == " + count + "): " + changesList.toString());
                    finished = distinctSizeSet.size() == 1 && distinctChangesSet.size() == 1;
                }

                // Sleeps after every sample, including the one that finished, so a successful
                // check still costs one extra second.
                Thread.sleep(1000);
            }
            L.d(RootUtils.class, "checkIfFileIsFinished: waited " + count + " seconds!");
        }
        return finished;
    }

    public static final boolean killProcess(String pid) throws RootDeniedException, IOException, InterruptedException, TimeoutException
    {
        boolean success = true;
        Shell s2 = RootTools.getShell(true);

        // The pid is quoted as a single argument; success means kill exited with 0.
        Command c2 = new Command(0, "su\n", "kill " + shellQuote(pid) + "\n");
        s2.add(c2);
        while (!c2.isFinished())
        {
            Thread.sleep(50);
        }
        int exitCode = c2.getExitCode();
        s2.close();
        success = exitCode == 0 && c2.isFinished();
        L.d(RootUtils.class, "killProcess: " + success);
        return success;
    }

    public static final boolean fileExists(String path)
    {
        boolean success = false;
        try
        {
            StringHolder result = new StringHolder();

            Shell s = RootTools.getShell(true);
            // test -e prints EXISTS only when the path exists; the callback keeps the last output
            // line.
            Command command = new Command(0, "su\n", "if test -e " + shellQuote(path) + "; then echo EXISTS; fi\n")
            {
                @Override
                public void commandOutput(int id, String line)
                {
                    super.commandOutput(id, line);
                    result.set(line);
                }
            };
            s.add(command);
            while (!command.isFinished())
            {
                Thread.sleep(50);
            }
            int exitCode = command.getExitCode();
            s.close();

            boolean suOk = exitCode == 0 && command.isFinished();
            // Both must hold: the command exited 0 and its last output line is exactly EXISTS. Any
            // exception is logged and yields false.
            boolean suResult = result.get() != null && result.get().equals("EXISTS");

            L.d(RootUtils.class, "fileExists: " + suResult + " | " + suOk);
            success = suOk && suResult;
        }
        catch (IOException | RootDeniedException | TimeoutException | InterruptedException e)
        {
            L.e(RootUtils.class, e);
        }
        return success;
    }

    // copies a whatsapp image via root into an accessible location and opens it from there
    public static InputStream getImageInputStream(String photo)
    {
        InputStream inputStream = null;
        try
        {
            // Nothing is attempted and null is returned unless the WhatsApp directory exists.
            File whatsDir = new File(BaseDef.WHATSAPP_PATH);
            if (whatsDir.exists())
            {
                final List<String> files = new ArrayList<>();
                // Candidate targets come from swapping the WhatsApp path for each copy location;
                // the second is added only when it yields a different path.
                files.add(photo.replace(BaseDef.WHATSAPP_PATH, BaseDef.WHATSAPP_PATH_COPIED1));
                if (!photo.replace(BaseDef.WHATSAPP_PATH, BaseDef.WHATSAPP_PATH_COPIED2).equals(files.get(0)))
                    files.add(photo.replace(BaseDef.WHATSAPP_PATH, BaseDef.WHATSAPP_PATH_COPIED2));
                // Stale copies are deleted first so the exists() check after copying cannot be
                // satisfied by a leftover file.
                for (int i = 0; i < files.size(); i++)
                {
                    File file = new File(files.get(i));
                    if (file.exists())
                        file.delete();
                }
                boolean copied = false;
                String path2 = null;
                for (int i = 0; i < files.size(); i++)
				{
					path2 = files.get(i);
					File file2 = new File(path2);
					File file2Folder = file2.getParentFile();
					boolean exists = file2Folder.exists();
					boolean created = false;
					if (!exists)
					    created = file2Folder.mkdirs();
					L.d(RootUtils.class, "Directory: exists: " + exists + " | created: " + created + " | " + file2Folder.getAbsolutePath());
					L.d(RootUtils.class, "File: exists: " + file2.exists());
					String oldPath = file2.getAbsolutePath();
					// Passes the folder as path2 in cp mode, so cp drops the photo into the folder
					// under its own name, while oldPath names the expected result for rm, chown
					// and chmod.
					copied = copyFileToInternal(photo, file2Folder.getAbsolutePath(), oldPath, true);
					// The copy counts only if the file is now present at the expected path; the
					// first candidate that passes ends the loop.
					copied = copied & file2.exists();
					if (copied)
					    break;
				}
                if (copied)
                {
                    // path2 is the candidate that succeeded; the caller receives an open stream
                    // and must close it. Null is returned when every candidate failed or an
                    // exception was logged.
                    inputStream = new FileInputStream(path2);
                }
				L.d(RootUtils.class, "copied=" + copied + " | " + photo);
            }
        }
        catch (IOException | RootDeniedException | TimeoutException | InterruptedException e)
        {
            L.e(RootUtils.class, e);
        }
        return inputStream;
    }
}
