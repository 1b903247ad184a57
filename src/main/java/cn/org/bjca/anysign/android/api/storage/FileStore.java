/*
 * Stores records keyed by id as files under the app's private files directory, each record a flat
 * list of descriptor and data entries. Every change reads the whole record into memory, rebuilds
 * it and rewrites the file through write. readEntries parses a file back and rejects it when its
 * magic, version or stored id do not match. All public methods are synchronized on the one shared
 * instance, so calls within one process do not interleave.
 */
package cn.org.bjca.anysign.android.api.storage;

import android.content.Context;

import cn.org.bjca.anysign.android.api.core.util.ByteConverter;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 按id保存的记录，存放在应用私有目录files/anysign_store下。
 * <p>
 * A record is a list of entries, each an int descriptor and a byte array. On disk it is one file
 * named by the SHA-256 of the id: the magic "ASFS", format version 1, the id (int length, UTF-8),
 * then each entry as int descriptor, int length, bytes (all ints big-endian). A record is written
 * to a staging file (.tmp) first and then renamed over the old one, so a failed write leaves the
 * previous record intact. Methods returning int give 0 on success or ERROR_IO.
 */
public class FileStore {

    /**
     * 记录文件读写失败
     */
    public static final int ERROR_IO = 31000904;

    private static final byte[] MAGIC = {'A', 'S', 'F', 'S'};
    private static final int VERSION = 1;
    private static final String DIR_NAME = "anysign_store";

    /**
     * Shared by all callers; it is replaced when a context resolves to a different files
     * directory.
     */
    private static FileStore instance;
    private final File dir;

    private FileStore(File dir) {
        this.dir = dir;
    }

    /**
     * A null context returns the store last opened, so a released session can still look records
     * up.
     */
    public static synchronized FileStore getInstance(Context context) {
        if (context != null) {
            File d = new File(context.getFilesDir(), DIR_NAME);
            // A context for the same directory reuses the instance. One that resolves elsewhere
            // replaces it, and later null-context calls get the newer one.
            if (instance == null || !instance.dir.equals(d)) {
                instance = new FileStore(d);
            }
        }
        if (instance == null) {
            throw new IllegalStateException("FileStore has not been opened with a context");
        }
        return instance;
    }

    /**
     * 写入一条数据
     *
     * @param replace true-先清空该记录原有的数据，false-追加在原有数据之后
     * @param sync    true-写完后强制落盘
     */
    public synchronized void save(String id, int desc, byte[] data, boolean replace, boolean sync)
            throws IOException {
        // Appending rewrites the whole record: the existing entries are read, the new pair is
        // added at the end, and everything is written again. A missing record reads as null and
        // becomes an empty list. A damaged record throws IOException before anything is written.
        ArrayList<byte[]> entries = replace ? new ArrayList<byte[]>() : readEntries(id);
        if (entries == null) {
            entries = new ArrayList<byte[]>();
        }
        // The descriptor and data are added as neighbouring items, keeping the
        // descriptor-then-data pairing that write and load rely on.
        entries.add(ByteConverter.toBytes(desc));
        entries.add(data);
        write(id, entries, sync);
    }

    /**
     * 读出记录的全部数据，按 [描述, 数据, 描述, 数据...] 排列（描述为4字节大端int）
     *
     * @return 记录不存在或无法读取时为null
     */
    public synchronized byte[][] load(String id) {
        try {
            ArrayList<byte[]> entries = readEntries(id);
            // Two saved entries give four arrays: descriptor 1, data 1, descriptor 2, data 2.
            return entries == null ? null : entries.toArray(new byte[entries.size()][]);
        } catch (IOException e) {
            AnySignLogger.e(e, "record not read: " + e.getMessage());
            return null;
        }
    }

    public synchronized boolean exists(String id) {
        return id != null && recordFile(id).isFile();
    }

    /**
     * 清除记录
     *
     * @param entries    true-清空记录中的数据（记录本身保留）
     * @param deleteFile true-删除记录文件（此后exists为false）
     */
    public synchronized int clear(String id, boolean entries, boolean deleteFile) {
        // A missing record counts as cleared and returns 0. With both flags false, an existing
        // record is left as it is and 0 is also returned.
        if (!exists(id)) {
            return 0;
        }
        if (deleteFile) {
            // deleteFile takes precedence, so the entries flag is not looked at when it is set.
            return deleteIfPresent(recordFile(id)) ? 0 : ERROR_IO;
        }
        if (entries) {
            try {
                // An empty list leaves a file holding only the magic, version and id, so exists
                // stays true and load returns an empty array.
                write(id, new ArrayList<byte[]>(), false);
            } catch (IOException e) {
                AnySignLogger.e(e, "record not cleared: " + e.getMessage());
                return ERROR_IO;
            }
        }
        return 0;
    }

