import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Runs the MIDlet in-process on MicroEmulator's headless phone, presses keys on its canvas and
 * lets its loop take them. One emulator serves a test class, so its record store is kept between
 * starts as on a phone.
 */
public final class Phone
{
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	public static final int CORNER = 0xFFC800, GLYPH = 0xFFFFFF;
	
	public static CodenameMIDlet midlet;
	public static GameMain screen;
	public static MenuScreen menu;
	public static int vibrations;
	
	public static final void start()
	{
		// Only the first start in the JVM boots the emulator; later starts restart the MIDlet in
		// the same one, keeping its memory store.
		if( MIDletBridge.getMicroEmulator() == null )
		{
			// The MIDlet shares the test's class loader, so the tests read the same static fields
			// it sets.
			Headless.main( new String[] { "--appclassloader" , "system" , "--rms" , "memory" , "CodenameMIDlet" , "--propertiesjad" , "src/main/jad/codename.jad" } );
			
			// The phone counts its vibrations and does the rest as before.
			final Device device = DeviceFactory.getDevice();
			DeviceFactory.setDevice( (Device)Proxy.newProxyInstance( Device.class.getClassLoader() , new Class[] { Device.class } , new InvocationHandler()
			{
				public Object invoke( Object proxy , Method method , Object[] args ) throws Throwable
				{
					if( method.getName().equals( "vibrate" ) )
						vibrations++;
					// Every call, vibrate included, still reaches the real device.
					return method.invoke( device , args );
				}
			} ) );
		}
		else
			( (Common)MIDletBridge.getMicroEmulator() ).initMIDlet( true );
		
		midlet = (CodenameMIDlet)MIDletBridge.getCurrentMIDlet();
		screen = midlet.screen;
		menu = screen.menu;
	}
	
	/**
	 * Closes the MIDlet as the emulator does, unless it has closed itself.
	 */
	public static final void stop() throws Exception
	{
		if( running() )
			midlet.destroyApp( true );
		// Waits at most 200 × 10 ms, about 2 s, and then returns either way; callers assert the
		// outcome.
		waitFor( false );
	}
	
	public static final boolean running()
	{
		return MIDletBridge.getMIDletContext( midlet ) != null;
	}
	
	public static final void waitFor( boolean running ) throws Exception
	{
		for( int i = 0 ; i < 200 && running() != running ; i++ )
			Thread.sleep( 10 );
	}
	
	/**
	 * Holds the key until the loop has taken it.
	 */
	public static final void press( int key ) throws Exception
	{
		screen.keyPressed( key );
		// A cleared pendingKey marks the key as taken; the wait gives up after 200 × 5 ms, about 1
		// s.
		for( int i = 0 ; i < 200 && GameMain.pendingKey != 0 ; i++ )
			Thread.sleep( 5 );
		screen.keyReleased( key );
	}
	
	public static final void press( int[] keys ) throws Exception
	{
		for( int i = 0 ; i < keys.length ; i++ )
			press( keys[ i ] );
	}
	
	/**
	 * Holds a scroll key until the page has moved once, and returns where it stands.
	 */
	public static final int scroll( int key ) throws Exception
	{
		final int from = menu.scrollOffset;
		screen.keyPressed( key );
		// This waits at most 500 × 2 ms, about 1 s, for the offset to change.
		for( int i = 0 ; i < 500 && menu.scrollOffset == from ; i++ )
			Thread.sleep( 2 );
		screen.keyReleased( key );
		return menu.scrollOffset;
	}
	
	/**
	 * Paints the canvas over black and returns its pixels, without alpha.
	 */
	public static final int[] shot()
	{
		final Image image = Image.createImage( GameMain.screenWidth , GameMain.screenHeight );
		final Graphics g = image.getGraphics();
		// A new mutable image starts white, and the fill uses the default colour, black.
		g.fillRect( 0 , 0 , GameMain.screenWidth , GameMain.screenHeight );
		screen.paint( g );
		final int[] pixels = new int[ GameMain.screenWidth * GameMain.screenHeight ];
		image.getRGB( pixels , 0 , GameMain.screenWidth , 0 , 0 , GameMain.screenWidth , GameMain.screenHeight );
		for( int i = 0 ; i < pixels.length ; i++ )
			pixels[ i ] &= 0xFFFFFF;
		return pixels;
	}
	
	public static final int pixel( int[] shot , int x , int y )
	{
		return shot[ y * GameMain.screenWidth + x ];
	}
	
	/**
	 * The menu row that the cursor's corners stand on, from the topmost corner pixel.
	 */
	public static final int cursorRow()
	{
		final int[] shot = shot();
		int i = 0;
		// There is no bound; the scan throws if no corner pixel is drawn.
		while( shot[ i ] != CORNER )
			i++;
		// The corners stand up to 5 pixels above their row; a corner at y 83 with the list top at
		// 60 and rows of 12 gives (83 - 60 + 5) / 12 = 2.
		return ( i / GameMain.screenWidth - GameMain.screenHeight * 289 / 1000 + 5 ) / MenuScreen.itemHeight;
	}
}
