/*
 * Keeps objects in a bounded in-memory map that drops the least recently accessed entry.
 * Serializable values are also written to a file in the folder, named by the key's hashCode.
 */
package com.garrilor.android.cachehelp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * 对象缓存:内存里按最近使用保留,可序列化的对象同时写入目录
 */
public class ObjectCache {
	
	private final Map<String, Object> memory;
	private final File folder;
	
	private ObjectCache(final int maxEntries, File folder) {
		this.folder = folder;
		// Access order true makes get and put move an entry to the end, so removeEldestEntry
		// evicts the least recently used entry once size exceeds maxEntries.
		this.memory = new LinkedHashMap<String, Object>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
				return size() > maxEntries;
			}
		};
	}
	
	/*
	 * @param memPercent 内存缓存占可用内存的比例(按每项约1KB计算条数)
	 */
	public static ObjectCache open(float memPercent, String folderPath){
		File folder = new File(folderPath);
		folder.mkdirs();
		// With maxMemory at 64 MiB and memPercent at 0.1, 67,108,864 × 0.1 / 1024 gives 6553
		// entries; at least 1 entry is always allowed.
		int maxEntries = (int) Math.max(1, Runtime.getRuntime().maxMemory() * memPercent / 1024);
		return new ObjectCache(maxEntries, folder);
	}
	
	public synchronized void add(String key, Object value){
		memory.put(key, value);
		if (value instanceof Serializable) {
			try {
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, String.valueOf(key.hashCode()))));
				out.writeObject(value);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
