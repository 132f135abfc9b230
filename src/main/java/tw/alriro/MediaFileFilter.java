package tw.alriro;

import java.util.Locale;

/**
 * Always accepts entries where r() is true. Otherwise it accepts only s() entries with an archive
 * or image extension.
 */
class MediaFileFilter implements b.d.bb {
    @Override
    public boolean a(b.d.ba f) throws b.d.az {
        // Lower-cased so that PAGE.JPG and page.jpg both match.
        String s = f.j().toLowerCase(Locale.getDefault()) ;
        if(f.r()) return true ;
        if(!f.s()) return false ;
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
