package com.stericson.RootTools;

import com.stericson.RootShell.exceptions.RootDeniedException;
import com.stericson.RootShell.execution.Command;
import com.stericson.RootShell.execution.Shell;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

// Stands in for RootTools (not on Maven Central), over this machine's shell: root is available when `su` is on the
// PATH; a root shell runs its commands with `su -c` then, else with `sh -c`.
public class RootTools
{
    public static boolean isRootAvailable()
    {
        for (String dir : System.getenv("PATH").split(File.pathSeparator))
        {
            if (new File(dir, "su").canExecute())
                return true;
        }
        return false;
    }

    // true when a command runs through the root shell
    public static boolean isAccessGiven()
    {
        try
        {
            Shell shell = getShell(true);
            Command command = shell.add(new Command(0, "id"));
            while (!command.isFinished())
                Thread.sleep(50);
            shell.close();
            return command.getExitCode() == 0;
        }
        catch (IOException | TimeoutException | RootDeniedException | InterruptedException e)
        {
            return false;
        }
    }

    public static Shell getShell(boolean root) throws IOException, TimeoutException, RootDeniedException
    {
        return root && isRootAvailable() ? new Shell("su", "-c") : new Shell("sh", "-c");
    }
}