    /**
     * 写入失败后的清理
     *
     * @param entries    true-清空记录中的数据
     * @param deleteFile true-删除记录文件
     * @param staging    true-删除未完成的暂存文件
     */
    public synchronized void discard(String id, boolean entries, boolean deleteFile, boolean staging) {
        if (id == null) {
            return;
        }
        if (staging) {
            // The staging file is removed before clear runs; clear's result code is dropped here.
            deleteIfPresent(stagingFile(id));
        }
        clear(id, entries, deleteFile);
    }

    /**
     * 删除记录文件及其暂存文件
     */
    public synchronized int remove(String id) {
        if (id == null) {
            return 0;
        }
        boolean staged = deleteIfPresent(stagingFile(id));
        boolean record = deleteIfPresent(recordFile(id));
        // Both deletes always run. The result is 0 only when both files are gone, and a file that
        // was never there counts as gone.
        return staged && record ? 0 : ERROR_IO;
    }

    private static boolean deleteIfPresent(File f) {
        // True when the file was absent or was deleted.
        return !f.exists() || f.delete();
    }

    private File recordFile(String id) {
        return new File(dir, fileName(id) + ".rec");
    }

    private File stagingFile(String id) {
        return new File(dir, fileName(id) + ".tmp");
    }

    /**
     * Names are the lowercase hex SHA-256 of the UTF-8 id, 64 characters long, so any id gives a
     * fixed-length name made only of hex digits. Each byte gives two digits, for example 0x0f
     * gives "0f".
     */
    private static String fileName(String id) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(id.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256 and UTF-8, so reaching these branches means
            // the runtime is broken, not that the id is bad.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * null when the record does not exist.
     */
    private ArrayList<byte[]> readEntries(String id) throws IOException {
        File f = recordFile(id);
        if (!f.isFile()) {
            return null;
        }
        DataInputStream in = new DataInputStream(new FileInputStream(f));
        try {
            byte[] magic = new byte[MAGIC.length];
            in.readFully(magic);
            for (int i = 0; i < MAGIC.length; i++) {
                if (magic[i] != MAGIC[i]) {
                    throw new IOException("not a record file");
                }
            }
            int version = in.readInt();
            if (version != VERSION) {
                throw new IOException("unknown record version " + version);
            }
            byte[] storedId = readBlock(in);
            // Checks that a file found under the hashed name was written for this exact id.
            if (!id.equals(new String(storedId, "UTF-8"))) {
                throw new IOException("record belongs to another id");
            }
            ArrayList<byte[]> entries = new ArrayList<byte[]>();
            // Entries run to the end of the file. End of file exactly where a descriptor would
            // start ends the list. A file cut off inside a length or data block makes readBlock
            // throw EOFException, which load turns into null.
            while (true) {
                int desc;
                try {
                    desc = in.readInt();
                } catch (EOFException end) {
                    break;
                }
                entries.add(ByteConverter.toBytes(desc));
                entries.add(readBlock(in));
            }
            return entries;
        } finally {
            in.close();
        }
    }

    private static byte[] readBlock(DataInputStream in) throws IOException {
        int length = in.readInt();
        // A negative length means the file is damaged; rejecting it here keeps the array
        // allocation from throwing NegativeArraySizeException.
        if (length < 0) {
            throw new IOException("bad block length");
        }
        byte[] b = new byte[length];
        in.readFully(b);
        return b;
    }

    private void write(String id, ArrayList<byte[]> entries, boolean sync) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The whole record is built in memory first, so the staging file is written in one pass
        // from the finished bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(MAGIC);
        out.writeInt(VERSION);
        byte[] idBytes = id.getBytes("UTF-8");
        out.writeInt(idBytes.length);
        out.write(idBytes);
        // Items are taken in pairs, descriptor then data; a leftover odd item would not be
        // written.
        for (int i = 0; i + 1 < entries.size(); i += 2) {
            out.writeInt(ByteConverter.toInt(entries.get(i)));
            byte[] data = entries.get(i + 1);
            out.writeInt(data.length);
            out.write(data);
        }
        out.flush();

        File staging = stagingFile(id);
        FileOutputStream fos = new FileOutputStream(staging);
        try {
            bytes.writeTo(fos);
            fos.flush();
            // sync forces the staged bytes to storage before the rename makes them the record.
            if (sync) {
                fos.getFD().sync();
            }
        } finally {
            fos.close();
        }
        File target = recordFile(id);
        if (!staging.renameTo(target)) {
            // Some file systems refuse to rename over an existing file.
            if (!target.delete() || !staging.renameTo(target)) {
                throw new IOException("cannot replace " + target);
            }
        }
    }
}
