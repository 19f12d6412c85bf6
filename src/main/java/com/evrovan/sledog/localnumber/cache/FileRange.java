/*
 * Links an inclusive string range of numbers to the range file holding them; bounds compare as
 * strings, so "1305" lies within "130" to "139".
 */
package com.evrovan.sledog.localnumber.cache;

public final class FileRange
{
    private String fileName;
    private String fromKey;
    private String toKey;

    public FileRange(String from, String to, String fileName)
    {
        this.fromKey = from;
        this.toKey = to;
        this.fileName = fileName;
    }

    public final String getFileName()
    {
        return fileName;
    }

    public final boolean inRange(String fullNum)
    {
        if (fullNum.compareTo(fromKey) < 0)
            return false;
        if (fullNum.compareTo(toKey) > 0)
            return false;
        return true;
    }
}
