package cn.com.galvevio.uefa.db;

/**
 * 内存缓存，使用系统的 android.util.LruCache，子类覆盖 sizeOf 计算大小
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> {

	public LruCache(int maxSize) {
		super(maxSize);
	}
}
