/*
 * Turns an encoded shader resource into source text. The stream is first copied to a fixed temp
 * file in the app's files directory, then read back in 1024-byte blocks, with each byte lowered by
 * one and the trailing bytes dropped. decode is the ShaderDecoder entry point: it sets the skip
 * length and returns null if any step throws.
 */
package com.cyteto.filter;

import android.content.Context;

import com.cyteto.filter.opengl.filter.ShaderDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TattooDecoder implements ShaderDecoder {

    @Override
    public synchronized String decode(Context context, InputStream resourceInputStream) {

        String result = null;
        try {
            // "easy" has four characters, so four trailing bytes are skipped.
            result = decrypt(context, resourceInputStream, "easy".length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String decrypt(Context context, InputStream resourceInputStream, int skipLength) throws Exception {
        File file = createTempFile(context, resourceInputStream);

        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream resultByteOutputStream = new ByteArrayOutputStream();

        int blockLength = 1024;
        byte[] readBlock = new byte[blockLength];
        byte[] decodeBlock = new byte[blockLength];

        int len;
        // the last skipLength bytes of the file are not part of the payload
        long fileLength = (file.length() - skipLength);
        // Example: 2500 bytes on disk give a fileLength of 2496. That is 2 full blocks (>> 10
        // divides by 1024) plus a remain of 448, so segNum becomes 3.
        int remain = (int) (fileLength % blockLength);
        int segNum = (int) (fileLength >> 10);

        if (remain != 0) {
            segNum++;
        }
        for (int i = 1; i <= segNum; ++i) {
            len = in.read(readBlock);
            if (len <= 0) {
                break;
            }
            // Continuing the example, the third read returns 452 bytes, but only 448 are kept,
            // which drops the four trailing bytes.
            if (remain != 0 && i == segNum) {
                len = remain;
            }
            // every stored byte is shifted up by one, wrapping 0xFF to 0
            for (int j = 0; j < len; j++) {
                // Java bytes are signed, so 0x80 reads as -128 and becomes -129, whose low eight
                // bits after the cast are 0x7F. Either way the result is the byte minus one,
                // modulo 256.
                int n = (int) readBlock[j] - 1;
                if (readBlock[j] == 0) {
                    n = 255;
                }
                decodeBlock[j] = (byte) n;
            }
            resultByteOutputStream.write(decodeBlock, 0, len);
        }
        resultByteOutputStream.close();
        in.close();
        file.delete();
        // The bytes are turned into text with the platform default charset.
        return new String(resultByteOutputStream.toByteArray());
    }

    /**
     * Closes the caller's stream after copying it. Every call reuses the same "shader.temp" file,
     * and decode being synchronized keeps two calls through it from writing that file at once.
     */
    private File createTempFile(Context context, InputStream inputStream) throws IOException {
        File tempDir = context.getFilesDir();
        File tempFile = new File(tempDir, "shader.temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        tempFile.createNewFile();

        FileOutputStream out = new FileOutputStream(tempFile);

        byte[] buffer = new byte[1024];
        int count;

        while ((count = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            out.flush();
        }
        out.close();
        inputStream.close();

        return tempFile;
    }
}
