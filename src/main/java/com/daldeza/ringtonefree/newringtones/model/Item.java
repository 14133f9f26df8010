/*
 * Holds a ringtone's raw resource name and id; the name also yields an .mp3 file name and can be
 * resolved back to an id through the package's resources.
 */
package com.daldeza.ringtonefree.newringtones.model;

import android.content.Context;

/**
 * One ringtone: the name of its raw resource (without extension) and that resource's id.
 */
public class Item {
    private String fileName;
    private int ressource;

    public Item() {
    }

    public Item(String fileName, int ressource) {
        this.fileName = fileName;
        this.ressource = ressource;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileNameWithExt() {
        return fileName + ".mp3";
    }

    public int getRessource() {
        return ressource;
    }

    /**
     * Looks the raw resource up by its name in the given context's package.
     */
    public int getSongResID(Context context) {
        // getIdentifier answers 0 when no raw resource of that name exists in the package.
        return context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
    }
}
