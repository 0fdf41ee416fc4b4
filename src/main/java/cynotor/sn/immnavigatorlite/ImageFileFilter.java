package cynotor.sn.immnavigatorlite;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Lets the image explorer show folders and image files only.
 */
final class ImageFileFilter implements FileFilter {

	@Override
	public final boolean accept(File f){
		if(f.isDirectory())
			return true;
		String name = f.getName().toLowerCase(Locale.US);
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
				|| name.endsWith(".gif") || name.endsWith(".bmp");
	}
}
