// Replaces, for this project, the runtime's Map collection: keeps the order in which keys were first put.
package anywheresoftware.b4a.objects.collections;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Unlike the runtime's Map, this stub has no GetDefault, Keys or Values.
 */
public class Map {
	private LinkedHashMap<Object, Object> map;

	public void Initialize() {
		map = new LinkedHashMap<Object, Object>();
	}

	public Object Put(Object key, Object value) {
		return map.put(key, value);
	}

	public Object Get(Object key) {
		return map.get(key);
	}

	public Object Remove(Object key) {
		return map.remove(key);
	}

	public void Clear() {
		map.clear();
	}

	public boolean ContainsKey(Object key) {
		return map.containsKey(key);
	}

	public int getSize() {
		return map.size();
	}

	public Object GetKeyAt(int index) {
		return entryAt(index).getKey();
	}

	public Object GetValueAt(int index) {
		return entryAt(index).getValue();
	}

	private java.util.Map.Entry<Object, Object> entryAt(int index) {
		Iterator<java.util.Map.Entry<Object, Object>> it = map.entrySet().iterator();
		for (int i = 0; i < index; i++)
			it.next();
		return it.next();
	}
}
