import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Reads images from the game's image pack: for each image in index order, a 4-byte big-endian
 * length followed by that many bytes of PNG.
 */
public class ImageLoader
{
  /**
   * Returns image index of the pack; callers pass 1 as count, one image.
   */
  public Image load(String file, int index, int count)
  {
    Image[] images = new Image[count];
    loadArray(images, file, index, count);
    return images[0];
  }

  /**
   * Fills images from count consecutive entries starting at first, stopping where the array
   * ends.
   */
  public void loadArray(Image[] images, String file, int first, int count)
  {
    int last = first + Math.min(count, images.length);
    DataInputStream in = new DataInputStream(getClass().getResourceAsStream(file));
    try {
      for (int i = 0; i < last; i++) {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        if (i >= first) {
          images[i - first] = Image.createImage(data, 0, data.length);
        }
      }
      in.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
