/*
 * Accepts every directory and any regular file whose name ends in one of eight archive or image
 * extensions.
 */
package tw.alriro;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

class ArchiveImageFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		// Locale.ROOT keeps "COMIC.CBZ" matching whatever the device language.
		String name = file.getName().toLowerCase(Locale.ROOT);
		return file.isDirectory() || (file.isFile() && (name.endsWith(".zip") 
			|| name.endsWith(".cbz") || name.endsWith(".rar")
			|| name.endsWith(".cbr")
			|| name.endsWith(".png") || name.endsWith(".jpg") 
			|| name.endsWith(".gif") || name.endsWith(".bmp")));
	}

}
