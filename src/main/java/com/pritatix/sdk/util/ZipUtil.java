/*
 * Extracts ZIP archives to a directory on disk. One method extracts every file, placing them all
 * flat in a single folder. The other extracts only the entries under one folder prefix and keeps
 * their relative paths, checking each path through resolveEntry so it cannot resolve outside the
 * target directory.
 */
package com.pritatix.sdk.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipUtil {
	
	/**
	 * 解压zip到指定的路径
	 * 
	 * @param zipfilename
	 *            zip的名称
	 * @param unziptopath
	 *            要解压的目标文件夹
	 * @throws IOException
	 */
	public static void unzip(String zipfilename, String unziptopath)
			throws IOException {
		
		ZipFile zfile = null;
		InputStream inputStream = null;
		ZipInputStream zipInputStream = null;
		
		try {
			
			// The archive is opened twice: the ZipInputStream walks the entries in stream order,
			// and the ZipFile supplies each entry's data by random access.
			zfile = new ZipFile(zipfilename);
			inputStream = new BufferedInputStream(new FileInputStream(zipfilename));
			zipInputStream = new ZipInputStream(inputStream);
			// Without a target, the zip path minus its extension is used, e.g. "/sdcard/res.zip"
			// extracts into "/sdcard/res".
			if (unziptopath == null || "".equals(unziptopath)) {
				unziptopath = zipfilename.substring(0,zipfilename.lastIndexOf("."));
				
			}
			
			File f = new File(unziptopath);
			if (!f.exists()) {
				f.mkdir();
			}
			ZipEntry zipEntry = null;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				String name = zipEntry.getName();
				// Folders inside the archive are flattened: "a/b/c.png" is written as c.png
				// directly under the target, so files with the same name in different folders
				// overwrite each other.
				name = name.substring(name.lastIndexOf(File.separator) + 1);
				File file = new File(unziptopath + File.separator + name);
				if (zipEntry.isDirectory()) {
				} else {
					// Entries reporting a size of zero are skipped, so no file is created for
					// them.
					if (zipEntry.getSize() != 0) {
						OutputStream os = new BufferedOutputStream(
								new FileOutputStream(file));
						InputStream is = zfile.getInputStream(zipEntry);
						byte[] buf = new byte[1024];
						int readLen = 0;
						while ((readLen = is.read(buf, 0, 1024)) >= 0) {
							os.write(buf, 0, readLen);
						}
						os.flush();
						os.close();
						is.close();
					}
				}
			}
		} finally {
			if (zfile != null) {
				zfile.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (zipInputStream != null) {
				zipInputStream.close();
			}
		}
	}
	
	/**
	 * 解压zip中的一个文件夹到指定的路径
	 * 
	 * @param zipfolderName
	 *            zip中要解压的文件夹名称
	 * @param zipfilename
	 *            zip的名称
	 * @param unziptopath
	 *            要解压的目标文件夹
	 * @throws IOException
	 */
	public static void unzip(String zipfolderName, String zipfilename, String unziptopath) throws IOException {

		// If the archive has no entry with exactly this folder name, the method returns without
		// creating the target directory.
		ZipFile zfile = new ZipFile(zipfilename);
		if (zfile.getEntry(zipfolderName) == null) {
			zfile.close();
			return;
		}
		try {

			File f = new File(unziptopath);
			if (!f.exists()) {
				f.mkdir();
			}

			Enumeration<? extends ZipEntry> entries = zfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// The match is a plain prefix test, so a folder name "img" also selects entries
				// under "img2/".
				if (entry.getName().startsWith(zipfolderName)) {
					String name = entry.getName();
					// The full entry path is kept relative to the target, e.g. "img/a.png" becomes
					// <target>/img/a.png.
					File targetFile = resolveEntry(f, name);
					if (entry.isDirectory()) {
						if (!targetFile.exists()) {
							targetFile.mkdir();
						}
					} else {
						// Only entries with a known positive size are written; empty and
						// unknown-size entries are skipped.
						if (entry.getSize() > 0) {
							OutputStream os = new BufferedOutputStream(
									new FileOutputStream(targetFile));
							InputStream is = zfile.getInputStream(entry);
							byte[] buf = new byte[1024];
							int readLen = 0;
							while ((readLen = is.read(buf, 0, 1024)) >= 0) {
								os.write(buf, 0, readLen);
							}
							os.flush();
							os.close();
							is.close();
						}
					}
				}
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			zfile.close();
		}
	}

	/**
	 * Rejects any entry whose canonical path leaves baseDir. With base /data/out, "a/b.txt"
	 * resolves to /data/out/a/b.txt and is accepted, while "../x" resolves to /data/x and throws
	 * IOException.
	 */
	private static File resolveEntry(File baseDir, String name) throws IOException {
		File target = new File(baseDir, name);
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The appended separator stops a sibling such as /data/outside from passing as a child of
		// /data/out.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry outside target directory: " + name);
		}
		return target;
	}
}
