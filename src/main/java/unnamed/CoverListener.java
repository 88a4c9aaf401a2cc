/*
 * Callback that receives the Bitmap loaded as cover art for a Song.
 */
package unnamed;

import android.graphics.Bitmap;

import com.draravel.play.model.Song;

public interface CoverListener {

	public void onCoverLoaded(Song song, Bitmap bitmap);
	
}
