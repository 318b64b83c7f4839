/*
 * Keeps each subscriber's latest history list with the time it was stored, and prunes entries
 * older than one minute whenever a new list is cached. Lookups do not check age, so a stale list
 * stays readable until the next cache call sweeps it.
 */
package com.milefen.dashboard.server.vscape.handlers;

import com.milefen.log.space.agg.ClientHistoItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javolution.util.FastMap;

import org.joda.time.DateTimeConstants;

public class HistoCache  {

	FastMap<String, CachedHisto> cache = new FastMap<String, CachedHisto>();

	public HistoCache() {
		cache.shared();
	}
	
	public List<ClientHistoItem> get(String sub) {
		CachedHisto cachedHisto = cache.get(sub);
		if (cachedHisto != null) return cachedHisto.histo; 
		return null;
	}

	public void cache(String subscriber, List<ClientHistoItem> histo) {
		// add new
		cache.put(subscriber, new CachedHisto(histo));
		
		// find expired
		Set<String> removed = new HashSet<String>();
		// Removing keys from this key-set view drops the matching map entries, so an entry stored
		// at 0 ms is gone on the first cache call made after 60,000 ms.
		Set<String> allitems = cache.keySet();
		for (String key : allitems) {
			CachedHisto cachedHisto = cache.get(key);
			if (cachedHisto != null && cachedHisto.isExpired()) removed.add(key);
		}
		// remove expired
		allitems.removeAll(removed);
	}

	
	private static class CachedHisto {
		long timeAdded;
		List<ClientHistoItem> histo;

		public CachedHisto(List<ClientHistoItem> histo) {
			this.histo = histo;
			this.timeAdded = System.currentTimeMillis();
		}

		public boolean isExpired() {
			// An entry older than one minute counts as expired.
			return System.currentTimeMillis() - this.timeAdded > DateTimeConstants.MILLIS_PER_MINUTE;
		}
		
	}
}
