package com.dalletra.secretsafefull.persistence;

import com.dalletra.secretsafefull.common.ProductionLog;
import com.dalletra.secretsafefull.crypto.PwHelper;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.AESEncrypterBC;
import de.idyl.winzipaes.impl.ExtZipEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipException;

public class FileIoHandling
{
    private static final String TAG = "secretsafefull.FileIO";

    //--CONSTANTS--------------------------------------------------------------------------------------------------------------------

    private static final int MAX_FILE_SIZE = 10*1024*1024; // 10 MB
    public static final String BACKUP_FILE_PLAIN = "backup.txt";

    //--FILE_RENAMING_CONSTANTS------------------------------------------------------------------------------------------------------

    private static final String XFILE = "_";

    // ---------------------------------------- Return Codes ---------------------------------------------------------------------------

    public static final int ERR_FILE_OPEN_WRITE = 4;
    public static final int ERR_FILE_OPEN_READ = 5;
    public static final int ERR_FILE_WRITE_DATA = 6;
    public static final int ERR_FILE_READ_DATA = 7;
    public static final int ERR_FILE_NOT_FOUND = 8;
    public static final int ERR_MAX_FILE_SIZE = 9;
    public static final int ERR_DELETE_FAILED = 10;
    public static final int ERR_WIPE = 11;
    public static final int ERR_ENCRYPT = 12;
    public static final int ERR_DECRYPT = 13;
    public static final int ERR_DECRYPT_PASSWORD = 14;
    public static final int ERR_DECRYPT_ZIP = 15;
    public static final int ERR_FILE_OVERWRITE = 16;
    @SuppressWarnings("unused")
    public static final int ERR_URI_OPEN = 17;

    /**
     * Indexed by the ERR_ codes above, so entry n must stay the name of code n. Entries 1 to 3
     * only hold places because no codes use them.
     */
    public static final String[] ERRS = new String[] {
            "OK", "1", "2", "3",
            "ERR_FILE_OPEN_WRITE",
            "ERR_FILE_OPEN_READ",
            "ERR_FILE_WRITE_DATA",
            "ERR_FILE_READ_DATA",
            "ERR_FILE_NOT_FOUND",
            "ERR_MAX_FILE_SIZE",
            "ERR_DELETE_FAILED",
            "ERR_WIPE",
            "ERR_ENCRYPT",
            "ERR_DECRYPT",
            "ERR_DECRYPT_PASSWORD",
            "ERR_DECRYPT_ZIP",
            "ERR_FILE_OVERWRITE",
            "ERR_URI_OPEN"
    };

    public static String getErrorByIndex(int err)
    {
        // Codes outside the table still give a readable text, for example 42 becomes "ERR-42".
        return err >= 0 && err < ERRS.length ? ERRS[err] : "ERR-" + err;
    }

    //--METHODS----------------------------------------------------------------------------------------------------------------------

    /**
     * Get a file extension from any file or URI name.
     * @param fileName see above
     * @return the file extension in lower case; an empty string for no extension
     */
    public static String getFileExtension(String fileName)
    {
        // Only the last dot counts, so "photo.backup.JPG" gives "jpg". Locale.US keeps lowercasing
        // independent of the device locale.
        int pos = fileName.lastIndexOf('.');
        if (pos != -1)
        {
            if (pos < (fileName.length() - 1))
                return fileName.substring(pos + 1).toLowerCase(Locale.US);
            else
                return ""; // the dot is the last character
        }
        return ""; // no dot found
    }

