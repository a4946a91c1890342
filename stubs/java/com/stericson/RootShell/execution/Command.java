package com.stericson.RootShell.execution;

import com.michaelflisar.swissarmy.logging.L;
import com.stericson.RootShell.RootShell;

// Stands in for RootShell's Command (not on Maven Central): the lines of one shell script, run by a Shell; it hands out
// each output line, then the exit code (-1 until the script has ended) or the reason it was stopped.
public class Command
{
    final int id;
    final int timeout;
    final String[] lines;
    private volatile int mExitCode = -1;
    private volatile boolean mFinished = false;

    public Command(int id, String... command)
    {
        this(id, 20000, command);
    }

    public Command(int id, int timeout, String... command)
    {
        this.id = id;
        this.timeout = timeout;
        this.lines = command;
    }

    public void commandOutput(int id, String line)
    {
        if (RootShell.debugMode)
            L.d(Command.class, "Command " + id + ": " + line);
    }

    public void commandTerminated(int id, String reason)
    {
    }

    public void commandCompleted(int id, int exitCode)
    {
    }

    public void commandFinished()
    {
        mFinished = true;
    }

    void setExitCode(int exitCode)
    {
        mExitCode = exitCode;
    }

    public int getExitCode()
    {
        return mExitCode;
    }

    public boolean isFinished()
    {
        return mFinished;
    }
}
