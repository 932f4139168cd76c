/*
 * Caches lists of objects as Java-serialized files inside the image loader's disk-cache directory.
 * Reads and writes are queued on the shared pool from ExecutorsManager, so both public methods
 * return at once. Results come back through DataSourceLinstener, which is called on a pool thread,
 * not the caller's thread. A missing file, a failed read, or a stored object that is not an
 * ArrayList are all reported as a null list.
 */
package com.dradera.club.utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 类描述:在图片磁盘缓存目录中读写序列化的列表数据
 */
public class DataResouceAdapter<T> {
	/**
	 * Created lazily by getInstance and kept for the life of the process; the class holds no other
	 * state.
	 */
	private static DataResouceAdapter adapter=null;

	private DataResouceAdapter() {
	}

	public static DataResouceAdapter getInstance() {
		if (adapter == null) {
			adapter = new DataResouceAdapter();
		}
		return adapter;
	}

	/**
	 * 获取缓存的数据
	 * @param file 缓存文件名
	 * @param dataSourceLinstener 数据回调
	 */
	public void readDataOnSD(final String file,
			DataSourceLinstener dataSourceLinstener) {
		// The final copy is needed so the anonymous Runnable can capture the listener.
		final DataSourceLinstener listener = dataSourceLinstener;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				getData(file, listener);
			}
		};
		ExecutorsManager.getInsence().execute(runnable);
	}

	private void getData(String file, DataSourceLinstener listener) {
		// The path is rebuilt from the image loader's disk cache on every call, so that cache must
		// already be configured.
		String filename = ImageLoader.getInstance().getDiskCache()
				.getDirectory().getPath()
				+ "/" + file;
		File file1 = new File(filename);
		// A missing file is reported as null right away, without opening a stream.
		if (!file1.exists()) {
			listener.returnData(null);
			return;
		}

		FileInputStream inputstream = null;
		ObjectInputStream objectOut = null;
		try {
			inputstream = new FileInputStream(filename);
			objectOut = new ObjectInputStream(inputstream);
			// Any stored object that is not an ArrayList throws ClassCastException, which the
			// catch below turns into a null result.
			listener.returnData((ArrayList) objectOut.readObject());
		} catch (Exception e) {
			listener.returnData(null);
			e.printStackTrace();
		} finally {
			// The object stream is closed first because it wraps the file stream.
			if (objectOut != null) {
				try {
					objectOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 保存数据
	 * @param list 要保存的数据
	 * @param file 缓存文件名
	 */
	public void writeDataOnSD(final ArrayList list, final String file) {
		// A null list is dropped silently and no task is queued; an empty list is still written.
		if (null == list) {
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				saveOnSD(file, list);
			}
		};
		ExecutorsManager.getInsence().execute(runnable);
	}

	private void saveOnSD(String file, ArrayList list) {
		FileOutputStream outputstream = null;
		ObjectOutputStream objectOut = null;
		try {
			String filename = ImageLoader.getInstance().getDiskCache()
					.getDirectory().getPath()
					+ "/" + file;
			File file1 = new File(filename);
			// Missing parent directories are created so the first save into a fresh cache
			// directory works.
			if (!file1.getParentFile().exists()) {
				file1.getParentFile().mkdirs();
			}
			if (!file1.exists()) {
				file1.createNewFile();
			}
			// FileOutputStream truncates any earlier file, so each save replaces the whole cached
			// list.
			outputstream = new FileOutputStream(file1.toString());
			objectOut = new ObjectOutputStream(outputstream);
			objectOut.writeObject(list);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (objectOut != null) {
				try {
					objectOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputstream != null) {
				try {
					outputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * returnData receives either the deserialized list or null; it never receives an exception.
	 */
	public interface DataSourceLinstener {
		public void returnData(ArrayList list);
	}
}
