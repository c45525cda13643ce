/*
 * Starts the MIDlet and checks its first screen. The canvas is current and the menu sprite set is
 * loaded, and select moves from the about page to the main menu's first row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

public final class StartTest
{
	@After
	public final void stop() throws Exception
	{
		Phone.stop();
	}
	
	@Test
	public final void startsOnTheAboutPageAndSelectShowsTheMainMenu() throws Exception
	{
		Phone.start();
		
		assertSame( Phone.screen , Phone.midlet.display.getCurrent() );
		assertEquals( 28 , Sprites.frames.length );
		assertSame( Phone.menu.aboutMenu , MenuScreen.currentMenu );
		
		Phone.press( Phone.SELECT );
		
		assertSame( Phone.menu.mainMenu , MenuScreen.currentMenu );
		assertEquals( 0 , Phone.cursorRow() );
	}
}
