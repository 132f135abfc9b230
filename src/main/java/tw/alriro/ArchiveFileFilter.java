/*
 * Accepts any directory, plus regular files whose names end in .zip, .cbz, .rar or .cbr in any
 * letter case. The root locale keeps the lowercasing independent of the device language.
 */
package tw.alriro;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

//file filter that accepts directories and zip/cbz/rar/cbr archives
class ArchiveFileFilter implements FileFilter {

	@Override
	public boolean accept(File f) {
		
		String fileName = f.getName().toLowerCase(Locale.ROOT);
		
		return f.isDirectory() || f.isFile()
								  && (fileName.endsWith(".zip")
								  ||  fileName.endsWith(".cbz")
								  ||  fileName.endsWith(".rar")
								  ||  fileName.endsWith(".cbr"));

	}
	
}
