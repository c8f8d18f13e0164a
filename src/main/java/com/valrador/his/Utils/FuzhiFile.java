package com.valrador.his.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies a file, for example a picked picture whose path the upload cannot take.
 */
public class FuzhiFile {

    /**
     * Copies fromFile to toFile and creates toFile's folder when missing. An existing toFile is
     * replaced only when rewrite is true; otherwise nothing is copied. A missing or unreadable
     * fromFile copies nothing.
     */
    public static void copyfile(File fromFile, File toFile, boolean rewrite) {
        if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
            return;
        }
        if (toFile.getParentFile() != null && !toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        if (toFile.exists()) {
            if (rewrite) {
                toFile.delete();
            } else {
                return;
            }
        }
        try {
            FileInputStream fosfrom = new FileInputStream(fromFile);
            FileOutputStream fosto = new FileOutputStream(toFile);
            byte[] bt = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
