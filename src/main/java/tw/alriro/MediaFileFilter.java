/*
 * Filters SMB listings, keeping folders and files with supported extensions.
 */
package tw.alriro;

import java.util.Locale;

/**
 * Always accepts directories. Otherwise it accepts only files with an archive
 * or image extension.
 */
class MediaFileFilter implements jcifs.smb.SmbFileFilter {
    @Override
    public boolean accept(jcifs.smb.SmbFile f) throws jcifs.smb.SmbException {
        // The name is lowercased with Locale.ROOT, so "BOOK.CBZ" matches ".cbz" whatever the
        // device locale is.
        String s = f.getName().toLowerCase(Locale.ROOT) ;
        if(f.isDirectory()) return true ;
        // An entry that is neither a directory nor a file is rejected before its extension is
        // checked.
        if(!f.isFile()) return false ;
        else if(
                s.endsWith(".zip") ||
                        s.endsWith(".cbz") ||
                        s.endsWith(".rar") ||
                        s.endsWith(".cbr") ||
                        s.endsWith(".png") ||
                        s.endsWith(".jpg") ||
                        s.endsWith(".gif") ||
                        s.endsWith(".bmp")
                ) return true ;
        return false ;
    }
}
