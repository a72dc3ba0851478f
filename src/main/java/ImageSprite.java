/*
 * Sprite subclass that only passes an image and frame size to Sprite.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageSprite extends Sprite
{

    public ImageSprite(Image img, int frameWidth, int frameHeight)
    {
        super(img, frameWidth, frameHeight);
    }
}
