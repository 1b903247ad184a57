/*
 * Caches image bytes under string keys in a bounded LRU memory map and, once a directory is set,
 * in one file per key. Images are decoded to Bitmap on every read. get checks memory first, then
 * disk, and promotes disk hits into memory; put writes to both; remove clears both. Expiry
 * compares an entry's stored time, or a file's last-modified time, with the configured lifetime.
 * The map and the directory are guarded by the instance lock, while decoding always runs outside
 * it.
 */
package com.norraria.cachefu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片缓存：内存 + 磁盘，按键保存图片的原始数据，取出时解码为Bitmap
 *
 * <p>内存中最多保留initialCapacity张(最久未用的先移出内存，磁盘上的仍在)；超过有效期的
 * 条目视为不存在，过期的磁盘文件在读取时删除。解码在调用线程进行。
 */
public class ImageCache {

	/**
	 * Lifetime in milliseconds; isExpired compares every age against it.
	 */
	private final long expirationMillis;
	private final int memoryCapacity;
	/**
	 * LinkedHashMap is not thread-safe, so every access to this map holds the instance lock.
	 */
	private final Map<String, Entry> memoryCache;
	/**
	 * Absolute path of the disk cache, or null when disk caching is off. It is read and written
	 * only under the lock.
	 */
	private String diskCacheDirectory;

	/**
	 * Immutable pair of raw bytes and the time they were stored. It is used both for memory
	 * entries and for data read back from disk.
	 */
	private static final class Entry {
		final byte[] data;
		final long time;

		Entry(byte[] data, long time) {
			this.data = data;
			this.time = time;
		}
	}

