import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas whose thread runs the menus and the game, and which holds the saved state.
 */
public final class GameMain extends Canvas implements Runnable
{
	public static int screenWidth, screenHeight;
	
	// The loop runs while both are true: destroyApp clears running, the exit page keepRunning.
	public static boolean running, keepRunning;
	public static boolean musicOn = true, sfxOn = true;
	public static boolean settingsChanged, keyPending;
	public static long tickCount;
	public static int pendingKey;
	
	// 3 shows the menus; 4 and 6 are the running game.
	public static int gameState;
	public static int difficulty, level, lives;
	
	// The high-score table: 5 names of 3 characters, and 5 scores of 6 digits.
	public static char[][] nameChars = { { 'A' , 'A' , 'A' , 'A' , 'A' } , { 'A' , 'A' , 'A' , 'A' , 'A' } , { 'A' , 'A' , 'A' , 'A' , 'A' } };
	/**
	 * The record fills this table with digit i at [i / 5][i % 5]; for example, byte 27 (i = 12)
	 * lands in [2][2].
	 */
	public static int[][] scoreValues = new int[ 6 ][ 5 ];
	
	public CodenameMIDlet midlet;
	public Image[] images;
	public MenuScreen menu;
	
	public GameMain( CodenameMIDlet midlet )
	{
		this.midlet = midlet;
		
		setFullScreenMode( true );
		
		screenWidth = getWidth();
		screenHeight = getHeight();
	}
	
	public final void init()
	{
		Sprites.load( midlet , "menu" , true );
		SoundPlayer.init( midlet );
		
		images = new Image[ 5 ];
		// The first image that fails to load ends the loop, so every later entry stays null.
		try
		{
			for( int i = 0 ; i < images.length ; i++ )
				images[ i ] = Image.createImage( "/" + i + ".png" );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		midlet.loadGame();
		
		menu = new MenuScreen( this );
		MenuScreen.currentMenu = menu.aboutMenu;
		
		gameState = 3;
		// Both flags are set before the thread starts; otherwise the loop would end on its first
		// check and close the MIDlet.
		running = keepRunning = true;
		new Thread( this ).start();
	}
	
	public final void run()
	{
		while( running && keepRunning )
		{
			tickCount++;
			
			if( gameState == 3 )
				menu.handleInput();
			else
			if( keyPending && ( pendingKey == -6 || pendingKey == -7 ) )
			{
				// A soft key pauses the game into the in-game menu.
				keyPending = false;
				// Clearing both the flag and the key stops the same press from pausing again on
				// the next tick.
				pendingKey = 0;
				gameState = 3;
			}
			
			// Settings are written on this thread at most once a tick, however many changes came
			// in during it.
			if( settingsChanged )
			{
				settingsChanged = false;
				saveState();
			}
			
			repaint();
			
			try
			{
				Thread.sleep( 50 );
			}
			catch( InterruptedException e )
			{
			}
		}
		
		// Both exits, destroyApp and the exit page, pass through here, so the record is saved and
		// sound stopped before the MIDlet is destroyed.
		saveState();
		SoundPlayer.stopAll();
		midlet.notifyDestroyed();
	}
	
	public final void keyPressed( int keyCode )
	{
		pendingKey = keyCode;
		keyPending = true;
	}
	
	public final void keyReleased( int keyCode )
	{
		pendingKey = 0;
	}
	
	public final void paint( Graphics g )
	{
		g.setClip( 0 , 0 , screenWidth , screenHeight );
		
		// While a run is on, the game view stays behind the in-game menus.
		if( gameState != 3 || level > 0 )
		{
			drawBackdrop( g );
			// The menu is painted over the whole screen whatever clip the backdrop drawing left
			// behind.
			g.setClip( 0 , 0 , screenWidth , screenHeight );
		}
		
		if( gameState == 3 )
			menu.paint( g );
	}
	
	/**
	 * The game view: the backdrop with the level at the top left and the lives at the top right.
	 */
	public final void drawBackdrop( Graphics g )
	{
		g.drawImage( images[ 0 ] , 0 , 0 , Graphics.LEFT | Graphics.TOP );
		
		Sprites.drawText( "" + level , 2 , 2 , 0 , 1 , g );
		// This right-aligns the lives count 2 pixels from the edge; with a width of 176 and text
		// 10 pixels wide, x = 164.
		Sprites.drawText( "" + lives , screenWidth - Sprites.textWidth( "" + lives , 0 , 1 ) - 2 , 2 , 0 , 1 , g );
	}
	
	public final void runAbout()
	{
		MenuScreen.currentMenu = menu.mainMenu;
	}
	
	/**
	 * The game's own play is not part of these sources: this stand-in only keeps the mode, and the
	 * run shows the game view until it is paused.
	 */
	public final void startMode( int mode )
	{
		difficulty = mode;
	}
	
	public final void resetState()
	{
		level = 0;
		lives = 0;
	}
	
	public final void resetScores()
	{
		saveState();
	}
	
	/**
	 * The 62-byte record: bytes 0-14 the names, 15-44 the score digits, 45 music, 46 sfx,
	 * 47 difficulty; the rest stay 0.
	 */
	public final void loadState( byte[] data )
	{
		for( int i = 0 ; i < 15 ; i++ )
			nameChars[ i / 5 ][ i % 5 ] = (char)data[ i ];
		for( int i = 0 ; i < 30 ; i++ )
			scoreValues[ i / 5 ][ i % 5 ] = data[ 15 + i ];
		
		musicOn = data[ 45 ] != 0;
		sfxOn = data[ 46 ] != 0;
		difficulty = data[ 47 ];
	}
	
	public final void saveState()
	{
		// Bytes past 47 are never set, so they are written as 0.
		final byte[] data = new byte[ CodenameMIDlet.RMS_DATA_LENGTH ];
		
		for( int i = 0 ; i < 15 ; i++ )
			data[ i ] = (byte)nameChars[ i / 5 ][ i % 5 ];
		for( int i = 0 ; i < 30 ; i++ )
			data[ 15 + i ] = (byte)scoreValues[ i / 5 ][ i % 5 ];
		
		data[ 45 ] = (byte)( musicOn ? 1 : 0 );
		data[ 46 ] = (byte)( sfxOn ? 1 : 0 );
		data[ 47 ] = (byte)difficulty;
		
		CodenameMIDlet.saveGame( data );
	}
}
