package com.hp.es.service;

import com.hp.es.xml.service.EIAError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class WarningsBuilder {

	/**
	 * Create a new List without duplicate EIAErrors and order them by the EIAErrorID asc,
	 * then by the error text (case insensitive, nulls last).
	 * This method always creates a new ArrayList.
	 * 
	 * @param warnings - list contains List EIAError objects
	 * @return - if the warnings parameters is null return null otherwise a new list (ArrayList) with the sorted EIAErrors
	 */
	public static List <EIAError> orderAndFilterWarnings(List <?> warnings) {
		// A null list gives null, not an empty list.
		if (warnings == null) {
			return null;
		}
		// TreeSet decides duplicates by compareTo, not equals. Errors with the same id and text
		// that differs only in case collapse into one entry, and the first one added is kept.
		TreeSet <WarningsHashEntry> filterAndOrder = new TreeSet <WarningsHashEntry>();

		Iterator <?> it = warnings.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			// Elements that are not EIAError are silently dropped.
			if (obj instanceof EIAError) {
				EIAError error = (EIAError) obj;
				filterAndOrder.add(new WarningsHashEntry(error));
			}
		}
		
		List <EIAError> result = new ArrayList <EIAError>(filterAndOrder.size());
		Iterator <WarningsHashEntry> itSorted = filterAndOrder.iterator();
		while (itSorted.hasNext()) {
			WarningsHashEntry entry = itSorted.next();
			result.add(entry.wrappedError);
		}
		
		return result;
	}
	
	/**
	 * Wraps an EIAError so it can be ordered and deduplicated by error id and text.
	 */
	private static class WarningsHashEntry implements Comparable {
		EIAError wrappedError = null;
		String errorId = null;
		String errorText = null;

		public WarningsHashEntry(EIAError wrappedError) {
			super();

			if (wrappedError == null) {
				throw new NullPointerException();
			}

			this.wrappedError = wrappedError;
			this.errorId = wrappedError.getErrorID();
			this.errorText = wrappedError.getErrorText();
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			
			if (this == obj) {
				return true;
			}

			if (obj instanceof WarningsHashEntry) {
				WarningsHashEntry other = (WarningsHashEntry) obj;

				if (this.errorId == null) {
					if (other.errorId != null) {
						return false;
					}
				} else {
					if (other.errorId == null) {
						return false;
					}
					
					if (!this.errorId.equals(other.errorId)) {
						return false;
					}
				}

				if (this.errorText == null) {
					if (other.errorText != null) {
						return false;
					}
				} else {
					if (other.errorText == null) {
						return false;
					}
					
					if (!this.errorText.equals(other.errorText)) {
						return false;
					}
				}

				return true;

			}
			
			return false;
		}

		/*
		 * (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(Object o) {
			// Throws ClassCastException for any other type; the set only ever holds
			// WarningsHashEntry.
			WarningsHashEntry other = (WarningsHashEntry) o;
			int result = 0;
			
			result = nullIsAlwaysLastInCompare(this.errorId, other.errorId);
			
			if (result == 0) {
				result = nullIsAlwaysLastInCompare(this.errorText, other.errorText);
			}

			return result;
		}
		
		/**
		 * Nulls sort after all non-null values. Ids are compared as text, so "1", "10", "2" and
		 * null come out in that order.
		 */
		protected int nullIsAlwaysLastInCompare(String s1, String s2) {
			if (s1 == null && s2 != null) {
				return 1;
			} else if (s1 != null && s2 == null) {
				return -1;
			} else if (s1 == null && s2 == null) {
				return 0;
			} else {
				return String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
			}
		}

	}
}
