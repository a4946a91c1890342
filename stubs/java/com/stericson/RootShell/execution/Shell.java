package com.stericson.RootShell.execution;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// Stands in for RootShell's Shell (not on Maven Central): runs its commands one after the other in the background,
// each as one script of this machine's shell ("su -c" or "sh -c"), without input.
public class Shell
{
    private final String[] mShell;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public Shell(String... shell)
    {
        mShell = shell;
    }

    public Command add(final Command command)
    {
        mExecutor.execute(() -> run(command));
        return command;
    }

    public void close()
    {
        mExecutor.shutdown();
    }

    private void run(Command command)
    {
        StringBuilder script = new StringBuilder();
        for (String line : command.lines)
            script.append(line).append('\n');
        String[] cmd = new String[mShell.length + 1];
        System.arraycopy(mShell, 0, cmd, 0, mShell.length);
        cmd[mShell.length] = script.toString();
        try
        {
            // Each command runs in a fresh process here, so a cd or variable set by one command
            // does not carry to the next, unlike RootShell, whose Shell keeps one shell process
            // open and feeds it its commands.
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            process.getOutputStream().close();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream())))
                {
                    String line;
                    while ((line = in.readLine()) != null)
                        command.commandOutput(command.id, line);
                }
                catch (IOException ignored)
                {
                    // the process was stopped
                }
            });
            reader.start();
            if (process.waitFor(command.timeout, TimeUnit.MILLISECONDS))
            {
                reader.join();
                command.setExitCode(process.exitValue());
                command.commandCompleted(command.id, process.exitValue());
            }
            else
            {
                process.destroy();
                command.commandTerminated(command.id, "Timeout Exception");
            }
        }
        catch (IOException | InterruptedException e)
        {
            command.commandTerminated(command.id, e.toString());
        }
        command.commandFinished();
    }
}
