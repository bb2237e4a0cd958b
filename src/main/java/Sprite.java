import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font, drawing white text with the phone's Font in its style, or a frame animation read by
 * GameScreen.loadSprite.
 */
public final class Sprite
{
	/** The Font style. */
	public int style;

	/** The size of the text last set. */
	public static int textWidth;
	public static int textHeight;

	/** For each anim, its frames as x, y, width and height in the image. */
	short[][][] frames;
	Image image;

	private Font font()
	{
		return Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_MEDIUM);
	}

	public void setText(String text)
	{
		// These fields are static and shared by every Sprite, so each drawString overwrites them.
		textWidth = font().stringWidth(text);
		textHeight = font().getHeight();
	}

	/** The text's height. */
	public int measure(String text)
	{
		return font().getHeight();
	}

	/** Draws text placed by its measured size, so any anchor, VCENTER included, is taken. */
	public void drawString(Graphics g, String text, int x, int y, int anchor)
	{
		setText(text);
		if ((anchor & Graphics.HCENTER) != 0)
		{
			// Halving moves the start left. For example, text 41 wide moves x left by 20.
			x -= textWidth >> 1;
		}
		if ((anchor & Graphics.VCENTER) != 0)
		{
			y -= textHeight >> 1;
		}
		else if ((anchor & Graphics.BOTTOM) != 0)
		{
			y -= textHeight;
		}
		g.setFont(font());
		g.setColor(0xffffff);
		// Placement is already applied above, so the text is drawn from its top-left corner.
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawText(Graphics g, String text, int x, int y, int anchor)
	{
		drawString(g, text, x, y, anchor);
	}

	public int frameCount(int anim)
	{
		return frames[anim].length;
	}

	/** Draws a frame centred on x + hx, y + hy, turned by the transform in flags. */
	public void draw(Graphics g, int anim, int frame, int x, int y, int flags, int hx, int hy)
	{
		short[] f = frames[anim][frame];
		// flags is passed as drawRegion's transform, and the frame is centred on the point given.
		g.drawRegion(image, f[0], f[1], f[2], f[3], flags, x + hx, y + hy, Graphics.HCENTER | Graphics.VCENTER);
	}
}
