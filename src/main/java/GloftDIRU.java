/*
 * Runs the game as a MIDlet. The constructor stores the descriptor's version as bytes and builds
 * the GameScreen. The lifecycle callbacks show, start and pause that screen, and exit tears
 * everything down before ending the app.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class GloftDIRU extends MIDlet 
{
 	public GameScreen canvas;
 		
	public Display display;

 	public static byte[] versionBytes = null;

    public GloftDIRU()
	{
       // Needs the MIDlet-Version attribute, since getAppProperty returns null for a missing key
       // and getBytes would then throw.
       versionBytes = getAppProperty("MIDlet-Version").getBytes(); 
       canvas = new GameScreen(this);
    }
	

    public final void startApp()
	throws MIDletStateChangeException
    {
        // The Display is looked up only on the first start, and later resumes reuse it.
        if (display == null)
		{
            display = Display.getDisplay(this);
        }
		
        display.setCurrent(canvas);
        canvas.start();
    }

    public final void pauseApp()
	{
        canvas.pause();
        notifyPaused();
    }


    public final void destroyApp(boolean unconditional)
	throws MIDletStateChangeException
    {
        notifyDestroyed();
    }

	public final void exit()
	{
        // Releases GameScreen's static data and stops the canvas, then drops the references. Any
        // exception from destroyApp is ignored.
        GameScreen.releaseAll();
        canvas.stop();
        releaseResources();

        try
		{
            destroyApp(true);
        } 
		catch (MIDletStateChangeException ex) 
		{			
        }
    }

    private void releaseResources()
	{
        canvas = null;
        display = null;	
		System.gc();
	}
}
