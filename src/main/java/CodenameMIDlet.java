/*
 * Runs the game as a MIDlet and keeps its saved state in the record store "codename". The
 * constructor shows the GameMain canvas and then initialises it. saveGame and loadGame each open
 * the store with connect, search its records by size RMS_DATA_LENGTH, and close it with disconnect
 * in a finally block, so recordStore is only meant to be used between those calls.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class CodenameMIDlet extends MIDlet
{
	public Display display = Display.getDisplay( this );
	
	public GameMain screen = new GameMain( this );
	
	/**
	 * Size in bytes that marks a record as a saved game; both searches match only records of
	 * exactly this length.
	 */
	public static final int RMS_DATA_LENGTH = 62;
	public static RecordStore recordStore;
	
	public CodenameMIDlet()
	{
		display.setCurrent( screen );
		
		screen.init();
	}
	
	public final void startApp() throws MIDletStateChangeException
	{
	}
	
	public final void pauseApp()
	{
	}
	
	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{
		GameMain.running = false;
	}
	
	/**
	 * Opens the store, creating it if absent; on failure recordStore is null.
	 */
	public static final void connect()
	{
		try
		{
			recordStore = RecordStore.openRecordStore( "codename", true );
		}
		catch( RecordStoreException e )
		{
			recordStore = null;
			e.printStackTrace();
		}
	}
	
	public static final void disconnect()
	{
		try
		{
			recordStore.closeRecordStore();
		}
		catch( RecordStoreException e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites the first record that is exactly RMS_DATA_LENGTH bytes, or appends a new one if
	 * none is found; a record of any other length is added but never matched by either search.
	 */
	public static final void saveGame( byte[] recordData )
	{
		connect();
		if( recordStore == null )
			return;
		
		try
		{
			boolean update = false;
			
			final RecordEnumeration records = recordStore.enumerateRecords( null , null , false );
			while( records.hasNextElement() )
			{
				final int recordId = records.nextRecordId();
				if( recordStore.getRecordSize( recordId ) ==  RMS_DATA_LENGTH )
				{
					recordStore.setRecord( recordId , recordData , 0 , recordData.length );
					update = true;
					break;
				}
			}
			records.destroy();
			
			if( !update )
				recordStore.addRecord( recordData , 0 , recordData.length );
		}
		catch( RecordStoreException e )
		{
			e.printStackTrace();
		}
		finally
		{
			disconnect();
		}
	}
	
	public final void loadGame()
	{
		connect();
		if( recordStore == null )
			return;
		
		final byte[] recordData = new byte[ RMS_DATA_LENGTH ];
		
		try
		{
			final RecordEnumeration records = recordStore.enumerateRecords( null , null , false );
			
			while( records.hasNextElement() )
			{
				final int recordId = records.nextRecordId();
				// Every matching record is passed to screen.loadState in enumeration order, so if
				// several 62-byte records exist the last one read takes effect.
				if( recordStore.getRecordSize( recordId ) ==  RMS_DATA_LENGTH )
				{
					recordStore.getRecord( recordId , recordData , 0 );
					
					screen.loadState( recordData );
				}
			}
			records.destroy();
		}
		catch( RecordStoreException e )
		{
			e.printStackTrace();
		}
		finally
		{
			disconnect();
		}
	}
}
