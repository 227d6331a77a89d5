/*
 * Holds string settings in a table that is filled from a named record store when the object is
 * built. Get and put change only the table. Save replaces every record in the store with one
 * record per entry.
 */
package com.telrezo.midlet;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class SettingsStore
{
  private String storeName;
  private Hashtable values;
  public SettingsStore(String storeName) throws RecordStoreException
  {
    this.storeName = storeName;
    this.values = new Hashtable();
    load();
  }
  public final String get(String key)
  {
    // Returns null for a key that was never loaded or put.
    return (String)this.values.get(key);
  }
  public final void put(String key, String str)
  {
    // Null becomes an empty string because a Hashtable rejects null values.
    if (str == null) str = "";
    this.values.put(key, str);
  }
  // Each record holds one entry as "key|value".
  private void load() throws RecordStoreException {
    RecordStore rs = null;
    RecordEnumeration re = null;
    try {
      rs = RecordStore.openRecordStore(this.storeName, true);
      re = rs.enumerateRecords(null, null, false);
      while (re.hasNextElement()) {
        // The bytes are decoded with the platform default encoding, which matches getBytes in
        // save.
        String v = new String(re.nextRecord());
        // The record is split at the first bar, so a key can't contain '|' but a value can. A
        // record with no bar makes substring throw.
        int barIndex = v.indexOf('|');
        String k = v.substring(0, barIndex);
        String s = v.substring(barIndex + 1);
        put(k, s);
      }
    } finally {
      if (re != null) {
        re.destroy();
      }
      if (rs != null)
        rs.closeRecordStore();
    }
  }
  // Replaces all stored records with the current entries.
  public final void save() throws RecordStoreException
  {
    RecordStore rs = null;
    RecordEnumeration re = null;
    try {
      rs = RecordStore.openRecordStore(this.storeName, true);
      re = rs.enumerateRecords(null, null, false);
      while (re.hasNextElement()) {
        // The old records are deleted first so that each key appears only once after the save.
        rs.deleteRecord(re.nextRecordId());
      }
      Enumeration keys = this.values.keys();
      while (keys.hasMoreElements()) {
        String k = (String)keys.nextElement();
        String s = get(k);
        String v = k + "|" + s;
        byte[] b = v.getBytes();
        rs.addRecord(b, 0, b.length);
      }
    }
    finally {
      if (re != null) {
        re.destroy();
      }
      if (rs != null)
        rs.closeRecordStore();
    }
  }
}