	/**
	 * @param initialCapacity     内存中保留的图片数
	 * @param expirationInMinutes 有效期(分钟)
	 * @param maxThreads          加载线程数；本缓存在调用线程解码，不另开线程，此值不使用
	 */
	public ImageCache(int initialCapacity, long expirationInMinutes, int maxThreads) {
		// Minutes become milliseconds in long arithmetic; for example, 10 minutes gives 600000 ms.
		this.expirationMillis = expirationInMinutes * 60L * 1000L;
		// A capacity below 1 is raised to 1, so at least the newest image stays in memory.
		this.memoryCapacity = Math.max(1, initialCapacity);
		// The third argument, true, orders entries by access, so each get moves a key to the end
		// and the eldest entry is the least recently used.
		this.memoryCache = new LinkedHashMap<String, Entry>(memoryCapacity, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Entry> eldest) {
				// Checked after every put. For example, with capacity 2, a third key evicts the
				// one used longest ago from memory only.
				return size() > memoryCapacity;
			}
		};
	}

	/**
	 * 启用磁盘缓存
	 *
	 * @param rootDir 缓存文件所在目录，不存在时创建
	 */
	public synchronized void setDiskCacheEnabled(String rootDir) {
		// Null turns disk caching off; files already written stay on disk but are no longer read.
		if (rootDir == null) {
			diskCacheDirectory = null;
			return;
		}
		File dir = new File(rootDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		diskCacheDirectory = dir.getAbsolutePath();
	}

	/**
	 * @return 磁盘缓存目录，未启用时为null
	 */
	public synchronized String getDiskCacheDirectory() {
		return diskCacheDirectory;
	}

	/**
	 * 键对应的磁盘缓存文件名：字母、数字和"._-"保留，其他字符换成"_"
	 */
	public String getFileNameForKey(String key) {
		return key.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * 内存中是否有该键的未过期图片
	 */
	public synchronized boolean containsKeyInMemory(String key) {
		// An expired entry is also removed here, so this check can change the map.
		return key != null && memoryEntry(key) != null;
	}

	/**
	 * 从内存中取图片
	 *
	 * @param width  目标宽度，大于0时按宽高缩小解码(不小于目标大小)
	 * @param height 目标高度
	 * @return 图片，内存中没有或已过期返回null
	 */
	public Bitmap getBitmap(String key, int width, int height) {
		Entry entry;
		// The lock covers only the lookup. Decoding runs after it is released, so other threads
		// are not held while it runs.
		synchronized (this) {
			entry = key == null ? null : memoryEntry(key);
		}
		return entry == null ? null : decode(entry.data, width, height);
	}

	/**
	 * 先从内存、再从磁盘取图片；磁盘上的放回内存
	 *
	 * @return 图片，都没有或已过期返回null
	 */
	public Bitmap get(String key, int width, int height) {
		if (key == null) {
			return null;
		}
		Entry entry;
		synchronized (this) {
			entry = memoryEntry(key);
			// A disk hit goes back into memory with the file's modification time, so its age still
			// counts from when it was written, not from this read.
			if (entry == null) {
				entry = diskEntry(key);
				if (entry != null) {
					memoryCache.put(key, entry);
				}
			}
		}
		return entry == null ? null : decode(entry.data, width, height);
	}

	/**
	 * 保存图片数据到内存和磁盘(磁盘缓存启用时)
	 *
	 * @param data 图片数据(如JPEG)
	 * @return 解码后的图片，不能解码返回null(数据仍保存)
	 */
	public Bitmap put(String key, byte[] data, int width, int height) {
		// A null key or null data stores nothing and returns null.
		if (key == null || data == null) {
			return null;
		}
		synchronized (this) {
			// The caller's array itself is stored, so changing it afterwards changes the cached
			// image.
			memoryCache.put(key, new Entry(data, System.currentTimeMillis()));
			File file = diskFile(key);
			if (file != null) {
				// The file write stays under the lock, so two puts for one key never write the
				// file at the same time. Write errors are only logged.
				writeFile(file, data);
			}
		}
		return decode(data, width, height);
	}

	/**
	 * 从内存和磁盘中删除
	 */
	public synchronized void remove(String key) {
		if (key == null) {
			return;
		}
		memoryCache.remove(key);
		// The file is deleted only when disk caching is currently on.
		File file = diskFile(key);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	private Entry memoryEntry(String key) {
		Entry entry = memoryCache.get(key);
		// Expired entries are dropped only when they are looked up; nothing sweeps them in the
		// background.
		if (entry != null && isExpired(entry.time)) {
			memoryCache.remove(key);
			return null;
		}
		return entry;
	}

	private Entry diskEntry(String key) {
		File file = diskFile(key);
		// isFile rejects both a missing path and a directory with the same name.
		if (file == null || !file.isFile()) {
			return null;
		}
		// For example, with a 10-minute lifetime, a file last written 11 minutes ago is deleted
		// and counts as a miss.
		if (isExpired(file.lastModified())) {
			file.delete();
			return null;
		}
		byte[] data = readFile(file);
		// If the read failed, the result is a miss. Otherwise the entry's time is the file's time,
		// so its memory age matches its disk age.
		return data == null ? null : new Entry(data, file.lastModified());
	}

	private File diskFile(String key) {
		return diskCacheDirectory == null ? null : new File(diskCacheDirectory, getFileNameForKey(key));
	}

	private boolean isExpired(long time) {
		// The comparison is strict, so an entry exactly expirationMillis old is still valid. With
		// 0 minutes, an entry is valid only within the same millisecond.
		return System.currentTimeMillis() - time > expirationMillis;
	}

	/**
	 * Width and height may be layout constants (-1, -2) or 0; then the image is decoded at full
	 * size.
	 */
	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			// The first pass reads only the image bounds and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sample = 1;
			// Doubles the sample while halving again still meets both targets. Example: 1000x800
			// for 200x200 gives 500,400, so 2; then 250,200, so 4; then 125 < 200 stops, so the
			// result is 4, about 250x200.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			// A fresh Options clears inJustDecodeBounds, so the second pass returns pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		// With a zero or negative target this is a single full-size decode. BitmapFactory returns
		// null if the bytes are not an image.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	private static byte[] readFile(File file) {
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// Reads 8 KB at a time until end of stream, holding the whole file in memory.
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			return os.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(is);
		}
	}

	private static void writeFile(File file, byte[] data) {
		OutputStream os = null;
		try {
			// Passing false truncates any older file for the key instead of appending to it.
			os = new FileOutputStream(file, false);
			os.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(os);
		}
	}

	/**
	 * Close that accepts null and swallows close errors, so the finally blocks that call it never
	 * throw.
	 */
	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
				// nothing more to do
			}
		}
	}
}