    /**
     * Store the given bytes in a file
     * @return ERR_FILE_OVERWRITE, ERR_FILE_OPEN_WRITE, ERR_FILE_WRITE_DATA or 0
     */
    public static int saveContent(File file, byte[] content)
    {
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(file);
        }
        catch (Exception ex)
        {
            ProductionLog.e(TAG, "saveContent.open " + file, ex);
            // If the file already exists, an open failure is reported as an overwrite problem
            // rather than a plain open error.
            return file.exists() ? ERR_FILE_OVERWRITE : ERR_FILE_OPEN_WRITE;
        }
        try {
            fo.write(content);

        }
        catch (Exception ex)
        {
            ProductionLog.e(TAG, "saveContent.write failed " + file, ex);
            return ERR_FILE_WRITE_DATA;
        }
        finally {
            try {
                fo.close();
            }
            catch (IOException ex)
            {
                // A close failure is only logged and the method still returns 0.
                ProductionLog.e(TAG, "saveContent.close failed " + file, ex);
            }
        }
        return 0;
    }

    /**
     * Retrieve the content as StringBuilder from a file, decoded as UTF-8.
     * @param content the StringBuilder to store the result
     * @return ERR_MAX_FILE_SIZE, ERR_FILE_NOT_FOUND, ERR_FILE_OPEN_READ, ERR_FILE_READ_DATA or 0
     */
    public static int readContent(File file, StringBuilder content)
    {
        long size = file.length();
        // The size is checked before opening. The 10 MB limit also keeps the int cast of the
        // buffer size below in range.
        if (size > MAX_FILE_SIZE) return ERR_MAX_FILE_SIZE;

        FileInputStream fi;
        try {
            fi = new FileInputStream(file);
        }
        catch (FileNotFoundException ex)
        {
            ProductionLog.e(TAG, "readContent.open file not found " + file, ex);
            return ERR_FILE_NOT_FOUND;
        }
        catch (Exception ex)
        {
            ProductionLog.e(TAG, "readContent.open " + file, ex);
            return ERR_FILE_OPEN_READ;
        }
        byte[]buffer = new byte[(int) size];
        try
        {
            int rd = fi.read(buffer);
            content.append(new String(buffer, 0, rd, StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            ProductionLog.e(TAG, "readContent.read failed " + file, e);
            return ERR_FILE_READ_DATA;
        }
        finally
        {
            try {
                fi.close();
            }
            catch (IOException ex)
            {
                ProductionLog.e(TAG, "readContent.close failed " + file, ex);
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------------------------------------------------------------------------

    //---- Rename or delete ------------------------------------------------------------------------------------------------------------

    /**
     * Delete a file
     * @param filePath the full name of the file to delete
     * @param hiding if true, the file is renamed before it is deleted for additional security
     * @return 0 or 10 for errors
     */
    @SuppressWarnings("SameParameterValue")
    public static int delete(String filePath, boolean hiding)
    {
        if (hiding) {
            return hide(filePath, true); // remove file by renaming it and then removing it
        }

        File f = new File(filePath);
        boolean result;
        try {
            result = f.delete();
        } catch (Exception e)
        {
            ProductionLog.e(TAG, "delete \"" + filePath + "\" failed!", e);
            return ERR_DELETE_FAILED;
        }
        if (result) return 0;

        ProductionLog.e(TAG, "delete \"" + filePath + "\" returned false!");
        return ERR_DELETE_FAILED;
    }

    /**
     * Renames the file to "_" in its own directory and deletes it under that name. Every hidden
     * delete in a directory uses the same name.
     */
    private static int hide(String filePath, boolean withForceRename)
    {
        File file = new File(filePath);
        String path = file.getParent() + File.separator + XFILE;
        File xfile = new File(path);
        boolean result;

        try {
            // With withForceRename, an existing "_" is deleted first so the rename has a free
            // target. If that delete fails, nothing is renamed.
            result = !withForceRename || !xfile.exists() || xfile.delete();

            if (result) {

                result = file.renameTo(xfile);
                if (result) {
                    result = xfile.delete();
                }
                else {
                    ProductionLog.e(TAG, "renameTo \"" + path + "\" returned false!");
                    // If the rename fails, the original is deleted directly, so the file is still
                    // removed without the rename.
                    result = file.delete();
                }
            }
            else {
                ProductionLog.e(TAG, "delete \"" + path + "\" returned false!");
            }

        } catch (Exception e)
        {
            ProductionLog.e(TAG, "hide/delete \"" + filePath + "\" to \"" + path + "\" failed!", e);
            return ERR_DELETE_FAILED;
        }
        if (result) return 0;

        ProductionLog.e(TAG, "hide/delete \"" + filePath + "\" to \"" + path + "\" return false!");
        return ERR_DELETE_FAILED;
    }

    /**
     * Writes the given number times the size of the file with random bytes to the file.
     * This helps to hide the sensitive data inside.
     *
     * @param filePath the full name of the file to hide and delete
     * @param numberOfWipes the number of wipes (1 to 5 are reasonable numbers)
     * @return returns error code or 0 on success
     */
    public static int wipe(String filePath, int numberOfWipes)
    {
        try (RandomAccessFile rwFile = new RandomAccessFile(filePath, "rw"))
        {
            FileChannel rwChannel = rwFile.getChannel();

            int BUFSIZE = 4096;
            int fileSize = (int) rwChannel.size();
            int numBytes = fileSize * numberOfWipes;
            byte[] randomBytes = new byte[BUFSIZE];
            Random random = new Random();

            // start writing at position index; each pass of fileSize bytes starts again at 0
            int start = 0;
            int len = Math.min(fileSize, BUFSIZE);
            try {
                while (start < numBytes) {
                    // Fill the array with random bytes
                    random.nextBytes(randomBytes);
                    //map/remap the buffer
                    ByteBuffer buffer = rwChannel.map(FileChannel.MapMode.READ_WRITE, start % fileSize, len);
                    buffer.put(randomBytes, 0, len);
                    //write
                    rwChannel.write(buffer);
                    start += len;
                    // Shrinks the last window of each pass to the bytes left, so the loop never
                    // maps past the end of the file.
                    len = Math.min(fileSize - start % fileSize, BUFSIZE);
                }
            } finally {
                rwChannel.close();
            }
            // close is done by try with resources
        } // try
        catch (Exception e)
        {
            ProductionLog.e(TAG, "wipe1 failed " + filePath, e);
            return ERR_WIPE;
        }
        return 0;
    }

    /**
     * Can we write to the file given by parameter?
     *
     * @param file the file to be written to
     * @param deleteAfterTest if true, the file will be removed afterward (typical for new files).
     *                        After this method, the argument 'file' should not be used !!!
     *
     * @return true, if test was successful.
     */
    public static boolean canWriteToFile(File file, boolean deleteAfterTest)
    {
        FileOutputStream fo;
        try {
            // Append mode, so an existing file keeps its content.
            fo = new FileOutputStream(file, true);
        }
        catch (Exception ex)
        {
            return false;
        }
        try {
            fo.close();
        }
        catch (IOException ignored) {}
        if (deleteAfterTest) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
        return true;
    } // canWriteToFile

    //---- ZIP encrypted file handling -------------------------------------------------------------------------------------------------

    public static int storeAesZipString(String in, File zipFile, String entryName, byte[] password)
    {
        // Checked before the encrypter is created, so an existing read-only file gives
        // ERR_FILE_OVERWRITE and is left unchanged.
        if (zipFile.exists() && !zipFile.canWrite()) {
            ProductionLog.e(TAG, "storeAesZipString cannot overwrite " + zipFile);
            return ERR_FILE_OVERWRITE;
        }
        // The text is stored as UTF-8, the charset readAesZipStringFromFile decodes with.
        InputStream inStream = new ByteArrayInputStream(in.getBytes(StandardCharsets.UTF_8));
        try {
            AesZipFileEncrypter enc = new AesZipFileEncrypter(zipFile, new AESEncrypterBC());
            try {
                enc.add(entryName, inStream, new String(password, StandardCharsets.ISO_8859_1));
            } finally {
                enc.close();
            }
        } catch (Exception e) {
            ProductionLog.e(TAG, "storeAesZipString failed", e);
            return ERR_ENCRYPT;
        }
        finally {
            try {
                inStream.close();
            } catch (IOException e) {
                ProductionLog.e(TAG, "storeAesZipString close failed", e);
            }
            // The password array is cleared on every path once encryption starts, so callers
            // cannot reuse it afterwards.
            PwHelper.nullIt(password);
        }
        return 0;
    }

    /**
     * Appends the decrypted entry to sb and returns 0. A missing entry gives ERR_DECRYPT_ZIP, a
     * wrong password ERR_DECRYPT_PASSWORD, and other failures the more general codes.
     */
    public static int readAesZipStringFromFile(StringBuilder sb, File zipFile, String entryName, byte[] password)
    {
        AesZipFileDecrypter dec;
        try {
            dec = new AesZipFileDecrypter(zipFile, new AESDecrypterBC());
        } catch (FileNotFoundException ex) {
            ProductionLog.e(TAG, "readAesZipString zipFile not found", ex);
            return ERR_FILE_NOT_FOUND;
        } catch (Exception ex) {
            ProductionLog.e(TAG, "readAesZipString zipFile open failed", ex);
            return ERR_FILE_OPEN_READ;
        }
        try {
            ExtZipEntry zipEntry = dec.getEntry(entryName);
            if (zipEntry == null) {
                ProductionLog.e(TAG, "readAesZipString failed! zipEntry=null");
                return ERR_DECRYPT_ZIP;
            }
            ByteArrayOutputStream ret = new ByteArrayOutputStream();
            dec.extractEntry(zipEntry, ret, new String(password, StandardCharsets.ISO_8859_1));
            sb.append(ret.toString(StandardCharsets.UTF_8));
        } catch (ZipException ze) {
            if (String.valueOf(ze.getMessage()).startsWith("wrong password")) {
                ProductionLog.e(TAG, "readAesZipString password incorrect", ze);
                return ERR_DECRYPT_PASSWORD;
            }
            ProductionLog.e(TAG, "readAesZipString failed", ze);
            return ERR_DECRYPT_ZIP;
        } catch (Exception e) {
            ProductionLog.e(TAG, "readAesZipString failed", e);
            return ERR_DECRYPT;
        }
        finally {
            try {
                dec.close();
            } catch (IOException ex) {
                ProductionLog.e(TAG, "readAesZipString close failed", ex);
            }
            // Clears the caller's password once the archive has been opened, whether extraction
            // succeeded or not.
            PwHelper.nullIt(password);
        }
        return 0;
    }
}
