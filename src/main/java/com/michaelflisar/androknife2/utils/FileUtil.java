package com.michaelflisar.androknife2.utils;

import com.michaelflisar.swissarmy.logging.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtil
{
    // writes content to the file (charset null = UTF-8); false if it could not be written
    public static boolean saveStringAsFile(File file, String content, String charset)
    {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), charset != null ? charset : "UTF-8"))
        {
            writer.write(content);
            return true;
        }
        catch (IOException e)
        {
            L.e(FileUtil.class, e);
            return false;
        }
    }
}
