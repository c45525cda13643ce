/*
 * Drives the menus from the main menu that @Before opens. The cursor moves and wraps by arrows or
 * number keys, items open pages that back or select leave, and music and sfx switch the sound and
 * vibration. Text pages scroll and wrap, and the exit page saves and closes the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public final class MenuTest
{
	@Before
	public final void start() throws Exception
	{
		Phone.start();
		Phone.press( Phone.SELECT );
	}
	
	@After
	public final void stop() throws Exception
	{
		Phone.stop();
	}
	
	@Test
	public final void cursorMovesAndItemsOpenAndGoBack() throws Exception
	{
		// Key 56 moves down like DOWN, so three steps from row 0 land on row 3.
		Phone.press( new int[] { Phone.DOWN , 56 , 56 } );
		assertEquals( 3 , Phone.menu.mainMenu.index );
		assertEquals( 3 , Phone.cursorRow() );
		
		// Key 50 moves up: from row 3, three steps reach row 0 and the fourth wraps to row 5, the
		// last.
		Phone.press( new int[] { Phone.UP , 50 , 50 , Phone.UP } );
		assertEquals( 5 , Phone.cursorRow() );
		
		// At the root back only moves the cursor onto the last item.
		Phone.press( new int[] { Phone.DOWN , Phone.SOFT_RIGHT } );
		assertSame( Phone.menu.mainMenu , MenuScreen.currentMenu );
		assertEquals( 5 , Phone.cursorRow() );
		
		// DOWN wraps row 5 to row 0, and key 53 opens that item like select.
		Phone.press( new int[] { Phone.DOWN , 53 } );
		assertSame( Phone.menu.playMenu , MenuScreen.currentMenu );
		Phone.press( new int[] { Phone.DOWN , Phone.SOFT_RIGHT } );
		assertSame( Phone.menu.mainMenu , MenuScreen.currentMenu );
		assertEquals( 0 , Phone.menu.playMenu.index );
		
		// Back on row 0, DOWN moves to row 1 and SOFT_LEFT opens it like select.
		Phone.press( new int[] { Phone.DOWN , Phone.SOFT_LEFT } );
		assertSame( Phone.menu.modeMenu , MenuScreen.currentMenu );
	}
	
	@Test
	public final void musicAndSfxItemsSwitchTheSound() throws Exception
	{
		final Player title = SoundPlayer.players[ 0 ];
		Phone.press( new int[] { Phone.DOWN , Phone.SELECT } );
		assertEquals( Player.STARTED , title.getState() );
		
		Phone.press( Phone.SELECT );
		assertFalse( GameMain.musicOn );
		// The music item's index is 9 with music on and 10 with it off; sfx uses 11 and 12 the
		// same way.
		assertEquals( 10 , MenuScreen.itemMusic.index );
		assertTrue( title.getState() != Player.STARTED );
		Phone.press( new int[] { Phone.DOWN , Phone.UP } );
		assertTrue( title.getState() != Player.STARTED );
		
		Phone.press( Phone.SELECT );
		assertTrue( GameMain.musicOn );
		assertEquals( Player.STARTED , title.getState() );
		
		Phone.press( Phone.RIGHT );
		assertFalse( GameMain.musicOn );
		Phone.press( Phone.LEFT );
		assertTrue( GameMain.musicOn );
		assertEquals( 9 , MenuScreen.itemMusic.index );
		
		Phone.vibrations = 0;
		Phone.press( new int[] { Phone.DOWN , Phone.SELECT } );
		assertFalse( GameMain.sfxOn );
		assertEquals( 12 , MenuScreen.itemSfx.index );
		Phone.press( Phone.SELECT );
		assertTrue( GameMain.sfxOn );
		// Switching sfx off and on again costs one vibration, so the count is 1 here and 2 after
		// RIGHT and LEFT.
		assertEquals( 1 , Phone.vibrations );
		
		Phone.press( Phone.RIGHT );
		assertFalse( GameMain.sfxOn );
		Phone.press( Phone.LEFT );
		assertTrue( GameMain.sfxOn );
		assertEquals( 2 , Phone.vibrations );
	}
	
	@Test
	public final void textPagesScrollWrapAndGoBack() throws Exception
	{
		Phone.press( new int[] { Phone.DOWN , Phone.DOWN , Phone.SELECT } );
		assertSame( Phone.menu.settingsMenu , MenuScreen.currentMenu );
		
		// Down moves 5 pixels a tick and wraps to the top past the last row, up from the top to it.
		final int bottom = ( MenuScreen.itemConfirmA.frameCount - 6 ) * MenuScreen.itemHeight;
		for( int step = 5 ; step < bottom ; step += 5 )
			assertEquals( -step , Phone.scroll( Phone.DOWN ) );
		assertEquals( 0 , Phone.scroll( Phone.DOWN ) );
		assertEquals( -bottom , Phone.scroll( Phone.UP ) );
		assertEquals( 6 - bottom , Phone.scroll( Phone.UP ) );
		
		Phone.press( Phone.SELECT );
		assertSame( Phone.menu.mainMenu , MenuScreen.currentMenu );
		assertEquals( 0 , Phone.menu.scrollOffset );
		
		// The help page shows the JAD's version on row 8 once it is scrolled into view.
		Phone.press( new int[] { Phone.DOWN , Phone.DOWN , Phone.SELECT } );
		assertSame( Phone.menu.helpMenu , MenuScreen.currentMenu );
		while( Phone.scroll( Phone.DOWN ) > -45 );
		// Rows count from 28.9 per cent down the screen, as in Phone.cursorRow, so row 8 adds the
		// scroll and eight row heights, 2 pixels in.
		final int row8 = GameMain.screenHeight * 289 / 1000 + Phone.menu.scrollOffset + 8 * MenuScreen.itemHeight + 2;
		assertEquals( Phone.GLYPH , Phone.pixel( Phone.shot() , GameMain.screenWidth / 2 , row8 ) );
		Phone.press( Phone.SELECT );
		assertSame( Phone.menu.mainMenu , MenuScreen.currentMenu );
		
		// High scores: the names and score digits in their grids.
		Phone.press( new int[] { Phone.UP , Phone.SELECT } );
		assertSame( Phone.menu.statsMenu , MenuScreen.currentMenu );
		final int[] shot = Phone.shot();
		// White at 31.8 and 56.8 per cent across, 38.5 per cent down, marks the name and score
		// grids.
		assertEquals( Phone.GLYPH , Phone.pixel( shot , GameMain.screenWidth * 318 / 1000 , GameMain.screenHeight * 385 / 1000 + 2 ) );
		assertEquals( Phone.GLYPH , Phone.pixel( shot , GameMain.screenWidth * 568 / 1000 + 6 , GameMain.screenHeight * 385 / 1000 + 2 ) );
		Phone.press( Phone.SELECT );
		assertSame( Phone.menu.mainMenu , MenuScreen.currentMenu );
	}
	
	@Test
	public final void exitPageClosesTheMidletAndBackDoesNot() throws Exception
	{
		Phone.press( new int[] { Phone.UP , Phone.SELECT } );
		assertSame( Phone.menu.exitMenu , MenuScreen.currentMenu );
		Phone.press( Phone.SOFT_RIGHT );
		assertSame( Phone.menu.mainMenu , MenuScreen.currentMenu );
		assertTrue( Phone.running() );
		
		// Deleting the store first shows that the record found afterwards is the one written on
		// exit.
		RecordStore.deleteRecordStore( "codename" );
		Phone.press( new int[] { Phone.SELECT , Phone.SELECT } );
		Phone.waitFor( false );
		assertFalse( Phone.running() );
		final RecordStore store = RecordStore.openRecordStore( "codename" , false );
		assertEquals( CodenameMIDlet.RMS_DATA_LENGTH , store.getRecordSize( 1 ) );
		store.closeRecordStore();
	}
	
	@Test
	public final void destroyAppEndsTheLoop() throws Exception
	{
		// With no key pressed, destroyApp alone must end the loop, which then saves and the MIDlet
		// closes.
		Phone.midlet.destroyApp( true );
		Phone.waitFor( false );
		assertFalse( Phone.running() );
	}
}
