/*
 * Extracts every entry of a zip archive into a target directory and creates that directory first
 * when it is missing.
 */
package com.cyteto.sticker.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * @param zipFileString    压缩包的名字
     * @param outPathDirectory 解压的文件所在文件夹
     * @throws IOException
     */
    public static void unZipFiles(String zipFileString, String outPathDirectory) throws IOException {
        File zipFile = new File(zipFileString);
        // The String overload only wraps the path in a File and delegates.
        unZipFiles(zipFile, outPathDirectory);
    }

    public static void unZipFiles(File zipFile, String outPathDirectory) throws IOException {
        File directory = new File(outPathDirectory);
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }

        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String zipEntryName = entry.getName();

                // The canonical path of each target must start with the directory's canonical path
                // plus a separator. An entry "../x" resolves above the directory and is refused.
                // The added separator also keeps a sibling such as "/out2" from matching "/out".
                File outputFile = new File(directory, zipEntryName);
                // 拒绝解压到目标文件夹之外的条目
                if (!outputFile.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
                    throw new IOException("Illegal zip entry: " + zipEntryName);
                }
                if (entry.isDirectory()) {
                    outputFile.mkdirs();
                    continue;
                }
                // Parent folders are created for every file, because an archive need not list a
                // directory entry before the files inside it.
                outputFile.getParentFile().mkdirs();
                String name;
                name = outputFile.getPath();
                // 输出文件路径信息
                System.out.println(name);

                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(name);

                try {
                    // Copies in 1024-byte chunks until read returns -1 at end of stream; each
                    // stream is closed in finally even if a write throws.
                    byte[] buffer = new byte[1024];
                    int length = in.read(buffer);
                    while (length > 0) {
                        out.write(buffer, 0, length);
                        length = in.read(buffer);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            // The archive is closed in finally, so it is released even when an illegal entry or an
            // I/O error aborts extraction.
            zip.close();
        }
        zip.close();
        System.out.println("******************解压完毕********************");
    }
}
