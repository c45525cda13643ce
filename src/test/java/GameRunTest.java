/*
 * Plays a run on the emulated phone. Confirming a difficulty starts it, and a soft key pauses it
 * into the in-game menu. That menu's items resume the run, open its toggle and text pages, or
 * leave for the main menu. Each test begins on the difficulty page and feeds keys one at a time
 * through the canvas loop, checking the state each key leaves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public final class GameRunTest
{
	@Before
	public final void start() throws Exception
	{
		Phone.start();
		// From the about page, the first select shows the main menu and the second opens its first
		// item, where the difficulty is chosen.
		Phone.press( new int[] { Phone.SELECT , Phone.SELECT } );
	}
	
	@After
	public final void stop() throws Exception
	{
		Phone.stop();
	}
	
	/**
	 * Whether the game view is on screen: its level and lives digits in the top corners.
	 */
	private static boolean gameView()
	{
		final int[] shot = Phone.shot();
		// The shot is painted over black, so white is taken as the level digits drawn from (2, 2)
		// and as the lives digits, which end two pixels from the right edge.
		return Phone.pixel( shot , 3 , 3 ) == Phone.GLYPH && Phone.pixel( shot , GameMain.screenWidth - 4 , 3 ) == Phone.GLYPH;
	}
	
	@Test
	public final void aRunStartsPausesAndResumes() throws Exception
	{
		Phone.press( new int[] { Phone.DOWN , Phone.SELECT } );
		assertEquals( 1 , GameMain.difficulty );
		assertSame( Phone.menu.confirmMenu , MenuScreen.currentMenu );
		assertFalse( gameView() );
		
		Phone.press( Phone.SELECT );
		assertEquals( 4 , GameMain.gameState );
		assertEquals( 1 , GameMain.level );
		assertEquals( 3 , GameMain.lives );
		assertTrue( gameView() );
		
		Phone.press( Phone.SOFT_RIGHT );
		assertEquals( 3 , GameMain.gameState );
		assertSame( Phone.menu.gameMenu , MenuScreen.currentMenu );
		// Paused in state 3 with level still 1, paint keeps the game view under the pause menu.
		assertTrue( gameView() );
		
		Phone.press( Phone.SELECT );
		assertEquals( 6 , GameMain.gameState );
		// Any state other than 3 takes a soft key as a pause, so state 6 pauses just like 4.
		Phone.press( Phone.SOFT_LEFT );
		assertEquals( 3 , GameMain.gameState );
	}
	
	@Test
	public final void pauseMenuItems() throws Exception
	{
		Phone.press( new int[] { Phone.SELECT , Phone.SELECT } );
		assertEquals( 0 , GameMain.difficulty );
		Phone.press( Phone.SOFT_LEFT );
		
		// Next: the in-game toggles; music on there leaves the title track off.
		Phone.press( new int[] { Phone.DOWN , Phone.SELECT } );
		assertSame( Phone.menu.gameModeMenu , MenuScreen.currentMenu );
		Phone.press( new int[] { Phone.SELECT , Phone.SELECT } );
		assertTrue( GameMain.musicOn );
		assertFalse( SoundPlayer.players[ 0 ].getState() == Player.STARTED );
		Phone.press( Phone.SOFT_RIGHT );
		
		// Prev: the in-game text page scrolls over the game view.
		Phone.press( new int[] { Phone.DOWN , Phone.SELECT } );
		assertSame( Phone.menu.gameScrollMenu , MenuScreen.currentMenu );
		assertEquals( -5 , Phone.scroll( Phone.DOWN ) );
		assertTrue( gameView() );
		Phone.press( Phone.SELECT );
		assertSame( Phone.menu.gameMenu , MenuScreen.currentMenu );
		
		// Leave: back returns to the pause menu, select quits to the main menu.
		Phone.press( new int[] { Phone.DOWN , Phone.SELECT , Phone.SOFT_RIGHT } );
		assertSame( Phone.menu.gameMenu , MenuScreen.currentMenu );
		Phone.press( Phone.SELECT );
		assertSame( Phone.menu.leaveMenu , MenuScreen.currentMenu );
		Phone.press( Phone.SELECT );
		assertSame( Phone.menu.mainMenu , MenuScreen.currentMenu );
		assertEquals( 0 , Phone.menu.mainMenu.index );
		assertEquals( 3 , GameMain.gameState );
		// Level 0 in state 3 is why the last check finds no game view.
		assertEquals( 0 , GameMain.level );
		assertEquals( Player.STARTED , SoundPlayer.players[ 0 ].getState() );
		assertFalse( gameView() );
	}
}
