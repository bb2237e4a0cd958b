/*
 * Drives a promotional link menu on a 240x320 screen. The constructor must run before init,
 * because it allocates the arrays init fills. init reads up to seven app properties into link
 * slots, builds the list of visible entries (the first three, plus an extra page when a later slot
 * holds a usable link), loads the ad images and switches GameScreen to state 3. paint is called
 * each frame: it draws the current entry, reads one key action to move the selection, open a link
 * or leave, and animates the side arrows. All menu data is static and shared between these
 * methods, and release clears it.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
{
	
	/**
	 * bobOffset steps one pixel per frame, and scrollDown flips its direction when it passes 3 or
	 * drops below 1, so it cycles 0,1,2,3,4,3,2,1,0 and moves the arrows.
	 */
	public boolean scrollDown;
	public int bobOffset;
	
	/**
	 * Number of link slots, matching the seven properties named by langStrings[10..16].
	 */
	public static int slotCount = 7;
	/**
	 * Slots 0–3 hold the main entry pictures, and slots 4–7 hold the extra page icons used as
	 * adImages[slot + 4].
	 */
	public static Image[] adImages;
	/**
	 * Read for the 30-frame label blink and the arrow animation frames.
	 */
	public static int frameCounter;

	public static Sprite tipsSprite;

	/**
	 * Slot numbers of the visible entries in display order. Only the first menuSize are valid, and
	 * selectedIndex indexes this array.
	 */
	public static int[] menuOrder;

	/**
	 * Offsets (slot minus 3) of the usable extra-page links, with extraSize valid entries.
	 */
	public static int[] extraSlots;

	public static String[] menuLinks ;

	public static String[] langStrings;
	
	public static int selectedIndex = 0;
	public static int menuSize = 4;
	public static int extraIndex = 0;
	public static int extraSize = 4;
	
	public static boolean legacyMode = false;
	
	public static int adCount = 8;
	

	public static Sprite textFont;

	public static int state;
	
	public MenuScreen()
	{
		legacyMode = false;
		
        if (legacyMode)
		{
            adCount = 4;//8
            slotCount = 4; //7
		}
		
        adImages = new Image[adCount];
        menuLinks = new String[slotCount];
    }

	
	public static void init()
	{
		textFont = GameScreen.fonts[41];
		textFont.style = Font.STYLE_BOLD;
		tipsSprite = GameScreen.loadSprite("/tips.f", 0);		
		
		// Strings are loaded only once and kept until release, so entries 8 and 9 go through
		// decodeString a single time.
		if(langStrings==null)
		{

			langStrings = GameScreen.loadStrings("/lang_IGA.f", 21);
			langStrings[8] = GameScreen.decodeString(langStrings[8], 170);
			langStrings[9] = GameScreen.decodeString(langStrings[9], 170);
			
		}
		
        menuSize = 0;
        menuOrder = new int[4];
        selectedIndex = 0;
		

        if (!legacyMode)
		{
			// Property names come from langStrings[10..16] and fill slots 0..6. A value of "NO"
			// (trimmed, any case) or an empty value becomes null.
			for (int i = 10, j=0; i <= 16; i++,j++)
			{
				menuLinks[j] = GameScreen.app.getAppProperty(langStrings[i]);
				
				if( (menuLinks[j] != null) &&  (menuLinks[j].trim().toUpperCase().compareTo("NO") == 0 || menuLinks[j].compareTo("") == 0))
				{
					menuLinks[j] = null;
				}
				
			}
		
			//set first 3 links
			for (int i = 0; i < 3; i++)
			{
				// A main entry is listed unless its value is "DEL", and a null link still gets an
				// entry. For example, values "a", "DEL" and null give menuOrder {0,2} and menuSize
				// 2.
				if (menuLinks[i] == null || menuLinks[i].trim().toUpperCase().compareTo("DEL") != 0)
				{
					if (menuLinks[i] != null && (menuLinks[i].trim().length() == 0 || menuLinks[i].trim().toUpperCase().compareTo("NO") == 0))
					{
						menuLinks[i] = null;
					}
					menuOrder[menuSize] = i;
					menuSize++;
				}
			}

		
			//Set extra mode
			boolean extraMode = false;
			// The extra page is offered only if some slot from 3 to 6 holds something other than
			// DEL, NO or blanks.
			for (int i = 3; i < 7; i++)
			{
				if (menuLinks[i] != null && menuLinks[i].trim().toUpperCase().compareTo("DEL") != 0 && menuLinks[i].trim().toUpperCase().compareTo("NO") != 0 && menuLinks[i].trim().length() != 0)
				{
					extraMode = true;
					break;
				}
			}
		
        
			if (extraMode)
			{
				// Entry 3 stands for the extra page. For slots 3..6 = null, "x", "DEL", "y",
				// extraSlots becomes {1,3} and extraSize 2.
				menuOrder[menuSize++] = 3;
				extraSize = 0;
				extraSlots = new int[4];
				for (int i = 0; i < 4; i++)
				{
					if (menuLinks[i + 3] != null && menuLinks[i + 3].trim().toUpperCase().compareTo("DEL") != 0 && menuLinks[i + 3].trim().toUpperCase().compareTo("NO") != 0 && menuLinks[i + 3].trim().length() != 0 )
					{
						extraSlots[extraSize] = i;
						extraSize++;
					}
				}
			}
		}
		else //legacyMode
		{
			// Legacy layout: properties 10..12 fill slots 0..2 and property 16 fills slot 3. Here
			// only lowercase "no" is matched, and the loop below catches other cases.
			for (int i = 10, j=0; i <= 12; i++,j++) //strings index get from lang.f
			{
				menuLinks[j] = GameScreen.app.getAppProperty(langStrings[i]);
				//treat "no" or an empty value as no link
				if( (menuLinks[j] != null) &&  (menuLinks[j].compareTo("no") == 0 || menuLinks[j].compareTo("") == 0))
				{
					menuLinks[j] = null;
				}		
			}
        
			menuLinks[3] = GameScreen.app.getAppProperty(langStrings[16]);
	        
			if( (menuLinks[3] != null) && (menuLinks[3].compareTo("no") == 0 || menuLinks[3].compareTo("") == 0))
			{
				menuLinks[3] = null;
			}		
        
			for (int i = 0; i < 4; i++)
			{
				if (menuLinks[i] == null || menuLinks[i].trim().toUpperCase().compareTo("DEL") != 0)
				{
					if (menuLinks[i] != null && (menuLinks[i].trim().length() == 0 || menuLinks[i].trim().toUpperCase().compareTo("NO") == 0))
					{
						menuLinks[i] = null;
					}
					menuOrder[menuSize] = i;
					menuSize++;
				}
			}
		}	
	
        try
		{
            for (int i = 0; i < adCount; i++)
			{
				// Images load in order, so a missing file stops the loop and leaves the later
				// slots null.
				adImages[i] = Image.createImage("/ad" + (i + 1));
            }
        }
        catch (Exception ex)
		{
        }
		
        selectedIndex = 0;
        extraIndex = 0;
		
		GameScreen.setState(3);
	}
	
	
	/**
	 * Null links are ignored. After the platform request the app is destroyed, and any exception
	 * is swallowed.
	 */
	private static void openUrl(String url)
	{
		if (url == null)
		{
		   return;
		}
		try
		{
			GameScreen.app.platformRequest(url);		
			GameScreen.app.destroyApp(true);
		}
		catch (Exception ex)
		{
		}
	}


	/**
	 * dir steps through menuOrder with wrap-around, so with menuSize 4, index 3 plus 1 gives 0.
	 * subDir moves within the extra page only when that page is selected.
	 */
	private static void moveSelection(int dir, int subDir)
	{
		selectedIndex += dir;
		if (selectedIndex >= menuSize)
		{
			selectedIndex =0;
		}
		else if (selectedIndex < 0)
		{
			selectedIndex = menuSize - 1;	
		}
		
        if (!legacyMode && menuOrder[selectedIndex] == 3 && subDir!=0)
		{
			extraIndex += subDir;
			
			if (extraIndex >= extraSize)
			{
				extraIndex =0;
			}
			else if (extraIndex < 0)
			{
				extraIndex = extraSize - 1;	
			}
		}
    }
	
	
    /**
     * Draws the blinking langStrings[9] label in a red box, only for an entry that has a link and
     * only during frames 15–29 of each 30-frame cycle.
     */
    private static void drawSelection(Graphics g, int imgY)
	{
        int top = 0;
		int y = 0;
		String str;
		int w,h;
        if (menuOrder[selectedIndex] != 3 && menuLinks[menuOrder[selectedIndex]] != null)
		{
			if(frameCounter%30 < 15)
			{
				return;
			}
			
			str = langStrings[9];
			textFont.setText(str);
			w = Sprite.textWidth+2;
			h = textFont.measure(str);
			if(imgY!=0)
			{
				// Centred between the image and the bottom edge: imgY 60 gives y 190.
				y = (320+imgY)>>1;
				top = y-((h>>1)+4);
			}
			else
			{
				// With no picture offset the label is centred at mid-screen.
				y = 160;
				top = y-((h>>1));
			}
			
			
		}
        else if (legacyMode && menuOrder[selectedIndex] == 3 && menuLinks[menuOrder[selectedIndex]] != null)
		{
			if(frameCounter%30 < 15)
			{
				return;
			}
			
			str = langStrings[9];
			textFont.setText(str);
			
			w = Sprite.textWidth+2;
			h = textFont.measure(str);
			
			if(imgY!=0)
			{
				y = (320+imgY)>>1;
				top = y-((h>>1)+4);
			}
			else
			{
				y = 160;
				top = y-((h>>1));
			}			
        }
		else
		{
            return;
        }
        g.setClip(0, 0, 240, 320);
        g.setColor(0xff0000);
        g.fillRect(120-(w>>1)-4, top-4, w+8, h+8);	
        textFont.drawString(g, str, 120, top, Graphics.HCENTER);
		
    }

	
	/**
	 * Paints 16 pairs of 21-pixel bands mirrored around y=160, each pair 10 pixels further out.
	 * The colour starts at red 99, blue 189 and loses 4 and 8 per step, so the outermost pair is
	 * red 39, blue 69.
	 */
	private static void drawBackground(Graphics g)
	{
        int r = 99;
        int b = 189;
        
	    g.setClip(0, 0, 240, 320);
		
        for (int i = 0; i < 16; i++)
		{
			g.setColor((r << 16) | 0 | b);
            g.fillRect(0, 320 / 2 + 320 * i / 32, 240, 21);
            g.fillRect(0, 320 / 2 - 320 * (i + 1) / 32, 240, 21);
            r -= 4;
            b -= 8;
        }
    }
	

	
    public final void paint(Graphics g)
	{
		drawBackground(g);
		
        int imgY = 0;
        switch (menuOrder[selectedIndex])
		{
            case 3:
                if (!legacyMode)
				{
                    // Extra page: header picture at the top, then one 50-pixel row per usable slot
                    // from y=80. Slots 0,1,2,3 use labels 18,17,19,20.
                    g.drawImage(adImages[3], 120, 10, Graphics.TOP | Graphics.HCENTER);
                    for (int i = 0; i < extraSize; i++)
					{
                        switch (extraSlots[i])
						{
							case 0:
								g.drawImage(adImages[0 + 4], 30, 80 + 50 * i, Graphics.TOP | Graphics.LEFT);
								textFont.drawText(g, langStrings[18], 85, 80 + 50 * i + 25, Graphics.VCENTER | Graphics.LEFT);
								break;
							case 1:
								g.drawImage(adImages[1 + 4], 30, 80 + 50 * i, Graphics.TOP | Graphics.LEFT);
								textFont.drawText(g, langStrings[17], 85, 80 + 50 * i + 25, Graphics.VCENTER | Graphics.LEFT);
								break;
							case 2:
								g.drawImage(adImages[2 + 4], 30, 80 + 50 * i, Graphics.TOP | Graphics.LEFT);
								textFont.drawText(g, langStrings[19], 85, 80 + 50 * i + 25, Graphics.VCENTER | Graphics.LEFT);
								break;
							case 3:
								g.drawImage(adImages[3 + 4], 30, 80 + 50 * i, Graphics.TOP | Graphics.LEFT);
								textFont.drawText(g, langStrings[20], 85, 80 + 50 * i + 25, Graphics.VCENTER | Graphics.LEFT);
								break;
						}
					}
					
                    // Offset from the middle by half the text height plus 4.
                    imgY = 320/2+(Sprite.textHeight>>1)+4;
                    int oldCol = g.getColor();
                    g.setColor(0xff, 0x00, 0x00);
                    // Outlines the chosen row, then restores the previous colour.
                    g.drawRect(30, 80 + 50 * extraIndex, 180, 50);
                    g.setColor(oldCol);
                    break;
                }             	
				else
				{
                    g.drawImage(adImages[3], 120, 160, Graphics.VCENTER | Graphics.HCENTER);
                    imgY = 60;
                }
				break;
            default:
				// Normal entry: its picture is centred, with its label from langStrings[slot] at
				// y=272.
				g.drawImage(adImages[menuOrder[selectedIndex]], 120, 160, Graphics.VCENTER | Graphics.HCENTER);
				textFont.drawString(g, langStrings[menuOrder[selectedIndex]], 120, 272, Graphics.TOP | Graphics.HCENTER);
				imgY = 0;
				break;
        }
		
        GameScreen.screen.update();
		
        if (!legacyMode)
		{
            // The hint is shown only when something can be activated: the extra page, or an entry
            // with a link.
            if (menuOrder[selectedIndex] == 3 || menuLinks[menuOrder[selectedIndex]] != null)
			{
                 GameScreen.screen.showHint();
            }
        }
		else
		{
            if (menuLinks[menuOrder[selectedIndex]] != null)
			{
               GameScreen.screen.showHint();
            }
        }			
				
        drawSelection(g, imgY);
        // At most one key action runs per frame, checked in this order.
        if (GameScreen.isKeyDown(16388))
		{
            moveSelection(-1, 0);
        }
		else if (GameScreen.isKeyDown(65544))
		{
            moveSelection(1, 0);
        }	
		else if (GameScreen.isKeyDown(32944))
		{
            if (menuOrder[selectedIndex] < 3)
			{
                openUrl(menuLinks[menuOrder[selectedIndex]]);
            }
			else
			{
                // On the extra page, extraIndex maps back to link slot extraSlots[extraIndex] + 3.
                openUrl(menuLinks[extraSlots[extraIndex] + 3]);
            }
        }
		else if (GameScreen.isKeyDown(64))
		{
			GameScreen.screen.setMode(0);
			state = 2;
			// Clearing the key state stops this press from also acting on the next screen.
			GameScreen.keyState = 0;
        }
		else if (GameScreen.isKeyDown(262146))
		{
            moveSelection(0, 1);
        }
		else if (GameScreen.isKeyDown(4097)) 
		{
            moveSelection(0, -1);
        }

		// Each arrow shows its pressed animation while its movement key is held. Both arrows shift
		// by bobOffset in opposite directions.
		int frame = frameCounter % tipsSprite.frameCount(0);
		int anim;
		
		if(GameScreen.isKeyDown(16388))
		{
			anim = 2; //pressed arrow
		}
		else 
		{
			anim = 0; //normal arrow
		}
		
        tipsSprite.draw(g, anim, frame, 15 + bobOffset, 160, 0, 0, 0);
       
        frame = frameCounter % tipsSprite.frameCount(1);
		
		if(GameScreen.isKeyDown(65544))
		{
			anim = 3; //pressed arrow
		}
		else 
		{
			anim = 1; //normal arrow
		}
		
        tipsSprite.draw(g, anim, frame, 225 - bobOffset, 160, 0, 0, 0);
        
		bobOffset += scrollDown ? -1 : 1;
		
        if (bobOffset > 3 || bobOffset < 1)
		{
            scrollDown = !scrollDown;
        }		
		// Keys are cleared every frame so that one press triggers only one action.
		GameScreen.keyState = 0;
    }
	
	
    /**
     * Assumes init has run, because the arrays are walked without null checks. langStrings is
     * dropped so the next init reloads and decodes it again.
     */
    public static void release()
	{
		int j= 0;
		int i = 0;
		
        for (i = 0, j = adImages.length; i < j; i++)
		{
            adImages[i] = null;
        }
		
        adImages = null;
		for (i = 0, j = menuLinks.length; i < j; i++)
		{ 
            menuLinks[i] = null;
        }
		
		menuLinks = null;
		for (i = 0, j = langStrings.length; i < j; i++)
		{
            langStrings[i] = null;
        }	
			
		langStrings = null;
		
		tipsSprite = null;
		
		state = 0;
		System.gc();
    }
}
