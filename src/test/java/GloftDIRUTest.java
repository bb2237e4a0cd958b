/*
 * Tests that run the MIDlet in MicroEmulator's headless phone, started from a JAD file through
 * start, then driven by key codes sent into the emulator's display. A static listener keeps the
 * link from INFO messages in url, and reset clears url and GameScreen.state before each test. The
 * frames helper first waits for state 3, then for a given number of new frames, so every check
 * reads the menu's static fields only after the loop has handled the keys. destroyed reports
 * whether the emulator's current MIDlet is no longer this one.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Each job run through the MIDlet as MicroEmulator's headless phone starts it from a JAD, with
 * keys pressed through the phone's own event queue.
 */
public class GloftDIRUTest
{
	static String url;

	/**
	 * Added once for the class: the text of each INFO message, from its first "http" onward, is
	 * stored in url so tests can check which link was opened.
	 */
	static
	{
		Message.addListener(new MessageListener()
		{
			public void showMessage(int level, String title, String text, Throwable t)
			{
				if (level == INFO)
				{
					url = text.substring(text.indexOf("http"));
				}
			}
		});
	}

	GloftDIRU app;

	@Before
	public void reset()
	{
		// GameScreen.state is static and outlives a test; without this reset, frames would see the
		// previous run's 3 and not wait for the new menu.
		GameScreen.state = 0;
		url = null;
	}

	@After
	public void stopLoop()
	{
		// Stops the loop thread of this run so it does not keep painting during the next test.
		GameScreen.screen.stop();
	}

	void start(String jad) throws Exception
	{
		Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad, "GloftDIRU"});
		app = GameScreen.app;
		frames(2);
	}

	/** Waits for n menu frames. */
	void frames(int n) throws Exception
	{
		// Waits at most 100 times 20 ms, about two seconds, for the menu to load.
		for (int i = 0; i < 100 && GameScreen.state != 3; i++)
		{
			Thread.sleep(20);
		}
		// Counts from the current frame, for example frameCounter 40 with n 2 waits until it
		// reaches 42.
		int end = MenuScreen.frameCounter + n;
		for (int i = 0; i < 100 && MenuScreen.frameCounter < end; i++)
		{
			Thread.sleep(20);
		}
		assertTrue("frames are painted", MenuScreen.frameCounter >= end);
	}

	void key(int key)
	{
		// Going through the emulator's display makes the key reach keyPressed the way a real press
		// would.
		MIDletBridge.getMIDletAccess(app).getDisplayAccess().keyPressed(key);
	}

	void press(int key) throws Exception
	{
		key(key);
		frames(2);
	}

	int action(int gameAction)
	{
		// Key codes for game actions differ between phones, so they are asked of the canvas.
		return GameScreen.screen.getKeyCode(gameAction);
	}

	boolean destroyed() throws Exception
	{
		// The pause gives exit time to finish before the current MIDlet is compared.
		Thread.sleep(200);
		return MIDletBridge.getCurrentMIDlet() != app;
	}

	@Test
	public void startShowsTheMenuBuiltFromTheJad() throws Exception
	{
		start("src/main/jad/GloftDIRU.jad");
		assertSame(GameScreen.screen, app.display.getCurrent());
		assertEquals(4, MenuScreen.menuSize);
		assertEquals("http://localhost/0", MenuScreen.menuLinks[0]);
		assertEquals(3, MenuScreen.menuOrder[3]);
		assertEquals(2, MenuScreen.extraSize);
		assertEquals(2, MenuScreen.extraSlots[1]);
	}

	@Test
	public void jadMistakesKeepOrDropEntriesAndAnUnlinkedEntryIgnoresFire() throws Exception
	{
		File jad = File.createTempFile("menu", ".jad");
		FileWriter out = new FileWriter(jad);
		out.write("MIDlet-1: GloftDIRU,,GloftDIRU\nMIDlet-Version: 1.0.0\nLink-0:  No \nLink-1: \nLink-2: DEL\nLink-3: no\nLink-4: DEL\n");
		out.close();
		start(jad.getPath());
		assertEquals(2, MenuScreen.menuSize);
		assertNull(MenuScreen.menuLinks[0]);
		assertNull(MenuScreen.menuLinks[1]);
		press(action(Canvas.LEFT));
		assertEquals(1, MenuScreen.selectedIndex);
		press(action(Canvas.FIRE));
		assertNull(url);
		assertFalse(destroyed());
	}

	@Test
	public void leftAndRightBrowseTheEntriesAndWrap() throws Exception
	{
		start("src/main/jad/GloftDIRU.jad");
		press(action(Canvas.LEFT));
		assertEquals(3, MenuScreen.selectedIndex);
		press(action(Canvas.RIGHT));
		assertEquals(0, MenuScreen.selectedIndex);
		press(Canvas.KEY_NUM6);
		assertEquals(1, MenuScreen.selectedIndex);
	}

	@Test
	public void upAndDownMoveTheExtraPageFrameAndWrap() throws Exception
	{
		start("src/main/jad/GloftDIRU.jad");
		press(Canvas.KEY_NUM4);
		press(action(Canvas.DOWN));
		assertEquals(1, MenuScreen.extraIndex);
		press(Canvas.KEY_NUM8);
		assertEquals(0, MenuScreen.extraIndex);
		press(action(Canvas.UP));
		assertEquals(1, MenuScreen.extraIndex);
	}

	@Test
	public void selectOnTheFramedSlotOpensItsLinkAndEndsTheMidlet() throws Exception
	{
		start("src/main/jad/GloftDIRU.jad");
		press(action(Canvas.LEFT));
		press(action(Canvas.DOWN));
		// -6 is the select soft key, which sets bit 5 of GameScreen.keyState.
		key(-6);
		assertTrue(destroyed());
		assertEquals("http://localhost/5", url);
	}

	@Test
	public void backLeavesTheMenuAndEndsTheProgram() throws Exception
	{
		start("src/main/jad/GloftDIRU.jad");
		key(-7);
		assertTrue(destroyed());
		assertNull(app.canvas);
	}

	@Test
	public void pauseHoldsTheLoopAndStartResumesIt() throws Exception
	{
		start("src/main/jad/GloftDIRU.jad");
		// Kept so the test can show that startApp resumes the same thread.
		Thread loop = GameScreen.screen.thread;
		app.pauseApp();
		Thread.sleep(100);
		int frame = MenuScreen.frameCounter;
		Thread.sleep(200);
		assertEquals(frame, MenuScreen.frameCounter);
		app.startApp();
		frames(2);
		assertSame(loop, GameScreen.screen.thread);
	}

	@Test
	public void exitReleasesTheDataAndStopsTheLoop() throws Exception
	{
		start("src/main/jad/GloftDIRU.jad");
		Thread loop = GameScreen.screen.thread;
		app.exit();
		loop.join(1000);
		assertFalse(loop.isAlive());
		assertNull(MenuScreen.langStrings);
		assertNull(MenuScreen.adImages);
		assertTrue(destroyed());
	}
}
