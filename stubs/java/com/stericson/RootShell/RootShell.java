package com.stericson.RootShell;

// Stands in for RootShell (not on Maven Central): with debugMode on, every output line of a command is logged.
public class RootShell
{
    public static boolean debugMode = false;
}
