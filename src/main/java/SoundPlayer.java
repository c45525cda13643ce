/*
 * Plays MIDI music and triggers vibration, gated by GameMain's musicOn and sfxOn flags. init must
 * run first: it loads seven players from the resources 0.mid to 6.mid and loops track 0 without
 * end. play then stops every player before starting the requested one, so only one track sounds at
 * a time.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class SoundPlayer
{
	public static MIDlet midlet;
	public static Player[] players;
	
	private static final int BGM0 = 0;
	
	public static final void init( CodenameMIDlet midlet )
	{
		SoundPlayer.midlet = midlet;
		
		players = new Player[ 7 ];
		
		for( int i = 0 ; i < players.length ; i++ )
		{
			try
			{
				// A resource that fails to load leaves its slot null; later calls on that slot
				// throw and are swallowed by the empty catch blocks.
				players[ i ] = Manager.createPlayer( SoundPlayer.midlet.getClass().getResourceAsStream( i + ".mid" ) , "audio/midi" );
				
				players[ i ].realize();
			}
			catch(Exception e)
			{
			}
		}
		
		try
		{
			players[ BGM0 ].setLoopCount( -1 );
		}
		catch( Exception e )
		{
			
		}
	}
	
	public static final void play( int track )
	{
		if( GameMain.musicOn )
		{
			// Track numbers outside 0 to 6 match no case and are ignored.
			switch( track )
			{
				case 0:
				{
					stopAll();
					
					startPlayer( BGM0 );

				}
				break;
				case 1:
				case 2:
				case 3:
				{
					stopAll();
					
					startPlayer( track );
				}
				break;
				case 4:
				case 5:
				case 6:
				{
					stopAll();
					
					startPlayer( track );
				}
				break;
			}
		}
	}
	
	public static final void startPlayer( int index )
	{
		try
		{
			players[ index ].start();
		}
		catch( Exception e )
		{
			
		}
	}
	
	public static final void stopAll()
	{
		for( int i = 0 ; i < players.length ; i++ )
		{
			try
			{
				players[ i ].stop();
				// A negative media time is clipped to zero, which rewinds the track for its next
				// start.
				players[ i ].setMediaTime( -1 );
			}
			catch(Exception e)
			{
			}
		}
	}
	
	public static final void vibrate( int duration )
	{
		if( GameMain.sfxOn )
		{
			try
			{
				Display.getDisplay( midlet ).vibrate( duration );
			}
			catch( Exception e )
			{
			}
		}
	}
}
