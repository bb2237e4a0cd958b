import java.io.DataInputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The single canvas: its thread builds the menu, then paints one menu frame every 50 ms. Keys set
 * bits of keyState, which the menu reads by mask and clears at each frame's end.
 */
public final class GameScreen extends Canvas implements Runnable
{
	public static GloftDIRU app;
	public static GameScreen screen;

	/** The menu's font is fonts[41]. */
	public static Sprite[] fonts;

	/** Bits 0-4 the game actions UP, DOWN, LEFT, RIGHT, FIRE; 5 the select soft key, 6 the back soft key; 10-19 the digits. */
	public static int keyState;

	/** 3 once MenuScreen.init has loaded the menu; the menu is painted only then. */
	public static int state;

	MenuScreen menu;
	Thread thread;
	boolean running = true;
	boolean paused;

	/** 1 while the menu is shown; setMode(0) leaves it, which ends the program. */
	int mode = 1;

	private Graphics graphics;

	public GameScreen(GloftDIRU midlet)
	{
		app = midlet;
		screen = this;
		setFullScreenMode(true);
		fonts = new Sprite[42];
		fonts[41] = new Sprite();
	}

	/** Starts the loop on the first call and resumes it on later ones. */
	public void start()
	{
		paused = false;
		// The thread is made once. Later calls only clear paused, and a loop ended by stop is
		// never restarted.
		if (thread == null)
		{
			thread = new Thread(this);
			thread.start();
		}
	}

	public void pause()
	{
		paused = true;
	}

	public void stop()
	{
		running = false;
	}

	public void run()
	{
		menu = new MenuScreen();
		MenuScreen.init();
		while (running)
		{
			if (!paused)
			{
				// serviceRepaints makes paint finish before the mode check and the sleep, so each
				// pass of the loop paints exactly one frame.
				repaint();
				serviceRepaints();
				// This is checked only while not paused and only after a frame has been painted.
				if (mode == 0)
				{
					app.exit();
				}
			}
			try
			{
				// The sleep also runs while paused, so a paused loop wakes every 50 ms instead of
				// spinning.
				Thread.sleep(50);
			}
			catch (InterruptedException ex)
			{
			}
		}
	}

	protected void paint(Graphics g)
	{
		// The Graphics is kept for showHint, which draws with the one from the latest paint.
		graphics = g;
		if (state == 3)
		{
			menu.paint(g);
		}
	}

	protected void keyPressed(int key)
	{
		// The digit codes are consecutive, so KEY_NUM6 sets bit 16 and KEY_NUM0 sets bit 10.
		if (key >= KEY_NUM0 && key <= KEY_NUM9)
		{
			keyState |= 1 << (key - KEY_NUM0 + 10);
		}
		else if (key == -6)
		{
			keyState |= 32;
		}
		else if (key == -7)
		{
			keyState |= 64;
		}
		// This runs for digits and soft keys too, so a digit that maps to a game action sets both
		// bits. For example, 6 mapped to RIGHT sets bit 16 and 8.
		switch (getGameAction(key))
		{
			case UP:
				keyState |= 1;
				break;
			case DOWN:
				keyState |= 2;
				break;
			case LEFT:
				keyState |= 4;
				break;
			case RIGHT:
				keyState |= 8;
				break;
			case FIRE:
				keyState |= 16;
				break;
		}
	}

	public static boolean isKeyDown(int mask)
	{
		return (keyState & mask) != 0;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public static void setState(int newState)
	{
		state = newState;
	}

	/** One menu frame: advances the frame counter that blinks the label and moves the arrows. */
	public void update()
	{
		MenuScreen.frameCounter++;
	}

	/** Draws the hint, string 8, at the select soft key's corner. */
	public void showHint()
	{
		MenuScreen.textFont.drawString(graphics, MenuScreen.langStrings[8], 2, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
	}

	/** Releases the menu's data; the menu is not painted again. */
	public static void releaseAll()
	{
		// State is cleared before the data is released, so paint no longer reaches the menu.
		state = 0;
		MenuScreen.release();
	}

	/** The hidden strings stay as they are: no decoder is written here. */
	public static String decodeString(String s, int key)
	{
		return s;
	}

	/** Reads count strings written by DataOutputStream.writeUTF. */
	public static String[] loadStrings(String name, int count)
	{
		String[] strings = new String[count];
		try
		{
			// Any failure, a missing resource included, is swallowed, and strings not yet read
			// stay null.
			DataInputStream in = new DataInputStream(app.getClass().getResourceAsStream(name));
			for (int i = 0; i < count; i++)
			{
				strings[i] = in.readUTF();
			}
			in.close();
		}
		catch (Exception ex)
		{
		}
		return strings;
	}

	/**
	 * Reads a sprite at offset bytes into the file: an anim count byte, then for each anim a frame
	 * count byte and four shorts a frame (x, y, width, height in the image), then the PNG image.
	 */
	public static Sprite loadSprite(String name, int offset)
	{
		Sprite sprite = new Sprite();
		try
		{
			DataInputStream in = new DataInputStream(app.getClass().getResourceAsStream(name));
			in.skip(offset);
			// Counts are signed bytes, so a file can hold at most 127 anims, or 127 frames per
			// anim.
			sprite.frames = new short[in.readByte()][][];
			for (int a = 0; a < sprite.frames.length; a++)
			{
				sprite.frames[a] = new short[in.readByte()][4];
				for (int f = 0; f < sprite.frames[a].length; f++)
				{
					for (int k = 0; k < 4; k++)
					{
						sprite.frames[a][f][k] = in.readShort();
					}
				}
			}
			// The image is read from the rest of the stream, after the frame table.
			sprite.image = Image.createImage(in);
			in.close();
		}
		catch (Exception ex)
		{
		}
		// On failure the sprite comes back holding whatever was read before the error, possibly
		// with frames null.
		return sprite;
	}
}
