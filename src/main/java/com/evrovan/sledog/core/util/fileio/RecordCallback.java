/*
 * Callback interface that receives one record's fields as a string array.
 */
package com.evrovan.sledog.core.util.fileio;

/**
 * Receives each complete record of a LineParser.
 */
public interface RecordCallback {
	void onRecord(String[] fields);
}
