package com.belvidor.astroid.fragments;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive into a directory, then deletes the archive.
 */
public class UnzipUtility {

	private static final int BUFFER_SIZE = 4096;

	public void unzip(Context context, String zipFilePath, String destDirectory) throws IOException {
		File destDir = new File(destDirectory);

		if (!destDir.exists()) {
			// mkdir creates only the last level, so the parent of destDirectory must already
			// exist.
			destDir.mkdir();
		}

		// The trailing separator stops a sibling directory such as "out2" from passing the prefix
		// check for "out".
		String destCanonicalPath = destDir.getCanonicalPath() + File.separator;

		ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
		ZipEntry entry = zipIn.getNextEntry();

		// iterates over entries in the zip file
		while (entry != null) {
			String filePath = destDirectory + File.separator + entry.getName();

			Log.d("unzip", filePath);

			// skip entries that would end up outside the destination directory
			if (new File(filePath).getCanonicalPath().startsWith(destCanonicalPath)) {
				// Neither branch creates missing parents, so nested paths rely on their directory
				// entries coming first.
				if (!entry.isDirectory()) {
					// if the entry is a file, extracts it
					extractFile(zipIn, filePath);
				} else {
					// if the entry is a directory, make the directory
					File dir = new File(filePath);
					dir.mkdir();
				}
			}
			zipIn.closeEntry();
			entry = zipIn.getNextEntry();
		}
		zipIn.close();

		// delete zip file after extracting it
		File zipFile = new File(zipFilePath);
		// The archive is deleted even when entries were skipped by the path check.
		zipFile.delete();
	}

	/**
	 * Extracts a zip entry (file entry)
	 */
	private void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
		byte[] bytesIn = new byte[BUFFER_SIZE];
		int read = 0;
		while ((read = zipIn.read(bytesIn)) != -1) {
			bos.write(bytesIn, 0, read);
		}
		bos.close();
	}
}
