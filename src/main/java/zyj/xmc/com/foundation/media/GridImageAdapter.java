package zyj.xmc.com.foundation.media;

/**
 * The picture grid's callbacks.
 */
public class GridImageAdapter {

    public interface onAddPicClickListener {
        void onAddPicClick(int type, int position);
    }
}
