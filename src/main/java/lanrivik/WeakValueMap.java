/*
 * Maps keys to values that are held only weakly, so an entry disappears once the garbage collector
 * clears its value. valueRefs maps each key to a WeakReference registered with staleQueue, and
 * refKeys maps each reference back to its key. Most operations first call expungeStaleEntries,
 * which drains the queue and uses refKeys to drop dead keys. entrySet, keySet and values return
 * fresh copies of the live entries, not views backed by the map.
 */
package lanrivik;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class WeakValueMap implements Map {

    /**
     * Forward map from key to the WeakReference holding its value; the keys themselves are held
     * strongly.
     */
    private Map valueRefs;
    /**
     * Reverse map from reference to key; WeakReference keeps identity equality, so each reference
     * is found again when it is dequeued.
     */
    private Map refKeys;
    private ReferenceQueue staleQueue;

    public WeakValueMap() {
        valueRefs = new HashMap();
        refKeys = new HashMap();
        staleQueue = new ReferenceQueue();
    }

    public final int size() {
        expungeStaleEntries();
        return valueRefs.size();
    }

    public final boolean isEmpty() {
        expungeStaleEntries();
        return valueRefs.isEmpty();
    }

    public final boolean containsKey(Object key) {
        expungeStaleEntries();
        return valueRefs.containsKey(key);
    }

    public final void clear() {
        expungeStaleEntries();
        valueRefs.clear();
        refKeys.clear();
    }

    public final Object put(Object key, Object value) {
        expungeStaleEntries();
        WeakReference weakreference = new WeakReference(value, staleQueue);
        // The replaced reference's reverse entry is dropped so that a later dequeue of that old
        // reference cannot remove the new mapping for the same key.
        refKeys.put(weakreference, key);
        Reference previous = (Reference)valueRefs.put(key, weakreference);
        refKeys.remove(previous);
        if(previous != null) {
            // The previous value may already have been collected, in which case null is returned,
            // just as for a new key.
            return previous.get();
        } else {
            return null;
        }
    }

    public final Object get(Object key) {
        expungeStaleEntries();
        Reference reference;
        if((reference = (Reference)valueRefs.get(key)) != null) {
            // Null here can mean the key is absent, its value was collected but not yet expunged,
            // or a null value was stored.
            return reference.get();
        } else {
            return null;
        }
    }

    public final Object remove(Object key) {
        expungeStaleEntries();
        Reference reference = (Reference)valueRefs.remove(key);
        refKeys.remove(reference);
        if(reference != null) {
            return reference.get();
        } else {
            return null;
        }
    }

    private void expungeStaleEntries() {
        Reference reference;
        for(reference = staleQueue.poll(); reference != null; reference = staleQueue.poll()) {
            Object key;
            // A reference whose key was already removed by remove, put or clear has no reverse
            // entry and is simply dropped.
            if((key = refKeys.remove(reference)) != null) {
                valueRefs.remove(key);
            }
        }
    }

    public final boolean containsValue(Object value) {
        expungeStaleEntries();
        WeakReference weakreference;
        for(Iterator iterator = valueRefs.values().iterator(); iterator.hasNext();) {
            if((weakreference = (WeakReference)iterator.next()) != null && value.equals(weakreference.get())) {
                return true;
            }
        }
        return false;
    }

    public final Set entrySet() {
        expungeStaleEntries();
        HashMap hashmap = new HashMap();
        Entry entry;
        WeakReference weakreference;
        for(Iterator iterator = valueRefs.entrySet().iterator(); iterator.hasNext();) {
            entry = (Entry)iterator.next();
            weakreference = (WeakReference)entry.getValue();
            // Values collected since the expunge are skipped, so the returned snapshot can be
            // smaller than what size() reported.
            if(weakreference.get() != null) {
                hashmap.put(entry.getKey(), weakreference.get());
            }
        }
        return hashmap.entrySet();
    }

    public final Set keySet() {
        HashSet keys = new HashSet();
        for(Iterator iterator = entrySet().iterator(); iterator.hasNext();) {
            keys.add(((Entry)iterator.next()).getKey());
        }
        return keys;
    }

    public final void putAll(Map map) {
        Entry entry;
        for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); put(entry.getKey(), entry.getValue())) {
            entry = (Entry)iterator.next();
        }
    }

    public final Collection values() {
        expungeStaleEntries();
        ArrayList arraylist = new ArrayList();
        WeakReference weakreference;
        Object value;
        for(Iterator iterator = valueRefs.values().iterator(); iterator.hasNext();) {
            weakreference = (WeakReference)iterator.next();
            if((value = weakreference.get()) != null) {
                arraylist.add(value);
            }
        }
        return arraylist;
    }

}
